// Stand-in for Android's media store (MediaStore, the "media" content provider): the phone's shared photos,
// music and videos. It lists the files of one folder (stubs/www/media) as the media of the external volume,
// each file in the images, audio or video table by the MIME type of its name; the internal volume is empty.
// A file's row is computed from the file: _id (the files numbered in the order they came: by modification
// time, then name), title (the name without its extension), display name, album and bucket (the folder's
// name, as for media without tags), album id (from the folder's path), dates added and modified (the file's
// time), size, MIME type, and for audio and video the duration read from the file (MP3 frames, the MP4
// movie header, or a WAV that Java reads). Rows come in the order the query asks for ("<column> [desc]").
// A row's content URI (content://media/external/images/media/<id>) opens the file (open): the host hands
// it to the content resolver as that URI's stream, since Robolectric here cannot close the
// ParcelFileDescriptor that openFile would give. No other URI opens: no thumbnails, and no album art,
// which these files do not hold. Read-only.
//
// Registered by the app's host (AppHost.mediaStore, used by the Launcher and the tests that start the app).
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

public class MediaStoreStandIn extends ContentProvider {
	static final int[] MPEG1_KBPS = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0 };
	static final int[] MPEG2_KBPS = { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0 };

	final File folder;

	public MediaStoreStandIn(File folder) {
		this.folder = folder;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	/** The folder's media files, in the order they came. */
	List<File> files() {
		List<File> files = new ArrayList<File>();
		File[] listed = folder.listFiles();
		for (File file : listed == null ? new File[0] : listed)
			if (file.isFile() && type(file) != null)
				files.add(file);
		files.sort(Comparator.comparingLong(File::lastModified).thenComparing(File::getName));
		return files;
	}

	/** The MIME type of a photo, audio or video file by its name, or null. */
	static String type(File file) {
		String type = URLConnection.guessContentTypeFromName(file.getName());
		return type != null && type.matches("(image|audio|video)/.*") ? type : null;
	}

	/** The table of the external volume that lists the file. */
	static Uri table(File file) {
		String type = type(file);
		return type.startsWith("image/") ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
				: type.startsWith("audio/") ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
				: MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	}

	Map<String, Object> row(File file, long id) {
		String type = type(file);
		Map<String, Object> row = new HashMap<String, Object>();
		row.put(MediaStore.MediaColumns._ID, id);
		row.put(MediaStore.MediaColumns.TITLE, file.getName().replaceFirst("\\.[^.]*$", ""));
		row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
		row.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
		row.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
		row.put(MediaStore.MediaColumns.SIZE, file.length());
		row.put(MediaStore.MediaColumns.MIME_TYPE, type);
		row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, folder.getName());
		row.put(MediaStore.Audio.AudioColumns.ALBUM, folder.getName());
		row.put(MediaStore.Audio.AudioColumns.ALBUM_ID, (long) folder.getAbsolutePath().hashCode() & 0xffffffffL);
		if (!type.startsWith("image/"))
			row.put(MediaStore.MediaColumns.DURATION, duration(file, type));
		return row;
	}

	/**
	 * Unlike the real media store, selection and its args are ignored here, so every row of the
	 * asked table comes back, and order takes only one column with an optional "desc", not a full
	 * SQL ORDER BY.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		List<File> files = files();
		// Only a table's own URI matches here, so querying a row's URI (…/media/<id>) gives no
		// rows, where the real store answers with that row. Ids here are positions in the sorted
		// listing, so a new or touched file renumbers the rows after it; the real store keeps a
		// row's id.
		for (int i = 0; i < files.size(); i++)
			if (table(files.get(i)).equals(uri))
				rows.add(row(files.get(i), i + 1));
		if (order != null) {
			final String[] by = order.trim().split("\\s+");
			rows.sort((a, b) -> ((Comparable<Object>) a.get(by[0])).compareTo(b.get(by[0])));
			if (by.length > 1 && by[1].equalsIgnoreCase("desc"))
				Collections.reverse(rows);
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		for (Map<String, Object> row : rows) {
			MatrixCursor.RowBuilder columns = cursor.newRow();
			for (String column : projection)
				columns.add(row.get(column));
		}
		return cursor;
	}

	/** The content URIs of the rows. */
	public List<Uri> uris() {
		List<Uri> uris = new ArrayList<Uri>();
		List<File> files = files();
		for (int i = 0; i < files.size(); i++)
			uris.add(ContentUris.withAppendedId(table(files.get(i)), i + 1));
		return uris;
	}

	/** The file of a row's content URI, from its start. */
	public InputStream open(Uri uri) throws FileNotFoundException {
		int row = uris().indexOf(uri);
		if (row < 0)
			throw new FileNotFoundException("No media " + uri);
		return new FileInputStream(files().get(row));
	}

	/**
	 * Always null here, where the real provider gives a MIME type for the media URIs it knows.
	 */
	@Override
	public String getType(Uri uri) {
		return null;
	}

	/** Milliseconds of an MP3, an MP4 or a WAV that Java reads, read from the file; null for others. */
	static Long duration(File file, String type) {
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
			if (type.endsWith("/mp4")) {
				int first = in.readInt();
				in.skipNBytes(4);
				return CastDeviceStandIn.mp4Duration(in, first - 8);
			}
			if (type.equals("audio/mpeg"))
				return mp3Duration(in);
			AudioFileFormat format = AudioSystem.getAudioFileFormat(file);
			return (long) (format.getFrameLength() * 1000 / format.getFormat().getFrameRate());
		} catch (Exception unreadable) {
			return null;
		}
	}

	/** MP3: the samples of its MPEG audio layer III frames (after an ID3v2 tag) over their sample rate. */
	static long mp3Duration(DataInputStream in) throws IOException {
		byte[] header = new byte[4];
		in.readFully(header);
		if (header[0] == 'I' && header[1] == 'D' && header[2] == '3') {
			byte[] tag = new byte[6];
			in.readFully(tag);
			in.skipNBytes((tag[2] & 0x7f) << 21 | (tag[3] & 0x7f) << 14 | (tag[4] & 0x7f) << 7 | tag[5] & 0x7f);
			in.readFully(header);
		}
		long samples = 0;
		int rate = 0;
		try {
			while ((header[0] & 0xff) == 0xff && (header[1] & 0xe6) == 0xe2) {
				// version 3 is MPEG 1, 2 MPEG 2, 0 MPEG 2.5
				int version = header[1] >> 3 & 3, perFrame = version == 3 ? 1152 : 576;
				int kbps = (version == 3 ? MPEG1_KBPS : MPEG2_KBPS)[header[2] >> 4 & 15];
				rate = new int[] { 44100, 48000, 32000, 0 }[header[2] >> 2 & 3] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
				samples += perFrame;
				in.skipNBytes(perFrame / 8 * kbps * 1000 / rate + (header[2] >> 1 & 1) - 4);
				in.readFully(header);
			}
		} catch (EOFException end) {
			// the last frame
		}
		return rate > 0 ? samples * 1000 / rate : -1;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}

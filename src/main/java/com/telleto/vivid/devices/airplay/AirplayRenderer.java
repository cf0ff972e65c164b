/*
 * Drives a network receiver over HTTP. Each transport call (play, pause, seek, stop, set URI)
 * becomes a Request sent through sendRequest and openConnection to address:port, and the base
 * class's state is then updated. getMediaInfo, run by the poll task, fetches playback info as an
 * XML property list and flattens it with parsePlist. It derives position, rate, duration and
 * transport state from that map, and resends playback if the receiver reports nothing mid-track.
 * prepare checks the "pw" TXT property before starting a reverse connection.
 */
package com.telleto.vivid.devices.airplay;

import android.content.Context;

import org.jupnp.model.ModelUtil;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.support.model.MediaInfo;
import org.jupnp.support.model.StorageMedium;
import org.jupnp.support.model.TransportState;

import com.telleto.vivid.Awaitable;
import com.telleto.vivid.MediaUtils;
import com.telleto.vivid.devices.AbstractMediaRenderer;
import com.telleto.vivid.devices.SelectableRenderer;
import com.telleto.vivid.devices.DeviceManager;
import com.telleto.vivid.lite.chromecast.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AirplayRenderer extends AbstractMediaRenderer implements Awaitable, SelectableRenderer {
  final static Logger LOG = Logger.getLogger(AirplayRenderer.class.getName());
  UUID sessionId = UUID.randomUUID();
  HttpURLConnection connection;
  javax.jmdns.ServiceInfo serviceInfo;
  InetAddress address;
  /**
   * Set by stop() and cleared by play(); while set, getMediaInfo does not resume playback after an
   * empty reply.
   */
  boolean stopped;
  int port;

  @Override
  public boolean prepare() {
    Context context;
    String pw = serviceInfo.getPropertyString("pw");

    // A missing "pw" property or "0" means no password; otherwise a message is shown and no
    // connection is started. Returns true in both cases.
    if (pw==null||pw.equalsIgnoreCase("0"))
      startConnection();
    else {
      context=DeviceManager.peekInstance().getContext();
      MediaUtils.showToastOrDialog(context, null, context.getString(R.string.message_airplay_password));
    }

    return true;
  }

  protected URL buildUrl(String path, String parameters) {
    URL url = null;
    try {
      url = new URL("http", address.getHostAddress(), port, "/" + path+parameters);
    } catch (MalformedURLException e) {
    }
    return url;
  }

  public void sendAction(Request action) {
    // Sent on the action's own thread, which holds the service's lock, so a status poll
    // (GetMediaInfo) can't reach the receiver before the command and report the old state.
    sendRequest(action);
  }

  /**
   * A body stream takes precedence over body text. A null connection from openConnection ends in
   * the catch, and the result is null.
   */
  public String sendRequest(Request action) {
		LOG.info("AirPlay Action: "+action.getClass().getName());
		String result = null, bodyText=action.getBody();

    try {
			InputStream inStream=action.getBodyStream();
			int length = -1;

			if (inStream==null&&bodyText!=null) {
				// The text gets a trailing newline, and the length comes from the default-charset
				// bytes; a 19-character ASCII body is sent as 20 bytes with that Content-Length.
				bodyText=bodyText+'\n';
				byte[] bytes = bodyText.getBytes();
				length = bytes.length;

				inStream=new ByteArrayInputStream(bytes);
			}

      HttpURLConnection connection = openConnection(action.getMethod(), action.getPath(), action.getQuery(), inStream, length, action.getHeaders(), true);
      String resultLength = connection.getHeaderField("Content-Length");
      // The body is read only when Content-Length is present and positive; lines are rejoined with
      // CRLF.
      if (resultLength != null && Integer.parseInt(resultLength) > 0) {
        InputStream is = connection.getInputStream();
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
        StringBuffer sb = new StringBuffer();
        String line;
        while ((line = rd.readLine()) != null) {
          sb.append(line);
          sb.append("\r\n");
        }
        rd.close();
        is.close();

        return sb.toString();
      }
    } catch (IOException ex) {
      ex.printStackTrace();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return result;
  }

  public AirplayRenderer(InetAddress _address, int _port, javax.jmdns.ServiceInfo _serviceInfo) {
    // A JVM-wide property, so it affects every HttpURLConnection in the process, not just this
    // renderer's.
    System.setProperty("http.keepAlive", "true");
		LOG.setLevel(Level.SEVERE);
    serviceInfo = _serviceInfo;
    address = _address;
    port = _port;
  }

  /**
   * Caller headers are applied after the defaults and can replace them; args must not be null. The
   * body is copied in 1 KB chunks, and Content-Length is set only for positive lengths, so a
   * stream body with length -1 is sent without it. A 401 reply or any exception returns null.
   */
  protected HttpURLConnection openConnection(String method, String url, String query, InputStream body, int length, Map<String, String> args, boolean enableOut) {
    HttpURLConnection result = null;
    try {
      URL inURL = buildUrl(url, query);
LOG.info(inURL.toString());
      result = (HttpURLConnection)inURL.openConnection();
      result.setUseCaches(false);
      result.setDoOutput(true);
      result.setRequestMethod(method);
      result.setRequestProperty("Connection", "keep-alive");
      result.setRequestProperty("User-Agent", "iTunes/10.6 (Macintosh; Intel Mac OS X 10.7.3) AppleWebKit/535.18.5");
      result.setRequestProperty("Content-Type", "text/parameters");

      int i = 0;
      if (args.size() > 0) {
        Object keys[] = args.keySet().toArray();

        for (; i < keys.length; i++) {
          String key = (String) keys[i];
          result.setRequestProperty(key, args.get(key));
        }
      }
      if (body != null) {
        if (length > 0)
          result.setRequestProperty("Content-Length", "" + length);
        result.connect();
        OutputStream out = result.getOutputStream();
        byte b[] = new byte[1024];
        int r = 0;
       // The loop stops when read() returns -1 at the end of the stream.
       while ((r = body.read(b)) > 0) {
          out.write(b, 0, r);
        }
        out.flush();
        body.close();
      } else
        result.connect();

      // getResponseCode blocks until the response status arrives.
      if (result.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
        result = null;
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      result = null;
    }
    return result;
  }

  @Override
  public boolean isAvailable() {
    return true;
  }

  /**
   * Produces a flat map: a key's text pairs with the next value tag, so
   * <key>rate</key><real>1.0</real> gives "rate" mapped to 1.0. Arrays are skipped whole, and dict
   * tags are not tracked, so nested keys land at the top level. Null or empty text gives an empty
   * map; a parse error keeps the entries collected so far.
   */
  HashMap<String, Object> parsePlist(String text) {
LOG.fine(text);
		HashMap<String, Object> result = new HashMap<String, Object>();
    if (text != null && text.length() != 0)
      try {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(text));
        String key = null;
        int eventType = parser.getEventType();
        while ((eventType != XmlPullParser.END_DOCUMENT)) {
          Object value = null;
          String tagName = parser.getName();
          switch (eventType) {
            case XmlPullParser.START_TAG:
              if ("key".equals(tagName))
                key = parser.nextText();
              else {
                if ("true".equals(tagName))
                  value = true;
                else if ("false".equals(tagName))
                  value = false;
                else if ("integer".equals(tagName))
                  value = Integer.parseInt(parser.nextText());
                else if ("real".equals(tagName))
                  value = Double.parseDouble(parser.nextText());
                else if ("string".equals(tagName))
                  value = parser.nextText();

                else if ("array".equals(tagName))
                  MediaUtils.skipSubtree(parser);

                if (value != null)
                  result.put(key, value);

                // Any non-key start tag consumes the key, so the key before a dict or array maps
                // to nothing.
                key = null;
              }
              break;
          }
          eventType = parser.next();
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    return result;
  }

  void startConnection() {
    if (connection == null)
      new ReverseConnectTask(this).execute();
  }

  @Override
  public MediaInfo getMediaInfo(UnsignedIntegerFourBytes instanceId) {
    // Image items are answered from the cache without a request.
    if (useCachedInfo)
      return mediaInfo;

    final String response = sendRequest(new PlaybackInfoRequest());
    try {
      HashMap<String, Object> map = parsePlist(response);
      if (map.size() == 0) {
        // An empty map while PLAYING and not stopped, with more than 2 s left, resends playback at
        // the fraction reached: position 30 of duration 120 resumes at 0.25. Otherwise the state
        // becomes NO_MEDIA_PRESENT, and a fresh empty MediaInfo is returned while the cache is
        // left unchanged.
        if (transportState==TransportState.PLAYING&&!stopped&&duration-position>2) {
          double newPos = position / duration;
					LOG.warning("restoring at pos: "+newPos);
          sendAction(new PlayRequest(mediaUri, newPos, false));
				} else {
          setTransportState(TransportState.NO_MEDIA_PRESENT);
        }
        return new MediaInfo();
      }

      if (map.containsKey("position")) {
        // Taken as <real> or <integer>.
        position = ((Number) map.get("position")).doubleValue();
LOG.info("pos: "+ position);
      }
      if (map.containsKey("rate")) {
        playbackSpeed = ((Number) map.get("rate")).doubleValue();
LOG.info("rate: "+ playbackSpeed);
        if (playbackSpeed == 0) {
          // Within the last second counts as finished: duration 120 at position 119.5 gives
          // STOPPED, and at 60 it gives PAUSED_PLAYBACK.
          if (position>0&&duration>position&&(duration-position)<1)
            setTransportState(TransportState.STOPPED);
          else
      			setTransportState(TransportState.PAUSED_PLAYBACK);
        }
        else
          setTransportState(TransportState.PLAYING);
      } else if (transportState != TransportState.TRANSITIONING) {
        // Without a rate, readyToPlay decides only outside TRANSITIONING, so leaving TRANSITIONING
        // needs a rate.
        if (map.containsKey("readyToPlay")) {
LOG.info("readyToPlay: "+ map.get("readyToPlay"));
          setTransportState((Boolean) map.get("readyToPlay") ? TransportState.PLAYING : TransportState.TRANSITIONING);
        }
      }

      if (map.containsKey("duration")) {
        duration = ((Number) map.get("duration")).doubleValue();

LOG.info("duration: "+ duration);

        // Rebuilt only when a duration is reported; the track count is 1 when a URI is loaded,
        // else 0.
        mediaInfo = new MediaInfo(mediaUri, mediaMetadata, new UnsignedIntegerFourBytes(mediaUri==null?0:1), ModelUtil.toTimeString((long)duration), StorageMedium.NETWORK);
      }
    } catch (Exception ex) {
      // Malformed values, such as a wrong type, also set STOPPED.
      ex.printStackTrace();
      setTransportState(TransportState.STOPPED);
    }
    // Ensures callers never receive null here.
    if (mediaInfo==null) mediaInfo=new MediaInfo();

    return mediaInfo;
  }

  @Override
  public void pause(UnsignedIntegerFourBytes instanceId) {
    // Rate 0 is sent before the base state becomes PAUSED_PLAYBACK.
    sendAction(new RateRequest(0));
    super.pause(instanceId);
  }

  @Override
  public void play(UnsignedIntegerFourBytes instanceId, String speed) {
    stopped=false;
    // The play right after setAVTransportURI sends no rate, because PlayRequest already started
    // playback. A speed that is not an integer, such as "0.5", falls back to 1.
    if (!suppressPlay) {
      int speedInt = 1;
      try {
        speedInt = Integer.parseInt(speed);
      } catch (Exception ex) {
      }
      sendAction(new RateRequest(speedInt));
    }
    super.play(instanceId, speed);
  }

  @Override
  public void seek(UnsignedIntegerFourBytes instanceId, String unit, String target) {
    if (!useCachedInfo) {
      // The target is converted to seconds, so "00:01:30" gives 90; no request is sent for image
      // items.
      sendAction(new ScrubRequest(ModelUtil.fromTimeString(target)));
    }
    super.seek(instanceId, unit, target);
  }

  @Override
  public void setAVTransportURI(UnsignedIntegerFourBytes instanceId, String uri, String metaData) {
    try {
      // The base call runs first so that useCachedInfo reflects the new item before PlayRequest
      // starts at position 0.
      super.setAVTransportURI(instanceId, uri, metaData);
      sendAction(new PlayRequest(uri, 0, useCachedInfo));
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public void stop(UnsignedIntegerFourBytes instanceId) {
    // stopped is set before the request so that a poll during it does not resume playback.
    awaitingAction=false;
    stopped=true;
    sendAction(new StopRequest());
    super.stop(instanceId);
  }

  /**
   * This flag is all that the direct-stream methods set and report.
   */
  private boolean awaitingAction;


  @Override
  public void enableDirectStream() {
    awaitingAction=true;
  }
  @Override
  public void disableDirectStream() {
    awaitingAction=false;
  }
  @Override
  public boolean isDirectStreamActive() {return awaitingAction;}

}

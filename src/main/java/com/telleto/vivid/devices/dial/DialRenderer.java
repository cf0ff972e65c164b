/*
 * Media renderer that drives a DIAL receiver app through HTTP POSTs to baseUrl plus "PlayTo". The
 * constructor makes baseUrl end in "/" and schedules a ChannelCheckTask with the app. That task
 * and prepare both go through checkAppStatus, which uses the checking flag to keep at most one
 * AppStatusTask running; prepare asks for an alert. setAVTransportURI POSTs a form-encoded run
 * request describing the media. play, pause and stop POST "action=" commands to the bare PlayTo
 * URL, and the superclass keeps transport state.
 */
package com.telleto.vivid.devices.dial;

import android.content.Context;

import org.jupnp.model.ModelUtil;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.support.model.item.AudioItem;
import org.jupnp.support.model.MediaInfo;
import org.jupnp.support.model.StorageMedium;
import org.jupnp.support.model.TransportState;

import com.telleto.vivid.MediaUtils;
import com.telleto.vivid.VividApp;
import com.telleto.vivid.devices.AbstractMediaRenderer;
import com.telleto.vivid.devices.SelectableRenderer;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DialRenderer extends AbstractMediaRenderer implements SelectableRenderer {
   static final Logger log = Logger.getLogger(DialRenderer.class.getName());
   String baseUrl;
   Context context;
   boolean appFound = false;
   String playToPath = "PlayTo";
   /**
    * Set by checkAppStatus and cleared by AppStatusTask when its result arrives; while it is true,
    * further probes are skipped.
    */
   boolean checking;
   /**
    * Set by ChannelCheckTask off the local network; a positive value is added to run requests, and
    * 0 adds nothing.
    */
   int durationLimit = 0;

   public DialRenderer(String baseUrl, Context context) {
      this.baseUrl = baseUrl;
      if (!this.baseUrl.endsWith("/")) this.baseUrl = this.baseUrl + "/";
      this.context = context;
      log.setLevel(Level.SEVERE);
      try {
         VividApp app = (VividApp) context.getApplicationContext();
         // If the application context is not a VividApp, the cast throws, the error is logged and
         // no status check is scheduled.
         app.runWhenReady(new ChannelCheckTask(this,app));
        } catch (Exception ex) {
         log.severe(ex.getMessage());
        }
   }

   /**
    * Sends msg as a UTF-8 text/plain body with the given method to buildUrl(path, null), waits for
    * the response code, then disconnects. The returned connection is already disconnected, and it
    * is null on any failure, including a null URL.
    */
   protected HttpURLConnection sendDialRequest(String method, String path, String msg) {
      HttpURLConnection connection = null;

      try {
         connection = (HttpURLConnection) buildUrl(path, null).openConnection();
         connection.setUseCaches(false);
         connection.setDoOutput(true);
         connection.setRequestMethod(method);
         connection.setRequestProperty("Connection", "Keep-Alive");
         connection.setRequestProperty("Content-Type", "text/plain");

         byte[] postData = msg.getBytes("UTF-8");
         OutputStream output = connection.getOutputStream();
         output.write(postData);
         output.close();
         connection.connect();
         // Reading the response code makes the request complete before disconnect; the code itself
         // is not checked.
         connection.getResponseCode();
         connection.disconnect();
      } catch (Exception ex) {
         log.severe("Failed to make a connection to dial device");
         connection = null;
      }

      return connection;
   }

   public URL buildUrl(String id, String altpath) {
      URL result = null;
      try {
         String url = baseUrl + playToPath;

         if (id != null) {
            url += "/" + id;
         }

         if (altpath != null) {
            url += "?" + altpath;
         }

          result = new URL(url);
      } catch (MalformedURLException e) {
         result = null;
      }

      return result;
   }

   void checkAppStatus(boolean alert) {
      if (!checking) {
         log.info("Checking for Dial Channel");
         checking = true;

         try {
            new AppStatusTask(this, alert).execute();
         } catch (Exception ex) {

         }
      }
   }

   @Override
   public boolean prepare() {
      // Once appFound is true nothing here resets it, so later calls skip the probe; the method
      // reports success either way.
      if (!appFound) {
         checkAppStatus(true);
      }

      return true;
   }

   @Override
   public boolean isAvailable() {
      return true;
   }

   String urlEncode(String src) throws UnsupportedEncodingException  {
      return URLEncoder.encode(src, "UTF-8");
   }

   void sendAction(String action) {
      try {
         String content = "action="+action;
         // A null path posts to the bare PlayTo URL, and any failure is swallowed so the local
         // transport change still happens.
         sendDialRequest("POST", null, content);
      } catch (Exception ex) {

      }
   }

   @Override
   public MediaInfo getMediaInfo(UnsignedIntegerFourBytes instanceId) {
      return mediaInfo;
   }

   @Override
   public void pause(UnsignedIntegerFourBytes instanceID) {
      log.info("Pause");
      sendAction("Pause");
      super.pause(instanceID);
   }

   @Override
   public void play(UnsignedIntegerFourBytes instanceID, String speed) {
      log.info("Play");
      // With suppressPlay set, no Play command goes to the device, but local state still moves to
      // PLAYING.
      if (!suppressPlay) {
         sendAction("Play");
      }
      super.play(instanceID, speed);
      setTransportState(TransportState.PLAYING);
   }

   @Override
   public void seek(UnsignedIntegerFourBytes instanceID, String unit, String trackSeek) {
   }

   @Override
   public void setAVTransportURI(UnsignedIntegerFourBytes instanceID, String currentURI, String currentURIMetaData) {
      log.info("setAVTransportURI");
      try {
         super.setAVTransportURI(instanceID, currentURI, currentURIMetaData);
         setTransportState(TransportState.TRANSITIONING);
         // The track count is 1 when a URI is given and 0 for null, with a zero duration.
         mediaInfo = new MediaInfo(mediaUri,mediaMetadata,new UnsignedIntegerFourBytes(currentURI == null? 0L : 1L), ModelUtil.toTimeString(0L), StorageMedium.NETWORK);

         // Without a current item nothing is sent to the device; only local state and mediaInfo
         // change.
         if (currentItem != null) {
            String format = "mp4";
            String streamType = "video";
            String title = currentItem.getTitle();
            String artist = currentItem.getCreator();
            String thumb = null;
            URI thumbUri = MediaUtils.getThumbnailUri(currentItem);
            if (thumbUri != null) {
               thumb = thumbUri.toString();
            }

            // Priority: cached info means image/jpg, an item of class AudioItem means audio/mp3, a URI
            // containing "m3u" means hls, and anything else stays video/mp4.
            if (useCachedInfo) {
               streamType = "image";
               format = "jpg";
            } else if (AudioItem.class.isAssignableFrom(currentItem.getClass())) {
               streamType = "audio";
               format = "mp3";
            } else if (currentURI.contains("m3u")) {
               format = "hls";
            }

            // Every free-text value is URL-encoded. For example, an audio item titled "My Song"
            // gives url=...&streamType=audio&streamFormat=mp3&title=My+Song.
            String content = "url=" + urlEncode(currentURI) +
                       "&streamType=" + streamType +
                       "&streamFormat=" + format +
                       "&title=" + urlEncode(title);

            if (artist != null) {
               content += "&artist="+urlEncode(artist);
            }

            if (thumb != null) {
               content += "&thumb="+urlEncode(thumb);
            }

            if (durationLimit > 0) {
               content += "&durationLimit="+durationLimit;
            }

            // With path "run" the request goes to PlayTo/run.
            sendDialRequest("POST", "run", content);
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   @Override
   public void stop(UnsignedIntegerFourBytes instanceID) {
      log.info("Stop");
      sendAction("Stop");
      super.stop(instanceID);
   }

}

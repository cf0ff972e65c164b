/*
 * Shows and controls playback on a remote renderer: transport buttons, seek bar, track title,
 * thumbnail, position and duration. While the renderer plays, a Timer runs PollTask every three
 * seconds. Each tick sends GetPositionInfo through the control point, and the reply is posted to
 * the UI thread. There updateTrackInfo refreshes the views, stops playback past a duration limit
 * when off the local network, and logs quarter milestones. setPlayback must be called before the
 * methods that go through playback.
 */
package com.telleto.vivid.views;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.jupnp.model.ModelUtil;

import com.telleto.AppLog;
import com.telleto.vivid.MainActivity;
import com.telleto.vivid.TransportView;
import com.telleto.vivid.VividApp;
import com.telleto.vivid.devices.DeviceManager;
import com.telleto.vivid.lite.chromecast.R;

import java.net.URI;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PlaybackPanel implements ViewPage {

  static final Logger LOGGER = Logger.getLogger(PlaybackPanel.class.getName());

  Activity activity;
  View contentView;
  TextView trackInfoView;
  TextView durationView;
  TextView positionView;
  SeekBar seekBar;
  ImageView thumbnail;
  org.jupnp.support.model.TransportState transportState;
  View playHereButton;
  /**
   * Time strings as the renderer reports them, with any fraction after the last dot removed,
   * parsed into seconds on each update.
   */
  String duration = "00:00:00";
  String position = "00:00:00";
  TransportView playback;
  private Timer positionTimer;
  boolean active = false;
  org.jupnp.support.model.PositionInfo trackInfo;
  ViewManager viewManager;
  /**
   * Last quarter reached and logged: 0 for none, 1 to 4 for 25, 50, 75 and 98 percent; set back to
   * 0 for each new track.
   */
  int milestone;

  /**
   * This page has no action view or icon.
   */
  @Override
  public View getActionView() {
    return null;
  }

  @Override
  public View getContentView() {
    return contentView;
  }

  @Override
  public int getIconResId() {
    return -1;
  }

  /**
   * Requires setPlayback first.
   */
  @Override
  public String getTitle() {
    return playback.getRenderer().getDetails().getFriendlyName();
  }

  @Override
  public boolean goBack() {
    return false;
  }

  @Override
  public boolean canGoBack() {
    return false;
  }


  public PlaybackPanel(Activity activity, View contentView) {
    // Only severe messages pass, so the timer's info lines and the callbacks' warnings are not
    // logged.
    LOGGER.setLevel(Level.SEVERE);

    this.activity = activity;
    this.contentView = contentView;

    thumbnail = (ImageView) contentView.findViewById(R.id.thumbnail);
    trackInfoView = (TextView) contentView.findViewById(R.id.trackInfo);
    positionView = (TextView) contentView.findViewById(R.id.trackPosition);
    durationView = (TextView) contentView.findViewById(R.id.trackDuration);

    stopButton = contentView.findViewById(R.id.stop);
    stopButton.setOnClickListener(new StopClickListener(this));

    contentView.findViewById(R.id.previous).setOnClickListener(new PreviousClickListener(this));
    contentView.findViewById(R.id.next).setOnClickListener(new NextClickListener(this));

    playHereButton = contentView.findViewById(R.id.playHere);
    playHereButton.setOnClickListener(new PlayHereClickListener(this));

    seekBar = (SeekBar) contentView.findViewById(R.id.seekBar);
    seekBar.setOnSeekBarChangeListener(new SeekChangeListener(this));
  }

  /**
   * Runs on the Timer thread; the callback posts its reply to the UI thread before any view
   * changes.
   */
  public void pollPosition() {
    try {
      playback.getControlPoint().execute(new PositionInfoCallback(this, playback.getAVTransportService()));
    } catch (Exception ex) {
      LOGGER.severe(ex.getMessage());
    }
  }

  View stopButton;

  /**
   * From the slider, the value in seconds is sent as a Seek. Otherwise only the bar moves, and
   * because that change is not from the user, SeekChangeListener sends no seek.
   */
  public void seekTo(int pos, boolean fromSlider) {
    if (fromSlider) {
      String relTime = ModelUtil.toTimeString(Long.valueOf(Math.round(pos)).intValue());
      playback.getControlPoint().execute(new SeekCallback(this, playback.getAVTransportService(), relTime));
    } else {
      seekBar.setProgress(pos);
    }
  }

  void updateTrackInfo(org.jupnp.support.model.PositionInfo newInfo) {
    // Any exception ends the update quietly, leaving whatever views were already set.
    try {
      trackInfo = newInfo;
      // For example a duration of "0:04:10.250" becomes "0:04:10"; a missing duration keeps the
      // previous value.
      if (trackInfo.getTrackDuration() != null) {
        duration = trackInfo.getTrackDuration();
        int idx = duration.lastIndexOf('.');
        if (idx > -1)
          duration = duration.substring(0, idx);
      }

      // A renderer that reports NOT_IMPLEMENTED or no relative time shows position zero.
      if (trackInfo.getRelTime() != null && !trackInfo.getRelTime().equals("NOT_IMPLEMENTED")) {
        position = trackInfo.getRelTime();
        int idx = position.lastIndexOf('.');
        if (idx > -1)
          position = position.substring(0, idx);
      } else {
        position = "00:00:00";
      }

      int currentPosition = getPositionSeconds();
      int totalDuration = getDurationSeconds();

      durationView.setText(duration);
      // Max is set before progress so the new position isn't clamped to the old maximum.
      seekBar.setMax(totalDuration);
      positionView.setText(position);
      seekBar.setProgress(currentPosition);

      String baseUri = playback.getCurrentUrl(true);

      // Off the local network, a positive limit in seconds caps playback. With a limit of 300, a
      // position of 301 stops playback and polling, shows the limit message and skips milestone
      // logging.
      if (!DeviceManager.peekInstance().isLocalNetwork()) {
        VividApp world = (VividApp) activity.getApplicationContext();
        int limit = world.getDurationLimit();


        if (limit > 0 && (currentPosition) > limit) {
          // Shutdown any playback.
          AppLog.logEventWithValue("limits", "duration", baseUri, totalDuration);
          playback.stop();
          this.stopTimer();
          ((MainActivity) activity).showMessage(activity.getString(R.string.limit_duration));
          playback.showStatusResource(R.string.limit_duration);
          return;
        }
      }

      // Milestones count only while the duration exceeds two seconds and the position is before
      // the end, which also keeps the percent division from dividing by zero.
      if (totalDuration > 2 && totalDuration > currentPosition) {
        // Treat a position within two seconds of the end as stopped.
        boolean close = (totalDuration - currentPosition) < 2;
        if (close) {
          playback.setTransportState(org.jupnp.support.model.TransportState.STOPPED);
        }

        // Integer percent: 50 s of 200 gives 25, milestone 1; 199 s gives 99, milestone 4, and
        // being under two seconds from the end it also sets STOPPED. Below 25 percent the
        // milestone stays as it was. Moving back into an earlier quarter logs it again, because
        // only a change is checked.
        int percent = (currentPosition * 100) / totalDuration;
        String renderer = playback.getRenderer().getDisplayString();
        if (percent >= 25 && percent < 50) {
          if (milestone != 1) {
            AppLog.logEventWithValue("played 1/4th", baseUri, renderer, totalDuration);
          }
          milestone = 1;
        } else if (percent >= 50 && percent < 75) {
          if (milestone != 2) {
            AppLog.logEventWithValue("played 1/2th", baseUri, renderer, totalDuration);
          }
          milestone = 2;
        } else if (percent >= 75 && percent < 98) {
          if (milestone != 3) {
            AppLog.logEventWithValue("played 3/4", baseUri, renderer, totalDuration);
          }
          milestone = 3;
        } else if (percent >= 98) {
          if (milestone != 4) {
            AppLog.logEventWithValue("played Full", baseUri, renderer, totalDuration);
          }
          milestone = 4;
        }
      }
    } catch (Exception ex) {
    }
  }

  /**
   * Starts polling on PLAYING or TRANSITIONING; other states are only stored for setActive and
   * setViewManager to check.
   */
  public void onTransportStateChanged(org.jupnp.support.model.TransportState state) {
    if (state == org.jupnp.support.model.TransportState.PLAYING || state == org.jupnp.support.model.TransportState.TRANSITIONING) {
      startTimer();
    }
    transportState = state;
  }

  /**
   * Clears the shown track: position and duration back to "00:00:00", the seek bar to 0 and the
   * milestone. Called from UPnP threads, so the views change on the UI thread.
   */
  public void reset() {
    position = "00:00:00";
    duration = "00:00:00";
    milestone = 0;
    activity.runOnUiThread(new ResetRunnable(this));
  }

  public void setPlayback(TransportView playback) {
    this.playback = playback;
  }

  /**
   * Clears the old thumbnail before loading the new one through the image cache, and zeroes the
   * milestone so the new track's quarters get logged.
   */
  public void showTrackTitle(String title) {
    trackInfoView.setText(title);
    thumbnail.setImageBitmap(null);
    milestone = 0;

    try {
      URI thumbUri = playback.getCurrentThumbURI();
      if (thumbUri != null) {
        DefaultViewManager.getCacheManager().displayImage(thumbUri.toString(), thumbnail);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Polls only while the panel is active and the renderer is PLAYING; every other combination
   * stops the timer.
   */
  public void setActive(boolean isActive) {
    active = isActive;
    if (active && transportState == org.jupnp.support.model.TransportState.PLAYING) {
      startTimer();
    } else {
      stopTimer();
    }
  }

  /**
   * Parses the position string into seconds, so "0:03:25" gives 205; any parse failure gives 0.
   */
  public int getPositionSeconds() {
    int result = 0;
    try {
      result = (int) ModelUtil.fromTimeString(position);
    } catch (Exception ex) {
    }
    return result;
  }

  public int getDurationSeconds() {
    int result = 0;
    try {
      result = (int) ModelUtil.fromTimeString(duration);
    } catch (Exception ex) {
    }
    return result;
  }

  /**
   * Seeking is allowed only when the renderer's transport actions include Seek; updateSeekEnabled
   * applies this after every poll.
   */
  public boolean canSeek() {
    return playback.hasAction(org.jupnp.support.model.TransportAction.Seek);
  }

  public void updateSeekEnabled() {
    seekBar.setEnabled(canSeek());
  }

  /**
   * Repeated calls keep the single running timer. The first poll runs at once, then one runs every
   * 3000 ms on the timer's own thread.
   */
  public void startTimer() {
    if (positionTimer == null) {
      LOGGER.info("timer Started");
      positionTimer = new Timer();
      positionTimer.schedule(new PollTask(this), 0, 3000);
    }
  }

  /**
   * The field is cleared because a cancelled Timer cannot be scheduled again; this lets startTimer
   * create a new one.
   */
  public void stopTimer() {
    if (positionTimer != null) {
      LOGGER.info("timer Stopped");
      positionTimer.cancel();
      positionTimer.purge();
      positionTimer = null;
    }
  }

  public void stopPlayback() {
    playback.stop();
  }

  @Override
  public void setViewManager(ViewManager viewManager) {
    this.viewManager = viewManager;
    if (transportState == org.jupnp.support.model.TransportState.PLAYING) {
      startTimer();
    }
  }
}

/*
 * Extends AppHost to start the app with Wi-Fi on and services bound. It hands device tests the
 * running MainActivity and DeviceManager plus waits for the scan, renderers, chooser entries and
 * device states. Every wait polls and idles the main looper so the app's main-thread work runs
 * between checks. choose drives the chooser dialog as a user would, send runs one AVTransport
 * action straight through the control point, and sendPhotoAndTone runs a full send, pause, resume
 * and stop cycle. The constructor reads activity and manager only after start, then waits for the
 * scan.
 */
package com.telleto.vivid.devices;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telleto.vivid.AppHost;
import com.telleto.vivid.TransportView;
import com.telleto.vivid.lite.chromecast.R;

import org.jupnp.controlpoint.ActionCallback;
import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.model.types.UDAServiceId;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper: the host's part for device tests. The app started by AppHost (Wi-Fi on 127.0.0.1,
 * its services answering its binds, MainActivity started), and a wait for ScanTask.
 */
public class DeviceTestHost extends AppHost {
    /**
     * The top activity right after start, MainActivity.
     */
    public final Activity activity;
    /**
     * The manager peekInstance returns once the app has started.
     */
    public final DeviceManager manager;

    /** Starts MainActivity as Android does and waits until ScanTask has started its devices. */
    public DeviceTestHost() throws Exception {
        setWifi(true);
        bindServices();
        start(null);
        activity = top();
        manager = DeviceManager.peekInstance();
        awaitScan();
    }

    /** The registered device of the given type. */
    public <T extends Device> T finder(Class<T> type) {
        // Returns the first match in manager.getDevices() order; with none it throws
        // AssertionError rather than returning null.
        for (Device device : manager.getDevices()) {
            if (type.isInstance(device)) {
                return type.cast(device);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Waits until ScanTask has started every registered device. */
    public void awaitScan() throws InterruptedException {
        // Idles first so the main-thread part of the scan can run, then polls mediaServerStarted
        // for up to 20 seconds; it returns without failing on timeout.
        idle();
        long end = System.currentTimeMillis() + 20000;
        while (!manager.mediaServerStarted && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // A last idle delivers what was posted to the main thread during the wait.
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to ten seconds, idling the main looper, for a renderer whose name contains text. */
    public org.jupnp.model.meta.Device awaitRenderer(String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            // Iterates a copy, since the finder's thread can add renderers while the list is read.
            for (org.jupnp.model.meta.Device d : new java.util.ArrayList<org.jupnp.model.meta.Device>(manager.getRenderers())) {
                // Matches if the text occurs anywhere in the display string or the friendly name.
                if (d.getDisplayString().contains(text) || d.getDetails().getFriendlyName().contains(text)) {
                    return d;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no renderer " + text + " in " + manager.getRenderers());
    }

    /**
     * Waits until the device chooser's list holds the renderer of that name described with its actions: the app
     * has taken it in on its main thread (and chosen it if it was the first playable one), after the finder's
     * thread added it to the found renderers (a UPnP renderer is listed once found and again once described).
     */
    public void awaitListed(String friendlyName) throws InterruptedException {
        // The "MediaRenderer" adapter backs the chooser's list, so this waits for what the chooser
        // will show.
        android.widget.ArrayAdapter<?> list = manager.getAdapter("MediaRenderer");
        // Requires an AVTransport service with actions, skipping a renderer's first, undescribed
        // listing.
        await(friendlyName, () -> java.util.stream.IntStream.range(0, list.getCount()).mapToObj(
                i -> (org.jupnp.model.meta.Device) list.getItem(i)).anyMatch(d -> friendlyName.equals(d.getDetails().getFriendlyName())
                && d.findService(new UDAServiceId("AVTransport")) != null && d.findService(new UDAServiceId("AVTransport")).hasActions()));
    }

    /** Opens the device chooser from the menu, as a user does, and picks the renderer of that name once it is listed. */
    public org.jupnp.model.meta.Device choose(String friendlyName) throws InterruptedException {
        awaitListed(friendlyName);
        // Opens the chooser through its menu item, so the same dialog a user sees is built and can
        // be read as the latest dialog.
        shadowOf(activity).clickMenuItem(R.id.device);
        ListView chooser = ShadowDialog.getLatestDialog().findViewById(R.id.deviceList);
        int row = 0;
        // Searches rows from 0 by friendly name; awaitListed guarantees an entry with that name
        // was in the adapter.
        while (!friendlyName.equals(((org.jupnp.model.meta.Device) chooser.getItemAtPosition(row)).getDetails().getFriendlyName()))
            row++;
        // performItemClick with a freshly built row view fires the chooser's click listener as a
        // tap would; the renderer it picked is read back from the manager.
        chooser.performItemClick(chooser.getAdapter().getView(row, null, chooser), row, row);
        return manager.getActiveRenderer();
    }

    /**
     * Taps a control of the panel after 300 ms, at a user's pace: a renderer's state changes reach the app
     * as LastChange events, which jUPnP sends at most every 200 ms, dropping a change made sooner after the
     * last one, which the app would then not hear of.
     */
    public static void tap(android.view.View control) throws InterruptedException {
        Thread.sleep(300);
        control.performClick();
    }

    /**
     * Sends a photo and then the tone of the configuration stand-in to the active renderer, as the app's send
     * does, and pauses, resumes and stops the tone with the panel's buttons, waiting each time until the
     * device (its state: PLAYING, PAUSED or STOPPED) and the panel follow.
     */
    public void sendPhotoAndTone(java.util.function.Supplier<String> deviceState) throws InterruptedException {
        TransportView transport = manager.getControlPointHolder();
        // The photo must reach PLAYING before the tone is sent, so the tone replaces a playing
        // item.
        transport.playMediaWithMeta(activity, "http://127.0.0.1/media/sunset.png", "image", 0, "Sunset", null,
                "http://127.0.0.1/media/", false);
        await("photo shown", () -> deviceState.get().equals("PLAYING"));
        transport.playMediaWithMeta(activity, "http://127.0.0.1/media/tone.wav", "audio", 0, "Tone", null,
                "http://127.0.0.1/media/", false);
        // The panel's controls are looked up once and reused for every tap and check below.
        View panel = transport.getDeviceView().getContentView();
        ToggleButton playPause = panel.findViewById(R.id.playPauseButton);
        // Both sides must agree: the device state, and the panel's toggle and track title.
        await("playing", () -> transport.isPlaying() && playPause.isChecked()
                && "Tone".equals(((TextView) panel.findViewById(R.id.trackInfo)).getText().toString()));
        tap(playPause);
        await("paused", () -> deviceState.get().equals("PAUSED") && !playPause.isChecked());
        tap(playPause);
        await("resumed", () -> deviceState.get().equals("PLAYING") && playPause.isChecked());
        tap(panel.findViewById(R.id.stop));
        // After stop the transport must also report not playing, not just the device.
        await("stopped", () -> deviceState.get().equals("STOPPED") && !transport.isPlaying() && !playPause.isChecked());
    }

    /** The POST requests among those a device received. */
    public static java.util.List<String> posts(java.util.List<String> received) {
        java.util.List<String> posts = new java.util.ArrayList<String>();
        for (String request : received) {
            // Matches by prefix only, keeping the received order.
            if (request.startsWith("POST")) {
                posts.add(request);
            }
        }
        return posts;
    }

    /** The in-process renderer's AVTransport implementation. */
    @SuppressWarnings("unchecked")
    public static <T> T implementation(org.jupnp.model.meta.Device renderer) {
        // Works only for an in-process renderer, whose AVTransport is a LocalService; the result
        // is cast unchecked to whatever type the caller expects.
        return (T) ((org.jupnp.model.meta.LocalService<?>) renderer.findService(new UDAServiceId("AVTransport")))
                .getManager().getImplementation();
    }

    /** Waits up to ten seconds, idling the main looper, until the condition holds. */
    public static void await(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before any idling, so one already true returns at once; the
        // deadline is checked only after a false result.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            idle();
            Thread.sleep(50);
        }
    }

    /**
     * Runs one AVTransport action of the renderer through the control point, as TransportView's
     * callbacks do (a local service runs it at once); argument names and values alternate.
     */
    public ActionInvocation send(org.jupnp.model.meta.Device renderer, String action, String... args) {
        Service service = renderer.findService(new UDAServiceId("AVTransport"));
        ActionInvocation invocation = new ActionInvocation(service.getAction(action));
        // InstanceID 0 is set on every call; args fill the other inputs in pairs, name at an even
        // index and value after it, so args must have even length.
        invocation.setInput("InstanceID", new UnsignedIntegerFourBytes(0));
        for (int i = 0; i < args.length; i += 2) {
            invocation.setInput(args[i], args[i + 1]);
        }
        // A one-element array lets the anonymous callback hand its failure message back to this
        // method.
        final String[] failure = new String[1];
        ActionCallback callback = new ActionCallback(invocation) {
            @Override
            public void success(ActionInvocation invocation) {
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse response, String message) {
                failure[0] = message;
            }
        };
        callback.setControlPoint(manager.getUpnpService().getControlPoint());
        // run() executes on this thread, so any failure is recorded by the time it returns and can
        // be turned into an AssertionError.
        callback.run();
        if (failure[0] != null) {
            throw new AssertionError(action + ": " + failure[0]);
        }
        // Returns the invocation so callers can read the action's outputs.
        return invocation;
    }

    /** DIDL-Lite metadata of one video item, as the app sends with SetAVTransportURI. */
    public static String videoMetadata(String uri, String title, String creator) {
        // Title, creator and uri are inserted as given, without XML escaping, so they must not
        // contain markup characters.
        return "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
                + " xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\"><item id=\"1\" parentID=\"0\" restricted=\"1\">"
                + "<dc:title>" + title + "</dc:title><dc:creator>" + creator + "</dc:creator>"
                + "<upnp:class>object.item.videoItem</upnp:class>"
                + "<res protocolInfo=\"http-get:*:video/mp4:*\">" + uri + "</res></item></DIDL-Lite>";
    }

    public void destroy() {
        // Destroying the host only stops the app through AppHost.stop.
        stop();
    }
}

/*
 * Singleton that runs device discovery for the app and tracks which renderer is active.
 * startSearch binds the UPnP service; onServiceConnected stores it and launches ScanTask, which
 * starts every registered device type and reconnects saved ones. Device types report finds and
 * losses through deviceAdded and deviceRemoved, which update the renderers list, call listeners
 * and post runnables that update list adapters on the UI thread. setActiveRenderer points the
 * TransportView at the chosen renderer and saves its base URL per Wi-Fi SSID. stopSearch and
 * destroy undo this setup.
 */
package com.telleto.vivid.devices;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.types.UDAServiceId;

import com.telleto.AppLog;
import com.telleto.vivid.MediaUtils;
import com.telleto.vivid.TransportView;
import com.telleto.vivid.VividApp;
import com.telleto.vivid.devices.upnp.UpnpDeviceService;
import com.telleto.vivid.lite.chromecast.R;
import com.telleto.vivid.mediaserver.MediaServerServiceImpl;
import com.telleto.vivid.views.DefaultViewManager;

import java.net.Inet4Address;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DeviceManager implements ServiceConnection, DeviceHost {
    /**
     * Codes passed as the event value by deviceAdded and logDeviceAdded.
     */
    public static int RENDERER_TYPE = 1;
    public static int OTHER_TYPE = 2;
    public static int SEARCH_TYPE = 3;
    final static Logger LOG = Logger.getLogger(DeviceHost.class.getName());
    private static DeviceManager instance;
    private static boolean autoConnect = true;
    /**
     * Static, so the last LocalDevice seen by deviceAdded survives destroy and carries over to new
     * instances.
     */
    private static org.jupnp.model.meta.Device connectedRenderer;
    org.fourthline.cling.android.AndroidUpnpService upnpService;
    /**
     * Read and written directly by the runnables in this package, as well as through
     * setActiveRenderer.
     */
    org.jupnp.model.meta.Device activeRenderer;
    String deviceName;
    /**
     * Entries of the form typeName:address:port, saved per SSID by connectDevice and replaced by
     * loadSavedDevices.
     */
    HashSet<String> savedDevices = new HashSet<String>();
    List<Device> devices = new ArrayList<Device>();
    /**
     * Copy-on-write, so refreshAdapters iterates a snapshot even while deviceAdded or
     * deviceRemoved change the list.
     */
    List<org.jupnp.model.meta.Device> renderers = new CopyOnWriteArrayList<org.jupnp.model.meta.Device>();
    /**
     * Set by startSearch and cleared by setUpnpService; restartSearch does nothing while it is
     * true.
     */
    private boolean running;
    private WifiReceiver wifiReceiver = new WifiReceiver(this);
    private Activity activity;
    private Context context;
    /**
     * List adapters keyed by device type string, for example "MediaRenderer", as looked up by the
     * add and remove runnables.
     */
    private HashMap<String, ArrayAdapter> adapters = new HashMap<String, ArrayAdapter>();
    private TransportView controlPointHolder;
    private List<ActiveListener> activeListeners = new ArrayList<ActiveListener>();
    boolean mediaServerStarted = false;
    /**
     * Set once a renderer is chosen from the saved base URL; after that AddRendererRunnable stops
     * switching by deviceName.
     */
    boolean autoSelected = false;

    private List<DeviceListener> deviceListeners = new ArrayList<DeviceListener>();

    /**
     * Builds the TransportView and registers for Wi-Fi network and supplicant changes; destroy
     * unregisters the same receiver.
     */
    private DeviceManager(Activity act, Context context) {
        this.activity = act;
        this.context = context;
        controlPointHolder = new TransportView(activity, context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);

        context.registerReceiver(wifiReceiver, intentFilter);
        LOG.setLevel(Level.SEVERE);
    }

    /**
     * The arguments are used only on the first call; later calls return the existing instance
     * until destroy clears it.
     */
    public static DeviceManager getInstance(Activity act, Context context) {
        if (instance == null) {
            instance = new DeviceManager(act, context);
        }
        return instance;
    }

    public static void disableAutoConnect() {
        autoConnect = false;
    }

    public static DeviceManager peekInstance() {
        return instance;
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Case-insensitive match on getTypeName; returns the first match, or null when none matches.
     */
    Device findDevice(String name) {
        Device device = null;
        for (Device cd : devices) {
            if (cd.getTypeName().equalsIgnoreCase(name)) {
                device = cd;
                break;
            }
        }
        return device;
    }

    void setUpnpService(org.fourthline.cling.android.AndroidUpnpService service) {
        LOG.info("UpnpService set to " + service);
        this.upnpService = service;

        // A search started before the service connected triggers a config refresh; either way
        // running is cleared.
        if (running) {
            DefaultViewManager.getAppConfig().refresh();
        }
        running = false;
    }

    /**
     * auto controls the bookkeeping. With a non-null device, 1 drops the saved choice for this
     * SSID and returns before listeners or toast. 0 saves the new renderer's base URL.
     * selectRenderer passes 2, which notifies and toasts but saves nothing. Example: SSID "Home"
     * gives key "HomeDevice"; a null SSID gives "nullDevice" through string concatenation.
     */
    public void setActiveRenderer(org.jupnp.model.meta.Device device, int auto) {
        LOG.info("Setting active renderer to: " + device);
        activeRenderer = device;

        boolean results = true;
        String ssid = MediaUtils.getWifiSsid(context) + "Device";
        if (activeRenderer != null) {
            AppLog.trackEvent("DeviceManager", "activeRenderer", device.getDisplayString());
            org.jupnp.model.meta.Service av = activeRenderer.findService(new UDAServiceId(
                    "AVTransport"));
            // For a non-null device the UPnP service must be bound, or this throws
            // NullPointerException.
            controlPointHolder.setControlPoint(getUpnpService()
                                                       .getControlPoint());
            results = controlPointHolder.setRenderer(activeRenderer,
                    av);
            if (auto == 1) {
                getVividApp().removeSetting(ssid);
                return;
            }
        } else {
            results = controlPointHolder.setRenderer(null, null);
        }

        // When the TransportView rejects the renderer, activeRenderer keeps the new value but no
        // listener is told.
        if (!results) {
            LOG.warning("setting active renderer failed");
        } else {
            for (final ActiveListener listener : activeListeners) {
                // Each listener gets its own runnable holding this device, posted to the UI
                // thread.
                activity.runOnUiThread(new SetActiveRunnable(this, listener, device));
            }
            if (activeRenderer != null) {
                toast("Active device set to: "
                              + MediaUtils.getDeviceName(activeRenderer));
                if (auto == 0) {
                    URL url = MediaUtils.getDeviceBaseUrl(activeRenderer);
                    if (url != null) {
                        getVividApp().putSetting(ssid, url.toString());
                    }
                }
            }
        }
    }

    @Override
    public void addDevice(Device device) {
        devices.add(device);
    }

    @Override
    public void deviceAdded(Device device, org.jupnp.model.meta.Device deviceItem) {
        int type;
        if (deviceItem.getType().getType().equals("MediaRenderer")) {
            type = RENDERER_TYPE;
        } else {
            type = OTHER_TYPE;
        }
        AppLog.logEventWithValue("DeviceManager", "deviceAdded", deviceItem.getDisplayString(), type);
        // Only non-renderer devices are filtered. An instance of LocalDevice becomes connectedRenderer and
        // is still listed.
        if (type == OTHER_TYPE) {
            DeviceDetails dd = deviceItem.getDetails();
            // The manufacturer test needs details, manufacturer details and a manufacturer name
            // all non-null; if any is null, the device is kept.
            if (deviceItem instanceof org.jupnp.model.meta.LocalDevice) {
                connectedRenderer = deviceItem;
            } else if (dd != null && dd.getManufacturerDetails() != null
                    && dd.getManufacturerDetails().getManufacturer() != null &&
                    context.getString(
                            R.string.manufacturer_name).equalsIgnoreCase(dd.getManufacturerDetails().getManufacturer())) {
                // devices published by this app itself are not listed
                return;
            }
        }
        renderers.add(deviceItem);

        // The adapter update is posted to the UI thread, while listeners are called at once on the
        // caller's thread.
        notifyRendererAdded(deviceItem);
        for (DeviceListener listener : deviceListeners) {
            listener.onDeviceAdded(deviceItem);
        }
    }

    public void connectDevice(Device device, String name, Inet4Address addr, int port, boolean save) {
        try {
            if (name == null || name.length() == 0) {
                name = device.getTypeName() + " Device";
            }
            device.connect(name, addr, port);
            if (save) {
                String deviceKey = device.getTypeName() + ":" + addr.getHostAddress() + ":"
                        + port;
                savedDevices.add(deviceKey);
                getVividApp().putSettingSet(MediaUtils.getWifiSsid(context), savedDevices);
                getVividApp().putSetting(deviceKey, name);
            }
        } catch (Exception ex) {
            AppLog.logException("DeviceManager", ex);
        }
    }

    public void addActiveListener(final ActiveListener listener) {
        this.activeListeners.add(listener);
        // A listener added while a renderer is active is told about it on the UI thread.
        if (getActiveRenderer() != null) {
            activity.runOnUiThread(new NotifyActiveRunnable(this, listener));
        }
    }

    @Override
    public void addListener(DeviceListener listener) {
        this.deviceListeners.add(listener);
    }

    /**
     * A null adapter unregisters the type. Either way, every known device is reposted so the
     * adapters show the full list.
     */
    public void setAdapter(String type, ArrayAdapter adapter) {
        if (adapter == null) {
            adapters.remove(type);
        } else {
            adapters.put(type, adapter);
        }
        refreshAdapters();
    }

    /**
     * Compares the device's base URL with the URL saved for the current SSID, ignoring case; any
     * exception counts as no match.
     */
    public boolean isActiveRenderer(org.jupnp.model.meta.Device deviceItem) {
        try {
            URL url = MediaUtils.getDeviceBaseUrl(deviceItem);
            if (url != null) {
                String deviceKey = getVividApp().getSetting(MediaUtils.getWifiSsid(context) + "Device");
                if (deviceKey != null) {
                    String val = url.toString();
                    if (val.equalsIgnoreCase(deviceKey)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            AppLog.logException("Device", e);
        }
        return false;
    }

    /**
     * Case-sensitive substring test on the display string, then on the model name; false for a
     * null renderer or a missing model name.
     */
    boolean matchesRenderer(org.jupnp.model.meta.Device renderer, String name) {
        if (renderer != null) {
            if (renderer.getDisplayString().contains(name)) {
                return true;
            } else {
                if (renderer.getDetails() != null && renderer.getDetails().getModelDetails() != null &&
                        renderer.getDetails().getModelDetails().getModelName() != null) {
                    return renderer.getDetails().getModelDetails().getModelName().contains(name);
                }
            }
        }
        return false;
    }

    @Override
    public org.fourthline.cling.android.AndroidUpnpService getUpnpService() {
        return upnpService;
    }

    /**
     * The type string becomes the adapter key that AddRendererRunnable looks up.
     */
    void notifyRendererAdded(org.jupnp.model.meta.Device deviceItem) {
        LOG.info("deviceAdded: " + deviceItem.getDisplayString());
        String type = deviceItem.getType().getType();
        final boolean isRenderer = deviceItem.getType().getType().equals("MediaRenderer");
        activity.runOnUiThread(new AddRendererRunnable(this, type, isRenderer, deviceItem));
    }

    @Override
    public void deviceRemoved(Device device, org.jupnp.model.meta.Device deviceItem) {
        LOG.info("deviceRemoved: " + deviceItem.getDisplayString());

        // Removed from the list at once; the adapter and the active renderer are updated later on
        // the UI thread.
        renderers.remove(deviceItem);
        activity.runOnUiThread(new RemoveRendererRunnable(this, deviceItem));

        for (DeviceListener listener : this.deviceListeners) {
            listener.onDeviceRemoved(deviceItem);
        }
    }

    public void logDeviceAdded(String device) {
        AppLog.logEventWithValue("DeviceManager", "deviceAdded", device, SEARCH_TYPE);
    }

    @Override
    public List<org.jupnp.model.meta.Device> getRenderers() {
        return this.renderers;
    }

    /**
     * Uses auto code 2: listeners are notified and a toast is shown, but no URL is saved.
     */
    public void selectRenderer(org.jupnp.model.meta.Device renderer) {
        setActiveRenderer(renderer, 2);
    }

    public void setDeviceName(String name) {
        this.deviceName = name;
    }

    public ArrayAdapter getAdapter(String group) {
        return adapters.get(group);
    }

    public void toast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public List<Device> getDevices() {
        return devices;
    }

    public VividApp getVividApp() {
        return (VividApp) context.getApplicationContext();

    }

    public boolean isLocalNetwork() {
        // With no activity-aware object, the network is assumed to be local.
        return getVividApp().getActivityAware() != null ? getVividApp()
                .getActivityAware().isLocalNetwork() : true;
    }

    public org.jupnp.model.meta.Device getConnectedRenderer() {
        return connectedRenderer;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    void loadSavedDevices() {
        // saved entries have the form name:address:port
        try {
            // The stored set for this SSID replaces savedDevices, so later connectDevice saves add
            // to it.
            savedDevices = (HashSet<String>) getVividApp().getSettingSet(MediaUtils.getWifiSsid(context));
            for (String savedDevice : savedDevices) {
                String parts[] = savedDevice.split(":");
                if (parts.length >= 3) {
                    final String savedName = parts[0];
                    String epoint = parts[1];

                    Device device = findDevice(savedName);
                    if (device != null) {
                        epoint = (epoint.startsWith("/")) ? epoint.substring(1)
                                : epoint;
                        Inet4Address inetAddr = null;
                        try {
                            inetAddr = (Inet4Address) Inet4Address
                                    .getByName(epoint);
                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                        }
                        if (inetAddr != null) {
                            // An unparsable port falls back to the device type's default.
                            int port = device.getDefaultPort();
                            try {
                                port = Integer.parseInt(parts[2]);
                            } catch (Exception ex) {
                            }
                            String friendlyName = getVividApp().getSetting(
                                    savedDevice);
                            if (friendlyName == null) {
                                friendlyName = device.getTypeName()
                                        + " Device";
                            }
                            // save is false, so reconnecting does not rewrite the stored entries.
                            this.connectDevice(device,
                                               friendlyName, inetAddr,
                                               port, false);

                        }
                    }
                }

            }
        } catch (Exception ex) {
            AppLog.logException("Device", ex);
        }
    }

    public void refreshAdapters() {
        // Reposts every device; AddRendererRunnable reinserts already-listed ones in place instead
        // of duplicating them.
        for (org.jupnp.model.meta.Device deviceItem : renderers) {
            notifyRendererAdded(deviceItem);
        }
    }

    void startMediaServer() {
        new ScanTask(this).execute (context);

    }

    public void startSearch() {
        // Without a network, only the config is refreshed and running stays false.
        if (!MediaUtils.isNetworkConnected(context)) {
            DefaultViewManager.getAppConfig().refresh();
            LOG.warning("No network");
        } else {
            LOG.info("Starting");
            this.running = true;
            if (autoConnect && getVividApp().getActivityAware() != null) {
                getVividApp().getActivityAware().attach(activity);
            }

            String ssid = MediaUtils.getWifiSsid(context);
            // With no known SSID nothing is bound, and running stays true until a later
            // setUpnpService call clears it.
            if (ssid != null) {
                String msg = String.format(context.getString(R.string.toast_searching_lan), ssid);
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                // Binding calls onServiceConnected on this object, which continues the start-up.
                getContext().bindService(new Intent(getContext(), UpnpDeviceService.class), this, context.BIND_AUTO_CREATE);
            }
        }
    }

    public void restartSearch() {
        LOG.info("Restarting");
        // Runs only when no search is pending and no service is bound; the active renderer is
        // cleared first.
        if (!running && upnpService == null) {
            selectRenderer(null);
            startSearch();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LOG.info("upnpService connected");
        setUpnpService((org.fourthline.cling.android.AndroidUpnpService) service);
        startMediaServer();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        LOG.info("upnpService disconnected");
        // Only the reference is dropped; devices stay started until stopSearch.
        upnpService = null;
    }

    public void pauseDevices() {
        LOG.info("Pausing");
        // Devices are paused or resumed only after ScanTask has started them.
        if (mediaServerStarted) {
            for (Device device : devices) {
                device.pause();
            }
        }
    }

    public void resumeDevices() {
        LOG.info("Resuming");
        if (mediaServerStarted) {
            for (Device device : devices) {
                device.resume();
            }
        }
    }

    /**
     * Order: stop the device types, clear the active renderer, detach the activity-aware object,
     * stop the media server service unless the view manager is ready, then stop and unbind the
     * UPnP service. An exception, such as unbinding when not bound, skips the remaining steps and
     * is printed.
     */
    public void stopSearch() {
        LOG.info("Stopping");
        try {
            for (Device device : devices) {
                device.stop();
            }
            mediaServerStarted = false;
            selectRenderer(null);
            VividApp app = getVividApp();
            if (app.getActivityAware() != null) {
                app.getActivityAware().detach();
                app.setActivityAware(null);
            }

            if (!DefaultViewManager.isReady()) {
                context.stopService(new Intent(
                        context, MediaServerServiceImpl.class));
            }
            context.stopService(new Intent(context,
                                           UpnpDeviceService.class));
            getContext().unbindService(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TransportView getControlPointHolder() {
        return controlPointHolder;
    }

    public void removeActiveListener(final ActiveListener listener) {
        this.activeListeners.remove(listener);
    }

    public org.jupnp.model.meta.Device getActiveRenderer() {
        return this.activeRenderer;
    }

    public void destroy() {
        LOG.info("Destroying");
        // Listeners are cleared and notifications suppressed before stopSearch, so its
        // selectRenderer(null) reaches no listener. Clearing instance lets getInstance build a
        // fresh manager.
        context.unregisterReceiver(wifiReceiver);
        activeListeners.clear();
        if (controlPointHolder != null) {
            controlPointHolder.suppressNotifications();
        }
        stopSearch();
        instance = null;
    }
}

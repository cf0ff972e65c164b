/*
 * Bridges the UPnP registry to the app's DeviceHost. start stores the host and context, reports
 * the devices already in the registry, subscribes to registry events and sends a search. Each
 * later remote or local add, remove or failed discovery is then forwarded through deviceAdded or
 * deviceRemoved. stop unsubscribes, and pause and resume pause and resume the shared registry.
 * Every call that reaches the UPnP service goes through the host, so it depends on start having
 * set binder.
 */
package com.telleto.vivid.devices.upnp;

import android.content.Context;

import org.jupnp.model.meta.RemoteDevice;
import org.jupnp.registry.Registry;

import com.telleto.AppLog;
import com.telleto.vivid.devices.Device;
import com.telleto.vivid.devices.DeviceHost;
import com.telleto.vivid.lite.chromecast.R;

import java.net.Inet4Address;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reports every device seen by the host's UPnP registry to the DeviceHost. It never claims a
 * device by descriptor, because connect always returns false.
 */
public class UpnpDeviceFinder extends org.jupnp.registry.DefaultRegistryListener implements Device {
    protected final static Logger log = Logger.getLogger(UpnpDeviceFinder.class.getName());
    {
        // This instance initializer raises the static logger's threshold to SEVERE each time a
        // finder is built. As a result, the info and warning calls below print nothing.
        log.setLevel(Level.SEVERE);
    }

    /**
     * Both fields stay null until start; getTypeName checks context, while the registry callbacks
     * assume binder is set.
     */
    Context context;
    DeviceHost binder;

    public UpnpDeviceFinder() {
        super();
    }

    @Override
    public void stop() {
        try {
            if (this.getUpnpService() != null) {
                log.info("removing upnpDeviceFinder");
                // Only the listener is removed; the host's UPnP service itself is left running.
                this.getUpnpService().getRegistry().removeListener(this);

                log.info("Unbinding upnpService");
            }
        }
        catch (Exception ex) {
            // Before start, binder is null and the lookup throws; the catch logs that instead of
            // propagating it.
            AppLog.logException("UpnpDeviceFinder", ex);
        }
    }

    @Override
    public void start(DeviceHost binder) {
        try {
            log.info("Binding to upnpService");

            // If binder is null, this line throws before either field is set; the catch logs it
            // and the finder stays unstarted.
            this.context = binder.getContext();
            this.binder = binder;
            // The search runs only after both fields are assigned, because startSearch calls
            // getUpnpService and binder.deviceAdded.
            startSearch();

        } catch (Exception ex) {
            AppLog.logException("UpnpDeviceFinder", ex);
        }
    }

    @Override
    public boolean connect(String descriptor, Inet4Address address, int port) {
        return false;
    }

    @Override
    public void pause() {
        if (this.getUpnpService() != null) {
            this.getUpnpService().getRegistry().pause();
        }
    }

    @Override
    public void resume() {
        if (this.getUpnpService() != null) {
            this.getUpnpService().getRegistry().resume();
        }
    }

    @Override
    public String getTypeName() {
        // Before start there is no context, so a fixed name is returned instead of the string
        // resource.
        return context==null ? "UPnP or DLNA" : context.getString(R.string.device_upnp);
    }

    public String getSubtitle() {
        return null;
    }

    public int getPriority() {
        return 0;
    }

    /**
     * Needs start first: binder is null until then, so this method and pause and resume throw.
     */
    public org.fourthline.cling.android.AndroidUpnpService getUpnpService() {
        return binder.getUpnpService();
    }

    @Override
    public void remoteDeviceDiscoveryStarted(Registry registry, RemoteDevice remoteDevice) {
        log.info("Device Type: " + remoteDevice.getType().getType());
        log.info("### STARTING: " + remoteDevice.getDisplayString());

        // The device is reported as soon as discovery starts, before its descriptors arrive.
        // remoteDeviceAdded later reports the same device again, so the host receives it twice.
        binder.deviceAdded(this, remoteDevice);

    }

    @Override
    public void remoteDeviceDiscoveryFailed(Registry registry, RemoteDevice remoteDevice, Exception ex) {
        // A failed device is still reported to the host, but only when it has details and its
        // friendly name lacks the tested substring. A device with null details is dropped
        // silently.
        if (remoteDevice.getDetails() != null &&
                !remoteDevice.getDetails().getFriendlyName().contains("Roku")) {
            log.warning("Discovery failed of '" + remoteDevice.getDisplayString() + "': "
                    + (ex != null ? ex.toString() : "Couldn't retrieve device/service descriptors"));

            AppLog.reportError("DeviceManager", remoteDevice.getDisplayString());

            // The device goes to the host even though discovery failed, so the host can list it
            // although its descriptors may be incomplete.
            binder.deviceAdded(this, remoteDevice);
        }
    }

    @Override
    public void remoteDeviceAdded(Registry registry, RemoteDevice remoteDevice) {

        log.info("Remote device added: " + remoteDevice.getDisplayString());

        binder.deviceAdded(this, remoteDevice);
    }


    @Override
    public void remoteDeviceRemoved(Registry registry, RemoteDevice remoteDevice) {

        log.info("Remote device removed: " + remoteDevice.getDisplayString());

        binder.deviceRemoved(this, remoteDevice);
    }


    @Override
    public void localDeviceAdded(Registry registry, org.jupnp.model.meta.LocalDevice localDevice) {

        log.info("Local device added: " + localDevice.getDisplayString());

        binder.deviceAdded(this, localDevice);
    }

    @Override
    public void localDeviceRemoved(Registry registry, org.jupnp.model.meta.LocalDevice localDevice) {

        log.info("Local device removed: " + localDevice.getDisplayString());

        binder.deviceRemoved(this, localDevice);
    }

    /**
     * Returning false means this finder registers as a single device type with the host.
     */
    public boolean isMultiDevice() {
        return false;
    }

    public void startSearch() {
        log.info("Initiated a device search");

        // Get already discovered devices and add them
        for (org.jupnp.model.meta.Device di  : getUpnpService().getRegistry().getDevices()) {
            binder.deviceAdded(this, di);
        }

        // The listener is added before the search so that replies to it arrive as events. Any
        // device that lands in the registry between the loop and this line comes through
        // remoteDeviceAdded and may be reported twice.
        getUpnpService().getRegistry().addListener(this);
        getUpnpService().getControlPoint().search();
    }
}

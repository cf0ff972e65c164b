package com.telleto.vivid.devices.upnp;

import android.content.Context;

import b.d.a.d.d.m;
import b.d.a.f.h;

import com.telleto.AppLog;
import com.telleto.vivid.devices.Device;
import com.telleto.vivid.devices.DeviceHost;
import com.telleto.vivid.lite.chromecast.R;

import java.net.Inet4Address;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reports every device seen by the host's UPnP registry to the DeviceHost. It never claims a
 * device by descriptor, because acceptsDevice always returns false.
 */
public class UpnpDeviceFinder extends b.d.a.f.a_2 implements Device {
    protected final static Logger log = Logger.getLogger(UpnpDeviceFinder.class.getName());
    {
        // This runs on every construction and sets the shared static logger, so the info and
        // warning calls below are dropped.
        log.setLevel(Level.SEVERE);
    }

    Context context;
    DeviceHost binder;

    public UpnpDeviceFinder() {
        super();
    }

    @Override
    public void unbind() {
        try {
            if (this.getUpnpService() != null) {
                log.info("removing upnpDeviceFinder");
                // Only detaches this listener. The UPnP service itself is not shut down here.
                this.getUpnpService().getRegistry().removeListener(this);

                log.info("Unbinding upnpService");
            }
        }
        catch (Exception ex) {
            // Before bind, binder is null and the lookup throws; the catch logs that instead of
            // propagating it.
            AppLog.logError("UpnpDeviceFinder", ex);
        }
    }

    @Override
    public void bind(DeviceHost binder) {
        try {
            log.info("Binding to upnpService");

            this.context = binder.getContext();
            this.binder = binder;
            // context and binder must be assigned first, because startSearch reads binder.
            startSearch();

        } catch (Exception ex) {
            AppLog.logError("UpnpDeviceFinder", ex);
        }
    }

    @Override
    public boolean acceptsDevice(String descriptor, Inet4Address address, int port) {
        return false;
    }

    @Override
    public void pause2() {
        if (this.getUpnpService() != null) {
            this.getUpnpService().getRegistry().pause();
        }
    }

    @Override
    public void resume2() {
        if (this.getUpnpService() != null) {
            this.getUpnpService().getRegistry().resume();
        }
    }

    @Override
    public String getName() {
        // Before bind there is no context, so a fixed name is returned instead of the string
        // resource.
        return context==null ? "UPnP or DLNA" : context.getString(R.string.device_upnp);
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    /**
     * Needs bind first: binder is null until then, so this method and pause2 and resume2 throw.
     */
    public b.d.a.a.d getUpnpService() {
        return binder.getUpnpService();
    }

    @Override
    public void remoteDeviceDiscoveryStarted(h registry, m remoteDevice) {
        log.info("Device Type: " + remoteDevice.getType().getType());
        log.info("### STARTING: " + remoteDevice.getDisplayString());

        binder.deviceAdded(this, remoteDevice);

    }

    @Override
    public void remoteDeviceDiscoveryFailed(h registry, m remoteDevice, Exception ex) {
        // Failed devices are still offered to the host, except those with no details or with
        // "Roku" in the friendly name.
        if (remoteDevice.getDetails() != null &&
                !remoteDevice.getDetails().getFriendlyName().contains("Roku")) {
            log.warning("Discovery failed of '" + remoteDevice.getDisplayString() + "': "
                    + (ex != null ? ex.toString() : "Couldn't retrieve device/service descriptors"));

            AppLog.logEvent("DeviceManager", remoteDevice.getDisplayString());

            binder.deviceAdded(this, remoteDevice);
        }
    }

    @Override
    public void remoteDeviceAdded(h registry, m remoteDevice) {

        log.info("Remote device added: " + remoteDevice.getDisplayString());

        binder.deviceAdded(this, remoteDevice);
    }


    @Override
    public void remoteDeviceRemoved(h registry, m remoteDevice) {

        log.info("Remote device removed: " + remoteDevice.getDisplayString());

        binder.deviceRemoved(this, remoteDevice);
    }


    @Override
    public void localDeviceAdded(h registry, b.d.a.d.d.h localDevice) {

        log.info("Local device added: " + localDevice.getDisplayString());

        binder.deviceAdded(this, localDevice);
    }

    @Override
    public void localDeviceRemoved(h registry, b.d.a.d.d.h localDevice) {

        log.info("Local device removed: " + localDevice.getDisplayString());

        binder.deviceRemoved(this, localDevice);
    }

    @Override
    public boolean isMultiDevice() {
        return false;
    }

    public void startSearch() {
        log.info("Initiated a device search");

        // Get already discovered devices and add them
        for (b.d.a.d.d.d di  : getUpnpService().getRegistry().getDevices()) {
            binder.deviceAdded(this, di);
        }

        getUpnpService().getRegistry().addListener(this);
        // With the listener in place, the search results arrive through the callbacks above.
        getUpnpService().getControlPoint().search();
    }
}

/*
 * Base class for device types that publish local UPnP MediaRenderer devices into the host's
 * registry and keep them in a map by key. The host comes in through start and is stored. Both
 * createRenderer overloads read the stored host, so start must run first; otherwise the lookup
 * fails inside the try and the method returns null. The resource overload turns a drawable into a
 * bitmap and passes it to the bitmap overload, which builds the description, registers the device
 * and records it for getRenderer.
 */
package com.telleto.vivid.devices;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.DeviceIdentity;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.meta.ManufacturerDetails;
import org.jupnp.model.meta.ModelDetails;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDN;

import com.telleto.AppLog;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractDevice implements Device {
    private static final String TAG = JmDnsDeviceFinder.class.getSimpleName();
    private static final Logger log = Logger.getLogger(TAG);
    String name;
    private DeviceHost deviceManager;
    /**
     * Registered renderers, keyed by the URL string when a URL is given and otherwise by the
     * caller's key.
     */
    private HashMap<String, org.jupnp.model.meta.Device> renderers = new HashMap<>();

    public AbstractDevice(String name) {
        super();
        // The logger is static, so every construction sets the shared level to SEVERE again.
        log.setLevel(Level.SEVERE);
        this.name = name;
    }

    protected org.jupnp.model.meta.Device getRenderer(String key) {
        return renderers.get(key);
    }

    protected LocalDevice createRenderer(URL url, String key, int resource, String udn, ManufacturerDetails identity, ModelDetails details, LocalService callback) {
        LocalDevice renderer = null;
        try {
            Context context = deviceManager.getContext();
            // Only bitmap-backed drawables pass this cast. Any other drawable, a missing host or a
            // bad resource id lands in the catch, is logged and yields null.
            BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(resource);
            renderer = createRenderer(url, key, bd.getBitmap(), udn, identity, details, callback);
        } catch (Exception ex) {
            logError(ex);
        }
        return renderer;
    }

    protected LocalDevice createRenderer(URL url, String key, Bitmap bmp, String udn, ManufacturerDetails identity, ModelDetails details, LocalService callback) {
        BitmapIconDevice lgDevice = null;
        try {
            UDADeviceType deviceType = new UDADeviceType("MediaRenderer", 1);
            // The description carries DLNA document DMR version 1.5 and an empty capability list;
            // the three null arguments leave optional details unset.
            DeviceDetails desc = new DeviceDetails(url, key, identity, details, null, null, null, new org.jupnp.model.types.DLNADoc[] {
                    new org.jupnp.model.types.DLNADoc("DMR", org.jupnp.model.types.DLNADoc.Version.V1_5)}, new org.jupnp.model.types.DLNACaps(new String[0]));

            UDN udnId;
            // A null udn gets a random UUID, so such a device takes a new identity on each call.
            if (udn != null) {
                udnId = new UDN(udn);
            } else {
                udnId = new UDN(UUID.randomUUID().toString());
            }
            DeviceIdentity id = new DeviceIdentity(udnId);

            lgDevice = new BitmapIconDevice(id, deviceType, desc, bmp, callback);
            // Added to the local registry with advertising turned off in the discovery options.
            deviceManager.getUpnpService().getRegistry().addDevice(lgDevice, new org.jupnp.model.DiscoveryOptions(false));
            putRenderer((url != null) ? url.toString() : key, lgDevice);
        } catch (Exception ex) {
            logError(ex);
        }
        return lgDevice;
    }

    protected URL buildUrl(InetAddress address, int port) {
        URL url = null;
        if (address != null) {
            try {
                url = new URL("http", address.getHostAddress(), port, "/");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return url;
    }
    @Override
    public void stop() {
    }

    @Override
    public void start(DeviceHost deviceHost) {
        this.deviceManager = deviceHost;
    }

    public void logError(Exception ex) {
        AppLog.logException(name, ex);
    }

    protected void putRenderer(String key, org.jupnp.model.meta.Device renderer) {
        renderers.put(key, renderer);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    public DeviceHost getDeviceManager() {
        return deviceManager;
    }
}

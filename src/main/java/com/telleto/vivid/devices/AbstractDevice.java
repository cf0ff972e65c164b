package com.telleto.vivid.devices;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import b.d.a.d.d.d;
import b.d.a.d.d.e;
import b.d.a.d.d.f;
import b.d.a.d.d.h;
import b.d.a.d.d.i;
import b.d.a.d.d.j;
import b.d.a.d.d.k;
import b.d.a.d.h.af;
import b.d.a.d.h.ai;

import com.telleto.AppLog;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Keeps created renderers in a map keyed by URL string or by key. start must run first, because
 * createRenderer reads deviceManager.
 */
public abstract class AbstractDevice implements Device {
    /**
     * The tag comes from JmDnsDeviceFinder, not from this class, so log output is filed under that
     * name.
     */
    private static final String TAG = JmDnsDeviceFinder.class.getSimpleName();
    private static final Logger log = Logger.getLogger(TAG);
    String name;
    private DeviceHost deviceManager;
    private HashMap<String, d> renderers = new HashMap<>();

    public AbstractDevice(String name) {
        super();
        log.setLevel(Level.SEVERE);
        this.name = name;
    }

    protected d getRenderer(String key) {
        return renderers.get(key);
    }

    /**
     * Any failure is logged and null is returned. This includes a drawable that is not a
     * BitmapDrawable.
     */
    protected h createRenderer(URL url, String key, int resource, String udn, j identity, k details, i callback) {
        h renderer = null;
        try {
            Context context = deviceManager.getContext();
            BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(resource);
            renderer = createRenderer(url, key, bd.getBitmap(), udn, identity, details, callback);
        } catch (Exception ex) {
            logError(ex);
        }
        return renderer;
    }

    protected h createRenderer(URL url, String key, Bitmap bmp, String udn, j identity, k details, i callback) {
        PngIconDescriptor lgDevice = null;
        try {
            af deviceType = new af("MediaRenderer", 1);
            e desc = new e(url, key, identity, details, null, null, null, new b.d.a.d.h.i[] {
                    new b.d.a.d.h.i("DMR", b.d.a.d.h.j.V1_5)}, new b.d.a.d.h.h(new String[0]));

            ai udnId;
            // A null udn gets a fresh random UUID, so each such call gives a different identity.
            if (udn != null) {
                udnId = new ai(udn);
            } else {
                udnId = new ai(UUID.randomUUID().toString());
            }
            f id = new f(udnId);

            lgDevice = new PngIconDescriptor(id, deviceType, desc, bmp, callback);
            deviceManager.getUpnpService().getRegistry().addDevice(lgDevice, new b.d.a.d.d_2(false));
            // Stored under the URL when there is one, otherwise under key.
            putRenderer((url != null) ? url.toString() : key, lgDevice);
        } catch (Exception ex) {
            logError(ex);
        }
        // Null only if building the descriptor threw. If registration or storing threw, the built
        // descriptor is still returned.
        return lgDevice;
    }

    /**
     * Returns null for a null address or a malformed URL.
     */
    protected URL buildUrl(InetAddress address, int port) {
        URL url = null;
        if (address != null) {
            try {
                url = new URL("http", address.toString().substring(1), port, "/");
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

    protected void putRenderer(String key, d renderer) {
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

/*
 * Starts the device manager through DeviceTestHost and checks three paths of device discovery. The
 * first starts CastDeviceStandIn and GoogleTvStandIn and expects the six finders in registration
 * order and both devices as renderers. The second adds a renderer from another thread while a list
 * adapter is being filled. The third adds a RokuStandIn by address through the chooser's manual
 * entry dialog and checks the saved setting. Each test destroys the host and stops its servers in
 * finally, so a failure leaves nothing running for the next test.
 */
package com.telleto.vivid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.telleto.vivid.devices.AbstractDevice;
import com.telleto.vivid.devices.Device;
import com.telleto.vivid.devices.DeviceTestHost;
import com.telleto.vivid.devices.airplay.AirplayDeviceFinder;
import com.telleto.vivid.devices.cast.CastDeviceFinder;
import com.telleto.vivid.devices.dial.DialDeviceFinder;
import com.telleto.vivid.devices.gtv.GtvDeviceFinder;
import com.telleto.vivid.devices.roku.RokuDeviceFinder;
import com.telleto.vivid.devices.upnp.UpnpDeviceFinder;
import com.telleto.vivid.lite.chromecast.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.RemoteDevice;
import org.jupnp.model.meta.RemoteDeviceIdentity;
import org.jupnp.model.meta.RemoteService;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDN;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.CastDeviceStandIn;
import standin.GoogleTvStandIn;
import standin.RokuStandIn;

/**
 * The six finders MainActivity registers on start, started by ScanTask through
 * DeviceManager, a renderer found while a list of renderers is filled, and a device added by IP
 * through the device chooser. Runs inside .ci/netns (SSDP, mDNS).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTypesTest {
    @Test
    public void scanStartsEveryFinderAndTheyFindDevices() throws Exception {
        CastDeviceStandIn cast = new CastDeviceStandIn("Den Cast");
        GoogleTvStandIn gtv = new GoogleTvStandIn("ka-Den");
        cast.start();
        gtv.start();
        DeviceTestHost host = new DeviceTestHost();
        try {
            List<Class<?>> types = new ArrayList<Class<?>>();
            // Each finder is checked for how it is tied to the manager: AbstractDevice finders
            // hold the manager, and the others must be listeners on the jUPnP registry.
            for (Device device : host.manager.getDevices()) {
                types.add(device.getClass());
                if (device instanceof AbstractDevice) {
                    assertSame(host.manager, ((AbstractDevice) device).getDeviceManager());
                } else {
                    assertTrue(host.manager.getUpnpService().getRegistry().getListeners().contains(device));
                }
            }
            // The expected list follows the order in which the finders are registered, so a change
            // in that order fails here.
            assertEquals(Arrays.asList(AirplayDeviceFinder.class, GtvDeviceFinder.class, CastDeviceFinder.class,
                    RokuDeviceFinder.class, DialDeviceFinder.class, UpnpDeviceFinder.class), types);
            assertEquals("Den Cast", host.awaitRenderer("Den Cast").getDetails().getFriendlyName());
            // The friendly name found puts a prefix before the name given to GoogleTvStandIn,
            // while awaitRenderer is given only the bare name.
            assertEquals("Google TV ka-Den", host.awaitRenderer("ka-Den").getDetails().getFriendlyName());
        } finally {
            host.destroy();
            cast.stop();
            gtv.stop();
        }
    }

    /**
     * Builds a MediaRenderer device of version 1 whose UDN and friendly name are both the given
     * name, with a max age of 1800 seconds and no services.
     */
    static org.jupnp.model.meta.Device renderer(String name) throws Exception {
        return new RemoteDevice(new RemoteDeviceIdentity(new UDN(name), 1800, new URL("http://127.0.0.1:9/" + name), null, null),
                new UDADeviceType("MediaRenderer", 1), new DeviceDetails(name), (RemoteService[]) null);
    }

    @Test
    public void aRendererFoundWhileTheListIsFilledIsListedToo() throws Exception {
        DeviceTestHost host = new DeviceTestHost();
        try {
            final org.jupnp.model.meta.Device porch = renderer("Porch TV"), hall = renderer("Hall TV");
            // The porch TV is known before the adapter is set, so the fill in setAdapter adds it
            // and triggers the override below.
            host.manager.deviceAdded(null, porch);
            // the finder's thread finds the hall TV while the main thread fills a new list
            ArrayAdapter<org.jupnp.model.meta.Device> list = new ArrayAdapter<org.jupnp.model.meta.Device>(host.activity, 0) {
                @Override
                public void add(org.jupnp.model.meta.Device device) {
                    super.add(device);
                    // When the porch TV is added, the hall TV is added on another thread and
                    // joined, so it arrives in the middle of the fill; if deviceAdded waited for
                    // the fill to end, this join would never return.
                    if (device == porch) {
                        Thread finder = new Thread(() -> host.manager.deviceAdded(null, hall));
                        finder.start();
                        try {
                            finder.join();
                        } catch (InterruptedException e) {
                            // An interrupt becomes a test failure, since add cannot throw checked
                            // exceptions.
                            throw new AssertionError(e);
                        }
                    }
                }
            };
            host.manager.setAdapter("MediaRenderer", list);
            // Passes only when the hall TV, found during the fill, also ends up in the list.
            DeviceTestHost.await("both listed", () -> list.getPosition(porch) >= 0 && list.getPosition(hall) >= 0);
        } finally {
            host.destroy();
        }
    }

    @Test
    public void manualIpReachesTheChosenFinder() throws Exception {
        RokuStandIn roku = new RokuStandIn("Loft Roku", 0, true);
        roku.start();
        DeviceTestHost host = new DeviceTestHost();
        try {
            // found by SSDP first, so that the address typed is not being described already
            host.awaitRenderer("Loft Roku 1");
            // MainActivity names the device ("Chromecast"), which hides the chooser's Add device
            // button (adding a device by IP has no trigger in this build); the test clears the name to reach it.
            host.manager.setDeviceName(null);
            host.manager.getControlPointHolder().showDeviceChooser(host.activity, null);
            // Idling lets the chooser's dialog show; its positive button, shown because the device
            // name was cleared, opens the manual IP dialog.
            DeviceTestHost.idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            DeviceTestHost.idle();
            Dialog manual = ShadowDialog.getLatestDialog();
            Spinner types = manual.findViewById(R.id.manual_ip_device_type);
            List<String> offered = new ArrayList<String>();
            for (int i = 0; i < types.getCount(); i++) {
                offered.add((String) types.getItemAtPosition(i));
            }
            // The type spinner offers three types in this order, so index 2 below selects the one
            // behind device_roku.
            assertEquals(Arrays.asList(host.activity.getString(R.string.device_atv),
                    host.activity.getString(R.string.device_gtv), host.activity.getString(R.string.device_roku)), offered);

            // Selecting index 2 changes the help text, which is then compared with
            // manual_roku_ip_message.
            types.setSelection(2);
            DeviceTestHost.idle();
            assertEquals(host.activity.getString(R.string.manual_roku_ip_message),
                    ((TextView) manual.findViewById(R.id.manual_ip_help)).getText().toString());
            ((EditText) manual.findViewById(R.id.manual_ip_entry)).setText("127.0.0.1:" + roku.getPort());
            ((EditText) manual.findViewById(R.id.manual_ip_name)).setText("Attic");
            ((AlertDialog) manual).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            // The friendly name is the typed name with " 1" appended, as with the device that SSDP
            // found earlier.
            assertEquals("Attic 1", host.awaitRenderer("Attic").getDetails().getFriendlyName());
            // The manual entry is saved under the current Wi-Fi SSID as type, host and port joined
            // by colons.
            assertTrue(host.manager.getVividApp().getSettingSet(MediaUtils.getWifiSsid(host.activity))
                    .contains("Roku:127.0.0.1:" + roku.getPort()));
        } finally {
            host.destroy();
            roku.stop();
        }
    }
}

/*
 * Discovers DIAL renderers and registers them with the device manager. A device arrives in one of
 * two ways. UPnP discovery calls onDeviceAdded, which for type "dial" fetches the descriptor again
 * to read its Application-URL header and calls describeDevice directly. Manual connection calls
 * connect, which builds a bare RemoteDevice in addDevice and runs a DescribeServicesTask on
 * jupnp's async executor, and that task calls describeDevice. describeDevice binds a DialRenderer
 * service and passes name, icon and model details to createRenderer; onDeviceRemoved drops
 * renderers by UDN.
 */
package com.telleto.vivid.devices.dial;

import android.content.Context;

import org.jupnp.model.message.UpnpRequest;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.meta.ManufacturerDetails;
import org.jupnp.model.meta.RemoteDevice;
import org.jupnp.model.meta.RemoteDeviceIdentity;
import org.jupnp.model.types.UDN;

import com.telleto.AppLog;
import com.telleto.vivid.devices.AbstractDevice;
import com.telleto.vivid.devices.DeviceHost;
import com.telleto.vivid.devices.DeviceListener;
import com.telleto.vivid.devices.ServiceBinder;
import com.telleto.vivid.devices.cast.CastDeviceFinder;
import com.telleto.vivid.lite.chromecast.R;

import java.net.Inet4Address;
import java.net.URL;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class DialDeviceFinder extends AbstractDevice implements DeviceListener {
   protected static final Logger log = Logger.getLogger(DialDeviceFinder.class.getName());

   CastDeviceFinder host;
   Context context;

   public DialDeviceFinder(CastDeviceFinder deviceHost) {
      super("DialDeviceFinder");
      this.host = deviceHost;
      // At SEVERE level the info and warning messages this class logs are all suppressed.
      log.setLevel(Level.SEVERE);
   }

   @Override
   public void onDeviceAdded(org.jupnp.model.meta.Device device) {
      // Only devices of type RemoteDevice are handled; any other device type is ignored.
      if (device instanceof RemoteDevice) {
         handleDialDevice((RemoteDevice) device);
      }
   }

   void handleDialDevice(RemoteDevice device) {
      log.info("Device Type: "+device.getType().getType());
      log.info("### STARTING: "+ device.getDisplayString());

      try {
         if (device.getType().getType().equalsIgnoreCase("dial")) {
            URL discoveryUrl = device.getIdentity().getDescriptorURL();
            org.jupnp.model.message.StreamRequestMessage request = new org.jupnp.model.message.StreamRequestMessage(UpnpRequest.Method.GET, discoveryUrl);
            // A second GET of the descriptor URL is sent because the DIAL application URL comes in
            // the Application-URL response header, not in the parsed device model.
            String appsUrl = getDeviceManager().getUpnpService().get().getRouter().send(request).getHeaders().getFirstHeader("Application-URL");

            // Google devices are not handled as dial devices
            if (!device.getDetails().getManufacturerDetails().getManufacturer().toLowerCase().contains("google")) {
               describeDevice(device.getDetails().getFriendlyName(),device.getIdentity().getUdn().toString(), appsUrl, device);
            }
         }
      } catch (IllegalArgumentException e) {
         // Only these two exception types are caught here; any other runtime exception propagates
         // to whoever delivered the device event.
         log.warning("Device descriptor retrieval failed: " + device.getIdentity().getDescriptorURL() +", possibly invalid URL: "+e);
      } catch (org.jupnp.transport.RouterException e) {
         log.warning("Device descriptor retrieval failed: " + device.getIdentity().getDescriptorURL() +", possibly invalid URL: "+e);
      }
   }

   @Override
   public void start(DeviceHost deviceHost) {
      try {
         // The context is stored before super.start, so getTypeName and getManualIpHelp can use
         // it from then on. If any step throws, the error is logged and the later steps are
         // skipped.
         context = deviceHost.getContext();
         super.start(deviceHost);
         deviceHost.addListener(this);
      } catch (Exception ex) {
         AppLog.logException("DialDeviceFinder", ex);
      }
   }

   /**
    * Builds a RemoteDevice with no details from just a UDN, a port and the app URL used as
    * descriptor URL, then runs descriptor retrieval asynchronously if a UPnP service exists.
    * Without an mDNS name the UDN is a fresh random UUID, so adding the same address twice yields
    * two distinct devices. A malformed appUrl or any other failure is logged and the device is
    * dropped.
    */
   void addDevice(String friendlyName, String mDNSName, String appUrl, int port) {
      try {
         UDN udn;
         if (mDNSName != null) {
            udn = new UDN(mDNSName);
         } else {
            udn = new UDN(UUID.randomUUID().toString());
         }

         RemoteDeviceIdentity identity = new RemoteDeviceIdentity(
                 udn,
                 port,
                 new URL(appUrl),
                 null,
                 null
         );
         RemoteDevice device = new RemoteDevice(identity);

         if (getDeviceManager().getUpnpService() != null) {
            DescribeServicesTask task = new DescribeServicesTask(this, getDeviceManager().getUpnpService().get(), device, friendlyName, mDNSName, appUrl);
            getDeviceManager().getUpnpService().getConfiguration().getAsyncProtocolExecutor().execute(task);
         }
      } catch (Exception ex) {
         AppLog.logException("DialDeviceFinder", ex);
      }

   }

   /**
    * The service model is read from the DialRenderer class and given a DialServiceManager whose
    * implementation is a DialRenderer for appUrl. Any exception is logged at severe level, and
    * createRenderer is then not called.
    */
   void describeDevice(String friendlyName, String mDNSName, String appUrl, RemoteDevice device) {
      try {
         LocalService dev = new ServiceBinder().read(DialRenderer.class);
         DialServiceManager ds = new DialServiceManager(this, dev, null, appUrl);
         dev.setManager(ds);

         // creates the renderer instance right away
         dev.getManager().getImplementation();
         String modelNumber;
         String deviceName;
         ManufacturerDetails manufacturer;
         String name;
         int icon;


         // A passed friendlyName wins over the descriptor's; for a manual device the descriptor
         // details come only from retrieval.
         if (friendlyName != null) {
            deviceName = friendlyName;
         } else {
            deviceName = device.getDetails().getFriendlyName();
         }

         modelNumber = device.getDetails().getModelDetails().getModelNumber();
         manufacturer = device.getDetails().getManufacturerDetails();

         // The model number is appended after a space when present, e.g. "Living Room" with model
         // "X1" gives "Living Room X1".
         if (modelNumber != null) {
            name = deviceName + " " + modelNumber;
         } else {
            name = deviceName;
         }

         // The icon is picked by a case-insensitive substring match on the manufacturer name; any
         // other manufacturer gets the generic dial icon.
         icon = manufacturer.getManufacturer().toLowerCase().contains("amazon")
                 ? R.drawable.amazon
                 : R.drawable.dial;

         createRenderer(device.getIdentity().getDescriptorURL(), name, icon, mDNSName, manufacturer, device.getDetails().getModelDetails(), dev);
      } catch (Exception ex) {
         log.severe(ex.getMessage());
      }

   }


   @Override
   public boolean connect(String name, Inet4Address ia, int port) {
      // "apps/" is appended to the URL built for the address. The identity port is fixed at 3000
      // rather than the port argument. True is returned at once, although registration happens
      // later and its failures are only logged.
      addDevice(name, null, buildUrl(ia, port).toString() + "apps/", 3000);
      return true;
   }

   @Override
   public void onDeviceRemoved(org.jupnp.model.meta.Device device) {
      log.info("Device Type: "+device.getType().getType());
      log.info("### ENDING: "+ device.getDisplayString());

      // Non-dial devices are ignored, and the loop stops at the first renderer with a matching
      // UDN, so at most one renderer is removed per event.
      if (device.getType().getType().equalsIgnoreCase("dial")) {
         for (org.jupnp.model.meta.Device dModel: getDeviceManager().getRenderers()) {
            if (device.getIdentity().getUdn().equals(dModel.getIdentity().getUdn())) {
               getDeviceManager().deviceRemoved(this, dModel);
               break;
            }
         }
      }
   }

   @Override
   public String getTypeName() {
      // This falls back to the literal "Dial" until start supplies a context.
      return context == null ? "Dial" : context.getString(R.string.device_dial);
   }

   @Override
   public int getDefaultPort() {
      return 8008;
   }

   public boolean isAvailable() {
      return true;
   }

   @Override
   public String getManualIpHelp() {
      // This is null until start supplies a context.
      return context == null
              ? null
              : context.getString(R.string.manual_dial_ip_message);
   }
}

/*
 * Builds the UPnP MediaServer root device that is announced for a MediaRequestHandler.
 * createRootDevice assembles three local services: connection manager, content directory and media
 * receiver registrar. ServiceBinder reads each one from its annotated class, and each gets a
 * manager that creates its implementation. The content directory's manager calls back into
 * getContentStore, so every browse and search reads the store passed to the constructor. The
 * device description is chosen per request by UserAgentDeviceProvider, either the default details
 * or an alternate set matched on the User-Agent header.
 */
package com.telleto.vivid.mediaserver;

import android.content.Context;
import android.os.Build;

import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDN;
import org.jupnp.model.ValidationException;
import org.jupnp.support.model.ProtocolInfo;
import org.jupnp.support.model.ProtocolInfos;

import com.telleto.vivid.devices.ServiceBinder;
import com.telleto.vivid.lite.chromecast.R;
import com.telleto.vivid.media.MediaRequestHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MediaServerDevice {

    static final Logger log = Logger.getLogger(MediaServerDevice.class.getName());
    {
        // The level is set on construction, and UserAgentDeviceProvider logs through this same
        // logger, so its info messages are dropped too.
        log.setLevel(Level.SEVERE);
    }

    protected final UDN udn;
    protected final Context context;
    protected final MediaRequestHandler contentStore;
    protected final String serverName;

    public MediaServerDevice(Context context, MediaRequestHandler contentStore) {

        this.context = context;
        this.contentStore = contentStore;

        // The name has the form of the media_server_name string, a colon and space, then
        // Build.MANUFACTURER and Build.MODEL joined by a space. It serves as both the friendly
        // name and the model name of the default details.
        this.serverName = context.getString(R.string.media_server_name) +
                ": " + Build.MANUFACTURER + " " + Build.MODEL;
        // The UDN is a fixed literal, so the device keeps the same identity across restarts, and
        // the same identity on every install.
        this.udn = new UDN("3472cab0-5954-11e3-949a-0800200c9a66");
    }

    public org.jupnp.model.meta.LocalDevice createRootDevice(org.jupnp.model.meta.Icon icon)
            throws ValidationException {

        // A MediaServer device type at version 1, which UDADeviceType places in the standard UPnP
        // device namespace.
        UDADeviceType deviceType = new UDADeviceType("MediaServer", 1);

        /*
        We allow a list of rules to be specified to enable compatibility with different
        UPnP players

        If some other client than the default device, then used the appropriate DeviceDetails, else
         use the default
        */

        org.jupnp.model.meta.DeviceDetails miniDeviceDetails =
                new org.jupnp.model.meta.DeviceDetails(
                        serverName,
                        new org.jupnp.model.meta.ManufacturerDetails(
                                (context.getString(R.string.manufacturer_name)),
                                (context.getString(R.string.website))
                        ),
                        new org.jupnp.model.meta.ModelDetails(
                                serverName,
                                context.getString(R.string.media_server_desc),
                                "12"
                        ),
                        new org.jupnp.model.types.DLNADoc[]{
                                new org.jupnp.model.types.DLNADoc(
                                        "DMS",
                                        org.jupnp.model.types.DLNADoc.Version.V1_5
                                ),
                                new org.jupnp.model.types.DLNADoc(
                                        "M-DMS",
                                        org.jupnp.model.types.DLNADoc.Version.V1_5
                                )
                        },
                        new org.jupnp.model.types.DLNACaps(new String[0])
                );

        // Compatibility with Xbox
        org.jupnp.model.meta.DeviceDetails xboxDetails = new org.jupnp.model.meta.DeviceDetails(
                context.getString(R.string.app_name) +
                        " (" + Build.MANUFACTURER + " " + Build.MODEL + "): 1 : Windows Media Connect",
                new org.jupnp.model.meta.ManufacturerDetails(
                        (context.getString(R.string.manufacturer_name)),
                        (context.getString(R.string.website))
                ),
                new org.jupnp.model.meta.ModelDetails(
                        "Windows Media Connect",
                        context.getString(R.string.media_server_desc),
                        "12.0"
                ),
                new org.jupnp.model.types.DLNADoc[]{
                        new org.jupnp.model.types.DLNADoc(
                                "DMS",
                                org.jupnp.model.types.DLNADoc.Version.V1_5
                        ),
                        new org.jupnp.model.types.DLNADoc(
                                "M-DMS",
                                org.jupnp.model.types.DLNADoc.Version.V1_5
                        )
                },
                new org.jupnp.model.types.DLNACaps(new String[0])
        );
        // Each key pairs a header name with a regular expression. A client whose User-Agent
        // matches the pattern in this key gets the alternate details, and every other client gets
        // the default details.
        Map map = new HashMap<>();
        map.put(new org.jupnp.model.profile.HeaderDeviceDetailsProvider.Key("User-Agent", "Xbox.*"), xboxDetails);

        // The provider goes into the LocalDevice below, so the device description can differ from
        // one requesting client to the next.
        UserAgentDeviceProvider ruleMatcher = new UserAgentDeviceProvider(this, miniDeviceDetails, map);
        // Device components

        // Content directory
        org.jupnp.model.meta.LocalService contentDirectoryService =
                new ServiceBinder().read(ContentDirectoryService.class);

        // The null service class is fine because ContentDirectoryManager overrides instance
        // creation to build the service from this device's content store.
        contentDirectoryService.setManager(new ContentDirectoryManager(this, contentDirectoryService, null));

        // Connection manager
        ProtocolInfos sourceProtocols = new ProtocolInfos(
                new ProtocolInfo("http-get:*:image/jpeg:DLNA.ORG_PN=JPEG_LRG;DLNA.ORG_OP=01;DLNA.ORG_FLAGS=00d00000000000000000000000000000"),
                new ProtocolInfo("http-get:*:image/png:DLNA.ORG_PN=PNG_LRG;DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=00d00000000000000000000000000000"),
                new ProtocolInfo("http-get:*:image/gif:DLNA.ORG_PN=GIF_LRG;DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=00d00000000000000000000000000000"),
                new ProtocolInfo("http-get:*:audio/mpeg:DLNA.ORG_PN=MP3;DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000"),
                new ProtocolInfo("http-get:*:audio/mp4:DLNA.ORG_PN=AAC_ISO;DLNA.ORG_OP=01;DLNA.ORG_FLAGS=01700000000000000000000000000000"),
                new ProtocolInfo("http-get:*:audio/x-ms-wma:DLNA.ORG_PN=WMABASE;DLNA.ORG_OP=11;DLNA.ORG_FLAGS=01700000000000000000000000000000"),
                new ProtocolInfo("http-get:*:video/mp4:DLNA.ORG_PN=AVC_MP4_BL_CIF15_AAC_520;DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000"),
                new ProtocolInfo("http-get:*:video/mpeg:DLNA.ORG_PN=MPEG_TS_SD_EU_ISO;DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=8d700000000000000000000000000000"),
                new ProtocolInfo("http-get:*:video/avi:DLNA.ORG_PN=AVI;DLNA.ORG_OP=01;DLNA.ORG_FLAGS=01700000000000000000000000000000"),
                new ProtocolInfo("http-get:*:video/3gpp:DLNA.ORG_PN=AMR_3GPP;DLNA.ORG_OP=11;DLNA.ORG_FLAGS=01700000000000000000000000000000"),
                new ProtocolInfo("http-get:*:video/quicktime:DLNA.ORG_PN=QUICKTIME;DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000"),
                new ProtocolInfo("http-get:*:video/x-ms-wmv:DLNA.ORG_PN=WMVMED_BASE;DLNA.ORG_OP=11;DLNA.ORG_FLAGS=01700000000000000000000000000000"),
                new ProtocolInfo("http-get:*:video/mpeg:DLNA.ORG_PN=MPEG_TS_SD_NA_ISO;DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=8d700000000000000000000000000000"),
                new ProtocolInfo("http-get:*:video/mpeg:DLNA.ORG_PN=MPEG_TS_SD_KO_ISO;DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=8d700000000000000000000000000000"),
                new ProtocolInfo("http-get:*:video/mpeg:DLNA.ORG_PN=MPEG_TS_SD_JP_ISO;DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=8d700000000000000000000000000000"));

        org.jupnp.model.meta.LocalService connectionManagerService =
                new ServiceBinder().read(org.jupnp.support.connectionmanager.ConnectionManagerService.class);

        connectionManagerService.setManager(new ConnectionManagerFactory(this, connectionManagerService, org.jupnp.support.connectionmanager.ConnectionManagerService.class, sourceProtocols));

        // Microsoft Windows Media Connect
        org.jupnp.model.meta.LocalService mediaReceiverRegistrar =
                new ServiceBinder().read(MediaReceiverRegistrar.class);
        // The registrar is created from its class by the default manager, through the no-argument
        // constructor.
        mediaReceiverRegistrar.setManager(new org.jupnp.model.DefaultServiceManager<>(mediaReceiverRegistrar, MediaReceiverRegistrar.class));

        // Create the device
        return new org.jupnp.model.meta.LocalDevice(
                new org.jupnp.model.meta.DeviceIdentity(
                        udn
                ),
                deviceType,
                ruleMatcher,
                icon,
                new org.jupnp.model.meta.LocalService[]{
                        connectionManagerService,
                        contentDirectoryService,
                        mediaReceiverRegistrar
                });
    }

    public UDN getUdn() {
        return udn;
    }

    public MediaRequestHandler getContentStore() {
        return contentStore;
    }
}

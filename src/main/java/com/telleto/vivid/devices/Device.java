/*
 * Contract for a device type: started with a host, connected to a manual address, paused, resumed
 * and stopped; the defaults give port 0 and no manual IP support.
 */
package com.telleto.vivid.devices;

import java.net.Inet4Address;

public interface Device {
    public void start(DeviceHost deviceHost);

    public String getTypeName();

    public default int getDefaultPort() { return 0; }

    public void stop();

    public boolean connect(String deviceHost, Inet4Address address, int port);

    public default boolean isManualIpSupported() { return false; }

    public default String getManualIpHelp() { return null; }

    public void pause();

    public void resume();
}

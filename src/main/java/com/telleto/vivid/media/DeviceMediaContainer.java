/*
 * Holds one shared top-level ManagedContainer titled "Device Media". getInstance creates it lazily
 * on first use, and createInstance replaces it.
 */
package com.telleto.vivid.media;

import java.util.List;

public class DeviceMediaContainer extends ManagedContainer {

	private static DeviceMediaContainer instance;
	static String deviceName;
	
	public static void setDeviceName(String deviceName) {
		DeviceMediaContainer.deviceName = deviceName;
	}
	
	/**
	 * Each call swaps in a new empty container, so references obtained earlier no longer match
	 * what getInstance returns.
	 */
	public static DeviceMediaContainer createInstance() {
		instance = new DeviceMediaContainer();
		return instance;
	}
	
	public static DeviceMediaContainer getInstance() {
		if (instance == null) {
			createInstance();
		}
		return instance;
	}
	
	public DeviceMediaContainer() {
		super("Device Media", "PlayTo");
	}

	@Override
	public List<org.jupnp.support.model.container.Container> getContainers() {
		return super.getContainers();
	}

	@Override
	public List<org.jupnp.support.model.item.Item> getItems() {
		return super.getItems();
	}

}

// Stand-in for Google Play services' CastDevice: a Cast receiver found on the network, as the media router
// stand-in puts it into a route's extras.
package com.google.android.gms.cast;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.images.WebImage;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class CastDevice implements Parcelable {
	/** The extras key under which a route carries its CastDevice. */
	public static final String EXTRA_CAST_DEVICE = "com.google.android.gms.cast.EXTRA_CAST_DEVICE";

	final String deviceId;
	final Inet4Address address;
	final String friendlyName;
	final String modelName;
	final int port;
	final String iconPath;

	public CastDevice(String deviceId, Inet4Address address, String friendlyName, String modelName, int port,
			String iconPath) {
		this.deviceId = deviceId;
		this.address = address;
		this.friendlyName = friendlyName;
		this.modelName = modelName;
		this.port = port;
		this.iconPath = iconPath;
	}

	public static CastDevice getFromBundle(Bundle extras) {
		if (extras == null)
			return null;
		extras.setClassLoader(CastDevice.class.getClassLoader());
		return extras.getParcelable(EXTRA_CAST_DEVICE);
	}

	/** Puts this device into a route's extras. */
	public void putInBundle(Bundle extras) {
		extras.putParcelable(EXTRA_CAST_DEVICE, this);
	}

	public String getDeviceId() {
		return deviceId;
	}

	public Inet4Address getIpAddress() {
		return address;
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	public String getModelName() {
		return modelName;
	}

	public int getServicePort() {
		return port;
	}

	/** The device's icon, served by the device itself, or null if it advertises none. */
	public WebImage getIcon(int preferredWidth, int preferredHeight) {
		// Both preferred sizes are ignored; Play services' getIcon chooses among the device's
		// advertised icons by size, while this stub builds one URL from the address, port and icon
		// path.
		if (iconPath == null)
			return null;
		return new WebImage(Uri.parse("http://" + address.getHostAddress() + ":" + port + iconPath));
	}

	@Override
	public String toString() {
		return "\"" + friendlyName + "\" (" + deviceId + ")";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(deviceId);
		out.writeByteArray(address.getAddress());
		out.writeString(friendlyName);
		out.writeString(modelName);
		out.writeInt(port);
		out.writeString(iconPath);
	}

	public static final Parcelable.Creator<CastDevice> CREATOR = new Parcelable.Creator<CastDevice>() {
		public CastDevice createFromParcel(Parcel in) {
			try {
				String id = in.readString();
				Inet4Address address = (Inet4Address) InetAddress.getByAddress(in.createByteArray());
				return new CastDevice(id, address, in.readString(), in.readString(), in.readInt(), in.readString());
			} catch (UnknownHostException ex) {
				throw new IllegalArgumentException(ex);
			}
		}

		public CastDevice[] newArray(int size) {
			return new CastDevice[size];
		}
	};
}

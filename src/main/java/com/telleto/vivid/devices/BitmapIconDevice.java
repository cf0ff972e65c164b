/*
 * A jUPnP local device built with one PNG icon made from a bitmap; it keeps that bitmap for
 * callers that want it as it was given.
 */
package com.telleto.vivid.devices;

import android.graphics.Bitmap;

import org.jupnp.model.meta.DeviceDetails;

import com.telleto.vivid.MediaUtils;

/**
 * The PNG bytes come from the given bitmap. The other descriptor values are fixed and don't follow
 * the bitmap's size.
 */
public class BitmapIconDevice extends org.jupnp.model.meta.LocalDevice
{
	Bitmap icon;

	public BitmapIconDevice(org.jupnp.model.meta.DeviceIdentity _Device, org.jupnp.model.types.DeviceType baseUrl, DeviceDetails id, Bitmap _icon, org.jupnp.model.meta.LocalService _descriptor) throws org.jupnp.model.ValidationException
	{
		super(_Device, baseUrl, id,
				new org.jupnp.model.meta.Icon("image/png", 48,48, 24, "", MediaUtils.compressBitmap(_icon, Bitmap.CompressFormat.PNG)),
				_descriptor);
		// getIcon returns this same Bitmap object, not one decoded from the PNG bytes.
		icon=_icon;
	}

  public Bitmap getIcon() {
    return icon;
  }
}

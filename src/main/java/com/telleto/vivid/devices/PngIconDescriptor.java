package com.telleto.vivid.devices;

import android.graphics.Bitmap;

import b.d.a.d.d.e;

import com.telleto.vivid.MediaUtils;

/**
 * The PNG bytes come from the given bitmap. The other descriptor values are fixed and don't follow
 * the bitmap's size.
 */
public class PngIconDescriptor extends b.d.a.d.d.h
{
	Bitmap icon;

	public PngIconDescriptor(b.d.a.d.d.f _Device, b.d.a.d.h.p baseUrl, e id, Bitmap _icon, b.d.a.d.d.i _descriptor) throws b.d.a.d.o
	{
		super(_Device, baseUrl, id,
				new b.d.a.d.d.g("image/png", 48,48, 24, "", MediaUtils.compressBitmap(_icon, Bitmap.CompressFormat.PNG)),
				_descriptor);
		icon=_icon;
	}

  public Bitmap getIcon() {
    return icon;
  }
}

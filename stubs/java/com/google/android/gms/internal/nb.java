// Stands in for the parcel writer of hl$b in Google Play services (com.google.android.gms.internal.nb, hl$b's CREATOR).
package com.google.android.gms.internal;

import android.os.Parcel;

public class nb {

	public nb() {
	}

	/** Writes the version code and the number of results (-1 for none); the Status stand-in is not Parcelable. */
	static void a(hl$b result, Parcel parcel, int flags) {
		parcel.writeInt(result.c);
		parcel.writeInt(result.b == null ? -1 : result.b.size());
	}
}

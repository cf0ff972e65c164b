// Stands in for a Google Play services result entry class (com.google.android.gms.internal.hr): the element type of
// hl$b's result list; nothing is called on it.
package com.google.android.gms.internal;

public class hr {
}

/*
 * Row holder adding duration and artist views to the common row views.
 */
package com.telleto.vivid.adapters;

import android.widget.TextView;

public class MediaViewHolder extends ViewHolder {
    TextView durationView;
    TextView artistView;
}

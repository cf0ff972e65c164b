/*
 * A plain data holder: its fields are package-level so adapters in this package set and read them
 * directly.
 */
package com.telleto.vivid.adapters;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one adapter row, kept in the row's tag. A field is null when the row layout
 * lacks that id.
 */
public class ViewHolder {
    ImageView icon;
    TextView text;
    TextView description;
    CheckBox checkbox;
}

package com.telleto.vivid.views;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.telleto.vivid.lite.chromecast.R;

/**
 * ArrayAdapter that never reports itself empty, so the list treats it as having content even with
 * no strings.
 */
public class NonEmptyArrayAdapter extends ArrayAdapter<String> {

	final HeaderListView headerList;

	public NonEmptyArrayAdapter(HeaderListView headerList, Context context) {
		super(context, R.layout.item_view, R.id.text);
		this.headerList = headerList;
	}
	
	@Override
	public boolean isEmpty() {
		return false;
	}
}

/*
 * A ListView that keeps its non-selectable header views in a list so each size change can resize
 * them to full width and half the width less 20 pixels high.
 */
package com.telleto.vivid.views;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class HeaderListView extends ListView {

	List<View> children = new ArrayList<View>();
	
	public HeaderListView(Context context) {
		super(context);
	}	
	
    public void addHeader(View v) {
    	this.children.add(v);
    	this.addHeaderView(v, null, false);
    }

	
	
    @Override
    protected void onSizeChanged (int width, int height, int oldWidth, int oldHeight){
    	super.onSizeChanged(width, height, oldWidth, oldHeight);
    	
		if (this.getLayoutParams() != null && (width != oldWidth || height != oldHeight)) {
	        try {
	        	// Headers are sized from the list width
	        	for (View view : this.children) {
	        		// Example: a list 500 pixels wide gives each header a height of (500 - 20) / 2
	        		// = 240 pixels.
	        		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (width - 20)/2));
	        	}			
			} catch (Exception e) {
				e.printStackTrace();
			}
	        
	        // Setting the same layout params again requests a new layout, so the resized headers
	        // take effect.
	        this.setLayoutParams(this.getLayoutParams());
		}
    }
}

/*
 * Builds the toolbar shown above a media view by inflating the action_view layout into this frame,
 * then wiring the view-type spinner and the select-all, delete and slideshow buttons to listeners
 * that each receive both this bar and the owning MediaView. Each control is looked up by id and
 * only wired when the layout contains it, so layouts may omit any of them.
 */
package com.telleto.vivid.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.telleto.vivid.lite.chromecast.R;

/**
 * Action view with a view type selector and buttons acting on the media view.
 * 
 *
 */
public class ActionViewBar extends FrameLayout {

	Spinner typeSpinner;
	ImageButton selectAllButton;
	ImageButton deleteButton;

	/**
	 * Construct an ActionViewBar using the specified context.
	 * 
	 * @param context
	 *            associated context to use
	 */
	public ActionViewBar(final Context context, final MediaView owner) {
		super(context);
		LayoutInflater inflater;

		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	
		addView(inflater.inflate(R.layout.action_view,
				this, false));

		typeSpinner = (Spinner) findViewById(R.id.viewDropDown);
		
		if (typeSpinner != null) {
			// The spinner's entries come from the viewTypes_array resource, shown with
			// spinner_item when closed and the platform's dropdown item when open.
			ArrayAdapter<CharSequence> adapter = ArrayAdapter
					.createFromResource(getContext(), R.array.viewTypes_array,
							R.layout.spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			typeSpinner.setAdapter(adapter);
			typeSpinner.setOnItemSelectedListener(new ViewTypeSelectedListener(
					this,owner));
		}

		selectAllButton = (ImageButton) findViewById(R.id.selectAll);

		if (selectAllButton != null)
			selectAllButton.setOnClickListener(new ControllerClickListener(this,owner));

		deleteButton = (ImageButton) findViewById(R.id.delete);
		
		if (deleteButton != null) {
			deleteButton.setOnClickListener(new MediaActionClickListener(
					this,owner));
		}
		
		// The slideshow button is not kept in a field, so no getter exposes it.
		ImageButton slideShowButton = (ImageButton) findViewById(R.id.slideShow);
		
		if (slideShowButton != null) {
			slideShowButton.setOnClickListener(new ActionClickListener(
					this,owner));
		}
	}

	public AdapterView getTypeView() {
		return typeSpinner;
	}

	public ImageButton getDeleteSelected() {
		return deleteButton;
	}

	public ImageButton getSelectAll() {
		return selectAllButton;
	}
}

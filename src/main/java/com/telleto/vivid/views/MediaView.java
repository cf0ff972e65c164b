/*
 * A page that shows a container's playable items as a gallery, grid or list, with an action bar
 * for selection, deletion and slide shows. The layout type and image cache are static, so every
 * MediaView shares them, and a type change in one affects every view built later. Content is
 * rebuilt from scratch on attach and on each type change. reloadItems copies the source into
 * holder items. ManagedContainer sources report changes through contentListener while a view
 * manager is set.
 */
package com.telleto.vivid.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telleto.AppLog;
import com.telleto.vivid.ImageDownloader;
import com.telleto.vivid.LoadMode;
import com.telleto.vivid.MediaItemHolder;
import com.telleto.vivid.StyleableAttrs;
import com.telleto.vivid.TransportView;
import com.telleto.vivid.adapters.MediaItemAdapter;
import com.telleto.vivid.devices.DeviceManager;
import com.telleto.vivid.media.ChangeListener;
import com.telleto.vivid.media.ManagedContainer;
import com.telleto.vivid.lite.chromecast.R;

import java.util.ArrayList;
import java.util.List;

public class MediaView extends FrameLayout implements ViewPage {

	ViewManager viewManager;

	/**
	 * Shared by all instances; setViewType changes it for every later build.
	 */
	static ViewType viewType = ViewType.GRID;
	/**
	 * Created by the first MediaView constructed and reused after that.
	 */
	static ImageDownloader sharedCache = null;
	MediaItemAdapter adapter;
	/**
	 * Holders for the playable subset of source items, in source order. The adapter holds this
	 * same list, so it is refilled in place and never replaced.
	 */
	List<MediaItemHolder> items = new ArrayList<MediaItemHolder>();
	private String title;
	org.jupnp.support.model.container.Container source;
	private ActionViewBar actionView;
	/**
	 * True only for ManagedContainer sources, which alone get begin and finish update calls and a
	 * change listener.
	 */
	boolean editable;
	boolean multiSelect = false;
	ChangeListener contentListener = new ContentChangeListener(this);
		
	public MediaView(Context context, org.jupnp.support.model.container.Container source, String title) {
		super(context);
		this.title = title;
		this.source = source;
		this.editable = source instanceof ManagedContainer;
		
		if (sharedCache == null){		
			sharedCache = new ImageDownloader();
			sharedCache.setMode(LoadMode.SYSTEM_CACHED);
		}
		
		actionView = new ActionViewBar(context, this);
	}
	
	/**
	 * Refills items in place, so the adapter's list stays the same object. A copy of the old
	 * holders is taken first because items is cleared before the loop. Selection is matched by
	 * object identity, so a new but equal item object starts unselected.
	 */
	void reloadItems() {
		List<MediaItemHolder> previous = new ArrayList<MediaItemHolder>(this.items);
		this.items.clear();
		
		for (org.jupnp.support.model.item.Item item : source.getItems()) {
			 MediaItemHolder holder = new MediaItemHolder(item); 
			 // An item listed before keeps its selection.
			 for (MediaItemHolder old : previous)
				 if (old.getItem() == item) holder.setSelected(old.isSelected());
			 // Items the control point cannot play are skipped, so positions in items can differ
			 // from positions in the source.
			 if (DeviceManager.peekInstance().getControlPointHolder().isPlayableItem(item) == true)
				 this.items.add(holder);
		}
	}


	/**
	 * Inflates the layout for the current viewType into this frame, refills items, and wires a new
	 * adapter, empty view and click listener. Each call adds another child, so callers clear the
	 * frame first, as onAttachedToWindow and setViewType do.
	 */
	public void buildView(Context context){		
		
		AdapterView view = null;
		int imageItem = -1;
		View mainView = null;
		
		LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		TypedArray a = context.obtainStyledAttributes(StyleableAttrs.Gallery1);
		a.getResourceId(0, 0);
		a.recycle();		    
		
		switch (viewType) {
			case LIST:
				mainView = inflater.inflate(R.layout.media_content_view, this, false);		
				view = (ListView) mainView.findViewById(R.id.listView);
				imageItem = R.layout.list_item_view;
				break;
				
			case GALLERY:
				mainView = inflater.inflate(R.layout.gallery_view, this, false);		
				view = (Gallery) mainView.findViewById(R.id.gallery);
				imageItem = R.layout.gallery_item_view;
				break;
				
			case GRID:
				mainView = inflater.inflate(R.layout.grid_view, this, false);			
				view = (GridView) mainView.findViewById(R.id.gridview);
				imageItem = R.layout.grid_item_view;
				break;

			default:
				mainView = null;
				break;
		}
		
		this.addView(mainView);		
		
		// Only the gallery layout is expected to hold this image. In other layouts the lookup
		// returns null, and the click listener checks for that before using it.
		ImageView centerImage = (ImageView) mainView.findViewById(R.id.centerGalleryImage);
		this.reloadItems();
					
		// The adapter holds the same items list that reloadItems refills, so notifyDataSetChanged
		// is enough after later reloads.
		adapter =  new MediaItemAdapter(context, imageItem, this.items);
						
		view.setAdapter(adapter);
		// a page without items shows its title in their place (a category's message)
		TextView empty = new TextView(context);
		empty.setText(title);
		((ViewGroup) mainView).addView(empty);
		view.setEmptyView(empty);
		// Select-all, delete and item checkboxes only appear in multi-select mode, which is read
		// here; setMultiSelect therefore takes effect at the next build.
		actionView.getSelectAll().setVisibility(multiSelect ? View.VISIBLE : View.GONE);
		actionView.getDeleteSelected().setVisibility(multiSelect ? View.VISIBLE : View.GONE);
		adapter.setCheckable(multiSelect);
		
		TransportView transport = DeviceManager.peekInstance().getControlPointHolder();
		ImageButton slideShow = (ImageButton) actionView.findViewById(R.id.slideShow); 
		// Renderer presence is checked only at build time, so the slide-show button does not
		// change until the next build.
		if (slideShow != null)
			slideShow.setVisibility(transport.getRenderer() != null ? View.VISIBLE : View.GONE);

		view.setOnItemClickListener(new MediaItemClickListener(this, centerImage, transport));

		// Selector positions follow the ViewType order GALLERY, GRID, LIST, the same mapping
		// setViewType reads back.
		AdapterView selector = actionView.getTypeView();
		if (selector != null)
			selector.setSelection(MediaView.viewType.ordinal());
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}

	/**
	 * Only shown holders are marked; unplayable items left out of items are untouched.
	 */
	public void selectAll() {
		for (MediaItemHolder item : this.items)
			item.setSelected(true);
				
        this.adapter.notifyDataSetChanged();		
	}

	/**
	 * Walks from the end so that removing index i does not shift the indexes still to be checked.
	 * Example: with [A, B, C] and A and C selected, i = 2 removes C, i = 1 keeps B, and i = 0
	 * removes A. For a ManagedContainer the removals are bracketed by beginUpdate and
	 * finishUpdate. An exception stops the loop, but the adapter refresh and finishUpdate still
	 * run.
	 */
	public void deleteSelected() {
		if (this.editable)
			((ManagedContainer) this.source).beginUpdate();
		
		try {
			for (int i = this.items.size()-1; i >= 0; i--) {
				if (this.items.get(i).isSelected() == true) {
					org.jupnp.support.model.item.Item item = this.items.get(i).getItem();
					this.items.remove(i);
					this.source.getItems().remove(item);
				}
			}		
		} catch (Exception e) {
			AppLog.logException("ViewMedia", e);
		}
		
        this.adapter.notifyDataSetChanged();		
        
        if (this.editable)
        	((ManagedContainer) this.source).finishUpdate();
	}

	@Override
	public boolean goBack() {
		return false;
	}

	@Override
	public boolean canGoBack() {
		return false;
	}

	@Override
	public int getIconResId() {
		return -1;
	}

	@Override
	public String getTitle() {
		return this.title;
	}

	/**
	 * The change listener is registered only while a view manager is set; passing null detaches
	 * it, so source changes stop reloading this view.
	 */
	@Override
	public void setViewManager(ViewManager viewManager) {
		this.viewManager = viewManager;
		
		if (this.editable == true)
			if (this.viewManager != null)
				((ManagedContainer) this.source).setChangeListener(this.contentListener);
			else
				((ManagedContainer) this.source).setChangeListener(null);
	}
	
	public ViewManager getViewManager() {
		return this.viewManager;
	}
	
	@Override
	public void onAttachedToWindow(){
		super.onAttachedToWindow();
		// Content is built on attach rather than in the constructor, in place of any earlier build.
		this.removeAllViews();
		this.buildView(this.getContext());
	}

	@Override
	public View getActionView() {
		return this.actionView;
	}

	@Override
	public View getContentView() {
		return this;
	}
	
	/**
	 * Takes a selector position: 0 is gallery, 1 is grid, 2 is list. Passing the current type does
	 * nothing. Any other number still clears and rebuilds the frame, with the type unchanged.
	 */
	public void setViewType(int viewType) {
		if (MediaView.viewType.ordinal() != viewType) {
			this.removeAllViews();
			
			switch (viewType) {
				case 0:
					MediaView.viewType = ViewType.GALLERY;
					break;

				case 1:
					MediaView.viewType = ViewType.GRID;
					break;

				case 2:
					MediaView.viewType = ViewType.LIST;
					break;
			}
				
			this.buildView(this.getContext());
		}
		
	}

	public ViewType getViewType() {
		return MediaView.viewType;
	}

	/**
	 * If the first shown item is a Photo the whole source goes to a slide show; otherwise
	 * the source plays from index 0.
	 */
	public void openSlideShow() {
		try {
			TransportView transport = DeviceManager.peekInstance().getControlPointHolder();
					
			// The slide show receives every source item, including any that items leaves out as
			// unplayable.
			if (transport != null && this.items.size() > 0) {
				if (org.jupnp.support.model.item.Photo.class.isAssignableFrom(this.items.get(0).getItem().getClass()) == true)
					transport.startSlideShow(this.source.getItems());
				else {
					transport.setCurrentContainer(this.source);
					transport.playItemAt(0, true);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}

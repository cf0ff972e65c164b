package com.telleto.vivid.views;

import android.content.Context;
import android.widget.GridView;

import com.telleto.vivid.Category;
import com.telleto.vivid.adapters.SiteAdapter;
import com.telleto.vivid.lite.chromecast.R;

import java.util.List;

public class GridSourcesView extends OnlineSourcesView {

	public GridSourcesView(Context context, Category sourceProvider) {
		super(context, sourceProvider);
		// Set after the super constructor chose a width, so 90 px wins until a width change calls
		// updateColumnWidth again.
		this.gridView.setColumnWidth(90);
		this.gridView.setNumColumns(GridView.AUTO_FIT);
		super.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transportbkg));
	}
	
	@Override
	protected SiteAdapter buildAdapter(String filter) {
		// Lists every container, ignoring filter, with titles hidden.
		// The click listeners index sources, so it holds the list the adapter shows.
		this.sources = (List) this.sourceProvider.getContainers();
		SiteAdapter adapter = new SiteAdapter(this.getContext(), R.layout.no_chrome_item_view, this.sources);
		adapter.setShowTitles(false);
		return adapter;
	}
}

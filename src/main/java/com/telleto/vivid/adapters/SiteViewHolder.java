/*
 * Adds one view to the shared row holder, for rows that list sites.
 */
package com.telleto.vivid.adapters;

import android.view.View;

/**
 * Site row views: the "new site" marker, null when the layout lacks R.id.newsite.
 */
public class SiteViewHolder extends ViewHolder {
    View newSite;
}

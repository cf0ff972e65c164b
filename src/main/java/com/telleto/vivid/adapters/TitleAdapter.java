/*
 * Shows categories as plain text rows using each category's title. All other row parts keep
 * BaseItemAdapter's empty defaults.
 */
package com.telleto.vivid.adapters;

import android.content.Context;
import android.widget.TextView;

import com.telleto.vivid.Category;

import java.util.List;

public class TitleAdapter extends BaseItemAdapter {

    public TitleAdapter(Context context, int textViewResourceId, List<Category> items) {
        super(context, textViewResourceId, items);
    }

    public void setTitle(Category item, TextView view) {
        view.setText(item.getTitle());
    }

    @Override
    public void bindText(Object item, TextView view) {
        setTitle((Category) item, view);
    }

}

/*
 * Base list adapter that binds each item to a row with an optional icon, text, description and
 * checkbox. getView lets ArrayAdapter inflate the row and then looks up a ViewHolder cached in the
 * row's tag. Each holder view that exists is passed to the bind hooks, which subclasses override.
 * A checkbox state change is routed back through onCheckedChanged to bindChecked for the item
 * stored in the checkbox's tag.
 */
package com.telleto.vivid.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telleto.vivid.lite.chromecast.R;

import java.util.List;

public class BaseItemAdapter<T> extends ArrayAdapter<T> implements CompoundButton.OnCheckedChangeListener {

    /**
     * The bind hooks do nothing by default, so a subclass overrides only the parts of the row it
     * uses.
     */
    public void bindImage(T item, ImageView image) {

    }

    public void bindDescription(T item, TextView text) {

    }

    public void bindChecked(T item, boolean isChecked) {

    }

    public boolean isCheckable() {
        return false;
    }

    public boolean isSelectable(T item) {
        return false;
    }

    /**
     * Subclasses return a richer holder here. getHolder fills in the four common views after this
     * call.
     */
    protected ViewHolder createHolder(View view) {
        return new ViewHolder();
    }

    protected ViewHolder getHolder(View view) {
        ViewHolder holder = null;
        // A recycled row already carries its holder in its tag, so findViewById runs only once per
        // row view.
        if (view != null && view.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) view.getTag();
        }
        if (holder == null) {
            holder = createHolder(view);

            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.text = (TextView) view.findViewById(R.id.text);
            holder.description = (TextView) view.findViewById(R.id.description);
            holder.checkbox = (CheckBox) view.findViewById(R.id.checkbox);
            // The holder is stored so the next reuse of this view skips the lookups.
            view.setTag(holder);
        }
        return holder;
    }

    public void bindText(T item, TextView text) {

    }

    public boolean isEnabledItem(T result) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        try {
            // ArrayAdapter fills R.id.text from toString first. bindText then overwrites it.
            view = super.getView(position, convertView, parent);

            T item = getItem(position);
            ViewHolder holder = getHolder(view);

            if (holder.icon != null) {
                bindImage(item, holder.icon);
                holder.icon.setBackgroundResource(backgroundRes);
            }
            if (holder.text != null) {
                bindText(item, holder.text);
            }
            if (holder.description != null) {
                bindDescription(item, holder.description);
            }
            if (holder.checkbox != null) {
                // A recycled row's listener still holds its previous item, so it is taken off first.
                holder.checkbox.setOnCheckedChangeListener(null);
                if (isCheckable()) {
                    // The box is set while no listener is attached, so this programmatic change
                    // does not reach bindChecked.
                    holder.checkbox.setChecked(isSelectable(item));
                }
                holder.checkbox.setVisibility(isCheckable() ? View.VISIBLE : View.GONE);
                // The item goes in the tag so onCheckedChanged can tell which item the box belongs
                // to.
                holder.checkbox.setTag(item);
                holder.checkbox.setOnCheckedChangeListener(this);
                holder.checkbox.setBackgroundColor(Color.BLACK);
            }
            // Whether the row is enabled is decided per item, for example SiteAdapter disables
            // paid sites.
            view.setEnabled(isEnabledItem(item));
        } catch (Exception e) {
            // A binding failure is logged, and the row is still returned, possibly only partly
            // bound.
            Log.e("ItemAdapter", e.getMessage(), e);
        }
        return view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        T item = (T) buttonView.getTag();
        // A box whose tag is not set is ignored.
        if (item != null) {
            bindChecked(item, isChecked);
        }
    }

    private int backgroundRes;

    public BaseItemAdapter(Context context, int textViewResourceId) {
        // R.id.text is the view ArrayAdapter fills with the item's toString.
        super(context, textViewResourceId, R.id.text);
    }

    public BaseItemAdapter(Context context, int textViewResourceId, List<T> items) {
        super(context, textViewResourceId, R.id.text, items);
    }
}

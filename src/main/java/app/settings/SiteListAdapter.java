/*
 * Builds each row from the site item layout and shows an item's name and icon, reading the item as
 * a NamedCount. A ViewHolder stored as the row's tag keeps the label and icon views, so a recycled
 * row skips the findViewById lookups.
 */
package app.settings;

import app.model.NamedCount;

import app.resource.LayoutIds;
import app.resource.ViewIds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class SiteListAdapter extends ArrayAdapter {

    /**
     * Holds the holder of the row bound last; getView reassigns it on every call.
     */
    private ViewHolder holder;
    private Context context;
    private List items;

    public SiteListAdapter(Context context, List items) {
        super(context, LayoutIds.siteItemLayout, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(view == null) {
            // Inflated with a null parent, so the layout's root layout parameters are not applied
            // to the row.
            view = inflater.inflate(LayoutIds.siteItemLayout, null);

            holder = new ViewHolder();
            holder.icon = view.findViewById(ViewIds.iconView);
            holder.label = view.findViewById(ViewIds.labelView);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.label.setText(((NamedCount) items.get(position)).getName());
        holder.icon.setImageResource(((NamedCount)items.get(position)).getIconId());

        return view;
    }
}

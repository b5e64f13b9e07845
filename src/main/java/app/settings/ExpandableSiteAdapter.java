/*
 * Feeds an ExpandableListView with one group per LabeledItems entry and one child per NewsSite in
 * that entry's item list. Groups show the label's value in bold, and children show the site name.
 * Each row is inflated from its layout only when the list passes no recycled view. getGroup and
 * getChild return these strings and the view methods cast them back, so the list must hold
 * LabeledItems whose items are NewsSite objects.
 */
package app.settings;

import app.model.LabeledItems;
import app.model.NewsSite;

import app.resource.AppStrings;
import app.resource.DrawableIds;
import app.resource.LayoutIds;
import app.resource.ViewIds;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

public class ExpandableSiteAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Raw list; every element is cast to LabeledItems, so an element of another type causes a
     * ClassCastException.
     */
    private List groups;

    public ExpandableSiteAdapter(Context context, List groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child object is the site's name string, not the NewsSite itself.
        return ((NewsSite)((LabeledItems) groups.get(groupPosition))
                        .getItems().get(childPosition)).getName();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, and hasStableIds returns false, so ids do not follow items when
        // the lists change.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View view, ViewGroup parent) {
        String child = (String) getChild(groupPosition, childPosition);
        // A recycled row is reused as it is; only its text is replaced below.
        if(view == null) {
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(LayoutIds.childItemLayout, parent, false);
        }
        TextView childTextView = view.findViewById(ViewIds.childTextView);
        childTextView.setText(child);
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ((LabeledItems) groups.get(groupPosition)).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The group object is the value of the entry's label, and getGroupView shows and matches
        // it.
        return ((LabeledItems) groups.get(groupPosition)).getLabel().getValue();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        String group = (String) getGroup(groupPosition);
        if(view == null) {
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(LayoutIds.groupItemLayout, parent, false);
        }

        TextView groupTextView = view.findViewById(ViewIds.groupTextView);
        groupTextView.setTypeface(null, Typeface.BOLD);
        groupTextView.setText(group);
        // Matching ignores case and compares against the localized favorites, bookmarks and
        // offline labels; the icon goes at the start edge, with 0 meaning no drawable on the other
        // edges.
        if(group.equalsIgnoreCase(context.getString(AppStrings.favoritesLabel))) {
            groupTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    DrawableIds.favoritesIcon, 0, 0, 0);
        } else if(group.equalsIgnoreCase(context.getString(AppStrings.bookmarksLabel))) {
            groupTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    DrawableIds.bookmarksIcon, 0, 0, 0);
        } else if(group.equalsIgnoreCase(context.getString(AppStrings.offlineLabel))) {
            groupTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    DrawableIds.offlineIcon, 0, 0, 0);
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so the list delivers child clicks.
        return true;
    }
}

/*
 * Adapts issues to activated-style text rows, each titled by its issue's toString, with the
 * highlight driven by the adapter's own map of checked positions.
 */
package com.dorvavo.magclonerbase.adapters.library;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dorvavo.magclonerreader.datamodel.Issue;

import java.util.List;

public class LibraryAdapter extends ArrayAdapter<Issue>
{
    /**
     * Positions that are missing read as false, so removed or cleared entries draw without the
     * highlight.
     */
    private final SparseBooleanArray checkedPositions = new SparseBooleanArray();

    public LibraryAdapter(Context context, List<Issue> issues)
    {
        super(context, android.R.layout.simple_list_item_activated_1, issues);
    }

    public void setItemChecked(int position, boolean checked)
    {
        checkedPositions.put(position, checked);
        // Rebinds the visible rows so a highlight change shows at once.
        notifyDataSetChanged();
    }

    public void uncheckItem(int position)
    {
        checkedPositions.delete(position);
        notifyDataSetChanged();
    }

    public void clearChecked()
    {
        checkedPositions.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = super.getView(position, convertView, parent);
        // Reapplied on every bind, recycled rows included, so a reused view never keeps another
        // position's highlight.
        view.setActivated(checkedPositions.get(position));
        return view;
    }
}

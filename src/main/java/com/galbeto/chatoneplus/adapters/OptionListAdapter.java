/*
 * Supplies a list view with rows built from the layout passed in, filling each row's icon and
 * title from two parallel arrays. Each inflated row keeps a holder of its two child views in its
 * tag, so recycled rows skip the view lookups.
 */
package com.galbeto.chatoneplus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbeto.chatoneplus.R;

/**
 * Rows of the home drawer: one icon and one title per option, paired by index.
 */
public class OptionListAdapter extends BaseAdapter {

    Context context;
    private int resource;
    String[] titles;
    int[] icons;

    public OptionListAdapter(Context context, int resource, String[] titles, int[] icons) {
        this.context = context;
        this.resource = resource;
        this.titles = titles;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        // The row count comes from titles alone, so icons needs at least as many entries or
        // getView throws for the later positions.
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        ViewHolder holder;
        if (row == null) {
            // The row is inflated with attachToRoot false because the list view adds it itself.
            row = LayoutInflater.from(context).inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) row.findViewById(R.id.imageViewOptionIcon);
            holder.title = (TextView) row.findViewById(R.id.textViewOptionTitle);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        holder.icon.setImageResource(icons[position]);
        holder.title.setText(titles[position]);
        return row;
    }

    static class ViewHolder {
        ImageView icon;
        TextView title;
    }
}

/*
 * Feeds a single-choice list with one row per zone, joining each entry of data with the msgs entry
 * at the same index.
 */
package com.obbefen.door.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The time zones of DoorTimezone's single-choice dialog: one checkable row per zone, "GMT-08:00
 * Pacific Time". The dialog's list marks the checked row itself.
 */
public class TimeZoneAdapter extends BaseAdapter {
    private final Context context;
    private final String[] msgs;
    /**
     * data sets the row count and is what getItem returns. msgs must be at least as long, since
     * getView indexes it by the same position.
     */
    private final String[] data;

    public TimeZoneAdapter(Context context, String[] msgs, String[] data, int checked) {
        this.context = context;
        this.msgs = msgs;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.length;
    }

    @Override
    public Object getItem(int position) {
        return data[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given, otherwise inflates the platform's single-choice
        // layout, whose root is a checkable TextView.
        TextView row = (TextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        row.setText(data[position] + "  " + msgs[position]);
        return row;
    }
}

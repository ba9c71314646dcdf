/*
 * Binds each row map to the wifi_list_item layout. getView reuses the recycled row or inflates
 * one, sets the SSID text from the "title" entry, and shows the "image" drawable id in the icon.
 */
package com.renrevia.doorbell.ui.v7;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.doorbell.R;

import java.util.List;
import java.util.Map;

/** Rows of the chime's Wi-Fi list: "title" text and an optional "image" drawable id. */
public class WifiListAdapter extends ArrayAdapter<Map<String, Object>> {

	public WifiListAdapter(Context context, List<Map<String, Object>> data) {
		// Resource 0 is passed because getView inflates its own layout, so ArrayAdapter's default
		// row is never used.
		super(context, 0, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.wifi_list_item, parent, false);
		Map<String, Object> row = getItem(position);
		((TextView) v.findViewById(R.id.wifi_ssid)).setText((String) row.get("title"));
		Integer image = (Integer) row.get("image");
		ImageView icon = (ImageView) v.findViewById(R.id.wifi_image);
		// INVISIBLE keeps the icon's space, so SSIDs stay aligned. Visibility is set on every call
		// because a recycled row may still hold the previous row's icon.
		icon.setVisibility(image == null ? View.INVISIBLE : View.VISIBLE);
		if (image != null)
			icon.setImageResource(image);
		return v;
	}
}

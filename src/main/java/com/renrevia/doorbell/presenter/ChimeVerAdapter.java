package com.renrevia.doorbell.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbefen.door.bean.ChimeVerAdapterBean;
import com.renrevia.doorbell.R;

import java.util.ArrayList;

/** The chimes' firmware list: a header row per door (no MAC), then its chimes; id = position. */
public class ChimeVerAdapter extends ArrayAdapter<ChimeVerAdapterBean> {

	public ChimeVerAdapter(Context context, ArrayList<ChimeVerAdapterBean> data) {
		super(context, 0, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChimeVerAdapterBean one = getItem(position);
		boolean chime = one.getMac() != null;
		return row(convertView, parent, (chime ? "    " : "") + one.getName(), chime && one.getVersion() == 2, !chime);
	}

	/** One device row: its name, the new-firmware mark, and a shaded background for a header. */
	static View row(View v, ViewGroup parent, String name, boolean newFirmware, boolean header) {
		if (v == null)
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_item, parent, false);
		((TextView) v.findViewById(R.id.item_name)).setText(name);
		v.findViewById(R.id.item_new).setVisibility(newFirmware ? View.VISIBLE : View.GONE);
		v.setBackgroundResource(header ? R.color.device_header : android.R.color.transparent);
		return v;
	}
}

package com.renrevia.doorbell.presenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.obbefen.door.model.ODPInfo;

import java.util.ArrayList;

/** The doors' firmware list: each door's name, with the red mark when it has new firmware. */
public class AboutODPAdapter extends ArrayAdapter<ODPInfo> {

	public AboutODPAdapter(Context context, ArrayList<ODPInfo> data) {
		super(context, 0, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return ChimeVerAdapter.row(convertView, parent, getItem(position).getOdpName(),
				getItem(position).isHasUpdateFirmware(), false);
	}
}

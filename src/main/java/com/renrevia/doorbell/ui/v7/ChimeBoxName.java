package com.renrevia.doorbell.ui.v7;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.renrevia.doorbell.R;

/** Chime setup, step 2: the chime's name; Next hands door_id, CHIME_MAC and chime_name to ChimeWifiSet. */
public class ChimeBoxName extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chime_box_name);
		setTitle(R.string.chime_setup);
		findViewById(R.id.next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String name = ((EditText) findViewById(R.id.chime_name)).getText().toString().trim();
		if (!name.isEmpty())
			startActivity(new Intent(this, ChimeWifiSet.class).putExtras(getIntent()).putExtra("chime_name", name));
	}
}

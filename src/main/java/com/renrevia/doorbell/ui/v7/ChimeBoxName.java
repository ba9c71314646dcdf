/*
 * Asks for a chime name and, when it is not blank, opens ChimeWifiSet with this screen's extras
 * plus the trimmed name.
 */
package com.renrevia.doorbell.ui.v7;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.renrevia.doorbell.R;

/** Chime setup, step 2: the chime's name; Next hands door_id, CHIME_MAC and chime_name to ChimeWifiSet. */
public class ChimeBoxName extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chime_box_name);
		setTitle(R.string.chime_setup);
		final EditText name = (EditText) findViewById(R.id.chime_name);
		findViewById(R.id.next).setOnClickListener(v -> {
			// A name of only spaces trims to empty, so Next does nothing until real text is
			// entered.
			if (name.getText().toString().trim().length() > 0)
				startActivity(new Intent(this, ChimeWifiSet.class).putExtras(getIntent())
						.putExtra("chime_name", name.getText().toString().trim()));
		});
	}
}

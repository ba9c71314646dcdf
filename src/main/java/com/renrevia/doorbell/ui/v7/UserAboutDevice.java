/*
 * Offers two entries, doors and chimes, each opening its firmware list. It shows the new-firmware
 * mark whenever ODPManager's update flag is set, refreshing it on each resume and on every
 * firmware update event.
 */
package com.renrevia.doorbell.ui.v7;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obbefen.door.model.ODPManager;
import com.obbefen.door.model.TcSendEvent;
import com.obbefen.door.ui.EventBusActivity;
import com.renrevia.doorbell.R;

/** About devices: the doors' firmware and the chimes' firmware, with the red mark on new firmware. */
public class UserAboutDevice extends EventBusActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_about_device);
		setTitle(R.string.about_devices);
		findViewById(R.id.about_doors).setOnClickListener(this);
		findViewById(R.id.about_chimes).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reuses the event handler to refresh the mark. The handler never reads its argument, so
		// null works.
		onEventMainThread(null);
	}

	public void onEventMainThread(TcSendEvent.UpdateFirmwareEvent event) {
		findViewById(R.id.update_flag).setVisibility(ODPManager.getmInstance().getUpdateFlag() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, v.getId() == R.id.about_doors ? DBCListVer.class : ChimeListVer.class));
	}
}

/*
 * Shows the chime names of one door and asks the door for its chime list each time the screen
 * resumes. When the answer event for this door arrives, the list is refilled from the door's
 * stored chime entries. Add opens ChimeBoxAdd with this screen's extras.
 */
package com.renrevia.doorbell.ui.v7;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obbefen.door.bean.ChimeVerBean;
import com.obbefen.door.model.ODPInfo;
import com.obbefen.door.model.ODPManager;
import com.obbefen.door.model.TcSendCommand;
import com.obbefen.door.model.TcSendEvent;
import com.obbefen.door.ui.EventBusActivity;
import com.renrevia.doorbell.R;

/** The chimes of one door (door_id), as the door lists them (2586/2587); add opens ChimeBoxAdd. */
public class ChimeBoxList extends EventBusActivity implements View.OnClickListener {
	private ODPInfo door;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chime_box_list);
		setTitle(R.string.chime_2);
		door = ODPManager.getmInstance().getOneODP(getIntent().getIntExtra("door_id", 0));
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.chime_list)).setAdapter(adapter);
		findViewById(R.id.add_chime).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TcSendCommand.sendGetChimeList(door.getAccInfo().getOdpAcc(), door.getAccInfo().getOdpLocalAcc(),
				door.getAccInfo().getOdpLocalPwd());
	}

	public void onEventMainThread(TcSendEvent.ChimeVerListEvent event) {
		// Events for other doors are ignored, comparing C2C accounts without regard to case. The
		// names come from door.getChimeVerBean(), not from the event itself.
		if (door.getAccInfo().getOdpAcc().equalsIgnoreCase(event.getOdpPeerId())) {
			adapter.clear();
			for (ChimeVerBean one : door.getChimeVerBean())
				adapter.add(one.getName());
		}
	}

	@Override
	public void onClick(View v) {
		// Passing on all extras carries door_id into the setup steps.
		startActivity(new Intent(this, ChimeBoxAdd.class).putExtras(getIntent()));
	}
}

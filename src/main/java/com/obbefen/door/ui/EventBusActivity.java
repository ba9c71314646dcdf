package com.obbefen.door.ui;

import android.app.Activity;
import android.os.Bundle;

import com.ypy.eventbus.EventBus;

/** An Activity that receives the app's EventBus events while it exists. */
public class EventBusActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}

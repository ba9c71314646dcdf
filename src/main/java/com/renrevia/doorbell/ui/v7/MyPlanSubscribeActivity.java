/*
 * Shows a door's cloud recording plan and offers a purchase link. onCreate fills the views from
 * intent extras, and curMyPlanStatus chooses the status text and button label. Pressing the button
 * opens the purchase URI in another app and sets isClickBuy. When this screen resumes with that
 * flag set, it switches to CloudRecordingActivity for the same door and finishes.
 */
package com.renrevia.doorbell.ui.v7;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.doorbell.R;
import com.obbefen.door.BuildConfig;

public class MyPlanSubscribeActivity extends Activity implements View.OnClickListener {
	private TextView tv_cloud_status;
	private Button btn_cloud_recording_plan;
	/**
	 * Set only after the purchase page is launched and cleared at the end of every onResume, so it
	 * marks one return from that page.
	 */
	private boolean isClickBuy;
    private String odpId;
    private TextView tv_cloud_plan;
    private TextView tv_description;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View viewTitleBar = getLayoutInflater().inflate(R.layout.actionbar,
				null);
		getActionBar().setCustomView(viewTitleBar, lp);
		getActionBar().setDisplayShowCustomEnabled(true);
		ImageView img = (ImageView) getActionBar().getCustomView()
				.findViewById(R.id.btn_back);
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView txtTitle = (TextView) getActionBar().getCustomView()
				.findViewById(android.R.id.title);
		txtTitle.setText(getResources().getString(R.string.function_20));
		setContentView(R.layout.my_plan_subscrible);
		getWindow().setBackgroundDrawable(null);
		tv_cloud_status = (TextView) findViewById(R.id.cloud_status);
		btn_cloud_recording_plan = (Button) findViewById(R.id.cloud_recording_plan_btn);
		btn_cloud_recording_plan.setOnClickListener(this);
		tv_cloud_plan = (TextView) findViewById(R.id.cloud_plan_status);
		tv_description = (TextView) findViewById(R.id.description);
		odpId = this.getIntent().getStringExtra("door_id");
		// Defaults to 0 when the extra is absent.
		int curMyPlanStatus = this.getIntent().getIntExtra("curMyPlanStatus", 0);
		String plan = this.getIntent().getStringExtra("door_plan");
		String planTitle = this.getIntent().getStringExtra("door_plan_title");
		tv_cloud_plan.setText(plan);
		// Statuses 0 and 2 get the same texts. Status 1 shows the passed plan title and a
		// different button label. Status 4 hides the button and shows the free trial description.
		// Any other value keeps the layout's texts.
		if (curMyPlanStatus == 0) {
			tv_cloud_status.setText(getResources().getString(R.string.myplan_for_status1));
			btn_cloud_recording_plan.setText(getResources().getString(R.string.myplan_for_recording1));
		} else if (curMyPlanStatus == 1) {
			tv_cloud_status.setText(planTitle);
			btn_cloud_recording_plan.setText(getResources().getString(R.string.myplan_for_recording2));
		} else if (curMyPlanStatus == 2) {
			tv_cloud_status.setText(getResources().getString(R.string.myplan_for_status1));
			btn_cloud_recording_plan.setText(getResources().getString(R.string.myplan_for_recording1));		
		} else if (curMyPlanStatus == 4) {
			tv_cloud_status.setText(getResources().getString(R.string.free_trial));
			btn_cloud_recording_plan.setVisibility(View.GONE);
			tv_description.setText(R.string.mypland_for_free);
		}
	}



    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start too, but the flag is still false then; after the purchase page,
        // CLEAR_TOP brings an existing CloudRecordingActivity in the task to the top instead of
        // stacking another.
        if(isClickBuy){
        	Intent intent = new Intent(MyPlanSubscribeActivity.this, CloudRecordingActivity.class);
        	intent.putExtra("door_id", odpId);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
        }
        isClickBuy=false;
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cloud_recording_plan_btn: {
			Uri uri = Uri.parse(BuildConfig.nortekMyPlanBuyUri);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			// Set after startActivity; this screen resumes only after leaving the launched page,
			// so onResume sees the flag then.
			isClickBuy = true;
		}
			break;
		default:
			break;
		}

	}
}

/*
 * Logs the user in to the cloud service and returns the parsed reply to an optional observer.
 * excute sends domain, branch, account and password and reads the numeric State. On 408 it records
 * the first branch from the reply's BranchList in InputDataSaver as the replaced branch, before
 * building the EACInfo. Any Throwable, including a missing State or BranchList, makes excute
 * return null, and postResult then hands the observer a fresh EACInfo instead of nothing.
 */
package com.obbefen.door.cloud;

import android.util.Log;

import com.norvevia.web.EacSharing;
import com.obbefen.door.norvevia.EACInfo;
import com.obbefen.door.norvevia.WebAPIHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EACLoginPresener extends CloudPresenter {
	
	
	public interface EACLoginResult {
		
		public void onEACLoginResult(EACInfo info);
	}
	
	private EACLoginResult observer;
	
	private String TAG = "EACLoginPresener";
	
	public void setObserver(EACLoginResult ob) {
		
		this.observer = ob;
	}
	
	public void removeObserver() {
		
		this.observer = null;
	}

	@Override
	protected Object excute(InputDataSaver inputDataSaver) {
		
		JSONObject response_result = null;
		int state = -1;
		try {
			
			EacSharing mEACSharing = DataInitManager.getSharingHandle();
			
			JSONObject request_object = new JSONObject();
			request_object.put("Domain", inputDataSaver.getUserDomain());
			request_object.put("Branch", inputDataSaver.getViewerBranch());
			request_object.put("Account", inputDataSaver.getUserAccount());
			request_object.put("Password", inputDataSaver.getUserPassword());
			// The password is left out of this log line; only domain, branch and account are
			// written.
			Log.i(TAG, "EAC login start:"+inputDataSaver.getUserDomain()+"\n"+inputDataSaver.getViewerBranch()+"\n"+inputDataSaver.getUserAccount());
			response_result = mEACSharing.login(request_object);
			Log.i(TAG, "EAC login result received");
			state = response_result.getInt("State");
			// A 200 only logs. Codes other than 200 and 408 pass straight into the EACInfo with no
			// extra work.
			if (state == 200) {
				
				Log.i(TAG,"EAC login successfully.");
			}else if (state == 408) {
				
				loginReachedDeviceLimit(inputDataSaver, response_result);
			}
			return WebAPIHelper.constructEACInfoFromJson(response_result);
		} catch (Throwable throwable) {
			throwable.printStackTrace();
			return null;
		}
	}

	@Override
	protected void postResult(Object mObject, String exception) {

		// A null result means login threw. The observer then gets an EACInfo that is not 200.
		if(mObject != null){		
			
			EACInfo eac = (EACInfo)mObject;
			if (observer!=null) {
				
				observer.onEACLoginResult(eac);
			}
		}else{
			
			Log.i(TAG, "EAC Signup failed: "+exception);
			if (observer!=null) {
				
				observer.onEACLoginResult(new EACInfo());
			}
		}
	}
	
	/**
	 * Reads element 0 of BranchList, so an absent or empty array throws JSONException. excute's
	 * catch then discards the whole login reply and returns null. For example, with BranchList
	 * [{"Branch":"B1"}], "B1" becomes the replaced branch.
	 */
	private void loginReachedDeviceLimit(InputDataSaver inputDataSaver,JSONObject response_obj) throws JSONException{
		
		String key = "Branch";
		JSONArray branchList = response_obj.getJSONArray("BranchList");
		JSONObject branchObject = (JSONObject) branchList.get(0);
		String replacedBranch = branchObject.getString(key);
		inputDataSaver.setReplacedBranch(replacedBranch);

	}

}

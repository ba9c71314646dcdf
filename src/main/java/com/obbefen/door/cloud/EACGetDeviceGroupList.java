/*
 * Fetches the device group list for the current user and viewer branch and hands the parsed reply
 * to an optional observer. excute builds the request from InputDataSaver's domain, account and
 * branch, logs the raw JSON, and converts it to an EACInfo. Any Throwable gives null; a null reply
 * would throw at toString and end the same way. postResult delivers a non-null EACInfo whatever
 * its state, leaving the observer to check it, and only logs a null result.
 */
package com.obbefen.door.cloud;

import android.util.Log;

import com.norvevia.web.EacSharing;
import com.obbefen.door.norvevia.EACInfo;
import com.obbefen.door.norvevia.WebAPIHelper;

import org.json.JSONObject;

public class EACGetDeviceGroupList extends CloudPresenter {
	
	public interface EACGetDeviceGroupListOb{

    	public void onGetDeviceGroupListResult(EACInfo info);
    }
    
    private EACGetDeviceGroupListOb observer;
    private String TAG = "EACGetDeviceGroupList";
    		
    public void setObserver(EACGetDeviceGroupListOb ob){
    	
    	this.observer = ob;
    }
    
    public void removeObserver(){
    	
    	this.observer = null;
    }

	@Override
	protected Object excute(InputDataSaver inputDataSaver) {
		
		EACInfo eacInfo = null;
		try {
			JSONObject response_result = null;
			EacSharing mEACSharing = DataInitManager.getSharingHandle();
			
			JSONObject request_object = new JSONObject();
			request_object.put("Domain", 
					inputDataSaver.getUserDomain());
			request_object.put("Account", 
					inputDataSaver.getUserAccount());
			request_object.put("Branch", 
					inputDataSaver.getViewerBranch());

			
			response_result = mEACSharing.getDeviceGroupList(request_object);
			Log.i(TAG, "EACGetDeviceGroupList result:"+response_result.toString());
			
			eacInfo = WebAPIHelper.constructEACInfoFromJson(response_result);
		} catch (Throwable exception) {

			exception.printStackTrace();
		}
		return eacInfo;
	}

	@Override
	protected void postResult(Object mObject, String exception) {

		if(mObject != null){
			
			EACInfo eac = (EACInfo)mObject;
			
			if (observer != null){
				
				observer.onGetDeviceGroupListResult(eac);
			}
		}else{
			
			Log.i(TAG, "EAC Signup failed: "+exception);
		}
	}
}

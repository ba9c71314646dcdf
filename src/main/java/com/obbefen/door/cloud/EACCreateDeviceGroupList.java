/*
 * Asks the cloud service to create a device group for the current user and viewer branch, and
 * hands the parsed reply to one optional observer. excute reads domain, account and branch from
 * the InputDataSaver and sends them with a fixed group name. It turns the JSON reply into an
 * EACInfo, and any Throwable along the way yields null. postResult casts a non-null object to
 * EACInfo and passes it to the observer; a null object is only logged and the observer is not
 * called.
 */
package com.obbefen.door.cloud;

import android.util.Log;

import com.norvevia.web.EacSharing;
import com.obbefen.door.norvevia.EACInfo;
import com.obbefen.door.norvevia.WebAPIHelper;

import org.json.JSONObject;

public class EACCreateDeviceGroupList extends CloudPresenter {
	
	public interface EACCreateDeviceGroupListOb{

    	public void onCreateDeviceGroupListResult(EACInfo info);
    }
    
    private EACCreateDeviceGroupListOb observer;
    private String TAG = "EACCreateDecGroupList";
    		
    public void setObserver(EACCreateDeviceGroupListOb ob){
    	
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
			request_object.put("DeviceGroupName", "hello");

			
			response_result = mEACSharing.createDeviceGroup(request_object);
			// If createDeviceGroup returned null, this toString would throw and the catch would
			// make the result null.
			Log.i(TAG, "EACCreateDeviceGroupList result:"+response_result.toString());
			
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
				
				observer.onCreateDeviceGroupListResult(eac);
			}
		}else{
			
			Log.i(TAG, "EAC create device group list failed: "+exception);
		}
	}
}

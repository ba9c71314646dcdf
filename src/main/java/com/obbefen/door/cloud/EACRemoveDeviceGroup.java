/*
 * Removes one device group and tells an optional observer which group the reply belongs to. excute
 * sends domain, account, branch and the group id from InputDataSaver, keeps that id in mDGID, and
 * parses the reply into an EACInfo, or null on any Throwable. postResult passes the EACInfo
 * together with the kept id to the observer. When the object is null it only logs, so the observer
 * hears nothing of failures.
 */
package com.obbefen.door.cloud;

import android.util.Log;

import com.norvevia.web.EacSharing;
import com.obbefen.door.norvevia.EACInfo;
import com.obbefen.door.norvevia.WebAPIHelper;

import org.json.JSONObject;

public class EACRemoveDeviceGroup extends CloudPresenter {
	
	public interface EACRemoveDeviceGroupOb{

    	public void onRemoveDeviceGroupResult(EACInfo info,String DGId);
    }
    
    private EACRemoveDeviceGroupOb observer;
    private String TAG = "EACRemoveDeviceGroup";
    /**
     * Holds the group id from the latest excute call so postResult, whose parameters carry no id,
     * can report it. It stays null until excute reaches the assignment.
     */
    private String mDGID;
    		
    public void setObserver(EACRemoveDeviceGroupOb ob){
    	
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
			request_object.put("DeviceGroupId", inputDataSaver.getGroupId());
			mDGID = inputDataSaver.getGroupId();
			
			response_result = mEACSharing.removeDeviceGroup(request_object);
			Log.i(TAG, "EACRemoveDeviceGroup result:"+response_result.toString());
			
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
				
				observer.onRemoveDeviceGroupResult(eac,mDGID);
			}
		}else{
			
			Log.i(TAG, "EAC Signup failed: "+exception);
		}
	}
}

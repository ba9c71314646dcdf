/*
 * Fetches a camera's usage information from the cloud stream service and delivers it as a
 * UsageInfo. excute sends the viewer identity, a C2C token parsed from its string form, and the
 * camera's account and domain to getUsageInfo, prints the raw reply, and converts it; any failure
 * returns null. postResult gives non-null results to the observer, which removeObserber can clear
 * so results arriving later are dropped.
 */
package com.obbefen.door.cloud;

import android.util.Log;

import com.norvevia.web.StreamList;
import com.obbefen.door.norvevia.UsageInfo;
import com.obbefen.door.norvevia.WebAPIHelper;

import org.json.JSONObject;

public class StreamListGetUsageInfo extends CloudPresenter {
	private static final String TAG = "StreamListGetUsageInfo";
    private StreamListGetUsageInfoResult mObserver;

    public interface StreamListGetUsageInfoResult{
    	public void onStreamListGetUsageInfoResult(UsageInfo info);
    }

    public StreamListGetUsageInfo(StreamListGetUsageInfoResult observer){
        mObserver = observer;
    }
    
    //移除相应回调
    public void  removeObserber(){
    	mObserver = null;
    }
    
    /*
     * step 1, use the input data to do communication with cloud 
     */
	@Override
	protected Object excute(InputDataSaver inputDataSaver) {
        UsageInfo info;
		try {
		    StreamList mStreamList = DataInitManager.getStreamListHandle();
            JSONObject request_object = new JSONObject();
            request_object.put("viewer_domain", inputDataSaver.getUserDomain());
            request_object.put("viewer_account", inputDataSaver.getUserAccount());
            request_object.put("viewer_branch", inputDataSaver.getViewerBranch());

            // A token string that is not a JSON object throws JSONException here, caught below as
            // a null result.
            JSONObject c2c_token = new JSONObject(inputDataSaver.getC2CToken());
            request_object.put("c2c_token", c2c_token);

            request_object.put("cam_account", inputDataSaver.getCamAccount());
            request_object.put("cam_domain", inputDataSaver.getCamDomain());

            JSONObject result = mStreamList.getUsageInfo(request_object);
            // If getUsageInfo returns null, this line throws NullPointerException and the call
            // ends with a null result.
            System.out.println(">>>>>>>>>>>>>>>>" + result.toString());
            info = WebAPIHelper.constructUsageInfoFromJson(result);
		} catch (Throwable e) {
			e.printStackTrace();
            info = null;
		}
        return info;
	}
	
	 /*
     * step 2, use the 'object/result' data to update UI
     */
	@Override
	protected void postResult(Object object, String result) {
        if (object != null) {
            UsageInfo info = (UsageInfo)object;
            if (mObserver != null) {
                mObserver.onStreamListGetUsageInfoResult(info);
            }
        } else {
            Log.i(TAG, "StreamListGetUsageInfo failed: "+ result);
        }
	}

	
}

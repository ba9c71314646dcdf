/*
 * Requests one page of a camera's recorded event list from the cloud stream service and delivers
 * it as a StreamListInfo. excute builds a request with viewer identity, the parsed C2C token, a
 * time range, limit and page, and the camera's account and domain. Unlike its sibling presenters
 * it never returns null: failures yield a StreamListInfo with state 5000, so the observer is
 * called on errors too and must check the state. removeObserver clears the listener so later
 * results are dropped.
 */
package com.obbefen.door.cloud;

import android.util.Log;

import com.norvevia.web.StreamList;
import com.obbefen.door.norvevia.StreamListInfo;
import com.obbefen.door.norvevia.WebAPIHelper;

import org.json.JSONObject;

public class StreamGetEventList extends CloudPresenter{
	
	private static final String TAG = "StreamGetEventList";
    private StreamGetEventListResult mObserver;

    public interface StreamGetEventListResult{
		public void onStreamGetEventListResult(StreamListInfo info);
    }

	public StreamGetEventList(StreamGetEventListResult observer){
		mObserver = observer;
	}
	//移除回调
	public void  removeObserver(){
		mObserver = null;
	}
	
    /*
     * step 1, use the input data to do communication with cloud 
     */
	@Override
	protected Object excute(InputDataSaver inputDataSaver) {
        StreamListInfo info;
		try {
			StreamList mStreamList = DataInitManager.getStreamListHandle();
			
			JSONObject request_object = new JSONObject();
			request_object.put("viewer_domain", inputDataSaver.getUserDomain());
			request_object.put("viewer_account", inputDataSaver.getUserAccount());
			request_object.put("viewer_branch", inputDataSaver.getViewerBranch());
			
			// getC2CToken must hold JSON object text; anything else makes this constructor throw
			// and the call ends with state 5000.
			JSONObject c2c_token = new JSONObject(inputDataSaver.getC2CToken());
			request_object.put("c2c_token", c2c_token);
			
			request_object.put("start_time", inputDataSaver.getStartTime());
			request_object.put("end_time", inputDataSaver.getEndTime());
			request_object.put("limit", inputDataSaver.getLimit());
			request_object.put("page", inputDataSaver.getPage());
			
			request_object.put("cam_account", inputDataSaver.getCamAccount());
			request_object.put("cam_domain", inputDataSaver.getCamDomain());
			
			JSONObject result = mStreamList.getEventList(request_object);
            info = WebAPIHelper.constructStreamListInfoFromJson(result);
		} catch (Throwable e) {
            e.printStackTrace();
            info = new StreamListInfo();
            info.setState(5000);
		}
        return info;
	}

	 /*
     * step 2, use the 'object/result' data to update UI
     */
	@Override
	protected void postResult(Object object, String result) {
        if (object != null) {
            StreamListInfo info = (StreamListInfo)object;
            if (mObserver != null) {
                mObserver.onStreamGetEventListResult(info);
            }
        } else {
            Log.i(TAG, "StreamGetEventList failed: " + result);
        }
	}

}

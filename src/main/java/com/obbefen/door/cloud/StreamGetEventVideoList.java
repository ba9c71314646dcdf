/*
 * Asks the cloud stream service for the video entries of one event, identified by session id and
 * event time, and passes the parsed StreamListInfo to a listener. excute adds the viewer identity,
 * a C2C token parsed from a string, and the camera's account and domain; any failure returns null,
 * which postResult only logs. removeObserber detaches the listener so late results are discarded.
 */
package com.obbefen.door.cloud;

import android.util.Log;

import com.norvevia.web.StreamList;
import com.obbefen.door.norvevia.StreamListInfo;
import com.obbefen.door.norvevia.WebAPIHelper;

import org.json.JSONObject;

public class StreamGetEventVideoList extends CloudPresenter {
	
	private static final String TAG = "StreamGetEventVideoList";
    private StreamGetEventVideoListResult mObserver;

    public interface StreamGetEventVideoListResult{
    	public void onStreamGetEventVideoListResult(StreamListInfo info);
    }

    public StreamGetEventVideoList(StreamGetEventVideoListResult observer){
        mObserver = observer;
    }
    //移除回调
    public void  removeObserber(){
    	mObserver = null;
    }
    
	@Override
	protected Object excute(InputDataSaver inputDataSaver) {
        StreamListInfo info;
        try {
			StreamList mStreamList = DataInitManager.getStreamListHandle();
			
			JSONObject request_object = new JSONObject();
			request_object.put("viewer_domain", inputDataSaver.getUserDomain());
			request_object.put("viewer_account", inputDataSaver.getUserAccount());
			request_object.put("viewer_branch", inputDataSaver.getViewerBranch());
			
			// The token is nested as an object, not sent as a string; non-JSON text throws here
			// and yields null.
			JSONObject c2c_token = new JSONObject(inputDataSaver.getC2CToken());
			request_object.put("c2c_token", c2c_token);
			
			request_object.put("session_id", inputDataSaver.getSessionId());
			request_object.put("event_time", inputDataSaver.getEventTime());
			
			request_object.put("cam_account", inputDataSaver.getCamAccount());
			request_object.put("cam_domain", inputDataSaver.getCamDomain());
			
			JSONObject result = mStreamList.getEventListVideo(request_object);
            info = WebAPIHelper.constructStreamListInfoFromJson(result);
		} catch (Throwable e) {
			e.printStackTrace();
            info = null;
		}
        return info;
	}

    @Override
	protected void postResult(Object object, String result) {
        if (object != null) {
            StreamListInfo info = (StreamListInfo)object;
            if (mObserver != null) {
                mObserver.onStreamGetEventVideoListResult(info);
            }
        } else {
            Log.i(TAG, "StreamGetEventVideoList failed: "+ result);
        }
	}
}

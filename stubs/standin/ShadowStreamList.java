package standin;

import com.norvevia.web.StreamList;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in of the stream-list natives of the maker's web service library (not available): a
 * Robolectric shadow of com.norvevia.web.StreamList answering from CloudStandIn's door events.
 */
@Implements(StreamList.class)
public class ShadowStreamList {

    @Implementation
    protected void nativeSetDebugOn(int isDebugOn) {
    }

    @Implementation
    protected void nativeInit(String appName, String host, String port) {
    }

    @Implementation
    protected byte[] nativeGetEventList(String postData) throws JSONException {
        JSONObject q = new JSONObject(postData);
        return CloudStandIn.get().eventList(q.getString("cam_account"), q.getLong("start_time"),
                q.getLong("end_time"), q.getInt("limit"), q.getInt("page")).toString().getBytes();
    }

    @Implementation
    protected byte[] nativeGetEventVideoList(String postData) throws JSONException {
        JSONObject q = new JSONObject(postData);
        return CloudStandIn.get().eventClip(q.getString("cam_account"), q.getString("session_id"))
                .toString().getBytes();
    }

    @Implementation
    protected byte[] nativeGetUsageInfo(String postData) throws JSONException {
        int left = CloudStandIn.get().downloadsLeft(new JSONObject(postData).getString("cam_account"));
        return new JSONObject().put("State", 200).put("remaing_count", left).toString().getBytes();
    }
}

package standin;

import com.norvevia.web.StreamList;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;

/**
 * Robolectric shadow of the natives of com.norvevia.web.StreamList (the maker's native library
 * bronci-web-service, which cannot be had) that the program reaches: event pages, an event's clip
 * and the clip download quota, answered by CloudStandIn from the events the doors reported.
 */
@Implements(StreamList.class)
public class ShadowStreamList {

    private static byte[] bytes(JSONObject reply) {
        return reply.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Implementation
    protected byte[] nativeGetEventList(String postData) throws JSONException {
        return bytes(CloudStandIn.get().eventList(new JSONObject(postData)));
    }

    @Implementation
    protected byte[] nativeGetEventVideoList(String postData) throws JSONException {
        return bytes(CloudStandIn.get().eventClip(new JSONObject(postData)));
    }

    @Implementation
    protected byte[] nativeGetUsageInfo(String postData) throws JSONException {
        return bytes(CloudStandIn.get().downloadsLeft(new JSONObject(postData)));
    }
}

package standin;

import com.norvevia.web.ServicePrivilege;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;

/**
 * Robolectric shadow of the natives of com.norvevia.web.ServicePrivilege (the maker's native
 * library bronci-web-service, which cannot be had) that the program reaches: the cloud recording
 * plans of the owner's device groups, answered by CloudStandIn's plans.
 */
@Implements(ServicePrivilege.class)
public class ShadowServicePrivilege {

    @Implementation
    protected byte[] nativeGetOwnerDeviceGroupPrivilegePlans(String request) throws JSONException {
        return CloudStandIn.get().ownerPlans(new JSONObject(request)).toString().getBytes(StandardCharsets.UTF_8);
    }
}

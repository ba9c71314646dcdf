package standin;

import com.norvevia.c2c.csbc.CSBCHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in of the CSBC natives of CSBCHandle (native library ntil-android-c2c): service lookups
 * are answered by the C2C server stand-in through CSBCHandle's own callback.
 */
@Implements(CSBCHandle.class)
public class ShadowCSBCHandle {

    @RealObject
    private CSBCHandle real;

    @Implementation
    protected int _initialize() {
        return 0;
    }

    @Implementation
    protected int _getServiceInfo(String service, String uid, String group, String note) {
        return C2CServerStandIn.get().serviceInfo(real, service, uid);
    }

    @Implementation
    protected int _setC2CUID(String uid) {
        return 0;
    }

    @Implementation
    protected void _deInitialize() {
    }

    @Implementation
    protected void _setDebugOn(boolean enable) {
    }
}

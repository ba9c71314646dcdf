package standin;

import com.norvevia.c2c.C2CHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in of the C2C natives of C2CHandle (native library ntil-android-c2c): hands each call to
 * the C2C server stand-in.
 */
@Implements(C2CHandle.class)
public class ShadowC2CHandle {

    @RealObject
    private C2CHandle real;

    @Implementation
    protected int _enableCSBCLib() {
        return 0;
    }

    @Implementation
    protected void _setDebugOn(boolean enable) {
    }

    @Implementation
    protected int _startRegisterProcess(String server, String account, String password) {
        return C2CServerStandIn.get().register(real, account, password);
    }

    @Implementation
    protected int _resetAllNotification() {
        return C2CServerStandIn.get().logout(real);
    }

    @Implementation
    protected int _sendCommandByProtocol(String peerId, String account, String password, int kind, byte[] data, int length) {
        return C2CServerStandIn.get().send(peerId, account, password, data, length);
    }
}

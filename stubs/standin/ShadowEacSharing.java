package standin;

import com.norvevia.web.EacSharing;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.function.Function;

/**
 * Robolectric shadow of the natives of com.norvevia.web.EacSharing (the maker's native library
 * bronci-web-service, which cannot be had) that the program reaches: each request goes to the
 * in-memory cloud stand-in, CloudStandIn, and its reply comes back as the UTF-8 JSON bytes the
 * native returns.
 */
@Implements(EacSharing.class)
public class ShadowEacSharing {

    private static byte[] serve(String request, Function<JSONObject, JSONObject> call) {
        try {
            return call.apply(new JSONObject(request)).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Implementation
    protected byte[] nativeLogin(String request) {
        return serve(request, CloudStandIn.get()::login);
    }

    @Implementation
    protected byte[] nativeSignUp(String request) {
        return serve(request, CloudStandIn.get()::signUp);
    }

    @Implementation
    protected byte[] nativeSignUpVerify(String request) {
        return serve(request, CloudStandIn.get()::signUpVerify);
    }

    @Implementation
    protected byte[] nativeForgotPassword(String request) {
        return serve(request, CloudStandIn.get()::forgotPassword);
    }

    @Implementation
    protected byte[] nativeForgotPasswordVerification(String request) {
        return serve(request, CloudStandIn.get()::forgotPasswordVerification);
    }

    @Implementation
    protected byte[] nativeChangePassword(String request) {
        return serve(request, CloudStandIn.get()::changePassword);
    }

    @Implementation
    protected byte[] nativeChangeUserPassword(String request) {
        return serve(request, CloudStandIn.get()::changeUserPassword);
    }

    @Implementation
    protected byte[] nativeCreateDeviceGroup(String request) {
        return serve(request, CloudStandIn.get()::createDeviceGroup);
    }

    @Implementation
    protected byte[] nativeGetDeviceGroupList(String request) {
        return serve(request, CloudStandIn.get()::getDeviceGroupList);
    }

    @Implementation
    protected byte[] nativeRemoveDeviceGroup(String request) {
        return serve(request, CloudStandIn.get()::removeDeviceGroup);
    }

    @Implementation
    protected byte[] nativeGetTokenInfo(String groupId) {
        return CloudStandIn.get().getTokenInfo(groupId).toString().getBytes(StandardCharsets.UTF_8);
    }

    @Implementation
    protected byte[] nativeGetCamList(String request) {
        return serve(request, CloudStandIn.get()::getCamList);
    }

    @Implementation
    protected byte[] nativeGetSharingCameraList(String request) {
        return serve(request, CloudStandIn.get()::getSharingCameraList);
    }

    @Implementation
    protected byte[] nativeSetCameraNickname(String request) {
        return serve(request, CloudStandIn.get()::setCameraNickname);
    }

    @Implementation
    protected byte[] nativeGetTheSharedUserListOfTheCamera(String request) {
        return serve(request, CloudStandIn.get()::getTheSharedUserListOfTheCamera);
    }

    @Implementation
    protected byte[] nativeShareCameraInvitation(String request) {
        return serve(request, CloudStandIn.get()::shareCameraInvitation);
    }

    @Implementation
    protected byte[] nativeCancelSharedCameraByAdmin(String request) {
        return serve(request, CloudStandIn.get()::cancelSharedCameraByAdmin);
    }

    @Implementation
    protected byte[] nativeCancelSharedCameraBySharedUser(String request) {
        return serve(request, CloudStandIn.get()::cancelSharedCameraBySharedUser);
    }

    // accounts and sharing: replacing a camera's admin

    @Implementation
    protected byte[] nativeReplaceCameraAdminAccountWithSharedUser(String request) {
        return serve(request, CloudStandIn.get()::replaceCameraAdminAccountWithSharedUser);
    }

    @Implementation
    protected byte[] nativeVerifyReplaceCameraAdminAccountWithSharedUser(String request) {
        return serve(request, CloudStandIn.get()::verifyReplaceCameraAdminAccountWithSharedUser);
    }
}

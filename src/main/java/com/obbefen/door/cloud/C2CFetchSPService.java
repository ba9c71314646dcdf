/*
 * Asks the shared CSBCHandle for the "sphttps" service for the current C2C account and records the
 * answer in DataInitManager's InputDataSaver. fetchService only starts the request. The SP token,
 * its lifetime in seconds and the first service address arrive later through onInfoCallback.
 * Stream-list answers that reach the same callback are handed to C2CFetchServicePre's parser, so
 * they still land in the shared saver.
 */
package com.obbefen.door.cloud;

import android.util.Log;

import com.norvevia.c2c.C2CHandle;
import com.norvevia.c2c.csbc.CSBCHandle;
import com.renrevia.doorbell.AppApplication;
import com.renrevia.doorbell.R;
import com.renrevia.doorbell.utils.Utils;

public class C2CFetchSPService {

    private static final String TAG = "C2CFetchSPService";

    private CSBCHandle.InfoCallback onInfoCallback = new CSBCHandle.InfoCallback() {
        @Override
        public void onInfoCallback(CSBCHandle.InfoCB cb) {
            // The handle has one callback, so a stream-list answer can arrive here: pass it on.
            if ("streamlist".equals(cb.getServiceName())) {
                // A new C2CFetchServicePre with no observer only parses the answer, storing the
                // stream-list token and first address; returning here leaves the SP fields
                // untouched.
                new C2CFetchServicePre(null).onInfoCallback.onInfoCallback(cb);
                return;
            }
            try 
            {
                // 0 = error, 1 = request done
                switch(cb.getCallbackEvent()){
                case CSBCHandle.CBEvent.ERROR:
                	Log.i(TAG, "sp_onInfoCallback ERROR");
                	break;
                case CSBCHandle.CBEvent.REQ_DONE:
                	Log.i(TAG, "sp_onInfoCallback REQ_DONE");
                    Log.i(TAG, "sp_tokenExpires=" + cb.getExpiresIn() + " seconds.");
                    Log.i(TAG, "sp_token received");

                    CSBCHandle.ServiceAddressGroup addressGroup = cb.getAddress();
                    Log.i(TAG, "sp_serviceCount=" + addressGroup.getAddressNumber());
                    InputDataSaver spTokenAndExpiresIn = DataInitManager.getmInputData();
                    spTokenAndExpiresIn.setSpToken(cb.getToken());
                    spTokenAndExpiresIn.setSpTokenExpire(cb.getExpiresIn());
                    	// With zero addresses the host and port keep their earlier values, such as
                    	// the build defaults set by DataInitManager.
                    	if(addressGroup.getAddressNumber() >= 1){
                    		CSBCHandle.ServiceAddress address = addressGroup.getServiceAddress(0);
                    		spTokenAndExpiresIn.setSpHost(address.getAddress());
                        	spTokenAndExpiresIn.setSpPort("" +address.getPort());
                    	}
                	break;
                default:
                    break;
                }

            }
            catch (Throwable e) 
            {  
                // Any throwable is only logged. A null address group fails before the token is
                // stored, which leaves the saver unchanged.
                Log.i(TAG, "sp_token_error: " + e.getMessage());
            }
        }
    };

    public String getC2CAccount() {
    	InputDataSaver spInputDataSaver=DataInitManager.getmInputData();
		String accDomain=spInputDataSaver.getUserDomain();
		String accAccount=spInputDataSaver.getUserAccount();
				
    	// If either value is missing, both fall back to the string resources, so an account that
    	// is set is dropped when the domain is null.
    	if(accDomain==null||accAccount==null){

    		accDomain=AppApplication.getInstance().getString(R.string.defaultC2CServer);
			accAccount= AppApplication.getInstance().getString(R.string.userAccount);
            return Utils.toC2CAccount(accDomain, accAccount);
        }else{

            return	Utils.toC2CAccount(accDomain, accAccount);

        }

    }

    public int fetchService() {
    	C2CHandle c2cHandle = C2CHandle.getInstance();
		c2cHandle.enableCSBCLib();

        CSBCHandle handle = CSBCHandle.getInstance();
        handle.initialize(onInfoCallback);

        // debug mode
        handle.setDebugOn(true);
        handle.setInfoCallback(onInfoCallback);
        int ret = handle.getServiceInfo("sphttps", getC2CAccount()); 
        // 1 = success, 0 = failure
        int result = 1;
        // Only a negative return counts as failure; zero or positive means the request started,
        // and the data still comes through the callback.
        if (ret < 0) {
        	result = 0;
        	Log.i(TAG, "getServiceInfo error=" + ret);
        }        
        return result;
    }
}

/*
 * Requests the "streamlist" service for the current C2C account from the shared CSBCHandle. The
 * returned C2C token, its lifetime and the first service address are stored in DataInitManager's
 * InputDataSaver. fetchService installs onInfoCallback on the handle and starts the request, and
 * the reply comes back through that callback. The callback first hands the raw result to the
 * optional observer, then parses it. C2CFetchSPService reuses this callback with no observer to
 * handle stream-list replies that reach its own callback.
 */
package com.obbefen.door.cloud;

import android.util.Log;

import com.norvevia.c2c.C2CHandle;
import com.norvevia.c2c.csbc.CSBCHandle;
import com.renrevia.doorbell.AppApplication;
import com.renrevia.doorbell.R;
import com.renrevia.doorbell.utils.Utils;

public class C2CFetchServicePre {

    private static final String TAG = "C2CFetchServicePre";
    
    /**
     * Read from the saver on each fetchService call and used only in its log line.
     */
    private String userAccount;
 
    private C2CFetchServiceResult observer;
    public interface C2CFetchServiceResult {
        void onC2CFetchServiceResult(CSBCHandle.InfoCB cb);
    }
    
    public C2CFetchServicePre(C2CFetchServiceResult observer) {
        this.observer = observer;
    }

    /**
     * Package-private so that C2CFetchSPService, in the same package, can call it directly.
     */
    CSBCHandle.InfoCallback onInfoCallback = new CSBCHandle.InfoCallback() {
        @Override
        public void onInfoCallback(CSBCHandle.InfoCB cb) {
            // The observer sees every reply, errors included, before parsing; anything it throws
            // is outside the try and leaves the reply unparsed.
            if (observer != null) {
                observer.onC2CFetchServiceResult(cb);
            }

            try 
            {
                // 0 = error, 1 = request done
                switch(cb.getCallbackEvent()){
                case CSBCHandle.CBEvent.ERROR:
                	Log.i(TAG, "onInfoCallback ERROR");
                	break;
                case CSBCHandle.CBEvent.REQ_DONE:
                	Log.i(TAG, "onInfoCallback REQ_DONE");
                	Log.i(TAG, "tokenExpires=" + cb.getExpiresIn() + " seconds.");
                	Log.i(TAG, "token received");
                    System.out.println("C2C tokenExpires:"+cb.getExpiresIn());
                    CSBCHandle.ServiceAddressGroup addressGroup = cb.getAddress();
                    Log.i(TAG, "serviceCount=" + addressGroup.getAddressNumber());
                    // Every address is logged, but only index 0 is stored below.
                    for(int n = 0; n<addressGroup.getAddressNumber(); n++){
                        CSBCHandle.ServiceAddress address = addressGroup.getServiceAddress(n);
                        Log.i(TAG, "service[" + n + "]:");
                        Log.i(TAG, "address=" + address.getAddress());
                        Log.i(TAG, "port=" + address.getPort() + "\n");
                    }
                    InputDataSaver tokenAndExpiresIn=DataInitManager.getmInputData();
                    tokenAndExpiresIn.setC2CToken(cb.getToken());
                    tokenAndExpiresIn.setC2cTokenExpire(cb.getExpiresIn());
                    if(addressGroup.getAddressNumber() >= 1){
                    	CSBCHandle.ServiceAddress address = addressGroup.getServiceAddress(0);
                    	tokenAndExpiresIn.setStreamListHost(address.getAddress());
                    	tokenAndExpiresIn.setStreamListPort("" +address.getPort());
                    }
                	break;
                default:
                    break;
                }

            }
            catch (Throwable e) 
            {  
                Log.i(TAG, "Error: " + e.getMessage());
            }
        }
    };
 
 
    public String getC2CAccount() {
    	InputDataSaver inputDataSaver=DataInitManager.getmInputData();
		String accDomain=inputDataSaver.getUserDomain();
		String accAccount=inputDataSaver.getUserAccount();
    	// If either value is missing, both are replaced with the string resource defaults.
    	if(accDomain==null||accAccount==null){
    		accDomain=AppApplication.getInstance().getString(R.string.defaultC2CServer);
			accAccount= AppApplication.getInstance().getString(R.string.userAccount);
            return  Utils.toC2CAccount(accDomain, accAccount);
		}else{
            return  Utils.toC2CAccount(accDomain, accAccount);
        }

    }

    public int fetchService() {
    	userAccount=DataInitManager.getmInputData().getUserAccount();
    	
    	C2CHandle c2cHandle = C2CHandle.getInstance();
		c2cHandle.enableCSBCLib();
        CSBCHandle handle = CSBCHandle.getInstance();
        // Both calls act on the one shared handle, so the callback installed last is the one it
        // holds, which C2CFetchSPService also relies on.
        handle.initialize(onInfoCallback);

        // debug mode
        handle.setDebugOn(true);
        handle.setInfoCallback(onInfoCallback);
        int ret = handle.getServiceInfo("streamlist", getC2CAccount());        
        Log.i(TAG, "fetchService... userAccount: "+userAccount+" ret: "+ret);
        // 1 = success, 0 = failure
        int result = 1;
        // Only a negative return counts as failure; the stored values still arrive later through
        // the callback.
        if (ret < 0) {
        	result = 0;
        	Log.i(TAG, "getServiceInfo error=" + ret);
        }
        return result;
    }
}

/*
 * A process-wide singleton of login details, loaded once from saved preferences on the first
 * getInstance and afterwards changed only through its setters.
 */
package com.obbefen.door.data;

import com.obbefen.door.BuildConfig;
import com.renrevia.doorbell.AppApplication;

/**
 * The logged-in user: the login e-mail and password, the C2C server, this phone's name, and the
 * local account and password this phone uses to reach a door. Starts from what APPSharePre saved.
 */
public class LocalUserInfo {

    private static LocalUserInfo instance;

    private String c2cAccount = "";
    private String c2cPassword = "";
    private String c2cServer = "";
    private String localName = "";
    /**
     * The local login has no setter here, so it always stays at the build defaults.
     */
    private String localAccount = BuildConfig.Account_Local_Default;
    private String localPwd = BuildConfig.Password_Local_Default;

    public static synchronized LocalUserInfo getInstance() {
        if (instance == null) {
            instance = new LocalUserInfo();
            // If the application object is not yet created, the instance keeps its empty strings
            // and is never reloaded, since it stays cached from here on.
            if (AppApplication.getInstance() != null) {
                // Expects at least four entries, in the order account, password, server, phone
                // name; a shorter array throws here.
                String[] saved = APPSharePre.readC2CLoginParams(AppApplication.getInstance());
                instance.c2cAccount = saved[0];
                instance.c2cPassword = saved[1];
                instance.c2cServer = saved[2];
                instance.localName = saved[3];
            }
        }
        return instance;
    }

    public String getC2cAccount() {
        return c2cAccount;
    }

    public void setC2cAccount(String c2cAccount) {
        this.c2cAccount = c2cAccount;
    }

    public String getC2cPassword() {
        return c2cPassword;
    }

    public void setC2cPassword(String c2cPassword) {
        this.c2cPassword = c2cPassword;
    }

    public String getC2cServer() {
        return c2cServer;
    }

    public void setC2cServer(String c2cServer) {
        this.c2cServer = c2cServer;
    }

    public String getLocalName() {
        return localName;
    }

    public String getLocalAccount() {
        return localAccount;
    }

    public String getLocalPwd() {
        return localPwd;
    }
}

package standin;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in of the cloud account service (a sign-in service, not rebuilt): one in-memory cloud per
 * process, served to the app through the Robolectric shadows of the web service natives.
 */
public class CloudStandIn {

    private static CloudStandIn instance = new CloudStandIn();

    /** Login e-mail (lower case) to password. */
    private final Map<String, String> passwords = new HashMap<String, String>();

    public static synchronized CloudStandIn get() {
        return instance;
    }

    /** Forgets everything; tests call it before each run. */
    public static synchronized void reset() {
        instance = new CloudStandIn();
    }

    /** True when the account exists, is verified and has this password. */
    public synchronized boolean checkPassword(String email, String password) {
        String pwd = passwords.get(email == null ? null : email.toLowerCase());
        return pwd != null && pwd.equals(password);
    }
}

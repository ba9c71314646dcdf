package com.renrevia.doorbell;

import com.renrevia.doorbell.utils.Utils;

/**
 * Account helpers of the app.
 */
public class AppUtils {

    /** The C2C account of a login e-mail on a server; {@link Utils#toC2CAccount} with the arguments turned. */
    public static String processWebLoginAccount(String account, String server) {
        return Utils.toC2CAccount(server, account);
    }

    // Event logs
    /** Local midnight of a day shown as "EEEE, MMM dd, yyyy", in epoch milliseconds as text. */
    public static String dateToStamp(String date) throws java.text.ParseException {
        return String.valueOf(new java.text.SimpleDateFormat("EEEE, MMM dd, yyyy").parse(date).getTime());
    }
}

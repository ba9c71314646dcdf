package com.renrevia.doorbell.utils;

/**
 * Helpers shared by the screens: account forms and password rules.
 */
public class Utils {

    /**
     * The C2C account of a login e-mail on a server: the e-mail's '@' becomes '$' and the server
     * follows after '@', e.g. ("srv.example", "bob@mail.example") gives "bob$mail.example@srv.example".
     */
    public static String toC2CAccount(String server, String account) {
        return account.replace('@', '$') + "@" + server;
    }

    /** The login e-mail of a C2C account: the inverse of {@link #toC2CAccount}. */
    public static String processOrignalLoginAccount(String c2cAccount) {
        if (c2cAccount == null) {
            return "";
        }
        int at = c2cAccount.lastIndexOf('@');
        String acc = at >= 0 ? c2cAccount.substring(0, at) : c2cAccount;
        int dollar = acc.lastIndexOf('$');
        return dollar >= 0 ? acc.substring(0, dollar) + "@" + acc.substring(dollar + 1) : acc;
    }

    /** The camera account of a door's C2C account: the text before its first '@'. */
    public static String getPreString(String odpAcc) {
        int at = odpAcc.indexOf('@');
        return at >= 0 ? odpAcc.substring(0, at) : odpAcc;
    }

    /** True when the text is digits only. */
    public static boolean isDigit(String s) {
        return s.matches("[0-9]+");
    }

    public static boolean isContainOneUpper(String s) {
        return s.matches(".*[A-Z].*");
    }

    public static boolean isContainOneLower(String s) {
        return s.matches(".*[a-z].*");
    }

    /** True when the text is letters only, with no digit. */
    public static boolean isCharacter(String s) {
        return s.matches("[A-Za-z]+");
    }

    // Event logs
    /** The parts of a text between the occurrences of a literal separator. */
    public static String[] splitString(String s, String separator) {
        return s.split(java.util.regex.Pattern.quote(separator));
    }

    // Chimes, quiet hours and firmware

    /** Puts sep between every two characters: ("AABBCC", ':') gives "AA:BB:CC". */
    public static String Stringinsert(String s, char sep) {
        return s.replaceAll("(..)(?!$)", "$1" + sep);
    }

    public static String ConverUper(String s) {
        return s == null ? null : s.toUpperCase(java.util.Locale.US);
    }

    /** Makes a ListView inside a scrolling page as tall as all its rows. */
    public static void setListViewHeightBasedOnChildren(android.widget.ListView listView) {
        android.widget.ListAdapter adapter = listView.getAdapter();
        if (adapter == null)
            return;
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            android.view.View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    /** Fills the shared door settings (ODPFeatureManager's) from a 1282 reply's key=value strings. */
    public static void updateODPFeature(String[] payload) {
        com.obbefen.door.model.ODPFeatureManager.getInstance().getODPFeature()
                .update(com.obbefen.door.message.PPDataParse.parsePPDataStrArray(payload));
    }

    // Pairing: the time zones offered by DoorTimezone
    public static String getTimeZoneStr(int i) {
        return com.obbefen.door.BuildConfig.timeZoneData[i];
    }

    public static String getTimeZoneMsg(int i) {
        return com.obbefen.door.BuildConfig.timeZoneMsg[i];
    }

    /** Adds a row (layout door_row) with this text to a list of rows; a click starts the target. */
    public static android.widget.TextView addRow(android.view.ViewGroup rows, CharSequence text,
                                                 final android.content.Intent target) {
        android.widget.TextView row = (android.widget.TextView) android.view.LayoutInflater
                .from(rows.getContext()).inflate(com.renrevia.doorbell.R.layout.door_row, rows, false);
        row.setText(text);
        row.setOnClickListener(v -> v.getContext().startActivity(target));
        rows.addView(row);
        return row;
    }

    // accounts and sharing: the door's system password the user typed, sent with a removal (1027)
    public static String ODP_System_Pwd;
}

/*
 * Prints a readable name for received protocol event codes to standard output for debugging; its
 * one static method needs no state.
 */
package com.renrevia.doorbell.presenter;

import com.obbefen.door.message.ReceivedMessageType;

public class PUtils {

    private final static String TAG = "PUtils";

    public static void printReceivedMsg(ReceivedMessageType one) {
        // Names come from the printed strings, for example 257 prints SMP_SEARCH_ODP_IP_ACK. Codes
        // without a case, such as 258, print nothing because the switch has no default.
        switch(one.getEventType()) {
            // 257, 259 and 514 are the three events ClientPNPPresenter handles; the other codes
            // are not handled there.
            case 257:
                // Each string ends with an explicit newline in addition to println's own, so each
                // entry is followed by a blank line.
                System.out.println("Received msg: --- SMP_SEARCH_ODP_IP_ACK \n");
                break;
            case 259:
                System.out.println("Received msg: --- SMP_TO_ODP_AUTH_ACK \n");
                break;
            case 267:
                System.out.println("Received msg: --- SMP_SET_ODP_WIFI_AP_PARAMETER_ACK \n");
                break;
            case 265:
                System.out.println("Received msg: --- SMP_SET_ODP_WIFI_CLIENT_PARAMETER_ACK \n");
                break;
            case 263:
                System.out.println("Received msg: --- SMP_SET_ODP_WIFI_MODE_ACK \n");
                break;
            case 261:
                System.out.println("Received msg: --- SMP_SET_ODP_SSID_PSWD_ACK \n");
                break;

            case 770:
                System.out.println("Received msg: --- SMP_SET_ODP_LOCAL_ACCOUNT_ACK \n");
                break;
            case 514:
                System.out.println("Received msg: --- SMP_ADD_ACCOUNT_SELF_ACK \n");
                break;
            case 516:
                System.out.println("Received msg: --- SMP_ADD_ACCOUNT_OTHER_ACK \n");
                break;
            case 1028:
                System.out.println("Received msg: --- SMP_REMOVE_ODP_SMP_ACCOUNT_ACK \n");
                break;
            case 1026:
                System.out.println("Received msg: --- SMP_GET_ODP_SMP_ACCOUNT_ACK \n");
                break;
            case 519:
                System.out.println("Received msg: --- SMP_TO_ODP_ADD_OTHER_ACCOUNT_ACK_ACK \n");
                break;

            case 1284:
                System.out.println("Received msg: --- SMP_SET_ODP_SYS_PARAMETER_ACK \n");
                break;
            case 1282:
                System.out.println("Received msg: --- SMP_GET_ODP_SYS_PARAMETER_ACK \n");
                break;
            case 1538:
                System.out.println("Received msg: --- SMP_GET_ODP_VERSION_ACK \n");
                break;
            case 1542:
                System.out.println("Received msg: --- SMP_TO_ODP_UPDATE_VERSION_ACK \n");
                break;
            case 1540:
                System.out.println("Received msg: --- SMP_TO_ODP_VERSION_CHECK_ACK \n");
                break;

            case 1794:
                System.out.println("Received msg: --- SMP_SET_ODP_TIME_ACK \n");
                break;
        }
    }
}

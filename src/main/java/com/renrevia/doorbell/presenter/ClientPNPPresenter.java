/*
 * Runs a client pairing handshake with ODPs on the local network. startPNP arms a 20 s failure
 * timer and starts a thread that broadcasts a search request and collects acks for 6 s. It then
 * authenticates the accepted ODPs one at a time with the given password, and after the first auth
 * ack whose byte is not 2 it sends an add-own-account request to that ODP. onReciveEvent drives
 * each step after auth starts, while the search thread, the event handlers and the timer share
 * mState, ACKList, ResultList and mDBCEncryptSet. Failures are folded into one code by
 * notifyPairedFailed, and success passes the returned account data to the view.
 */
package com.renrevia.doorbell.presenter;

import android.util.Log;

import com.obbefen.door.BuildConfig;
import com.obbefen.door.bean.ReceivedODPEvent;
import com.obbefen.door.message.MessageQueueManager;
import com.obbefen.door.message.PPDataParse;
import com.obbefen.door.message.RequestMessageType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class ClientPNPPresenter implements IClientPNPPre {
    private static final String TAG = "ClientPNPPresenter";

    private IClientPNPView mView;

    private String odpPwd, smpAcc, smpPwd;

    /**
     * At most this many accepted search acks are kept; further acceptable acks are dropped while
     * two are held.
     */
    private final int MAX_ODP_NUM = 2;
    /**
     * Used both as the search length in seconds (6 × 1000 = 6000 ms) and as the failure code
     * reported when no recorded reason applies.
     */
    private final int ALL_TIME_OUT = 6;
    /**
     * Failure code reported when no search ack arrived at all, that is, when ResultList is empty.
     */
    private final int NO_ODP_FOUND = 7;

    /**
     * Accepted ODPs still waiting for authentication, head first; it is copy-on-write because the
     * search thread reads its size while onReciveEvent adds to it.
     */
    private CopyOnWriteArrayList<ODPSearchAckInfo> ACKList;
    /**
     * One entry per answering IP with its failure reason, kept for notifyPairedFailed; an entry is
     * added for every search ack, even ones ignored because of state or count.
     */
    private ArrayList<ODPPairedResult> ResultList;

    private Timer timeoutTimer;

    /**
     * Volatile so that the search thread's loop sees changes made by stopPNP and the event
     * handlers.
     */
    private volatile STATE mState;

    private enum STATE {INIT, FINDING_ODP, FOUND_ALL_ODP, FOUND_NO_ODP, START_AUTH, HAVE_AUTH, START_SEND_ACCOUNT_SELF, HAVE_ODP_ACCOUNT}

   /**
    * Maps an ODP MAC to bit 0 of reserved byte 2 of its search ack header (0 or 1); the auth and
    * add-account requests pass this as the last updateMessage argument, or 0 when the MAC is
    * absent.
    */
   private   HashMap<String, Integer> mDBCEncryptSet;
    public STATE getmState() {
        return mState;
    }

    public void setmState(STATE mState) {
        this.mState = mState;
    }

    public ClientPNPPresenter(IClientPNPView mView) {
        this.mView = mView;
        setmState(STATE.INIT);
        mDBCEncryptSet = new HashMap<>();
    }

    @Override
    public void startPNP(String odpPwd, String smpAcc, String smpPwd) {
        // Kept in fields because the search thread, startAuth and addAccount read them later.
        this.odpPwd = odpPwd;
        this.smpAcc = smpAcc;
        this.smpPwd = smpPwd;
        if (mDBCEncryptSet != null)
        {
            // Clearing drops flags from a previous run, so a MAC seen before can't carry an old
            // value.
            mDBCEncryptSet.clear();
        }
        startSearchODP();
        // Daemon timer: after 20000 ms it reports failure unless stopPNP cancels it first.
        timeoutTimer = new Timer(true);
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                notifyPairedFailed();
            }
        };
        timeoutTimer.schedule(timerTask, 20000);
    }

    @Override
    public void stopPNP() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        // INIT ends the search thread's loop at its next check and makes it return before the auth
        // or report step.
        setmState(STATE.INIT);
    }

    @Override
    public void onReciveEvent(ReceivedODPEvent event) {
        // Event 257 is a search ack: the answering ODP is classified and, if acceptable, queued
        // for auth.
        if (event.getMsg().getEventType() == 257) {
            Log.d(TAG, "get SMP_SEARCH_ODP_IP_ACK...");
            String[] tmp = event.getMsg().getPayloadStr();
            HashMap<String, String> value = PPDataParse.parsePPDataStrArray(tmp, (short) 257);

            String mODPLoginAcc = value.get("ODP_login_account");
            String mODPIPAddress = event.getMsg().getServerIP();
            String mODPMac = event.getMsg().getServerMac();
            String mUnit_val;
            String mWifi_mode;
            String mODP_system_password_mode;
            // Bit 0 of reserved byte 2 gives 0 or 1, and it is stored per MAC only if the ack is
            // accepted below.
            int isEncrypt = event.getMsg().getHead().getReservedData()[2] & (byte)0x0001;

            System.out.println("ClientPNPPresenter isEncrypt: "+isEncrypt);

            // get cur ppl
            ODPPairedResult one = getODPPairedResult(mODPIPAddress);
            // The record is created before the state check, so even late or surplus acks leave an
            // entry, with failedReason 0 unless classified below.
            if (one == null) {
                one = new ODPPairedResult();
                one.setIp(mODPIPAddress);
                one.setMac(mODPMac);

                ResultList.add(one);
            }

            if (getmState() != STATE.FINDING_ODP) {
                Log.d(TAG, "The state is not STATE.FINDING_ODP, so ignore this ACK...");
            } else if (ACKList.size() == MAX_ODP_NUM) {
                Log.d(TAG, "Has searched the MAX_ODP_NUM ODP and get ACKs... start auth");
            } else {
                // save the ack
                mUnit_val = value.get("Unit_val");
                mWifi_mode = value.get("Wifi_mode");
                mODP_system_password_mode = value.get("ODP_system_password_mode");

                // Checks run in order and the first match sets the reason: Unit_val 2 gives 1,
                // Unit_val 3 gives 2, Wifi_mode 1 gives 3, and password mode 1 gives 4. For
                // example, Unit_val 3 with Wifi_mode 1 gives reason 2.
                if (mUnit_val.equals("2")) {
                    one.setResult(0);
                    one.setFailedReason(1);
                    Log.d(TAG, "Private Protocal:" + "SMP_SEARCH_ODP_IP_ACK the smp is full...");
                } else if (mUnit_val.equals("3")) {
                    one.setResult(0);
                    one.setFailedReason(2);
                    Log.d(TAG, "Private Protocal:" + "SMP_SEARCH_ODP_IP_ACK different ODP System ...");
                } else if (mWifi_mode.equals("1")) {
                    one.setResult(0);
                    one.setFailedReason(3);
                    Log.d(TAG, "Private Protocal:" + "SMP_SEARCH_ODP_IP_ACK the odp AP mode...");
                } else if (mODP_system_password_mode.equals("1")) {
                    one.setResult(0);
                    one.setFailedReason(4);
                    Log.d(TAG, "Private Protocal:" + "SMP_SEARCH_ODP_IP_ACK the odp password initial mode...");
                } else {
                    if (mODP_system_password_mode.equals("2")) {
                        Log.d(TAG, "Private Protocal:" + "SMP_SEARCH_ODP_IP_ACK the odp password not initial mode...");
                    } else {
                        Log.d(TAG, "Private Protocal:" + "SMP_SEARCH_ODP_IP_ACK the odp password error mode...");
                    }

                    // if the ack has been added in the ODPList, ignore this packet
                    for (ODPSearchAckInfo i : ACKList) {
                        if (i.getIp().equalsIgnoreCase(mODPIPAddress)) {
                            Log.d(TAG, "this ACK is in the ACK list, ignore it.");
                            return;
                        }
                    }
                    ODPSearchAckInfo ack = new ODPSearchAckInfo(mODPLoginAcc, mODPIPAddress, mODPMac, mUnit_val, mWifi_mode, mODP_system_password_mode);

                    ACKList.add(ack);

                    mDBCEncryptSet.put(mODPMac,isEncrypt);

                }
            }
        } else if (event.getMsg().getEventType() == 259) {
            Log.d(TAG, "get SMP_TO_ODP_AUTH_ACK.");

            byte val;
            // The single payload byte: 2 means the auth was refused, and any other value is taken
            // as success.
            val = event.getMsg().getPayloadByte();
            // get cur ppl
            ODPPairedResult one = getODPPairedResult(event.getMsg().getServerIP());
            String theAckIP = event.getMsg().getServerIP();
            // Dropping the answering ODP from ACKList makes startAuth pick the next one from the
            // head.
            removeTheSearchedACK(event.getMsg().getServerIP());

            if (val == 2) {
                one.setResult(0);
                one.setFailedReason(5);
                if (ACKList.size() > 0) {
                    Log.d(TAG, "start auth the next ODP...");
                    // The next candidate is tried with the same password; for example, with two
                    // accepted ODPs where the first answers 2, an auth request goes to the second.
                    startAuth(odpPwd);
                } else {
                    setmState(STATE.INIT);
                    // State goes to INIT before reporting. Reason 5 is reported unless a reason-1
                    // entry, or an earlier nonzero entry in ResultList, comes first.
                    notifyPairedFailed();
                    Log.d(TAG, "SMP_TO_ODP_AUTH_ACK 0x02 the auth failed...");
                }
            }
            else { //配对成功
                setmState(STATE.HAVE_AUTH);
                // Clearing the list leaves no further candidates once one ODP has accepted.
                ACKList.clear();
                String mac = event.getMsg().getServerMac();
                Log.d(TAG, "The client paired process,addAccount(mac, theAckIP)" + theAckIP+" "+mac);
                // The success ack's MAC picks the encryption flag for the add-account request sent
                // to the same IP.
                addAccount(mac, theAckIP);
            }
        } else if (event.getMsg().getEventType() == 514) {
            // Event 514 answers the add-own-account request and is handled in any state.
            setmState(STATE.HAVE_ODP_ACCOUNT);

            Log.d(TAG, "get SMP_ADD_ACCOUNT_SELF_ACK.");

            String[] str = event.getMsg().getPayloadStr();

            HashMap<String, String> value = PPDataParse.parsePPDataStrArray(str, (short) 514);

            try {
                String result = value.get("ADD_self_result");
                // Only "1" (case ignored) counts as added; any other value reports failure through
                // the same code selection.
                if (!result.equalsIgnoreCase("1"))
                {
                    notifyPairedFailed();
                }
                else {
                    String odpAccount = value.get("ODP_login_account");
                    String odpLocalAcc = value.get("ODP_local_account");
                    String odpLocalPwd = value.get("ODP_local_password");
                    String accState = "";
                    String accAdmin = "";
                    // Record_state and Admin_account are read only when the payload has more than
                    // four strings; otherwise empty strings go to the view.
                    if (str.length > 4) {
                        accState = value.get("Record_state");
                        accAdmin = value.get("Admin_account");
                    }
                    mView.notifyPNPSucces(event.getMsg().getHead().getReservedData(), odpAccount, odpLocalAcc,
                            odpLocalPwd, accState, accAdmin);
                }
            } catch (Exception e) {
                // Exceptions in parsing or in the view call are only printed, so neither view
                // callback runs for them.
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets both lists for the new run before entering FINDING_ODP, then polls on a new thread.
     */
    private void startSearchODP() {
        ACKList = new CopyOnWriteArrayList<>();
        ResultList = new ArrayList<>();

        setmState(STATE.FINDING_ODP);

        new Thread() {
            @Override
            public void run() {
                super.run();
                long startTime = System.currentTimeMillis();
                // 6 × 1000 = 6000 ms of searching; with 1500 ms sleeps this sends about four
                // search requests, at roughly 0, 1.5, 3 and 4.5 s.
                long intervalTime = (long) ALL_TIME_OUT * 1000;
                long i = 0;
                // broadcast the search every 1.5s until the interval ends or the state changes
                while (i < intervalTime && getmState() == STATE.FINDING_ODP) {
                    if (mState != STATE.FINDING_ODP) {
                        Log.d(TAG, "Has found the all odp or no ODP has been found...");
                        break;
                    } else {
                        sendSearchODP(smpAcc);
                    }

                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Elapsed wall-clock time since the start; the loop ends once it reaches 6000
                    // ms.
                    i = new Date().getTime() - startTime;
                }
                // stopPNP has set INIT: the user ended the pairing, so nothing is reported or sent
                if (getmState() != STATE.FINDING_ODP) {
                    return;
                }

                // the found odp result
                if (ACKList.size() == 0) {
                    mState = STATE.FOUND_NO_ODP;
                } else { // some odps has been found
                    mState = STATE.FOUND_ALL_ODP;
                }

                if (mState == STATE.FOUND_NO_ODP) {
                    Log.d(TAG, "no one has been found...");
                    notifyPairedFailed();
                    setmState(STATE.INIT);
                } else if (mState == STATE.FOUND_ALL_ODP) {
                    // Auth starts from this thread with the head of ACKList, and later steps
                    // continue in onReciveEvent.
                    startAuth(odpPwd);
                }
            }
        }.start();
    }


    private void stopSearchODP() {
    }

    /**
     * Takes the head of ACKList without removing it, since removal waits for that ODP's auth ack;
     * does nothing when the list is empty.
     */
    private void startAuth(String odpPwd) {
        if (ACKList.size() > 0) {
            String ip = ACKList.get(0).getIp();
            String mac = ACKList.get(0).getMac();
            // The state goes first: the door's auth ack can arrive before sendODPAuth returns.
            setmState(STATE.START_AUTH);
            sendODPAuth(odpPwd, ip,mac);
        }
    }

    private void stopAuth() {
    }

    private void addAccount(String mac, String ip) {
        // Sends only from HAVE_AUTH and then moves to START_SEND_ACCOUNT_SELF, so a repeated call
        // is skipped.
        if (mState == STATE.HAVE_AUTH) {
            sendAddSelfAccount(smpAcc, smpPwd, mac, ip);
            setmState(STATE.START_SEND_ACCOUNT_SELF);
        } else
            Log.d(TAG, "mState != STATE.HAVE_AUTH, Can't send SEND_ACCOUNT_CONFIG...");
    }

    private void stopAddAccount() {
    }

    /*
   Send Private Protocal Command
    */
    private void sendSearchODP(String smpAccount) {
        RequestMessageType sendOneMsg = new RequestMessageType();
        sendOneMsg.setType(1);
        sendOneMsg.updateMessage((short) 256, new String[]{
                "SMP_ID=" + smpAccount,
                "SMP_LOCAL_ACCOUNT=" + BuildConfig.Account_Local_Default}, 2);

        // No target IP is set here, unlike the auth and add-account requests.
        MessageQueueManager.getInstance().addMessage(sendOneMsg);
    }

    /**
     * Sends the password with the default local account to one ODP, using that ODP's stored
     * encryption flag.
     */
    private void sendODPAuth(String pwd, String odpIP,String mac) {
        int type;
        if (mDBCEncryptSet != null)
        {
           Integer ret =  mDBCEncryptSet.get(mac);
            if(ret==null)
            type = 0;
            else
                type = ret;
        }
        else {
            type = 0;
        }
        RequestMessageType sendOneMsg = new RequestMessageType();
        sendOneMsg.setType(2);
        sendOneMsg.updateMessage((short) 258, new String[]{
                "ODP_local_account=" + BuildConfig.Account_ODP_Local_Default,
                "ODP_local_password=" + BuildConfig.Password_ODP_Local_Default,
                "ODP_system_password=" + pwd}, type);

        sendOneMsg.setmODPIPAddress(odpIP);

        MessageQueueManager.getInstance().addMessage(sendOneMsg);
    }

    /**
     * Uses the same flag lookup as sendODPAuth and sends the client's login and default local
     * credentials to the authenticated ODP's IP.
     */
    private void sendAddSelfAccount(String smpAccount, String smpAccountPwd, String mac, String ip) {
        int type;
        if (mDBCEncryptSet != null)
        {
            Integer ret =  mDBCEncryptSet.get(mac);
            if(ret==null)
                type = 0;
            else
                type = ret;
        }
        else {
            type = 0;
        }
        RequestMessageType sendOneMsg = new RequestMessageType();
        sendOneMsg.setType(2);
        sendOneMsg.updateMessage((short) 513, new String[]{
                "My_login_account=" + smpAccount,
                "My_login_password=" + smpAccountPwd,
                "My_local_account=" + BuildConfig.Account_Local_Default,
                "My_local_password=" + BuildConfig.Password_Local_Default}, type);

        sendOneMsg.setmODPIPAddress(ip);

        MessageQueueManager.getInstance().addMessage(sendOneMsg);
    }

    /*
    private method
     */
    private void notifyPairedFailed() {
        // Code 0 means no reason has been found yet and is replaced by ALL_TIME_OUT at the end;
        // msg stays empty unless a reason is found.
        int code = 0;
        String msg = "";

        // No ack at all gives NO_ODP_FOUND (7) with an empty msg.
        if (ResultList.size() == 0) {
            code = NO_ODP_FOUND;
        }
        // find the primary error first
        else {

            boolean findFullOdp =false;
            // Reason 1 wins over every other reason wherever it sits in the list; for example,
            // entries [3 at A, 1 at B] report code 1 with B's MAC.
            for (ODPPairedResult i : ResultList) {
                if (i.getFailedReason() == 1) {
                    findFullOdp= true;
                    code = i.getFailedReason();
                    msg = i.getMac();
                    break;
                }
            }
            if (!findFullOdp){
                // Otherwise the first nonzero reason in arrival order is used; if every entry is
                // 0, the code becomes 6.
                for (ODPPairedResult i : ResultList) {
                    if (i.getFailedReason()== 0){
                        continue;
                    }
                    code = i.getFailedReason();
                    msg = i.getMac();
                    break;
                }
            }
        }

        if (code == 0)
            code = ALL_TIME_OUT;

        mView.notifyPNPfailed(code, msg);
    }

    /**
     * Drops entries whose IP matches, ignoring case; the duplicate check on adding keeps at most
     * one entry per IP.
     */
    private void removeTheSearchedACK(String serverIP) {
        for (int i = 0; i < ACKList.size(); i++) {
            if (ACKList.get(i).getIp().equalsIgnoreCase(serverIP)) {
                ACKList.remove(i);
            }
        }
    }

    /**
     * Linear search by IP, ignoring case; returns null when no ack from that IP has been seen.
     */
    private ODPPairedResult getODPPairedResult(String ip) {
        for (ODPPairedResult i : ResultList) {
            if (i.getIp().equalsIgnoreCase(ip))
                return i;
        }
        return null;
    }

    /*
    Private second class
     */
    private class ODPSearchAckInfo {
        private String acc;
        private String ip;
        private String mac;
        private String mUnit_val;
        private String mWifi_mode;
        private String mODP_system_pwd_mode;

        public String getAcc() {
            return acc;
        }

        public String getIp() {
            return ip;
        }

        public String getmUnit_val() {
            return mUnit_val;
        }

        public String getmWifi_mode() {
            return mWifi_mode;
        }

        public String getmODP_system_pwd_mode() {
            return mODP_system_pwd_mode;
        }

        public void setAcc(String acc) {
            this.acc = acc;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setmUnit_val(String mUnit_val) {
            this.mUnit_val = mUnit_val;
        }

        public void setmWifi_mode(String mWifi_mode) {
            this.mWifi_mode = mWifi_mode;
        }

        public void setmODP_system_pwd_mode(String mODP_system_pwd_mode) {
            this.mODP_system_pwd_mode = mODP_system_pwd_mode;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public ODPSearchAckInfo(String acc, String ip, String mac, String mUnit_val,
                                String mWifi_mode, String mODP_system_pwd_mode) {
            this.acc = acc;
            this.ip = ip;
            this.mac = mac;
            this.mUnit_val = mUnit_val;
            this.mWifi_mode = mWifi_mode;
            this.mODP_system_pwd_mode = mODP_system_pwd_mode;
        }
    }

    /**
     * Outcome record per answering IP. failedReason 0 means no reason was recorded, and result is
     * set to 0 together with each failure reason.
     */
    private class ODPPairedResult {

        private String ip;
        private String mac;
        private int result;
        private int failedReason;

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public int getFailedReason() {
            return failedReason;
        }

        public void setFailedReason(int failedReason) {
            this.failedReason = failedReason;
        }
    }
}

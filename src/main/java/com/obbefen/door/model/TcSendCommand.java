/*
 * Builds requests for a door device (ODP) and the chime boxes reached through it, and dispatches
 * each one in one of two ways. Direct senders serialize a RequestMessageType to bytes and pass
 * them, with the peer account and login credentials, to C2CHandle.sendCommandByProtocol. Queued
 * senders attach the same credentials as a MessageType.C2CAccountInfo, or none for type 1 and 2
 * chime setup messages, and hand the message object to MessageQueueManager. detectODPStatus fans
 * sendODPDetectProtocol out over every known ODP, and each call arms a 5-second ODPTimer
 * registered with ODPTimerMannager. All methods are static, and the log tag is the only field.
 */
package com.obbefen.door.model;

import android.text.TextUtils;
import android.util.Log;

import com.norvevia.c2c.C2CEvent;
import com.norvevia.c2c.C2CHandle;
import com.renrevia.doorbell.AppApplication;
import com.renrevia.doorbell.AppUtils;
import com.renrevia.doorbell.utils.Utils;
import com.obbefen.door.bean.ChimeInfoBean;
import com.obbefen.door.bean.ODPFeature;
import com.obbefen.door.bean.ODPTimer;
import com.obbefen.door.bean.QuietTimeSet;
import com.obbefen.door.data.LocalUserInfo;
import com.obbefen.door.message.DataConversion;
import com.obbefen.door.message.MessageQueueManager;
import com.obbefen.door.message.MessageType;
import com.obbefen.door.message.RequestMessageType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimerTask;

public class TcSendCommand {
	/**
	 * Log tag used by the android.util.Log calls; several methods log through System.out.printf or
	 * a literal tag instead.
	 */
	private static String TAG = "TcSendCommand";

	// Notifies the door of a changed account state
	public static void sendChangeAccState(String odpAccount, String loginAccount,
			String loginPassword, int state, String strUserAcc) {
		Log.d(TAG, "nsendChangeAccState = " + state + ", " + strUserAcc);
		RequestMessageType sendOneMsg = new RequestMessageType();
		// Command 520 with the same two fields is also built by sendCloudRecordingResult, which
		// queues the message instead of sending bytes directly; the state is written as a decimal
		// int, e.g. state 1 gives "Added_type=1".
		sendOneMsg.setType(3);
		sendOneMsg.updateMessage((short) 520,
				new String[] { "Added_type=" + state,
						"Added_account=" + strUserAcc });
		// Fields were given, so the full getByteArrayFromMessage form is used; every direct sender
		// in this class that passes null fields uses getByteArrayFromMessageHead instead.
		byte[] data = sendOneMsg.getByteArrayFromMessage();
		// These direct sends go as C2C_COMMAND_MESSAGE (20), while most header-only requests below
		// go as C2C_BYTE_MESSAGE (39). Keep each command's kind as it is.
		C2CHandle.getInstance().sendCommandByProtocol(odpAccount, loginAccount,
				loginPassword, C2CEvent.C2C_COMMAND_MESSAGE.intValue(), data, data.length);
	}

	/**
	 * Asks the door for its current feature settings with command 1281 and no fields;
	 * sendODPSetFeature writes them back under 1283.
	 */
	public static void sendODPRequestFeature(String odpAccount,
			String loginAccount, String loginPassword) {
		System.out.printf("sendODPRequestFeature = %s, %s", odpAccount,
				loginAccount);
		RequestMessageType sendOneMsg = new RequestMessageType();
		sendOneMsg.setType(3);
		sendOneMsg.updateMessage((short) 1281, null);
		// No fields were set, so the getByteArrayFromMessageHead form is sent.
		byte[] data = sendOneMsg.getByteArrayFromMessageHead();
		C2CHandle.getInstance().sendCommandByProtocol(odpAccount, loginAccount,
				loginPassword, C2CEvent.C2C_BYTE_MESSAGE.intValue(), data, data.length);
	}

	/**
	 * Flattens one ODPFeature into nineteen "key=value" strings under command 1283 and sends them
	 * as a command message.
	 */
	public static void sendODPSetFeature(String odpAccount,
			String loginAccount, String loginPassword, ODPFeature feature) {
		System.out.printf("\nsendODPRequestFeature = %s, %s\n",
				odpAccount, loginAccount);
		RequestMessageType sendOneMsg = new RequestMessageType();
		// Key strings go on the wire exactly as written here, including "V_Contras" and the space
		// in "V_Motion Detection"; editing a key changes what the device receives.
		String setRXGain = "RX_gain="
				+ String.valueOf(feature.getmSpeakerVol());
		String setTXGain = "TX_gain="
				+ String.valueOf(feature.getmMicroVol());
		String setvideoResolution = "V_Resolution="
				+ feature.getmResolution();
		String setvideoFrameRate = "V_FrameRate="
				+ String.valueOf(feature.getmFrameRate());
		String Brightness = "V_Brightness="
				+ String.valueOf(feature.getBrightness());
		String Contrast = "V_Contras="
				+ String.valueOf(feature.getContrast());
		String Hue = "V_Hue=" + String.valueOf(feature.getHue());
		String Saturation = "V_Saturation="
				+ String.valueOf(feature.getSaturation());
		String Sharpness = "V_Sharpness="
				+ String.valueOf(feature.getSharpness());
		// Booleans are sent as digits: isFlip() true gives "V_Flip=1", false gives "V_Flip=0";
		// Mirror below follows the same rule.
		String Flip = "V_Flip="
				+ String.valueOf(feature.isFlip() == true ? 1 : 0);
		String Mirror = "V_Mirror="
				+ String.valueOf(feature.isMirror() == true ? 1 : 0);
		String Detection = "V_Motion Detection="
				+ feature.getMotionDetec();
		String PIR = "V_PIR=" + String.valueOf(feature.getPIR());
		String AEtargetY = "V_AEtargetY="
				+ String.valueOf(feature.getTargetY());
		String TimeZone = "Time_Zone=" + feature.getTimeZone();
		String MotionSensitivity = "V_MotionSensitivity="
				+ feature.getMotionSensitivity();
		String Quitetime = "Quitetime_item="
				+ feature.getQuitetime();
		String dstenable = "DST_enable="
				+ feature.getDstEnable();
		String ringtime = "Ring_time="
				+ feature.getRingTime();

		sendOneMsg.setType(3);
		// The array literal fixes the field list for command 1283; adding a setting means adding
		// both a string above and an entry here.
		sendOneMsg.updateMessage((short) 1283,
				new String[] { setRXGain, setTXGain, setvideoResolution,
						setvideoFrameRate, Brightness, Contrast, Hue,
						Saturation, Sharpness, Flip, Mirror, Detection, PIR,
						AEtargetY, TimeZone, MotionSensitivity, Quitetime,
						dstenable, ringtime });
		byte[] data = sendOneMsg.getByteArrayFromMessage();
		C2CHandle.getInstance().sendCommandByProtocol(odpAccount, loginAccount,
				loginPassword, C2CEvent.C2C_COMMAND_MESSAGE.intValue(), data, data.length);
	}

	/**
	 * Sends the caller's own login account and password a second time, inside the message as
	 * fields, under command 1025, besides using them for the transport call.
	 */
	public static void sendODPRequestSMPAccountStatus(String odpAccount,
			String loginAccount, String loginPassword) {
		System.out.printf("\nsendODPRequestSMPAccountStatus = %s, %s\n",
				odpAccount, loginAccount);
		RequestMessageType sendOneMsg = new RequestMessageType();
		String strSMP_LocalAccount = "ODP_local_account=" + loginAccount;
		String strSMP_LocalPassword = "ODP_local_password="
				+ loginPassword;
		sendOneMsg.setType(3);
		sendOneMsg.updateMessage((short) 1025,
				new String[] { strSMP_LocalAccount, strSMP_LocalPassword });
		byte[] data = sendOneMsg.getByteArrayFromMessage();
		// The hex dump covers only getByteArrayFromMessageHead, so the logged bytes are shorter
		// than data, which also carries the two fields.
		DataConversion.printHexString("Send Data info:", sendOneMsg.getByteArrayFromMessageHead());
		C2CHandle.getInstance().sendCommandByProtocol(odpAccount, loginAccount,
				loginPassword, C2CEvent.C2C_COMMAND_MESSAGE.intValue(), data, data.length);
	}

	/**
	 * Command 1027 names the SMP account to remove and carries the door's system password;
	 * sendRemoveSmpSelf reuses this unchanged.
	 */
	public static void sendODPRemoveOneSMPAccount(String odpAccount,
			String loginAccount, String loginPassword, String smpAccount, String sysPwd) {
		System.out
				.printf("\nsendODPRequestSMPAccountStatus = %s, %s, %s\n",
						odpAccount, loginAccount, smpAccount);
		RequestMessageType sendOneMsg = new RequestMessageType();
		String strsmpAccount = "SMP_account=" + smpAccount;
		String strSystemPassword = "ODP_system_password="
				+ sysPwd;
		sendOneMsg.setType(3);
		sendOneMsg.updateMessage((short) 1027,
				new String[] { strsmpAccount, strSystemPassword });
		byte[] data = sendOneMsg.getByteArrayFromMessage();
		C2CHandle.getInstance().sendCommandByProtocol(odpAccount, loginAccount,
				loginPassword, C2CEvent.C2C_COMMAND_MESSAGE.intValue(), data, data.length);
	}

	/**
	 * Header-only version query, command 1537, sent as a byte message.
	 */
	public static void sendRequestODPVersion(String odpAccount,
			String loginAccount, String loginPassword) {
		System.out.printf("sendRequestODPVersion = %s, %s\n", odpAccount,
				loginAccount);
		RequestMessageType sendOneMsg = new RequestMessageType();
		sendOneMsg.setType(3);
		sendOneMsg.updateMessage((short) 1537, null);
		byte[] data = sendOneMsg.getByteArrayFromMessageHead();
		C2CHandle.getInstance().sendCommandByProtocol(odpAccount, loginAccount,
				loginPassword, C2CEvent.C2C_BYTE_MESSAGE.intValue(), data, data.length);
	}

	/**
	 * Header-only request for the door's syslog settings, command 1799; sendSetODPSysLog writes
	 * them under 1797.
	 */
	public static void sendRequestODPSysLog(String odpAccount,
			String loginAccount, String loginPassword) {
		System.out.printf("sendRequestODPSysLog = %s, %s\n", odpAccount,
				loginAccount);
		RequestMessageType sendOneMsg = new RequestMessageType();
		sendOneMsg.setType(3);
		sendOneMsg.updateMessage((short) 1799, null);
		byte[] data = sendOneMsg.getByteArrayFromMessageHead();
		C2CHandle.getInstance().sendCommandByProtocol(odpAccount, loginAccount,
				loginPassword, C2CEvent.C2C_BYTE_MESSAGE.intValue(), data, data.length);
	}

	/**
	 * All three arguments are strings and are concatenated unchecked, so a null becomes the text
	 * "null" in the field.
	 */
	public static void sendSetODPSysLog(String odpAccount, String loginAccount,
			String loginPassword, String ip, String port, String enable) {
		System.out.printf("sendSetODPSysLog = %s, %s, %s\n", odpAccount,
				loginAccount, enable);
		RequestMessageType sendOneMsg = new RequestMessageType();
		String sLog_enable = "SYSLOG=" + enable;
		String sLog_ip = "SYSLOG_server=" + ip;
		String sLog_port = "SYSLOG_port=" + port;
		sendOneMsg.setType(3);
		sendOneMsg.updateMessage((short) 1797,
				new String[] { sLog_enable, sLog_ip, sLog_port });
		byte[] data = sendOneMsg.getByteArrayFromMessage();
		// Sent as a byte message even though fields are attached; sendSetQuietTime and
		// sendSetODPQuitTime do the same, while other field-carrying direct sends use the command
		// kind.
		C2CHandle.getInstance().sendCommandByProtocol(odpAccount, loginAccount,
				loginPassword, C2CEvent.C2C_BYTE_MESSAGE.intValue(), data, data.length);
	}

	/**
	 * Header-only request under command 1539, sent like sendRequestODPVersion.
	 */
	public static void sendRequestCheckODPVersion(String odpAccount,
			String loginAccount, String loginPassword) {
		System.out.printf("sendRequestCheckODPVersion = %s, %s\n",
				odpAccount, loginAccount);
		RequestMessageType sendOneMsg = new RequestMessageType();
		sendOneMsg.setType(3);
		sendOneMsg.updateMessage(
				(short) 1539, null);
		byte[] data = sendOneMsg.getByteArrayFromMessageHead();
		C2CHandle.getInstance().sendCommandByProtocol(odpAccount, loginAccount,
				loginPassword, C2CEvent.C2C_BYTE_MESSAGE.intValue(), data, data.length);
	}

	/**
	 * Header-only request under command 1541; no parameters beyond the peer and credentials are
	 * sent.
	 */
	public static void sendUpdateODP(String odpAccount, String loginAccount,
			String loginPassword) {
		System.out.printf("sendUpdateODP = %s, %s\n", odpAccount,
				loginAccount);
		RequestMessageType sendOneMsg = new RequestMessageType();
		sendOneMsg.setType(3);
		sendOneMsg.updateMessage((short) 1541, null);
		byte[] data = sendOneMsg.getByteArrayFromMessageHead();
		C2CHandle.getInstance().sendCommandByProtocol(odpAccount, loginAccount,
				loginPassword, C2CEvent.C2C_BYTE_MESSAGE.intValue(), data, data.length);
	}

	// Removes this SMP account from the door
	public static void sendRemoveSmpSelf(String odpAccount, String loginAccount,
			String loginPassword, String smpAccount, String sysPwd) {
		// Pure delegation, so the message is identical to sendODPRemoveOneSMPAccount with the same
		// arguments.
		sendODPRemoveOneSMPAccount(odpAccount, loginAccount, loginPassword, smpAccount,
				sysPwd);
	}

	public static void sendQueryQuietimeInfo(String odpAccount, String loginAccount,
			String loginPassword){  //查询安静时间段
		// Header-only request with command 1285, sent as a byte message.
		System.out.printf("sendQueryQuietimeInfo = %s, %s\n",odpAccount, loginAccount);
	RequestMessageType sendOneMsg = new RequestMessageType();
	sendOneMsg.setType(3);
	sendOneMsg.updateMessage((short) 1285, null);
	byte []  data=sendOneMsg.getByteArrayFromMessageHead();
	C2CHandle.getInstance().sendCommandByProtocol(odpAccount, loginAccount, loginPassword, C2CEvent.C2C_BYTE_MESSAGE.intValue(), data, data.length);
	}
	
	
	/**
	 * Generic header-only sender for any command code the caller picks; the methods above with
	 * fixed codes build the same bytes as this one given their code.
	 */
	public static void sendRequestODPInfoFromSMP(short cmd,String odpAccount, String loginAccount,
			String loginPassword) {
		// %x prints the boxed short in hex, so cmd 1281 logs as "501" and 1537 as "601".
		System.out.printf("sendRequestODPInfoFromSMP : cmd = %x, %s, %s\n", cmd,
				odpAccount, loginAccount);
		RequestMessageType sendOneMsg = new RequestMessageType();
		sendOneMsg.setType(3);
		sendOneMsg.updateMessage(cmd,	null);
		byte[] data = sendOneMsg.getByteArrayFromMessageHead();
		C2CHandle.getInstance().sendCommandByProtocol(odpAccount, loginAccount,
				loginPassword, C2CEvent.C2C_BYTE_MESSAGE.intValue(), data, data.length);
	}
	
	/**
	 * Header-only request under command 1543.
	 */
	public static void sendRequestODPUpdateLog(String odpAccount, String loginAccount,
			String loginPassword) {
		System.out.printf("sendRequestODPUpdateLog = %s, %s\n", odpAccount,
				loginAccount);
		RequestMessageType sendOneMsg = new RequestMessageType();
		sendOneMsg.setType(3);
		sendOneMsg.updateMessage((short) 1543, null);
		byte[] data = sendOneMsg.getByteArrayFromMessageHead();
		C2CHandle.getInstance().sendCommandByProtocol(odpAccount, loginAccount,
				loginPassword, C2CEvent.C2C_BYTE_MESSAGE.intValue(), data, data.length);
	}

	/**
	 * Expects at least five QuietTime entries and reads indexes 0 to 4 only; a shorter list throws
	 * IndexOutOfBoundsException before anything is sent, and entries past the fifth are ignored.
	 */
	public static void sendSetQuietTime(String odpAccount, String loginAccount,
			String loginPassword, ArrayList<QuietTimeSet.QuietTime> quietTimeMap) throws Exception {// 设置安静时间段
		System.out.printf("\nsendSetQuietTime = %s, %s\n", odpAccount,
				loginAccount);
		RequestMessageType sendOneMsg = new RequestMessageType();
        	// i only supplies the key suffix: entry index 0 gets suffix 1, index 4 gets suffix 5.
        	int i = 1;
		// Example: first entry selected with start hour 22 and end hour 7 yields "Enable_time1=1",
		// "Start_hour1=22", "End_hour1=7"; an unselected entry gives "Enable_time1=0".
		String enable1 = "Enable_time" + i + "=" + ((quietTimeMap.get(0).isSelected) ? 1 : 0);
		String  sHour1= "Start_hour" + i + "="+ quietTimeMap.get(0).startTimeHour;
		String  sMin1= "Start_minute" + i + "="+ quietTimeMap.get(0).startTimeMin;
		String  eHour1= "End_hour" + i + "="+ quietTimeMap.get(0).endTimeHour;
		String  eMin1= "End_minute" + i + "="+ quietTimeMap.get(0).endTimeMin;
		i = 2;
		String enable2 = "Enable_time" + i + "=" + ((quietTimeMap.get(1).isSelected) ? 1 : 0);
		String  sHour2= "Start_hour" + i + "="+ quietTimeMap.get(1).startTimeHour;
		String  sMin2= "Start_minute" + i + "="+ quietTimeMap.get(1).startTimeMin;
		String  eHour2= "End_hour" + i + "="+ quietTimeMap.get(1).endTimeHour;
		String  eMin2= "End_minute" + i + "="+ quietTimeMap.get(1).endTimeMin;
		i = 3;
		String enable3 = "Enable_time" + i + "=" + ((quietTimeMap.get(2).isSelected) ? 1 : 0);
		String  sHour3= "Start_hour" + i + "="+ quietTimeMap.get(2).startTimeHour;
		String  sMin3= "Start_minute" + i + "="+ quietTimeMap.get(2).startTimeMin;
		String  eHour3= "End_hour" + i + "="+ quietTimeMap.get(2).endTimeHour;
		String  eMin3= "End_minute" + i + "="+ quietTimeMap.get(2).endTimeMin;
		i = 4;
		String enable4 = "Enable_time" + i + "=" + ((quietTimeMap.get(3).isSelected) ? 1 : 0);
		String  sHour4= "Start_hour" + i + "="+ quietTimeMap.get(3).startTimeHour;
		String  sMin4= "Start_minute" + i + "="+ quietTimeMap.get(3).startTimeMin;
		String  eHour4= "End_hour" + i + "="+ quietTimeMap.get(3).endTimeHour;
		String  eMin4= "End_minute" + i + "="+ quietTimeMap.get(3).endTimeMin;
        i = 5;
		String enable5 = "Enable_time" + i + "=" + ((quietTimeMap.get(4).isSelected) ? 1 : 0);
		String  sHour5= "Start_hour" + i + "="+ quietTimeMap.get(4).startTimeHour;
		String  sMin5= "Start_minute" + i + "="+ quietTimeMap.get(4).startTimeMin;
		String  eHour5= "End_hour" + i + "="+ quietTimeMap.get(4).endTimeHour;
		String  eMin5= "End_minute" + i + "="+ quietTimeMap.get(4).endTimeMin;

		// Twenty-five fields, five per slot in the order enable, start hour, start minute, end
		// hour, end minute, go out under command 1287.
		sendOneMsg.setType(3);
		sendOneMsg.updateMessage((short) 1287,
				new String[] {
    				enable1,sHour1,sMin1,eHour1,eMin1,
                    enable2,sHour2,sMin2,eHour2,eMin2,
                    enable3,sHour3,sMin3,eHour3,eMin3,
                    enable4,sHour4,sMin4,eHour4,eMin4,
                    enable5,sHour5,sMin5,eHour5,eMin5});
		byte[] data = sendOneMsg.getByteArrayFromMessage();

		C2CHandle.getInstance().sendCommandByProtocol(odpAccount, loginAccount,
				loginPassword, C2CEvent.C2C_BYTE_MESSAGE.intValue(), data, data.length);
	}
	
	/*
	 * send detect ODP online or offline protocol
	 */
	public static void sendODPDetectProtocol(final String odpAccount, String loginAccount,
			String loginPassword) {
		// Sends the header-only detect request (command 2049), then arms a timer; odpAccount is
		// final because the anonymous TimerTask captures it.
		System.out.printf("sendODPDetectProtocol = %s, %s", odpAccount, 
				loginAccount);
        RequestMessageType sendOneMsg = new RequestMessageType();
        sendOneMsg.setType(3);
        sendOneMsg.updateMessage((short) 2049, null);
		byte[] data = sendOneMsg.getByteArrayFromMessageHead();
		C2CHandle.getInstance().sendCommandByProtocol(odpAccount, 
				loginAccount, loginPassword, C2CEvent.C2C_BYTE_MESSAGE.intValue(), 
				data, data.length);
		
		// One ODPTimer per call, built from the account, so repeated calls for the same door
		// create separate timers.
		ODPTimer odpTimer = new ODPTimer(odpAccount);
		odpTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// no answer within the timeout: mark the ODP off-line
				ODPInfo odp = ODPManager.getmInstance().getOneODP(odpAccount);
				// When the ODP is no longer known to ODPManager, nothing changes and the timer is
				// not removed from the manager here.
				if(odp != null) {
					Log.d(TAG, "set " + odpAccount + " off-line");
					odp.setOdpLiveStatus(2);
					// Removal is by account, so ODPTimerMannager is expected to find the timer
					// under the same odpAccount it was created with.
					ODPTimerMannager.getInstance().removeODPTimer(odpAccount);
				}
			}
		}, 5000);
		// The timer is registered only after it is scheduled, so the manager can find it under
		// this account once this call returns.
		ODPTimerMannager.getInstance().addODPTimer(odpTimer);
	}

	/**
	 * send search command to Chime Box by ODP
	 */
	public static void sendSearchChime(String odpMac) {
		// Type 1 message with no peer account info, unlike the type 3 queued messages below, which
		// carry door credentials.
		RequestMessageType sendOneMsg = new RequestMessageType();
		sendOneMsg.setType(1);
		// The third updateMessage argument is a fixed 2 here; sendChimeSSID and the other type 2
		// senders pass their computed mode (0 or 1) in that position.
		sendOneMsg.updateMessage((short) 2561,
				new String[] { "ODP_MAC_ADDRES=" + odpMac },
				2);
		MessageQueueManager.getInstance().addMessage(sendOneMsg);
	}

	/**
	 * Returns after only a log line when no door is selected; otherwise queues a type 2 command
	 * 2565 with the door MAC, Wi-Fi credentials and the local account.
	 */
	public static void sendChimeSSID(ODPInfo mNowODPInfo, String ssid,
			String pwd, String deviceInit) {
		if(mNowODPInfo == null){
			Log.d("TcSendCommand", "sendChimeSSID... doorInfo is null.");
			return;
		}
		String odpMac = mNowODPInfo.getOdpMac();
		String SMP_ID = LocalUserInfo.getInstance().getC2cAccount();
		String c2cServer = LocalUserInfo.getInstance().getC2cServer();
		// The stored c2c account is first adjusted by AppUtils.processWebLoginAccount against the
		// stored server before any length check below.
		SMP_ID = AppUtils.processWebLoginAccount(SMP_ID, c2cServer);
		RequestMessageType sendOneMsg = new RequestMessageType();
		// An empty or null MAC skips Utils.Stringinsert and is sent as is, e.g. "ODP_MAC_ADDRES="
		// with nothing after it.
		if (!TextUtils.isEmpty(odpMac))
			odpMac = Utils.Stringinsert(odpMac, ':');
		sendOneMsg.setType(2);
		int mode;
		HashMap<String, Integer> mMap = AppApplication.getPnpEncryptMap();
		// mode is 1 only when deviceInit is non-empty and the encrypt map holds exactly 1 for it;
		// a missing key, a 0 or an empty deviceInit all give 0.
		if (!TextUtils.isEmpty(deviceInit)
				&& mMap.get(deviceInit) != null
				&& (mMap.get(deviceInit).intValue() == 1)) {
			mode = 1;
		} else {
			mode = 0;
		}
        // Accounts over 64 characters keep only the text before the first '@'; a 70-character
        // "name@host" becomes "name", and one with no '@' is left whole because split then returns
        // the full string.
        if(!TextUtils.isEmpty(SMP_ID) && SMP_ID.length() > 64){//设置chime盒用户账号
        	String[] strArr = SMP_ID.split("@");
        	SMP_ID = strArr[0];
        }
		sendOneMsg.updateMessage((short) 2565,
				new String[] { "ODP_MAC_ADDRES=" + odpMac,
						"SSID=" + ssid,
						"SSID_PSWD=" + pwd,
						"SMP_ID="+SMP_ID, }, mode);
		MessageQueueManager.getInstance().addMessage(sendOneMsg);
	}

	/**
	 * Queued acknowledgement, command 2584 with no fields, addressed with the given door's stored
	 * account and local credentials; sendAckRequest uses the same code as a type 2 message.
	 */
	public static void sendAckRequestFromODP(ODPInfo one) {
		MessageType.C2CAccountInfo c2cAccInfo = new MessageType.C2CAccountInfo();
		c2cAccInfo.peerId = one.getAccInfo().getOdpAcc();
		c2cAccInfo.loginAccount = one.getAccInfo().getOdpLocalAcc();
		c2cAccInfo.loginPassword = one.getAccInfo().getOdpLocalPwd();
		RequestMessageType sendOneMsg = new RequestMessageType();
		sendOneMsg.setType(3);
		sendOneMsg.setPeerAccountInfo(c2cAccInfo);
		sendOneMsg.updateMessage(
				(short) 2584, null);
		MessageQueueManager.getInstance().addMessage(sendOneMsg);
	}

	/**
	 * Same steps as sendChimeSSID, including the null check, MAC formatting, mode choice and
	 * 64-character account trim, plus a fifth field naming the chime box.
	 */
	public static void sendChimeSSIDAndName(ODPInfo mNowODPInfo, String ssid,
			String pwd, String chimeName, String deviceInit) {
		if(mNowODPInfo == null){
			Log.d("TcSendCommand", "sendChimeSSIDAndName... doorInfo is null.");
			return;
		}
		String odpMac = mNowODPInfo.getOdpMac();
		String SMP_ID = LocalUserInfo.getInstance().getC2cAccount();
		String c2cServer = LocalUserInfo.getInstance().getC2cServer();
		SMP_ID = AppUtils.processWebLoginAccount(SMP_ID, c2cServer);
		RequestMessageType sendOneMsg = new RequestMessageType();
		if (!TextUtils.isEmpty(odpMac))
			odpMac = Utils.Stringinsert(odpMac, ':');
		sendOneMsg.setType(2);
		int mode;
		HashMap<String, Integer> mMap = AppApplication.getPnpEncryptMap();
		if (!TextUtils.isEmpty(deviceInit)
				&& mMap.get(deviceInit) != null
				&& (mMap.get(deviceInit).intValue() == 1)) {
			mode = 1;
		} else {
			mode = 0;
		}
   
		// Same trim rule as in sendChimeSSID; the shortened account is also logged at error level
		// under tag "tst".
		if(!TextUtils.isEmpty(SMP_ID) && SMP_ID.length() > 64){//设置chime盒用户账号
			String[] strArr = SMP_ID.split("@");
			SMP_ID = strArr[0];
			Log.e("tst", "======================acc:" + SMP_ID);
		}
		sendOneMsg.updateMessage((short) 2565,
				new String[] { "ODP_MAC_ADDRES=" + odpMac,
						"SSID=" + ssid,
						"SSID_PSWD=" + pwd,
						"SMP_ID="+SMP_ID,
						"ChimeBOX_name=" + chimeName, }, mode);

		MessageQueueManager.getInstance().addMessage(sendOneMsg);
	}

	/**
	 * Type 2 command 2584 with no fields and no peer account info; mode follows the same map
	 * lookup as the chime SSID senders, keyed by deviceType.
	 */
	public static void sendAckRequest(String deviceType) {
		RequestMessageType sendOneMsg = new RequestMessageType();
		sendOneMsg.setType(2);
		int mode;
		HashMap<String, Integer> mMap = AppApplication.getPnpEncryptMap();
		if (!TextUtils.isEmpty(deviceType)
				&& mMap.get(deviceType) != null
				&& mMap.get(deviceType).intValue() == 1) {
			mode = 1;
		} else {
			mode = 0;
		}
		sendOneMsg.updateMessage((short) 2584,
				null, mode);
		MessageQueueManager.getInstance().addMessage(sendOneMsg);
	}

	/**
	 * Only the door is null-checked; the chime bean and name must be non-null, or the byte
	 * building below throws.
	 */
	public static void sendChimeSetName(ODPInfo mNowODPInfo, ChimeInfoBean one,
			String etChimeName) {
		
		if(mNowODPInfo == null){
			Log.d("TcSendCommand", "sendChimeSetName... the parameter is null.(doorInfo is null)");
			return;
		}
		
		// payload: mac, name length, name
		byte[] nameData = DataConversion.StringToUTF8Byte(etChimeName);
		byte[] mac = one.getMac();
		// Layout is MAC bytes, one length byte, then name bytes: a 6-byte MAC with name "Hall"
		// gives 11 bytes, with 4 at index 6.
		byte[] sendData = new byte[nameData.length + mac.length + 1];
		System.arraycopy(mac, 0, sendData, 0, mac.length);
		// The cast keeps only the low 8 bits, so a 300-byte name would store 44 here.
		sendData[mac.length] = (byte) nameData.length;
		System.arraycopy(nameData, 0, sendData, mac.length + 1, nameData.length);

		MessageType.C2CAccountInfo c2cAccInfo = new MessageType.C2CAccountInfo();
		c2cAccInfo.peerId = mNowODPInfo.getAccInfo().getOdpAcc();
		c2cAccInfo.loginAccount = mNowODPInfo.getAccInfo().getOdpLocalAcc();
		c2cAccInfo.loginPassword = mNowODPInfo.getAccInfo().getOdpLocalPwd();
		RequestMessageType sendOneMsg = new RequestMessageType();
		sendOneMsg.setType(3);
		sendOneMsg.setPeerAccountInfo(c2cAccInfo);
		// Raw bytes under command 2578 go through updateMessageDatasNoLength rather than the
		// key=value form the other senders use.
		sendOneMsg.updateMessageDatasNoLength(
				(short) 2578, sendData);
		MessageQueueManager.getInstance().addMessage(sendOneMsg);

	}

	/**
	 * Deletes a chime box through the door: the binary MAC is turned into text by
	 * DataConversion.binaryArrayToMac and sent under command 2580 with the door's system password.
	 */
	public static void sendDelChime(ODPInfo mNowODPInfo, byte[] mac, String odpPwd) {
		if(mNowODPInfo == null){
			Log.d("TcSendCommand", "sendDelChime... the parameter is null.(doorInfo is null)");
			return;
		}
		String macStr = DataConversion.binaryArrayToMac(mac);
		Log.i(TAG, "sendDelChime...macStr: " + macStr);
		MessageType.C2CAccountInfo c2cAccInfo = new MessageType.C2CAccountInfo();
		c2cAccInfo.peerId = mNowODPInfo.getAccInfo().getOdpAcc();
		c2cAccInfo.loginAccount = mNowODPInfo.getAccInfo().getOdpLocalAcc();
		c2cAccInfo.loginPassword = mNowODPInfo.getAccInfo().getOdpLocalPwd();
		RequestMessageType sendOneMsg = new RequestMessageType();
		sendOneMsg.setType(3);
		sendOneMsg.setPeerAccountInfo(c2cAccInfo);

		sendOneMsg
				.updateMessage(
						(short) 2580,
						new String[] {
								"CHIMEBOX_MAC=" + macStr,
								"ODP_system_password=" + odpPwd });
		MessageQueueManager.getInstance().addMessage(sendOneMsg);
	}

	/**
	 * Returns without sending when no door is given; otherwise queues command 2576 with that
	 * door's stored credentials.
	 */
	public static void sendODPGetChimeList(ODPInfo mNowODPInfo) {
		if(mNowODPInfo == null){
			Log.d("TcSendCommand", "sendODPGetChimeList... the parameter is null.(doorInfo is null)");
			return;
		}
		MessageType.C2CAccountInfo c2cAccInfo = new MessageType.C2CAccountInfo();
		c2cAccInfo.peerId = mNowODPInfo.getAccInfo().getOdpAcc();
		c2cAccInfo.loginAccount = mNowODPInfo.getAccInfo().getOdpLocalAcc();
		c2cAccInfo.loginPassword = mNowODPInfo.getAccInfo().getOdpLocalPwd();
		RequestMessageType sendOneMsg = new RequestMessageType();
		sendOneMsg.setType(3);
		sendOneMsg.setPeerAccountInfo(c2cAccInfo);
		sendOneMsg
				.updateMessage((short) 2576, null);
		MessageQueueManager.getInstance().addMessage(sendOneMsg);

	}

	/**
	 * Same command 2576 as the ODPInfo overload, but the caller supplies the peer and credentials
	 * directly, so no null check is made.
	 */
	public static void sendODPGetChimeList(String odpAccount,
			String loginAccount, String loginPassword) {
		MessageType.C2CAccountInfo c2cAccInfo = new MessageType.C2CAccountInfo();
		c2cAccInfo.peerId = odpAccount;
		c2cAccInfo.loginAccount = loginAccount;
		c2cAccInfo.loginPassword = loginPassword;
		RequestMessageType sendOneMsg = new RequestMessageType();
		sendOneMsg.setType(3);
		sendOneMsg.setPeerAccountInfo(c2cAccInfo);
		sendOneMsg
				.updateMessage((short) 2576, null);
		MessageQueueManager.getInstance().addMessage(sendOneMsg);

	}

	/**
	 * Note the different code, 2586, from sendODPGetChimeList's 2576; the two are separate
	 * requests.
	 */
	public static void sendGetChimeList(String odpAccount,
			String loginAccount, String loginPassword) {
		MessageType.C2CAccountInfo c2cAccInfo = new MessageType.C2CAccountInfo();
		c2cAccInfo.peerId = odpAccount;
		c2cAccInfo.loginAccount = loginAccount;
		c2cAccInfo.loginPassword = loginPassword;
		RequestMessageType sendOneMsg = new RequestMessageType();
		sendOneMsg.setType(3);
		sendOneMsg.setPeerAccountInfo(c2cAccInfo);
		sendOneMsg.updateMessage((short) 2586, null);
		MessageQueueManager.getInstance().addMessage(sendOneMsg);
	}

	/**
	 * Queues command 2588 with one field naming the chime box by its MAC text.
	 */
	public static void sendGetChimeVersion(String odpAccount,
			String loginAccount, String loginPassword, String chimebox_mac) {
		MessageType.C2CAccountInfo c2cAccInfo = new MessageType.C2CAccountInfo();
		c2cAccInfo.peerId = odpAccount;
		c2cAccInfo.loginAccount = loginAccount;
		c2cAccInfo.loginPassword = loginPassword;
		RequestMessageType sendOneMsg = new RequestMessageType();
		sendOneMsg.setType(3);
		sendOneMsg.setPeerAccountInfo(c2cAccInfo);
		sendOneMsg
				.updateMessage(
						(short) 2588,
						new String[] { "CHIMEBOX_MAC="
								+ chimebox_mac });
		MessageQueueManager.getInstance().addMessage(sendOneMsg);

	}

	/**
	 * Queued, credential-addressed command 2590 with no fields.
	 */
	public static void sendGetChimeVerLog(String odpAccount,
			String loginAccount, String loginPassword) {
		MessageType.C2CAccountInfo c2cAccInfo = new MessageType.C2CAccountInfo();
		c2cAccInfo.peerId = odpAccount;
		c2cAccInfo.loginAccount = loginAccount;
		c2cAccInfo.loginPassword = loginPassword;
		RequestMessageType sendOneMsg = new RequestMessageType();
		sendOneMsg.setType(3);
		sendOneMsg.setPeerAccountInfo(c2cAccInfo);
		sendOneMsg.updateMessage(
				(short) 2590, null);
		MessageQueueManager.getInstance().addMessage(sendOneMsg);

	}

	/**
	 * Queues command 2592 with the chime box MAC, in the same form as sendGetChimeVersion.
	 */
	public static void sendChimeVerUpdate(String odpAccount,
			String loginAccount, String loginPassword, String chimebox_mac) {
		MessageType.C2CAccountInfo c2cAccInfo = new MessageType.C2CAccountInfo();
		c2cAccInfo.peerId = odpAccount;
		c2cAccInfo.loginAccount = loginAccount;
		c2cAccInfo.loginPassword = loginPassword;
		RequestMessageType sendOneMsg = new RequestMessageType();
		sendOneMsg.setType(3);
		sendOneMsg.setPeerAccountInfo(c2cAccInfo);
		sendOneMsg.updateMessage((short) 2592,
				new String[] { "CHIMEBOX_MAC="
						+ chimebox_mac });
		MessageQueueManager.getInstance().addMessage(sendOneMsg);
	}

	/**
	 * Sends one detect request per known ODP; entries that are null or have an empty account are
	 * skipped, so with three ODPs and one empty account two requests and two timers result.
	 */
	public static void detectODPStatus() {
		// send every ODP a detect message to judge whether it is
		// online/off-line
		if (ODPManager.getmInstance().getODPNum() > 0) {
			Log.d(TAG,
					" ODP number:"
							+ ODPManager.getmInstance().getODPNum());
			for (Iterator<ODPInfo> it = ODPManager.getmInstance()
					.getAllODPList().iterator(); it.hasNext();) {
				final ODPInfo one = it.next();
				if (one != null) {
					String odpAccount = one.getAccInfo().getOdpAcc();
					if (TextUtils.isEmpty(odpAccount)) {
						continue;
					}
					String loginAccount = one.getAccInfo().getOdpLocalAcc();
					String loginPassword = one.getAccInfo().getOdpLocalPwd();
					sendODPDetectProtocol(odpAccount, loginAccount,
							loginPassword);
				}
			}
		}
	}

	/**
	 * Queued counterpart of sendChangeAccState: same command 520 and fields, with value written as
	 * a decimal int.
	 */
	public static void sendCloudRecordingResult(String odpAccount,
			String loginAccount, String loginPassword, String smpAcc, int value) {
		MessageType.C2CAccountInfo c2cAccInfo = new MessageType.C2CAccountInfo();
		c2cAccInfo.peerId = odpAccount;
		c2cAccInfo.loginAccount = loginAccount;
		c2cAccInfo.loginPassword = loginPassword;
		RequestMessageType sendOneMsg = new RequestMessageType();
		sendOneMsg.setType(3);
		sendOneMsg.setPeerAccountInfo(c2cAccInfo);
		sendOneMsg.updateMessage((short) 520,
				new String[] { "Added_type=" + value,
						"Added_account=" + smpAcc });
		MessageQueueManager.getInstance().addMessage(sendOneMsg);

	}

	/*
	 * 查询全部账户过期时间
	 */
	public static void sendCommandQueryExpireTime(String odpAccount,
			String loginAccount, String loginPassword) {
		// Queued command 1289 with no fields, addressed with the given peer and credentials.
		MessageType.C2CAccountInfo c2cAccInfo = new MessageType.C2CAccountInfo();
		c2cAccInfo.peerId = odpAccount;
		c2cAccInfo.loginAccount = loginAccount;
		c2cAccInfo.loginPassword = loginPassword;
		RequestMessageType sendOneMsg = new RequestMessageType();
		sendOneMsg.setType(3);
		sendOneMsg.setPeerAccountInfo(c2cAccInfo);
		sendOneMsg.updateMessage((short) 1289,
				null);
		MessageQueueManager.getInstance().addMessage(sendOneMsg);
	}

	/*
	 * 查询全部账户试用是否使用，申请试用
	 */
	public static void sendCommandFreeTrial(String odpAccount,
			String loginAccount, String loginPassword) {
		// Queued command 1299 with no fields, built the same way as sendCommandQueryExpireTime.
		MessageType.C2CAccountInfo c2cAccInfo = new MessageType.C2CAccountInfo();
		c2cAccInfo.peerId = odpAccount;
		c2cAccInfo.loginAccount = loginAccount;
		c2cAccInfo.loginPassword = loginPassword;
		RequestMessageType sendOneMsg = new RequestMessageType();
		sendOneMsg.setType(3);
		sendOneMsg.setPeerAccountInfo(c2cAccInfo);
		sendOneMsg.updateMessage((short) 1299,
				null);
		MessageQueueManager.getInstance().addMessage(sendOneMsg);
	}

	/*
	 * 设置通话、移动，录像时长和提前录像时长
	 */
	public static void sendCommandSetCRInfo(String odpAccount,
			String loginAccount, String loginPassword, String len_call_record,
			String len_motion_record, String len_record_ahead, String len_record_delay) {
		// The four lengths are passed through as strings unchanged under command 1297; any number
		// formatting is up to the caller.
		MessageType.C2CAccountInfo c2cAccInfo = new MessageType.C2CAccountInfo();
		c2cAccInfo.peerId = odpAccount;
		c2cAccInfo.loginAccount = loginAccount;
		c2cAccInfo.loginPassword = loginPassword;
		RequestMessageType sendOneMsg = new RequestMessageType();
		sendOneMsg.setType(3);
		sendOneMsg.setPeerAccountInfo(c2cAccInfo);

		sendOneMsg.updateMessage((short) 1297,
				new String[] {
                        "Call_record_len=" + len_call_record,
                        "Motion_record_len=" + len_motion_record,
                        "Record_pre_len=" + len_record_ahead,
                        "Post_event_len=" + len_record_delay
                });

		MessageQueueManager.getInstance().addMessage(sendOneMsg);
	}

	// Sends the device group id to the DBC.
	public static void sendDGIDToDBC(String odpAccount,
									String loginAccount, String loginPassword, String reqResult, String groupID) {
		// Queues command 525 carrying the request result and the group id as two key=value
		// strings.
		MessageType.C2CAccountInfo c2cAccInfo = new MessageType.C2CAccountInfo();
		c2cAccInfo.peerId = odpAccount;
		c2cAccInfo.loginAccount = loginAccount;
		c2cAccInfo.loginPassword = loginPassword;
		RequestMessageType sendOneMsg = new RequestMessageType();
		sendOneMsg.setType(3);
		sendOneMsg.setPeerAccountInfo(c2cAccInfo);
		sendOneMsg.updateMessage((short) 525,
				new String[] { "RequestResult=" + reqResult,
						"DeviceGroupID=" + groupID
				});
		MessageQueueManager.getInstance().addMessage(sendOneMsg);
	}

	/**
	 * Header-only request under command 1301, sent directly as a byte message; sendSetODPQuitTime
	 * writes under 1303.
	 */
	public static void sendRequestODPQuitTime(String odpAccount,
			String loginAccount, String loginPassword) {
		System.out.printf("sendRequestODPQuitTime = %s, %s\n",
				odpAccount, loginAccount);
		RequestMessageType sendOneMsg = new RequestMessageType();
		sendOneMsg.setType(3);
		sendOneMsg.updateMessage((short) 1301, null);
		byte[] data = sendOneMsg.getByteArrayFromMessageHead();
		C2CHandle.getInstance().sendCommandByProtocol(odpAccount,
				loginAccount, loginPassword, C2CEvent.C2C_BYTE_MESSAGE.intValue(),
				data, data.length);
	}
	
	/**
	 * Sends one field, "Quitetime_item=" plus the caller's text, the same key sendODPSetFeature
	 * uses inside its larger field set.
	 */
	public static void sendSetODPQuitTime(String odpAccount,
			String loginAccount, String loginPassword, String quiteTime) {
		System.out.printf("sendSetODPQuitTime = %s, %s\n",
				odpAccount, loginAccount);
		RequestMessageType sendOneMsg = new RequestMessageType();
		sendOneMsg.setType(3);
		sendOneMsg.updateMessage((short) 1303, 
				new String[] { "Quitetime_item="+  quiteTime});
		byte[] data = sendOneMsg.getByteArrayFromMessage();
		C2CHandle.getInstance().sendCommandByProtocol(odpAccount,
				loginAccount, loginPassword, C2CEvent.C2C_BYTE_MESSAGE.intValue(),
				data, data.length);
	}
}

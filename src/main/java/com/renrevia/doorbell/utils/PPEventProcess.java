/*
 * Handles incoming peer events from door devices by switching on each event's numeric type and
 * turning it into one of three outputs. Outputs are a reply queued on MessageQueueManager, a
 * Message sent to the Handler given to the constructor, or an event posted on the default
 * EventBus. Most branches first look up the sending device in ODPManager by peer id and drop the
 * event when it is unknown. The fields mPeerId, mOdpInfo and value are overwritten by each event
 * and keep only the latest values.
 */
package com.renrevia.doorbell.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.obbefen.door.BuildConfig;
import com.obbefen.door.bean.ChimeVerBean;
import com.obbefen.door.bean.ODPSmpAccInfo;
import com.obbefen.door.bean.ReceivedC2CEvent;
import com.obbefen.door.cloud.DataInitManager;
import com.obbefen.door.message.DataConversion;
import com.obbefen.door.message.MessageQueueManager;
import com.obbefen.door.message.MessageType;
import com.obbefen.door.message.PPDataParse;
import com.obbefen.door.message.ReceivedMessageType;
import com.obbefen.door.message.RequestMessageType;
import com.obbefen.door.model.ODPInfo;
import com.obbefen.door.model.ODPManager;
import com.obbefen.door.model.SystemConfigManager;
import com.obbefen.door.model.TcSendCommand;
import com.obbefen.door.model.TcSendEvent;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class PPEventProcess {

	final private static String TAG = "PPEventProcess";
	private ODPInfo mOdpInfo;
	private Context mContext;
	/**
	 * Parsed key/value payload reused by the 2307, 2589 and 1545 branches; each of them replaces
	 * it before reading.
	 */
	private HashMap<String, String> value = null;
	private Handler mHandler;
	private String mPeerId ;
	
	/**
	 * Handler message codes; the receiving Handler must switch on these same numbers to tell the
	 * event kinds apart.
	 */
	final private static int MOTION_LOG = 1000;
	final private static int DISPLAY_MSG = 2001;
	final private static int PIR_LOG = 2000;
	final private int ALERT_ODP_FIRMWARE_UPDATE = 4000;
	final private int UPDATE_ODP_RECIVE_ACK = 5001;
	final private int UPDATE_ODP_RECIVE_INFO = 5002;
	
	public PPEventProcess(Context context,Handler handle) {
		mContext = context;
		mHandler = handle;
	}
	
	/**
	 * A null event is logged and ignored; every other event is routed by getEventType(), and types
	 * with no case fall to default and are ignored.
	 */
	public void processServerPPEvent(ReceivedC2CEvent event){
		if(event == null){
			 Log.d(TAG,"processServerPPEvent -- event null");
			 return;
		}
		switch(event.getMsg().getEventType()){
			case 522: // ODP_TO_SMP_REQUEST_TOKEN_INFO
				// Token request: only a device already known to ODPManager gets a reply.
				mPeerId = event.getPeerId();
				mOdpInfo = ODPManager.getmInstance().getOneODP(mPeerId);
				if(mOdpInfo == null){
					Log.d(TAG, "Cann't find the ODP, so ignore this ODP_TO_SMP_REQUEST_TOKEN_INFO");
					break;
				}
				//Send "Token and Timestamp" to ODP
				String token = DataInitManager.getmInputData().getEacToken();
				long timeStamp = DataInitManager.getmInputData().getEacTimestamp();
				// A reply is queued only when a token exists. With an empty token nothing is sent
				// and the timestamp read above goes unused.
				if(!TextUtils.isEmpty(token)){
					Log.d(TAG,"Not admin for this DBC.");
					RequestMessageType sendOneMsg = new RequestMessageType();
					MessageType.C2CAccountInfo peerAccounInfo = new MessageType.C2CAccountInfo();
					peerAccounInfo.peerId = mPeerId;
					peerAccounInfo.loginAccount = BuildConfig.Account_ODP_Local_Default;
					peerAccounInfo.loginPassword = BuildConfig.Password_ODP_Local_Default;
					// Type 3 with the device's peer id and the local default account addresses the
					// reply directly to that device, the same way the 2051 branch does.
					sendOneMsg.setType(3);
					sendOneMsg.setPeerAccountInfo(peerAccounInfo);

					//"Token_info=XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX";
					String tokenInfo = "Token_info="+token;
					//"Timestamp=111111";
					String timestampInfo ="Timestamp="+ timeStamp;
					// The reply is event 523 carrying two strings, "Token_info=" plus the token
					// and "Timestamp=" plus the numeric timestamp, in that order.
					sendOneMsg.updateMessage((short)523,  new String[]{tokenInfo,timestampInfo});
					MessageQueueManager.getInstance().addMessage(sendOneMsg);
				}else{
					Log.d(TAG,"token is null.");
				}
				
				break;
			case 524: // ODP_TO_SMP_REQUEST_DEVICEGROUPID_INFO
				mPeerId = event.getPeerId();
				Log.d(TAG, "ODP_TO_SMP_REQUEST_DEVICEGROUPID_INFO from " + mPeerId);
				mOdpInfo = ODPManager.getmInstance().getOneODP(mPeerId);
				if(mOdpInfo == null){
					Log.d(TAG, "Cann't find the ODP, so ignore this ODP_TO_SMP_REQUEST_DEVICEGROUPID_INFO");
					break;
				}
				String dgid = mOdpInfo.getmDGID();
				// An empty group id means nothing is sent yet; a later 524 request will find it
				// once the device record has one.
				if(TextUtils.isEmpty(dgid)){
					Log.d(TAG, mPeerId + " has not got its DGID");
				}else{
					Log.d(TAG, mPeerId + " got its DGID :" + dgid + " and send it to the DBC.");
					// The id is forwarded using the device's own cloud account and local
					// credentials, with "1" as the fourth argument.
					TcSendCommand.
					sendDGIDToDBC(mOdpInfo.getAccInfo().getOdpAcc(),
							mOdpInfo.getAccInfo().getOdpLocalAcc(),
							mOdpInfo.getAccInfo().getOdpLocalPwd(), "1", dgid);
				}
				
				break;
			case 521: // SMP_ADD_RECORD_SUCCESS_ACK
				try{
					mPeerId = event.getPeerId();
					String[]  addRecordStr = event.getMsg().getPayloadStr();
					if(null == addRecordStr){
						Log.d(TAG,"SMP_ADD_RECORD_SUCCESS_ACK null.... return");
						break;
					}
					for(String item:addRecordStr){
						 System.out.print(item);
					}
					// After parsing, only "Added_result" equal to "1", case-insensitive, counts as
					// success. Any parse or lookup failure is caught below and the event is
					// dropped.
					HashMap<String, String> addRecordValue = PPDataParse.parsePPDataStrArray(addRecordStr, (short)521);
					String result = addRecordValue.get("Added_result");
					String accountId = addRecordValue.get("Added_account");
					if("1".equalsIgnoreCase(result)){
						Log.d(TAG,"SMP_ADD_RECORD_SUCCESS_ACK  successful. remove :" + accountId);
						// On success the added account is removed from SystemConfigManager's
						// result list; on failure the list is left untouched.
						SystemConfigManager.getInstance().removeResultAcc(accountId);
					}else{
						Log.d(TAG,"SMP_ADD_RECORD_SUCCESS_ACK  operation failed.");
					}
				}catch(Exception e){
					Log.d(TAG,"Process SMP_ADD_RECORD_SUCCESS_ACK error......");
					e.printStackTrace();
				}
				break;

			//ODP 's new event for device log: motion.
			case 2305:
				ReceivedMessageType motionlogMsg = event.getMsg();
				if (motionlogMsg.getPayloadStr() != null) {
					String[] payloadStr2 = motionlogMsg.getPayloadStr();
					for (String item : payloadStr2) {
						System.out.println(item);
					}
					// An empty first payload string ends the branch before parsing, so no motion
					// message reaches the Handler.
					if(TextUtils.isEmpty(motionlogMsg.getPayloadStr()[0])){
						break;
					}
					try {
						mPeerId = event.getPeerId();
						HashMap<String, String> motionLogValue = PPDataParse.parsePPDataStrArray(motionlogMsg.getPayloadStr(),(short)2305);
						// Handler obj is String[3] = {SysTitle, MotionDetect, peerId}. Missing
						// keys come through as null entries, not as an error.
						String[] motionLogParm = new String[3];
						motionLogParm[0] = motionLogValue.get("SysTitle");
						motionLogParm[1] = motionLogValue.get("MotionDetect");
						motionLogParm[2] = mPeerId;
						
						Message message = mHandler.obtainMessage();
						message.what = MOTION_LOG;
						message.obj = motionLogParm;
						mHandler.sendMessage(message);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			//ODP 's new event for device log: PIR.
			case 2307:
				ReceivedMessageType pirMsg = event.getMsg();
				if (pirMsg.getPayloadStr() != null) {
					String[] payloadStr2 = pirMsg.getPayloadStr();
					for (String item : payloadStr2) {
						System.out.println(item);
					}
					value = PPDataParse.parsePPDataStrArray(pirMsg.getPayloadStr(),(short)2307);
					try {
						mPeerId = event.getPeerId();
						// Same layout as the motion log, String[3] = {SysTitle, PIRDetect,
						// peerId}, but sent under PIR_LOG.
						String[] pirParam = new String[3];
						pirParam[0] = value.get("SysTitle");
						pirParam[1] = value.get("PIRDetect");
						pirParam[2] = mPeerId;
						
						Message message = mHandler.obtainMessage();
						message.what = PIR_LOG;
						message.obj = pirParam;
						mHandler.sendMessage(message);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			// Display message sent by the ODP
			case 2313:
				ReceivedMessageType displayMsg = event.getMsg();
				if (displayMsg.getPayloadStr() != null) {
					String[] displayStr = displayMsg.getPayloadStr();
					for (String item : displayStr) {
						System.out.println(item);
					}
					HashMap<String, String> dispValue = PPDataParse.parsePPDataStrArray(displayMsg.getPayloadStr(),(short)2313);
					try {
						mPeerId = event.getPeerId();
						// The display message obj has only two entries, {MsgContent, peerId}.
						String[] displayParam = new String[2];
						displayParam[0] = dispValue.get("MsgContent");
						displayParam[1] = mPeerId;
						
						
						Message message = mHandler.obtainMessage();
						message.what = DISPLAY_MSG;
						message.obj = displayParam;
						mHandler.sendMessage(message);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 2051: // ODP_ASK_SMP_REG_STATUS
				mPeerId = event.getPeerId();
				Log.d(TAG,"Got  ODP_ASK_SMP_REG_STATUS... peerId:" + mPeerId);
				// An empty peer id gets no reply and no Handler message.
				if(!TextUtils.isEmpty(mPeerId)){
					RequestMessageType sendOneMsg = new RequestMessageType();
					MessageType.C2CAccountInfo peerAccounInfo = new MessageType.C2CAccountInfo();
					peerAccounInfo.peerId = mPeerId;
					peerAccounInfo.loginAccount = BuildConfig.Account_ODP_Local_Default;
					peerAccounInfo.loginPassword = BuildConfig.Password_ODP_Local_Default;
					sendOneMsg.setType(3);
					sendOneMsg.setPeerAccountInfo(peerAccounInfo);
					// The status byte in the 2052 reply is 0x01 when the device is known and 0x03
					// when it is not. Only a known device also triggers the cloud account list
					// check.
					if(ODPManager.getmInstance().getOneODP(mPeerId) != null){
						// ODP account is in the smp list...
						sendOneMsg.updateMessageData((short)2052, (byte)0x01);	
						checkDBCCloudAccList(mPeerId);
					}else {
						// ODP account is NOT in the smp list...
						Log.d(TAG,"Send ODP_ASK_SMP_REG_STATUS_ACK... ODP account is not in the smp lost...");
						sendOneMsg.updateMessageData((short)2052, (byte)0x03);
					}
					
					MessageQueueManager.getInstance().addMessage(sendOneMsg);
					// The Handler is told about every non-empty-peer request, known or not, with
					// the whole event as obj.
					Message message = mHandler.obtainMessage();
					message.what = UPDATE_ODP_RECIVE_INFO;
					message.obj = event;
					mHandler.sendMessage(message);
				}
				break;
			case 1026: // SMP_GET_ODP_SMP_ACCOUNT_ACK
				mPeerId = event.getPeerId();
				String[]  getSMPAccStr = event.getMsg().getPayloadStr();
				if(null == getSMPAccStr){
					Log.d(TAG,"SMP_GET_ODP_SMP_ACCOUNT_ACK null.... return");
					// Returning here has the same effect as break, since nothing follows the
					// switch.
					return ;
				}
				
				// Get the DBC smp account list and update the ODP info
				mOdpInfo = ODPManager.getmInstance().getOneODP(mPeerId);
				if(mOdpInfo == null){
					Log.d(TAG,"Cann't find the ODP, so ignore this SMP_GET_ODP_SMP_ACCOUNT_ACK");
					break;
				}
				HashMap<String, String> smpAccValue = PPDataParse.parsePPDataStrArray(getSMPAccStr, (short)1026);
				String OdpSmpAcc;
				String SmpAccountState;
				HashSet<ODPSmpAccInfo> dbcSmpList = new HashSet<ODPSmpAccInfo>();
				// Up to four accounts are read, from keys "SMP_account1" to "SMP_account4" paired
				// with "SMP_account_stateN". Empty slots are skipped, so e.g. accounts in slots 1
				// and 3 give a set of two.
				for(int i=1; i<=4;i++){
					OdpSmpAcc = smpAccValue.get("SMP_account"+i);
					SmpAccountState = smpAccValue.get("SMP_account_state"+i);
					if(TextUtils.isEmpty(OdpSmpAcc)){
						Log.d(TAG,"can' find SMP_account"+i);
						continue;
					}else{
						OdpSmpAcc = Utils.processOrignalLoginAccount(OdpSmpAcc);
						ODPSmpAccInfo smpAccountInfo = new ODPSmpAccInfo(OdpSmpAcc, SmpAccountState);
						dbcSmpList.add(smpAccountInfo);
					}
				}
				if(mOdpInfo != null){
					// The device's list is replaced with the new set, not merged. Only a device
					// whose state is 1 goes on to compare against the shared cloud list.
					mOdpInfo.setmDBCSmpAccList(dbcSmpList);
					//Compare to the Cloud Smp list.
					if(mOdpInfo.getOdpSmpAccState() == 1){
						SystemConfigManager.getInstance().querySharedAccList(mOdpInfo);
					}
				}
				
				break;
			case 2587: // SMP_GET_ODP_CHIMEBOX_NEW_LIST_ACK
				System.out.println("SMP_GET_ODP_CHIMEBOX_NEW_LIST_ACK...");
				ReceivedMessageType chimeListMsg = event.getMsg();
				chimeListMsg.getServerMac();
				mPeerId = event.getPeerId();
				mOdpInfo = ODPManager.getmInstance().getOneODP(mPeerId);
				if(mOdpInfo == null){
					Log.d(TAG,"Cann't find the ODP, so ignore this SMP_GET_ODP_CHIMEBOX_NEW_LIST_ACK");
					break;
				}
				try{
					//The original data. we need convert to array list data.
					byte[] data = chimeListMsg.getPayloadByteArray();
					DataConversion.printHexString("Get SMP_GET_ODP_CHIMEBOX_NEW_LIST_ACK... data:", data);
					if(data != null){
						ArrayList<ChimeVerBean> chimeVerBean = transformDataToBeanAndUpdataList(data);
						mOdpInfo.setChimeVerBean(chimeVerBean);
						// A chime reporting version 2 (ChimeListVer's red mark) has new firmware.
						boolean chimeNewFirmware = false;
						// The flag is true if any chime reports version 2, and false for an empty
						// list.
						for (ChimeVerBean one : chimeVerBean)
							chimeNewFirmware |= one.getVersion() == 2;
						mOdpInfo.setChimeNewFirmware(chimeNewFirmware);
					}
					//Post the event for the chime version list
					TcSendEvent.ChimeVerListEvent eventT = (TcSendEvent.ChimeVerListEvent) TcSendEvent.createSubEvent("ChimeVerListEvent");
					eventT.setOdpPeerId(mPeerId);
					EventBus.getDefault().post(eventT);			
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case 2589: // SMP_GET_CHIMEBOX_VERSION_ACK
				mPeerId = event.getPeerId();
				try{
					// The event is created before the payload check, but a null payload breaks out
					// without posting it.
					TcSendEvent.ChimeVerAckEvent eventT = (TcSendEvent.ChimeVerAckEvent) TcSendEvent.createSubEvent("ChimeVerAckEvent");
					String[]  chimeVersionStr = event.getMsg().getPayloadStr();
					if(null == chimeVersionStr){
						Log.d(TAG,"SMP_GET_CHIMEBOX_VERSION_ACK null.... return");
						break;
					}
					for(String item:chimeVersionStr){
						 System.out.print(item);
					}
					value = PPDataParse.parsePPDataStrArray(chimeVersionStr, (short)2589);
					try{					
						String CHIMEBOX_version = value.get("CHIMEBOX_version"); 
						eventT.setChimeVersion(CHIMEBOX_version);
						String CHIMEBOX_IP = value.get("CHIMEBOX_IP"); 
						eventT.setChimeIP(CHIMEBOX_IP);
						String CHIMEBOX_MAC = value.get("CHIMEBOX_MAC");
						eventT.setChimeMac(CHIMEBOX_MAC);
						String SSID = value.get("SSID"); 
						eventT.setChimeSSID(SSID);
						String Wifi_signal = value.get("Wifi_signal"); 
						eventT.setWifiSignal(Wifi_signal);
						String Update_version = value.get("Update_version"); 
						eventT.setUpdateVersion(Update_version);
					}catch (Exception e){
						e.printStackTrace();
					}finally {
						//Post the event for the chime version
						EventBus.getDefault().post(eventT);			
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case 2591: // SMP_TO_ODP_GET_VERSION_CHANGE_LOG_ACK
				try{					
					byte[] data = event.getMsg().getPayloadByteArray();
					TcSendEvent.ChimeVerLogEvent eventT = (TcSendEvent.ChimeVerLogEvent) TcSendEvent.createSubEvent("ChimeVerLogEvent");
					// Parse errors are caught inside the helper, so the log event is always posted
					// here, possibly with only some fields set.
					transformDataToLogBean(data, eventT);
					EventBus.getDefault().post(eventT);
				}catch (Exception e){
					e.printStackTrace();
				}
					
				break;
			case 2593: // SMP_TO_ODP_UPDATE_CHIMEBOX_ACK
				try{					
					byte[] data = event.getMsg().getPayloadByteArray();
					DataConversion.printHexString("Get SMP_TO_ODP_UPDATE_CHIMEBOX_ACK... data:", data);
					TcSendEvent.ChimeUpdateACK eventT = (TcSendEvent.ChimeUpdateACK) TcSendEvent.createSubEvent("ChimeUpdateACK");
					try {
						// A zero-length payload posts the acknowledgement with no result byte set;
						// otherwise only the first byte is used.
						if (data.length != 0) {
							byte result = data[0];
							eventT.setData(result);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					EventBus.getDefault().post(eventT);
				}catch (Exception e){
					e.printStackTrace();
				}
				
				break;
			case 2050:
				// Acknowledgement events are passed to the Handler whole, without parsing.
				Message message = mHandler.obtainMessage();
				message.what = UPDATE_ODP_RECIVE_ACK;
				message.obj = event;
				mHandler.sendMessage(message);
				break;
			case 1545:
				ReceivedMessageType updateTypeMsg = event.getMsg();
				if(updateTypeMsg.getPayloadStr() != null){
					for(String item:updateTypeMsg.getPayloadStr()){
						 System.out.println(item);
					}
					value = PPDataParse.parsePPDataStrArray(updateTypeMsg.getPayloadStr(),(short)1545);
					String result = value.get("updateType");
					// Only updateType "0" raises the firmware update alert, with the event as obj;
					// other values are parsed and then ignored.
					if("0".equalsIgnoreCase(result))
					{
						mHandler.obtainMessage(ALERT_ODP_FIRMWARE_UPDATE, event).sendToTarget();
					}
			
				}
				break;
			default:
				break;
		
		} 
	}
	
	/**
	 * Only admin need send msg to ODP check its smp account list
	 * @param odpAcc The peer id of the ODP
	 */
	private void checkDBCCloudAccList(String odpAcc){
		// Looks up the device again by peer id rather than using mOdpInfo, which this caller has
		// not refreshed for this event.
		ODPInfo odpInfo = ODPManager.getmInstance().getOneODP(odpAcc);
		if(odpInfo != null){
			int tryCount = odpInfo.getTryCount();
			Log.d(TAG,"checkDBCCloudAccList:"+ odpAcc + " admin:" + odpInfo.getOdpSmpAccState()  + " tryCount:"+ tryCount);
			// tryCount limits how many status requests go out. For example, starting at 2, the
			// next two calls each send one request and leave 1, then 0, and later calls send
			// nothing.
			if(odpInfo.getOdpSmpAccState() == 1 && tryCount > 0){ // admin 
				Log.d(TAG,"checkDBCCloudAccList:" + odpAcc + " start to check cloud and dbc list.");
				odpInfo.setTryCount(--tryCount);
				TcSendCommand.sendODPRequestSMPAccountStatus(odpInfo.getAccInfo().getOdpAcc(), 
						odpInfo.getAccInfo().getOdpLocalAcc(), 
						odpInfo.getAccInfo().getOdpLocalPwd());
			}
		}
	}
	
	/**
	 * Tranform the data to jave bean
	 * 
	 * @param data The original data from server.
	 * @param eventT The java bean with more information
	 */
	private void transformDataToLogBean(byte[] data,TcSendEvent.ChimeVerLogEvent eventT){
		// Any exception, such as data shorter than its length bytes claim, is logged. Fields set
		// before the failure stay set on eventT.
		try{
			DataConversion.printHexString("Get SMP_TO_ODP_GET_VERSION_CHANGE_LOG_ACK... data:", data);
			int index = 0;
			// Layout: version length, version bytes, date length, date bytes, description length,
			// description bytes, then one push byte and one policy byte. Lengths are unsigned, 0
			// to 255.
			int versionLen = data[index++]&0xff;
			byte[] tmpversion = new byte[versionLen];
			index+= versionLen;
			// Offset 1 matches index, which was already 1 after the length byte. For example,
			// versionLen 3 copies bytes 1 to 3 and leaves index at 4 for the date length.
			System.arraycopy(data, 1, tmpversion, 0,  tmpversion.length);
			String strVersion = DataConversion.UTF8ByteToString(tmpversion, tmpversion.length);
			eventT.setVersion(strVersion);
			
			int releaseDateLen = data[index++]&0xff;
			byte[] tmpDate = new byte[releaseDateLen];
			System.arraycopy(data, index, tmpDate, 0,  tmpDate.length);
			index+= releaseDateLen;
			String strReleaseDate = DataConversion.UTF8ByteToString(tmpDate, tmpDate.length);
			eventT.setDate(strReleaseDate);
			
			int descriptionLen = data[index++]&0xff;
			byte[] tmpdescription = new byte[descriptionLen];
			System.arraycopy(data, index, tmpdescription, 0,  tmpdescription.length);
			index+= descriptionLen;
			String strDescription = DataConversion.UTF8ByteToString(tmpdescription, tmpdescription.length);
			eventT.setDescription(strDescription);
			
		    // push and policy are kept as raw signed bytes, with no masking.
		    byte push  = data[index++];
			eventT.setPush(push);
			
		    byte policy  = data[index++];
			eventT.setPolicy(policy);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Tranform the data to jave bean
	 * 
	 * @param data The original data from server.
	 * @return The java bean with more information
	 */
	
	private ArrayList<ChimeVerBean> transformDataToBeanAndUpdataList(byte[] data){
		int index = 0;
		// The count byte is read signed, so it can express 0 to 127 chimes; a value read as
		// negative makes the loop run zero times.
		int chimeCount = data[index++];
		ArrayList<ChimeVerBean> beanList = new ArrayList<ChimeVerBean>();
		// Each record is a 6-byte MAC, an unsigned name length, the name, a status byte and a
		// version byte. For example, one chime with a 4-byte name uses 6+1+4+1+1 = 13 bytes, so 14
		// bytes total.
		for(int i=0;i< chimeCount; i++){
			//Mac address
			byte[] bItem = new byte[6];
			// Unlike transformDataToLogBean, this method has no catch; short data throws to the
			// caller's catch.
			System.arraycopy(data, index, bItem, 0,  bItem.length); //CHIMEBOX_MAC
			index += bItem.length;
			DataConversion.printHexString("chime mac: ", bItem);
			
			int chimeNameLen = data[index++]&0xff;
			byte[] bName = new byte[chimeNameLen];
			System.arraycopy(data, index, bName, 0,  bName.length); //CHIMEBOX_NAME
			String strChimeName = DataConversion.UTF8ByteToString(bName, bName.length);
			index += bName.length;
			
			// Status is read signed while version is masked to 0 to 255. The version is what the
			// 2587 branch compares against 2.
			int byteStatus = data[index++];
			int byteVersion = data[index++]&0xff;
			
			ChimeVerBean chimeVerBean = new ChimeVerBean(strChimeName, bItem, byteStatus, byteVersion);
			beanList.add(chimeVerBean);		
		}	
		return beanList;
	}

}

/*
 * Holds the inputs for cloud requests in one mutable object: login and signup credentials, server
 * hosts and ports, sharing and camera identifiers, tokens, and paging and time filters. The
 * presenter classes read these fields through getters when they build JSON requests. Most setters
 * pass their value through toSetString, toSetInt or toSetLong, which turn null into "" and
 * INT_NULL into INT_VISIBLE. A field that was never set (still null or INT_NULL) can therefore be
 * told apart from one set to an empty value. setChangedDataField relies on that difference to copy
 * onto this object only the fields that hold a value in another instance.
 */
package com.obbefen.door.cloud;

import android.text.TextUtils;

public class InputDataSaver
{
	/**
	 * Stored in place of INT_NULL when a caller passes -1, so the field still counts as set; e.g.
	 * setPage(-1) leaves page at -2 and hasPageField() returns true.
	 */
	public static final int INT_VISIBLE = -2;
	/**
	 * Initial value of the numeric filter fields, meaning never set; getChangedInt and
	 * getChangedLong skip source values equal to it, and hasPageField and hasLimitField compare
	 * against it.
	 */
	public static final int INT_NULL = -1;

	/**
	 * String fields start as null to mark them unset; setters that go through toSetString never
	 * store null, so after any such call the field reads as set even if empty.
	 */
	private String appName = null;
	
	//登入与注册
	private String eacHost = null;
	private String eacPort = null;
	private String userDomain = null;
	private String userAccount = null;
	private String userPassword = null;
	private String userName = null;
	private String userPhone = null;
	private String randCode = null;
	private String userNewPassword = null;
	private String userSignupAcc = null;
	private String userSignupPwd = null;
	private String eacToken = null;
	private String spHost = null;
	private String spPort = null;
	/**
	 * These long fields have no initializer and so start at 0, not INT_NULL; setChangedDataField
	 * does not copy them.
	 */
	private long eacTimestamp;
	private long c2cTokenExpire;
	private long spTokenExpire;

	private String company = null;

	//分享设备列表
	private String sharingListHost = null;
	private String sharingListPort = null;

	//登入Camera
	private String cameraLoginAccount = null;
	private String cameraLoginPassword = null;

	private String mCameraNickName;
	
	//转移分享
	private String shareUserAccount = null;
	private String shareUserDomain = null;
	
	
	//取消分享
	private String cancelUserAccount = null;
	private String cancelUserDomain = null;

    //Set Camera Space
	private String spaceKey;
	private String spaceValue;
	//删除绑定
	private String groupId = null;
	private String replacedBranch = null;
	private String viewerBranch = null;
	
	//streaming
	private String c2cToken = null;
	/**
	 * Unlike the other strings this one starts as "" rather than null, and it is read as JSON
	 * object text by SPGetOwnerDeviceGroupPrivilegesPlans.
	 */
	private String spToken = "";
	private String camDomain = null;
	private String camAccount = null;
	private String streamListHost = null;
	private String streamListPort = null;
	
	//thumbnail
	private String sessionId = null;
	
	//wiring event
	private int page = INT_NULL;
	private int limit = INT_NULL;
	/**
	 * INT_NULL widens to -1L here, and toSetLong and getChangedLong compare against that same -1.
	 */
	private long startTime = INT_NULL;
	private long endTime = INT_NULL;
	
	//request video
	private long eventTime = INT_NULL;
	private String videoUrl = null;
	

	public long getEacTimestamp()
	{
		return eacTimestamp;
	}

	/**
	 * This setter and the others down to setEacToken store the value unchanged, null included, and
	 * none of their fields is copied by setChangedDataField.
	 */
	public void setEacTimestamp(long eacTimestamp)
	{
		this.eacTimestamp = eacTimestamp;
	}

	public String getSpHost()
	{
		return spHost;
	}

	public void setSpHost(String spHost)
	{
		this.spHost = spHost;
	}

	public String getSpPort()
	{
		return spPort;
	}

	public void setSpPort(String spPort)
	{
		this.spPort = spPort;
	}

	public String getCameraNickName()
	{
		return mCameraNickName;
	}

	public void setCameraNickName(String cameraNickName)
	{
		this.mCameraNickName = cameraNickName;
	}

	public String getGroupId()
	{
		return groupId;
	}

	public void setGroupId(String groupId)
	{
		this.groupId = groupId;
	}

	public String getReplacedBranch()
	{
		return replacedBranch;
	}

	public void setReplacedBranch(String branch)
	{
		this.replacedBranch = branch;
	}

	public String getUserPhone()
	{
		return userPhone;
	}

	public void setUserPhone(String phone)
	{
		this.userPhone = phone;
	}

	public String getCompany()
	{
		return company;
	}

	public void setCompany(String company)
	{
		this.company = company;
	}
	
	public long getC2cTokenExpire()
	{
		return c2cTokenExpire;
	}

	public void setC2cTokenExpire(long c2cTokenExpire)
	{
		this.c2cTokenExpire = c2cTokenExpire;
	}

	public String getEacToken()
	{
		return eacToken;
	}

	public void setEacToken(String eacToken)
	{
		this.eacToken = eacToken;
	}
	
	/**
	 * This setter and the others down to setVideoUrl route through toSetString, toSetInt or
	 * toSetLong, so passing null stores "" and passing -1 stores -2.
	 */
	public void setAppName(String appName)
	{
		this.appName = toSetString(appName);
	}
	
	public void setEACHost(String eacHost)
	{
		this.eacHost = toSetString(eacHost);
	}

	public void setEACPort(String eacPort)
	{
		this.eacPort = toSetString(eacPort);
	}

	public void setUserDomain(String userDomain)
	{
		this.userDomain = toSetString(userDomain);
	}

	public void setUserAccount(String userAccount)
	{
		this.userAccount = toSetString(userAccount);
	}

	public void setUserPassword(String userPassword)
	{
		this.userPassword = toSetString(userPassword);
	}

	public void setUserName(String name)
	{
		this.userName = toSetString(name);
	}

	/**
	 * randCode is sent as Randcode by ReplaceAdminAccountVerify, but setChangedDataField does not
	 * carry it over, so it must be set on the instance that is used for the request.
	 */
	public void setRandCode(String code)
	{
		this.randCode = toSetString(code);
	}

	public void setSignupAcc(String acc)
	{
		this.userSignupAcc = toSetString(acc);
	}

	public void setSignupPwd(String pwd)
	{
		this.userSignupPwd = toSetString(pwd);
	}
	
	public void setUserNewPassword(String userNewPassword)
	{
		this.userNewPassword = toSetString(userNewPassword);
	}
	
	public void setSharingHost(String host)
	{
		this.sharingListHost = toSetString(host);
	}

	public void setSharingPort(String port)
	{
		this.sharingListPort = toSetString(port);
	}

	public void setCameraLoginAccount(String cameraLoginAccount)
	{
		this.cameraLoginAccount = toSetString(cameraLoginAccount);
	}

	public void setCameraLoginPassword(String cameraLoginPassword)
	{
		this.cameraLoginPassword = toSetString(cameraLoginPassword);
	}
	
	public void setShareUserAccount(String shareUserAccount)
	{
		this.shareUserAccount = toSetString(shareUserAccount);
	}
	
	public void setShareUserDomain(String shareUserDomain)
	{
		this.shareUserDomain = toSetString(shareUserDomain);
	}
	
	public void setCancelUserAccount(String cancelUserAccount)
	{
		this.cancelUserAccount = toSetString(cancelUserAccount);
	}
	
	public void setCancelUserDomain(String cancelUserDomain)
	{
		this.cancelUserDomain = toSetString(cancelUserDomain);
	}
	public void setViewerBranch(String viewerBranch)
	{
		this.viewerBranch = toSetString(viewerBranch);
	}
	
	public void setC2CToken(String token)
	{
		this.c2cToken = toSetString(token);
	}
	
	public void setCamDomain(String camDomain)
	{
		this.camDomain = toSetString(camDomain);
	}
	
	public void setCamAccount(String camAccount)
	{
		this.camAccount = toSetString(camAccount);
	}

	public void setSessionId(String sessionId)
	{
		this.sessionId = toSetString(sessionId);
	}
	
	public void setStreamListHost(String streamListHost)
	{
		this.streamListHost = toSetString(streamListHost);
	}
	
	/**
	 * toSetInt maps -1 to INT_VISIBLE: setPage(-1) stores -2 and setPage(0) stores 0, and either
	 * call makes hasPageField() true.
	 */
	public void setPage(int page)
	{
		this.page = toSetInt(page);
	}
	
	public void setLimit(int limit)
	{
		this.limit = toSetInt(limit);
	}

	public void setStreamListPort(String streamListPort)
	{
		this.streamListPort = toSetString(streamListPort);
	}
	
	/**
	 * toSetLong applies the same mapping for longs, so setStartTime(-1) stores -2.
	 */
	public void setStartTime(long startTime)
	{
		this.startTime = toSetLong(startTime);
	}
	
	public void setEndTime(long endTime)
	{
		this.endTime = toSetLong(endTime);
	}

	public void setEventTime(long eventTime)
	{
		this.eventTime = toSetLong(eventTime);
	}
	
	public void setVideoUrl(String videoUrl)
	{
		this.videoUrl = toSetString(videoUrl);
	}
	
	public String getAppName()
	{
		return appName;
	}
	
	public String getEACHost()
	{
		return eacHost;
	}
	
	public String getEACPort()
	{
		return eacPort;
	}
	
	public String getUserDomain()
	{
		return userDomain;
	}
	
	public String getUserAccount()
	{
		return userAccount;
	}
	
	public String getUserPassword()
	{
		return userPassword;
	}

	public String getUserName()
	{
		return userName;
	}
	
	public String getRandCode() { return randCode; }

	public String getUserSignupAcc()
	{ return userSignupAcc; }

	public String getUserSignupPwd()
	{ return userSignupPwd; }

	public String getUserNewPassword()
	{
		return userNewPassword;
	}
	
	public String getSharingHost()
	{
		return sharingListHost;
	}
	
	public String getSharingPort()
	{
		return sharingListPort;
	}
	
	public String getCamLoginAccount()
	{
		return cameraLoginAccount;
	}
	
	public String getCamLoginPassword()
	{
		return cameraLoginPassword;
	}
	
	public String getShareUserAccount()
	{
		return shareUserAccount;
	}
	
	public String getShareUserDomain()
	{
		return shareUserDomain;
	}
	
	public String getCancelUserAccount()
	{
		return cancelUserAccount;
	}
	
	public String getCancelUserDomain()
	{
		return cancelUserDomain;
	}

	/**
	 * An unset branch comes back as "", so the presenters put an empty Branch string instead of
	 * null; in setChangedDataField an unset source branch therefore reads as empty and keeps the
	 * current value.
	 */
	public String getViewerBranch()
	{
		if(viewerBranch == null)
			return "";
		return viewerBranch;
	}
	
	public String getC2CToken()
	{
		return c2cToken;
	}

	public String getSpToken()
	{
		return spToken;
	}

	/**
	 * Stored as given; SPGetOwnerDeviceGroupPrivilegesPlans parses the value with new JSONObject,
	 * so it needs to be JSON object text before that request runs.
	 */
	public void setSpToken(String spToken)
	{
		this.spToken = spToken;
	}

	public long getSpTokenExpire()
	{
		return spTokenExpire;
	}

	public void setSpTokenExpire(long spTokenExpire)
	{
		this.spTokenExpire = spTokenExpire;
	}
	public String getCamDomain()
	{
		return camDomain;
	}
	
	public String getCamAccount()
	{
		return camAccount;
	}
	
	public String getSessionId()
	{
		return sessionId;
	}
	
	public String getStreamListHost()
	{
		return streamListHost;
	}
	
	public int getPage()
	{	
		return page;
	}
	
	public int getLimit()
	{
		return limit;
	}
	
	public String getStreamListPort()
	{
		return streamListPort;
	}
	
	public long getStartTime()
	{
		return startTime;
	}
	
	public long getEndTime()
	{
		return endTime;
	}
	
	public long getEventTime()
	{
		return eventTime;
	}
	
	public String getVideoUrl()
	{
		return videoUrl;
	}
		
	/**
	 * True once setPage has been called with any value, because toSetInt never stores INT_NULL;
	 * false only while page still holds INT_NULL, either its initial value or one kept by a merge.
	 */
	public boolean hasPageField()
	{
		return page != INT_NULL;
	}
	
	public boolean hasLimitField()
	{
		return limit != INT_NULL;
	}
	
	/**
	 * Copies each listed field from src when src holds a value and otherwise keeps this object's
	 * value; strings count only when non-empty, numbers only when not INT_NULL. Example: if src
	 * page is -1 and limit is -2, page is kept and limit becomes -2, and a src userAccount of ""
	 * keeps the current account. A source string set to null (stored as "") does not clear the
	 * target, while a source number set to -1 (stored as -2) is copied. randCode, the signup
	 * fields, spaceKey, spaceValue and the plain-setter fields are not touched.
	 */
	public void setChangedDataField(InputDataSaver src)
	{
		appName = getChangedString(src.getAppName(), appName);
		eacHost = getChangedString(src.getEACHost(), eacHost);
		eacPort = getChangedString(src.getEACPort(), eacPort);
		userDomain = getChangedString(src.getUserDomain(), userDomain);
		userAccount = getChangedString(src.getUserAccount(), userAccount);
		userPassword = getChangedString(src.getUserPassword(), userPassword);
		userName = getChangedString(src.getUserName(), userName);
		userNewPassword = getChangedString(src.getUserNewPassword(), userNewPassword);
		sharingListHost = getChangedString(src.getSharingHost(), sharingListHost);
		sharingListPort = getChangedString(src.getSharingPort(), sharingListPort);
		cameraLoginAccount = getChangedString(src.getCamLoginAccount(), cameraLoginAccount);
		cameraLoginPassword = getChangedString(src.getCamLoginPassword(), cameraLoginPassword);
		shareUserAccount = getChangedString(src.getShareUserAccount(), shareUserAccount);
		shareUserDomain = getChangedString(src.getShareUserDomain(), shareUserDomain);
		cancelUserAccount = getChangedString(src.getCancelUserAccount(), cancelUserAccount);
		cancelUserDomain = getChangedString(src.getCancelUserDomain(), cancelUserDomain);
		streamListHost = getChangedString(src.getStreamListHost(), streamListHost);
		streamListPort = getChangedString(src.getStreamListPort(), streamListPort);
		viewerBranch = getChangedString(src.getViewerBranch(), viewerBranch);
		c2cToken = getChangedString(src.getC2CToken(), c2cToken);
		camAccount = getChangedString(src.getCamAccount(), camAccount);
		camDomain = getChangedString(src.getCamDomain(), camDomain);
		sessionId = getChangedString(src.getSessionId(), sessionId);
		
		page = getChangedInt(src.getPage(), page);
		limit = getChangedInt(src.getLimit(), limit);
		startTime = getChangedLong(src.getStartTime(), startTime);
		endTime = getChangedLong(src.getEndTime(), endTime);
		eventTime = getChangedLong(src.getEventTime(), eventTime);
		videoUrl = getChangedString(src.getVideoUrl(), videoUrl);
	}
	
	/**
	 * Returns origin when data is INT_NULL (-1) and data otherwise, so INT_VISIBLE (-2) counts as
	 * a value and is copied.
	 */
	private long getChangedLong(long data, long origin)
	{
		return data == INT_NULL ? origin : data;
	}
	
	/**
	 * Same rule as getChangedLong for int fields: -1 keeps origin and any other value, -2
	 * included, replaces it.
	 */
	private int getChangedInt(int data, int origin)
	{
		return data == INT_NULL ? origin : data;
	}
	
	/**
	 * TextUtils.isEmpty is true for null and for a zero-length string, so both keep origin; a
	 * string of spaces is not empty and replaces it.
	 */
	private String getChangedString(String data, String origin)
	{
		return (data == null || TextUtils.isEmpty(data)) 
				? origin : data;
	}
	
	/**
	 * Turns null into "" so that a setter call never leaves the field looking unset.
	 */
	private String toSetString(String data)
	{
		return data == null ? "" : data;
	}
	
	/**
	 * Only -1 changes, becoming -2; every other value is kept, e.g. 5 stays 5.
	 */
	private int toSetInt(int data)
	{
		return data == INT_NULL ? INT_VISIBLE : data;
	}
	
	/**
	 * Long version of toSetInt: -1 becomes -2 and every other value is kept.
	 */
	private long toSetLong(long data)
	{
		return data == INT_NULL ? INT_VISIBLE : data;
	}

	public String getSpaceKey()
	{
		return spaceKey;
	}

	/**
	 * Goes through toSetString like most setters, but setChangedDataField does not merge spaceKey
	 * or spaceValue.
	 */
	public void setSpaceKey(String camSpaceKey) { this.spaceKey = toSetString(camSpaceKey); }

	public String getSpaceValue()
	{
		return spaceValue;
	}

	public void setSpaceValue(String spaceValue) { this.spaceValue = toSetString(spaceValue); }
}

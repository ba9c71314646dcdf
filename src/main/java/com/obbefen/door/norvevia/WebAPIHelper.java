package com.obbefen.door.norvevia;

import org.json.JSONObject;

public class WebAPIHelper {

    /**
     * Convert EAC information to EACInfo object.
     *
     * @param data JSON response data
     * @return Return an EACInfo object after successful conversion, otherwise return null.
     */
    public static EACInfo constructEACInfoFromJson(JSONObject data)  {
        try {
            EACInfo info = new EACInfo();
            info.setState( data.getInt("State") );
            info.setData( data.toString() );
            info.setStateMessage(data.getString("Description"));
            return info;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Convert sharing information to SharingInfo object.
     * @param data JSON response data
     * @return Return an SharingInfo object after successful conversion, otherwise return null.
     */
    public static SharingInfo constructSharingInfoFromJson(JSONObject data) {
        try {
			SharingInfo info = new SharingInfo();
			info.setState(data.getInt("State"));
			info.setData(data.toString());
			info.setStateMessage(data.getString("Description"));
			return info;
        }
        catch (Exception e) {
        	 e.printStackTrace();
        }
        
        return null;
    }

    /**
     * Convert stream list information to StreamListInfo object.
     * @param data JSON response data
     * @return Return an StreamListInfo object after successful conversion, otherwise return null.
     */
    public static StreamListInfo constructStreamListInfoFromJson(JSONObject data) {
    	try {
    		StreamListInfo info = new StreamListInfo();
			info.setState(data.getInt("State"));
			info.setData(data.toString());

            if ( data.has("event_cnt") ) {
                info.setEventCount( data.getInt("event_cnt") );
            }
            else {
                info.setEventCount(-1);
            }

            if ( data.has("page_count") ) {
                info.setPageCount( data.getInt("page_count") );
            }
            else {
                info.setPageCount(-1);
            }

			return info;
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    	}

    	return null;
    }

    /**
     * Convert to SpServiceInfo object.
     * @param data JSON response data
     * @return Return an SpServiceInfo object after successful conversion, otherwise return null.
     */
    public static SpServiceInfo constructSpServiceInfoFromJson(JSONObject data) {
    	try {
    		SpServiceInfo info = new SpServiceInfo();
			info.setState(data.getInt("State"));
			info.setData(data.toString());
			info.setStateMessage(data.getString("Description"));
			return info;
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return null;
    }

    /**
     * Convert usage information to UsageInfo object.
     * @param data JSON response data
     * @return Return an UsageInfo object after successful conversion, otherwise return null.
     */
    public static UsageInfo constructUsageInfoFromJson(JSONObject data) {
    	try {
            UsageInfo info = new UsageInfo();
            info.setState( data.getInt("State") );
            if ( data.has( "remaing_count" ) ) {
                info.setDownloadRemainCount( data.getInt("remaing_count") );
            }
            else {
                info.setDownloadRemainCount(0);
            }

            return info;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        return null;
    }
    
}

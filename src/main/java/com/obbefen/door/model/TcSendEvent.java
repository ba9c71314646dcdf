/*
 * Builds event objects from a type name. createSubEvent compares the string case-insensitively
 * against nine known names and returns a new instance of the matching subclass, or null if none
 * matches. Every subclass is a non-static inner class extending TcSendEvent, so each needs an
 * enclosing instance; one lazily created TcSendEvent serves as that shared outer object. Some
 * subclasses carry payload fields with plain getters and setters, while others carry nothing
 * beyond their type.
 */
package com.obbefen.door.model;

public class TcSendEvent {

    /**
     * Created on the first getInstance call and then reused as the outer instance for every inner
     * event built afterwards; it is never reset.
     */
    private static TcSendEvent mInstatnce;

    /**
     * Private, so outside code cannot build the base type directly; the nested subclasses can
     * still call it implicitly.
     */
    private TcSendEvent(){}

    /**
     * The first call allocates the shared outer object, and later calls return that same
     * reference.
     */
    private static TcSendEvent getInstance(){
        if(mInstatnce == null)
            mInstatnce = new TcSendEvent();
        return mInstatnce;
    }

    /**
     * Each call returns a fresh event, so callers never share event state; only the outer object
     * is shared. A null eventType throws NullPointerException, because equalsIgnoreCase is called
     * on it. Example: "pnpsuccessevent" matches the PNPSuccessEvent branch.
     */
    public static TcSendEvent createSubEvent(String eventType){
        // Stays null for any name not listed below, the empty string included, so callers must
        // check the result.
        TcSendEvent subEvent = null;
        // The getInstance().new form is needed because these are inner classes. The order of
        // checks does not matter, since no two names match each other.
        if(eventType.equalsIgnoreCase("ChimeBoxPnPSucEvent"))
            subEvent = getInstance().new ChimeBoxPnPSucEvent();
        else if(eventType.equalsIgnoreCase("DoorPhoneListCloseDrawerEvent"))
            subEvent = getInstance().new DoorPhoneListCloseDrawerEvent();
        else if(eventType.equalsIgnoreCase("PNPSuccessEvent"))
            subEvent = getInstance().new PNPSuccessEvent();
        else if(eventType.equalsIgnoreCase("UpdateFirmwareEvent"))
            subEvent = getInstance().new UpdateFirmwareEvent();
        else if(eventType.equalsIgnoreCase("ChimeVerListEvent"))
            subEvent = getInstance().new ChimeVerListEvent();
        else if(eventType.equalsIgnoreCase("ChimeVerAckEvent"))
            subEvent = getInstance().new ChimeVerAckEvent();
        else if(eventType.equalsIgnoreCase("ChimeVerLogEvent"))
            subEvent = getInstance().new ChimeVerLogEvent();
        else if(eventType.equalsIgnoreCase("ChimeUpdateACK"))
            subEvent = getInstance().new ChimeUpdateACK();
        else if(eventType.equalsIgnoreCase("ODBStatusUpEvent"))
            subEvent = getInstance().new ODBStatusUpEvent();
        else if(eventType.equalsIgnoreCase(""))
            {}

        return subEvent;
    }

    /**
     * Marker event with no fields, as are the three after it; the runtime class alone identifies
     * it.
     */
    public class ODBStatusUpEvent extends TcSendEvent{

    }

    public class ChimeBoxPnPSucEvent extends TcSendEvent{

    }

    public class DoorPhoneListCloseDrawerEvent extends TcSendEvent{

    }

    public class PNPSuccessEvent extends TcSendEvent{

    }

    public class UpdateFirmwareEvent extends TcSendEvent{
        private int deviceType;

        public int getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(int deviceType) {
            this.deviceType = deviceType;
        }
    }

    public class ChimeVerListEvent extends TcSendEvent{
        private String odpPeerId;

        public String getOdpPeerId() {
            return odpPeerId;
        }

        public void setOdpPeerId(String odpPeerId) {
            this.odpPeerId = odpPeerId;
        }
    }

    /**
     * All six values, signal strength included, are kept as text, and the setters do no parsing or
     * checking.
     */
    public class ChimeVerAckEvent extends TcSendEvent{
        private String chimeVersion;
        private String chimeIP;
        private String chimeMac;
        private String chimeSSID;
        private String wifiSignal;
        private String updateVersion;

        public String getChimeVersion() {
            return chimeVersion;
        }

        public String getChimeIP() {
            return chimeIP;
        }

        public String getChimeMac() {
            return chimeMac;
        }

        public String getChimeSSID() {
            return chimeSSID;
        }

        public String getWifiSignal() {
            return wifiSignal;
        }

        public String getUpdateVersion() {
            return updateVersion;
        }

        public void setChimeVersion(String chimeVersion) {
            this.chimeVersion = chimeVersion;
        }

        public void setChimeIP(String chimeIP) {
            this.chimeIP = chimeIP;
        }

        public void setChimeMac(String chimeMac) {
            this.chimeMac = chimeMac;
        }

        public void setChimeSSID(String chimeSSID) {
            this.chimeSSID = chimeSSID;
        }

        public void setWifiSignal(String wifiSignal) {
            this.wifiSignal = wifiSignal;
        }

        public void setUpdateVersion(String updateVersion) {
            this.updateVersion = updateVersion;
        }
    }

    public class ChimeVerLogEvent extends TcSendEvent{
        private String version;
        private String date;
        private String description;
        /**
         * Single bytes, so values are limited to -128 through 127.
         */
        private byte push;
        private byte policy;

        public String getVersion() {
            return version;
        }

        public String getDate() {
            return date;
        }

        public String getDescription() {
            return description;
        }

        public byte getPush() {
            return push;
        }

        public byte getPolicy() {
            return policy;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setPush(byte push) {
            this.push = push;
        }

        public void setPolicy(byte policy) {
            this.policy = policy;
        }
    }

    public class ChimeUpdateACK extends TcSendEvent{
        /**
         * Returns the default 0 if setData is never called.
         */
        private byte data;

        public byte getData() {
            return data;
        }

        public void setData(byte data) {
            this.data = data;
        }
    }

}

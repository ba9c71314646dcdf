/*
 * Holds a door's reported settings as strings, all filled in one pass by update from a key/value
 * map. Only quiet time, time zone and DST have setters, so the other fields change only through
 * update or through a subclass, since they are protected.
 */
package com.obbefen.door.bean;

/**
 * The door's settings as it reports them (reply 1282) and as the app sets them (1283).
 */
public class ODPFeature {

    /**
     * Each holds the raw value text from the map, or null when its key was absent.
     */
    protected String speakerVol, microVol, resolution, frameRate, brightness, contrast, hue, saturation,
            sharpness, motionDetec, pir, targetY, timeZone, motionSensitivity, quitetime, dstEnable, ringTime,
            odpSSID, odpSSIDPwd;
    /**
     * True only when the key's value is exactly "1"; any other value or an absent key gives false.
     */
    protected boolean flip, mirror;

    public String getmSpeakerVol() { return speakerVol; }
    public String getmMicroVol() { return microVol; }
    public String getmResolution() { return resolution; }
    public String getmFrameRate() { return frameRate; }
    public String getBrightness() { return brightness; }
    public String getContrast() { return contrast; }
    public String getHue() { return hue; }
    public String getSaturation() { return saturation; }
    public String getSharpness() { return sharpness; }
    public boolean isFlip() { return flip; }
    public boolean isMirror() { return mirror; }
    public String getMotionDetec() { return motionDetec; }
    public String getPIR() { return pir; }
    public String getTargetY() { return targetY; }
    public String getTimeZone() { return timeZone; }
    public String getMotionSensitivity() { return motionSensitivity; }
    public String getDstEnable() { return dstEnable; }
    public String getRingTime() { return ringTime; }
    public String getODPSSID() { return odpSSID; }
    public String getODPSSIDPwd() { return odpSSIDPwd; }

    public String getQuitetime() { return quitetime; }

    public void setQuitetime(String quitetime) { this.quitetime = quitetime; }
    public void setTimeZone(String timeZone) { this.timeZone = timeZone; }
    public void setDstEnable(String dstEnable) { this.dstEnable = dstEnable; }

    /** Takes the settings a door reports (1282): the keys of 1283, and its Wi-Fi (SSID, SSID_PSWD). */
    public void update(java.util.Map<String, String> v) {
        // Every field is overwritten, so a key missing from this map clears the earlier value to
        // null (or to false for flip and mirror). For example, RX_gain feeds the speaker volume
        // and TX_gain the microphone volume.
        speakerVol = v.get("RX_gain"); microVol = v.get("TX_gain"); resolution = v.get("V_Resolution");
        frameRate = v.get("V_FrameRate"); brightness = v.get("V_Brightness"); contrast = v.get("V_Contras");
        hue = v.get("V_Hue"); saturation = v.get("V_Saturation"); sharpness = v.get("V_Sharpness");
        flip = "1".equals(v.get("V_Flip")); mirror = "1".equals(v.get("V_Mirror"));
        // This key string contains a space and must match the door's key exactly.
        motionDetec = v.get("V_Motion Detection"); pir = v.get("V_PIR"); targetY = v.get("V_AEtargetY");
        timeZone = v.get("Time_Zone"); motionSensitivity = v.get("V_MotionSensitivity");
        quitetime = v.get("Quitetime_item"); dstEnable = v.get("DST_enable"); ringTime = v.get("Ring_time");
        odpSSID = v.get("SSID"); odpSSIDPwd = v.get("SSID_PSWD");
    }
}

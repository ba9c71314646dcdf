package com.obbefen.door.bean;

/**
 * The door's settings as it reports them (reply 1282) and as the app sets them (1283).
 */
public class ODPFeature {

    protected String speakerVol, microVol, resolution, frameRate, brightness, contrast, hue, saturation,
            sharpness, motionDetec, pir, targetY, timeZone, motionSensitivity, quitetime, dstEnable, ringTime,
            odpSSID, odpSSIDPwd;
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
}

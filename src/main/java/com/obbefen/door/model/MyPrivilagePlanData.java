/*
 * Holds a privilege plan record entirely as strings, so any dates or flags in it are left unparsed
 * here. Each getter returns exactly what its setter stored, or null if never set.
 */
package com.obbefen.door.model;

public class MyPrivilagePlanData {
    /**
     * Fields start with a capital letter, so setters assign them without this. because each
     * parameter differs only in case, e.g. setActive(active) writes Active.
     */
    private String AutoRenewal;
    private String ProductId;
    private String DeviceGroupId;
    /**
     * Expires is kept as text; comparing it with a time requires the caller to parse it first.
     */
    private String Expires;
    private String Opened;
    private String Active;
    private String Description;

    public String getAutoRenewal() {
        return AutoRenewal;
    }

    public void setAutoRenewal(String autoRenewal) {
        AutoRenewal = autoRenewal;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getDeviceGroupId() {
        return DeviceGroupId;
    }

    public void setDeviceGroupId(String deviceGroupId) {
        DeviceGroupId = deviceGroupId;
    }

    public String getExpires() {
        return Expires;
    }

    public void setExpires(String expires) {
        Expires = expires;
    }

    public String getOpened() {
        return Opened;
    }

    public void setOpened(String opened) {
        Opened = opened;
    }

    public String getActive() {
        return Active;
    }

    public void setActive(String active) {
        Active = active;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

}

/*
 * Holds one shared-account record as three strings (account, update time and domain), each read
 * and written only through its own getter and setter, with no validation or conversion.
 */
package com.obbefen.door.model;

public class ShareUserBean {
    private String shared_account;
    private String update_time;
    private String shared_domain;

    public String getShared_account() {
        return shared_account;
    }

    public void setShared_account(String shared_account) {
        this.shared_account = shared_account;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getShared_domain() {
        return shared_domain;
    }

    public void setShared_domain(String shared_domain) {
        this.shared_domain = shared_domain;
    }
}

package com.obbefen.door.bean;

/** One account of a door: its door form (eMail), its login e-mail (showEmail), status and admin flag. */
public class AccountStatusBean {
    private String eMail;
    private String showEmail;
    private int status;
    private boolean admin;

    public String geteMail() {
        return eMail;
    }

    public void seteMail(String eMail) {
        this.eMail = eMail;
    }

    public String getShowEmail() {
        return showEmail;
    }

    public void setShowEmail(String showEmail) {
        this.showEmail = showEmail;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }
}

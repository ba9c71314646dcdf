/*
 * Groups two account-and-password pairs, one in odpAcc and odpPwd and one in the local fields. The
 * only constructor needs all four strings in that order, and each can later be replaced through
 * its setter.
 */
package com.obbefen.door.bean;

public class ODPAccount {

    private String  odpAcc;
    private String odpPwd;
    private String odpLocalAcc;
    private String odpLocalPwd;

    /**
     * Arguments are taken by position, so swapping the local and remote pairs still compiles.
     */
    public ODPAccount(String odpAcc,String odpPwd, String odpLocalAcc, String odpLocalPwd){
     this.odpAcc=odpAcc;
        this.odpPwd=odpPwd;
        this.odpLocalAcc=odpLocalAcc;
        this.odpLocalPwd=odpLocalPwd;
    }
    public String getOdpPwd() {
        return odpPwd;
    }

    public void setOdpPwd(String odpPwd) {
        this.odpPwd = odpPwd;
    }

    public String getOdpLocalAcc() {
        return odpLocalAcc;
    }

    public void setOdpLocalAcc(String odpLocalAcc) {
        this.odpLocalAcc = odpLocalAcc;
    }

    public String getOdpLocalPwd() {
        return odpLocalPwd;
    }

    public void setOdpLocalPwd(String odpLocalPwd) {
        this.odpLocalPwd = odpLocalPwd;
    }



    public String getOdpAcc() {
        return odpAcc;
    }

    public void setOdpAcc(String odpAcc) {
        this.odpAcc = odpAcc;
    }

}

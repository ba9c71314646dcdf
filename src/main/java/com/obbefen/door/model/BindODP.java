/*
 * Holds a camera account string and a dgid string together; both can be changed later through the
 * setters.
 */
package com.obbefen.door.model;

public class BindODP {
    private String camAcc;
    private String dgid;

    /**
     * This is the only constructor, so both values must be supplied when the object is created.
     */
    public BindODP(String camAcc,String dgid){
        this.camAcc=camAcc;
        this.dgid=dgid;
    }
    public String getCamAcc() {
        return camAcc;
    }

    public void setCamAcc(String camAcc) {
        this.camAcc = camAcc;
    }

    public String getDgid() {
        return dgid;
    }

    public void setDgid(String dgid) {
        this.dgid = dgid;
    }
}

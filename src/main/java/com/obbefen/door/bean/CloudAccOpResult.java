/*
 * Holds the state of one cloud account operation: its type, a retry count, result text, an account
 * string and whether an acknowledgement arrived. No constructor sets them, so they start as zero,
 * null and false until the setters run.
 */
package com.obbefen.door.bean;

public class CloudAccOpResult {
   private int retryTimes;
   private int opType;
   private String opAccResult;
   private String opDBCAcc;
   private boolean recivedAck;    

    public String getOpAccResult() {
		return opAccResult;
	}

	public void setOpAccResult(String opAccResult) {
		this.opAccResult = opAccResult;
	}



	public int getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }



    public int getOpType() {
        return opType;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }



    public boolean isRecivedAck() {
        return recivedAck;
    }

    public void setRecivedAck(boolean recivedAck) {
        this.recivedAck = recivedAck;
    }

    public String getOpDBCAcc() {
        return opDBCAcc;
    }

    public void setOpDBCAcc(String opDBCAcc) {
        this.opDBCAcc = opDBCAcc;
    }
}

package com.norvevia.c2c;

import java.io.Serializable;

/**
 * C2CInitInfo provide properties for the initialization of C2CHandler, including:
 * <br><ul>
 * <li>ServerAddress: Specify the server domain or IP address.</li>
 * <li>RegAccount: The account number of the registered device.</li>
 * <li>RegPassword: The password of registered device</li>
 * <li>MaxLine: Indicate the number of concurrent connections that the initialization need to be build.</li>
 * <li>AVBuffer: Initialize the buffer size and storage position of audio/video stream</li>
 * </ul><br>
 * <p>Note: The maximum lines starts from 1 to 8.</p><p><br></p><br>
 * <p>Increasing the concurrent connections may affect the reliability
 * or performance of audio/video streaming.Customers must balance their actual needs.</p>
 *
 */
public class C2CInitInfo implements Serializable{

    private static final long serialVersionUID = 1016067302901942063L;

    /**
     * Line count bounds. setMaxLine clamps any requested value into MIN_LINE..MAX_LINE, and the
     * three-argument constructor uses DEFAULT_LINE.
     */
    public static final int MAX_LINE = 8 ;
    public static final int DEFAULT_LINE = 4 ;
    public static final int MIN_LINE = 1 ;

    int maxLine ;
    String serverAddr;
    String regAccount;
    String regPassword;

    C2CAVBufferSetup avBufferSetup;

    public C2CInitInfo(String serverAddr, String regAccount, String regPassword) {
        this(C2CInitInfo.DEFAULT_LINE, serverAddr, regAccount, regPassword, null);
    }

    /**
     * A null bufferSetup is replaced by a new default C2CAVBufferSetup, so the stored setup is not
     * null after construction.
     */
    public C2CInitInfo(int maxLine, String serverAddr, String regAccount, String regPassword, C2CAVBufferSetup bufferSetup){
        this.setMaxLine(maxLine);
        this.setServerAddr(serverAddr);
        this.setRegAccount(regAccount);
        this.setRegPassword(regPassword);
        this.setAVBufferSetup(bufferSetup);
    }

    /**
     * Return the maximum lines to initial.
     *
     * @return The maximum initial lines.
     */
    public int getMaxLine() {
        return maxLine;
    }

    /**
     * Set the maximum lines to initial.
     *
     * @param maxLine The maximum lines to initial.
     * @see #MAX_LINE
     * @see #MIN_LINE
     * @see #DEFAULT_LINE
     */
    public void setMaxLine(int maxLine) {
        // Out-of-range values are clamped rather than rejected: 0 or -3 becomes 1, 12 becomes 8,
        // and 5 stays 5.
        if(maxLine > C2CInitInfo.MAX_LINE)
            this.maxLine = C2CInitInfo.MAX_LINE ;
        else if(maxLine < C2CInitInfo.MIN_LINE)
            this.maxLine = MIN_LINE ;
        else
            this.maxLine = maxLine;
    }

    /**
     * Return the server domain address or IP address.
     *
     * @return The server domain address or IP address.
     */
    public String getServerAddr() {
        // Null is stored as given but read back as "", so callers always get a non-null string.
        return (serverAddr == null) ? "" : serverAddr ;
    }

    /**
     * Set the server domain address or IP address.
     *
     * @param serverAddr The server domain address or Ip address.
     */
    public void setServerAddr(String serverAddr) {
        this.serverAddr = serverAddr;
    }

    /**
     * Return the registered device account.
     *
     * @return The registered device account.
     */
    public String getRegAccount() {
        // Same null-to-"" rule as getServerAddr.
        return (regAccount == null) ? "" : regAccount ;
    }

    /**
     * Set the registered device account
     *
     * @param regAccount The registered device account
     */
    public void setRegAccount(String regAccount) {
        this.regAccount = regAccount;
    }

    /**
     * Return the registered device password
     *
     * @return The registered device password
     */
    public String getRegPassword() {
        return (regPassword == null) ? "" : regPassword ;
    }

    /**
     * Set the registered device password
     *
     * @param regPassword The registered device password.
     */
    public void setRegPassword(String regPassword) {
        this.regPassword = regPassword;
    }

    /**
     * Return the information of the AV buffer
     *
     * @return The information of the AV buffer
     */
    public C2CAVBufferSetup getAVBufferSetup() {
        // When the field is null, a fresh default object is returned on each call and is not
        // stored, so changes made to it are lost.
        return (avBufferSetup == null) ? new C2CAVBufferSetup() : avBufferSetup;
    }

    /**
     * Set the information for the AV buffer
     *
     * @param avBufferSetup The information for the AV buffer
     */
    public void setAVBufferSetup(C2CAVBufferSetup avBufferSetup) {
        if(avBufferSetup == null)
            this.avBufferSetup = new C2CAVBufferSetup();
        else
            this.avBufferSetup = avBufferSetup;
    }

    /**
     * Reads the raw fields, so unset strings print as "null" rather than the "" the getters
     * return. The header line has no trailing newline.
     */
    public String toString(){
        String text = ">> C2CInitInfo <<" ;
        text += ">> Server Address = " + this.serverAddr + "\n" ;
        text += ">> Account = " + this.regAccount + "\n" ;
        text += ">> Password = " + this.regPassword + "\n" ;
        text += this.avBufferSetup.toString();
        return text ;
    }

}

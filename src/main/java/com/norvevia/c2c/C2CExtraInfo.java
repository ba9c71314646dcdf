/*
 * Carries a message byte array and a feedback byte array. Setters and the constructor are
 * package-private, so only code in this package can fill or replace them, while any caller can
 * read them. Both arrays are stored and returned by reference, and either may be null.
 */
package com.norvevia.c2c;

import java.io.Serializable;

/**
 * Extend the extra information.
 * 
 *
 */
@Deprecated
public class C2CExtraInfo implements Serializable {

	/**
	 * serial version
	 */
	private static final long serialVersionUID = 2989132200997979179L;

	private byte[] message;

	private byte[] feedback;

	/**
	 * Both arrays may be null; toString and the getters handle that without failing.
	 */
	C2CExtraInfo(byte[] message, byte[] feedback) {
		this.message = message;
		this.feedback = feedback;
	}

    /**
     * Get message.
     *
     * @return	an array of message .
     */
	public byte[] getMessage() {
		return message;
	}
	
    void setMessage(byte[] extMessage) {
        message = extMessage;
    }

    /**
     * Get feedback message.
     *
     * @return	an array of feedback message.
     */
	public byte[] getFeedback() {
		return feedback;
	}
	
    void setFeedback(byte[] extFeedback) {
        feedback = extFeedback;
    }

	@Override
	public String toString() {

		String szMsg = ">> C2CExtraInfo <<";

		if (message == null) {
			szMsg += ">> Message array is null\n";
		} else {
			// Converting to text uses the platform default charset, so non-text bytes may print as
			// replacement characters. The size shown is the full array length.
			szMsg += ">> Message = " + new String(message) + ", size = "
                    + message.length + "\n";
		}

		if (feedback == null) {
			szMsg += ">> Feedback array is null\n";
		} else {
			szMsg += ">> Feedback = " + new String(feedback) + ", size = "
					+ feedback.length + "\n";
		}

		return szMsg;
	}

}

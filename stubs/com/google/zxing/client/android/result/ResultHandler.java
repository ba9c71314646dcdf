package com.google.zxing.client.android.result;

import com.google.zxing.client.result.ParsedResult;

/**
 * Replacement of the zxing Android app's ResultHandler: gives the decoded content as zxing core's
 * result parser displays it.
 */
public final class ResultHandler {
    private final ParsedResult result;

    ResultHandler(ParsedResult result) {
        this.result = result;
    }

    public CharSequence getDisplayContents() {
        return result.getDisplayResult().replace("\r", "");
    }
}

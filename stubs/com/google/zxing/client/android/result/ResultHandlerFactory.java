package com.google.zxing.client.android.result;

import com.google.zxing.Result;
import com.google.zxing.client.android.QRCodeScanner;
import com.google.zxing.client.result.ResultParser;

/** Replacement of the zxing Android app's ResultHandlerFactory, for QRCodeScanner. */
public final class ResultHandlerFactory {
    private ResultHandlerFactory() {
    }

    public static ResultHandler makeResultHandler(QRCodeScanner scanner, Result rawResult) {
        // Always returns one generic handler, while zxing's factory picks a handler by the parsed
        // result's type.
        return new ResultHandler(ResultParser.parseResult(rawResult));
    }
}

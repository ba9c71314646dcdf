package com.obbefen.door.eac.util;

import java.io.Closeable;

/**
 * Stream helpers of the HTTPS client.
 */
public class IOUtils {

    /** Closes the stream, if any, and ignores a failure to close. */
    public static void close(Closeable c) {
        org.apache.commons.io.IOUtils.closeQuietly(c);
    }
}

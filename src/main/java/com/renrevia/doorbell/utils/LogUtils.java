package com.renrevia.doorbell.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renrevia.doorbell.AppApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The app's debug log: each line goes to logcat and to the log file in the app's files, which the
 * "feedback" item sends by e-mail.
 */
public class LogUtils {

    private static File logFile(Context context) {
        return new File(context.getFilesDir(), "app.log");
    }

    /** The tag is a text, or any object whose class names the line. */
    public static synchronized void LOGD(Object tag, String msg) {
        String name = tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
        Log.d(name, msg);
        if (AppApplication.getInstance() == null) {
            return;
        }
        try (FileWriter out = new FileWriter(logFile(AppApplication.getInstance()), true)) {
            out.write(name + ": " + msg + "\n");
        } catch (IOException e) {
            Log.w("LogUtils", e);
        }
    }

    /** Offers the e-mail apps a message carrying the log file's text. */
    public static synchronized void SendLogFileToEmail(Context context) {
        String text = "";
        try {
            text = new String(Files.readAllBytes(logFile(context).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.d("LogUtils", "no log yet");
        }
        Intent mail = new Intent(Intent.ACTION_SEND);
        mail.setType("message/rfc822");
        mail.putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + context.getPackageName() + " log");
        mail.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(mail, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

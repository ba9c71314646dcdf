/*
 * Schedules and cancels a repeating wake-up broadcast to WakeLockReciver. Both methods build an
 * equal PendingIntent (same receiver, request code 0), so the cancel call matches the alarm that
 * the repeat call set.
 */
package com.renrevia.doorbell.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.renrevia.doorbell.service.WakeLockReciver;

public class AlarmManagerUtil {
    /**
     * Repeat period in seconds; 150 * 1000 gives a 150000 ms interval.
     */
    private static int INTEVAL_TIME=150;

    public static AlarmManager getAlarmManager(Context ctx) {
        return (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
    }

    public static void sendUpdateBroadcastRepeat(Context ctx) {
        Intent intent = new Intent(ctx, WakeLockReciver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, 0);

        // The first trigger is the current elapsed time, so the first broadcast fires at once.
        long firstime = SystemClock.elapsedRealtime();
        AlarmManager am = getAlarmManager(ctx);
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, INTEVAL_TIME * 1000, pendingIntent);
    }

    public static void cancelUpdateBroadcast(Context ctx) {
        AlarmManager am = getAlarmManager(ctx);
        Intent intent = new Intent(ctx, WakeLockReciver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, 0);
        am.cancel(pendingIntent);
    }
}

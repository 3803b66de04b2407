/*
 * Schedules one-shot exact wake-up alarms that deliver a broadcast to SmsSenderReceiver. Each
 * broadcast carries the phone number, the message, the repeat count, and the hour, minute and day
 * interval needed to work out the next send. rescheduleSms computes the next time and delegates to
 * scheduleSms, so both paths share the same intent layout and request-code scheme.
 */
package com.example.oilreminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

public class AlarmUtils {
    private static final String TAG = "AlarmUtils";

    // متد اصلی برای زمان‌بندی ارسال پیام
    public static void scheduleSms(Context context, String phoneNumber, String message,
                                   Calendar alarmTime, int repeatCount,
                                   int hour, int minute, int daysInterval) {
        try {
            // ایجاد کد درخواست از روی شماره و زمان
            int requestCode = generateRequestCode(phoneNumber, alarmTime);

            // ایجاد Intent برای BroadcastReceiver
            Intent intent = new Intent(context, SmsSenderReceiver.class);
            intent.putExtra("phoneNumber", phoneNumber);
            intent.putExtra("message", message);
            intent.putExtra("repeatCount", repeatCount);
            intent.putExtra("hour", hour);
            intent.putExtra("minute", minute);
            intent.putExtra("daysInterval", daysInterval);

            // ایجاد PendingIntent
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context,
                    requestCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );

            // گرفتن AlarmManager
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // setExactAndAllowWhileIdle fires once, even in Doze; no repeating alarm is set, so
            // each later send needs another call.
            if (alarmManager != null) {
                // تنظیم هشدار دقیق
                alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        alarmTime.getTimeInMillis(),
                        pendingIntent
                );

                Log.d(TAG, "SMS scheduled successfully for: " + phoneNumber +
                        " at " + alarmTime.getTime() + " - Repeat: " + repeatCount);
            }
        } catch (Exception e) {
            // Errors are only logged, so callers cannot tell whether an alarm was set.
            Log.e(TAG, "Error scheduling SMS: " + e.getMessage());
        }
    }

    // متد برای زمان‌بندی مجدد هشدارها
    public static void rescheduleSms(Context context, String phoneNumber, String message,
                                     int remainingRepeats, int hour, int minute, int daysInterval) {
        // محاسبه زمان بعدی برای هشدار
        Calendar newAlarmTime = Calendar.getInstance();
        // The day is moved first, then the time of day is set with seconds and millis zeroed; for
        // example, with daysInterval 1, hour 9 and minute 30, a call at any time today yields
        // 09:30:00.000 tomorrow.
        newAlarmTime.add(Calendar.DAY_OF_YEAR, daysInterval);
        newAlarmTime.set(Calendar.HOUR_OF_DAY, hour);
        newAlarmTime.set(Calendar.MINUTE, minute);
        newAlarmTime.set(Calendar.SECOND, 0);
        newAlarmTime.set(Calendar.MILLISECOND, 0);

        // remainingRepeats is passed through as given; this method does not decrement it.
        Log.d(TAG, "Rescheduling SMS for: " + phoneNumber + " at " +
                newAlarmTime.getTime() + " - Remaining: " + remainingRepeats);

        // زمان‌بندی مجدد
        scheduleSms(context, phoneNumber, message, newAlarmTime, remainingRepeats,
                hour, minute, daysInterval);
    }

    // متد کمکی برای تولید کد درخواست از هش شماره و زمان
    private static int generateRequestCode(String phoneNumber, Calendar time) {
        String uniqueString = phoneNumber + time.getTimeInMillis();
        return uniqueString.hashCode();
    }
}

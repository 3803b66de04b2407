/*
 * Keeps a rolling text log of events in private SharedPreferences as one newline-separated string.
 * Each entry holds a timestamp, an event name and details, separated by " | ". Adding an entry
 * rewrites the whole string and drops the oldest lines, so the log holds at most MAX_LOG_ENTRIES
 * entries. The other methods read, count or remove that same key.
 */
package com.example.oilreminder;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SecurityLogger {

    private static final String TAG = "SecurityLogger";
    private static final String LOG_PREFS = "SecurityLogs";
    private static final int MAX_LOG_ENTRIES = 200;

    // رویدادهای مختلف برای ثبت
    public static final String EVENT_TIME_CHANGED = "TIME_CHANGED";
    public static final String EVENT_INVALID_CODE = "INVALID_CODE_ATTEMPT";
    public static final String EVENT_APP_ACTIVATION = "APP_ACTIVATION";
    public static final String EVENT_CODE_GENERATED = "CODE_GENERATION";
    public static final String EVENT_SMS_SENT = "SMS_SENT";

    public static void logEvent(Context context, String eventName, String details) {
        SharedPreferences prefs = context.getSharedPreferences(LOG_PREFS, Context.MODE_PRIVATE);
        
        String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        String logEntry = String.format(Locale.US, "%s | %s | %s", timestamp, eventName, details);
        
        // خواندن لاگ‌های فعلی
        String existingLogs = prefs.getString("log_entries", "");
        // An empty stored string splits into one empty element; the blank check below skips it, so
        // the first entry gets no leading newline.
        String[] logs = existingLogs.split("\n");
        
        StringBuilder builder = new StringBuilder();
        // With 200 stored lines, start is 1, keeping the newest 199 plus the new entry for 200 in
        // total; with fewer than 200 lines every non-blank line is kept.
        int start = (logs.length >= MAX_LOG_ENTRIES) ? logs.length - MAX_LOG_ENTRIES + 1 : 0;
        for (int i = start; i < logs.length; i++) {
            if (!logs[i].trim().isEmpty()) {
                builder.append(logs[i]).append("\n");
            }
        }
        builder.append(logEntry);
        
        prefs.edit().putString("log_entries", builder.toString()).apply();
        
        Log.d(TAG, "Event logged: " + logEntry);
    }

    public static String getLogs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(LOG_PREFS, Context.MODE_PRIVATE);
        // When nothing has been logged, or after clearLogs, this fallback text is returned instead
        // of an empty string.
        return prefs.getString("log_entries", "No security logs available");
    }

    public static void clearLogs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(LOG_PREFS, Context.MODE_PRIVATE);
        prefs.edit().remove("log_entries").apply();
    }

    // تحلیل آماری ساده لاگ‌ها
    public static String getLogStatistics(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(LOG_PREFS, Context.MODE_PRIVATE);
        String logs = prefs.getString("log_entries", "");
        // The total counts lines, and one line adds to several counters if its text, details
        // included, contains more than one event name.
        String[] entries = logs.isEmpty() ? new String[0] : logs.split("\n");
        int timeChanges = 0;
        int invalidCodes = 0;
        int activations = 0;
        
        for (String entry : entries) {
            if (entry.contains(EVENT_TIME_CHANGED)) timeChanges++;
            if (entry.contains(EVENT_INVALID_CODE)) invalidCodes++;
            if (entry.contains(EVENT_APP_ACTIVATION)) activations++;
        }
        
        return String.format(Locale.US, 
            "تعداد کل رویدادها: %d\nتغییرات زمان: %d\nکدهای نامعتبر: %d\nفعال\u200cسازی\u200cها: %d",
            entries.length, timeChanges, invalidCodes, activations);
    }
}

/*
 * Gates the app behind a monthly activation code and clock checks, keeping all state in the
 * ActivationSecurity SharedPreferences file. A code is the first eight uppercase hex characters of
 * a SHA-256 over phone, year, month and a salt, so it is tied to one phone and one calendar month.
 * checkActivationCode sets the flag and timestamp on a match and counts a failure otherwise.
 * isAppActivated later compares the clock with the stored timestamps, clears the flag if the clock
 * is behind any of them, and otherwise advances the last valid time before returning the flag.
 */
package com.example.oilreminder;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.util.Calendar;

public class ActivationManager {

    // آخرین زمان فعال‌سازی معتبر
    public static final String KEY_LAST_ACTIVATION = "last_activation_time";

    private static final String TAG = "ActivationManager";
    private static final String SECURITY_PREFS = "ActivationSecurity";
    private static final String SALT = "YOUR_ACTIVATION_SALT";

    // کلیدهای ذخیره‌سازی در SharedPreferences
    public static final String KEY_LAST_CHECK_TIME = "last_check_time";
    public static final String KEY_INSTALL_TIME = "install_time";
    public static final String KEY_IS_ACTIVATED = "is_activated";
    public static final String KEY_LAST_VALID_TIME = "last_valid_time";
    public static final String KEY_CHEAT_COUNT = "cheat_attempts";

    /**
     * بررسی اینکه آیا اپلیکیشن فعال است یا خیر
     * شامل بررسی‌های امنیتی مختلف مثل تغییر زمان سیستم
     */
    public static boolean isAppActivated(Context context) {
        // Once a check clears the flag it stays false even after the clock is corrected, until a
        // new activation writes it again; the last valid time only moves forward, so a clock set
        // behind it keeps failing.
        SharedPreferences prefs = context.getSharedPreferences(SECURITY_PREFS, Context.MODE_PRIVATE);

        // --- بررسی‌های امنیتی مختلف ---

        // 1. بررسی تغییر ساعت سیستم به عقب
        if (detectTimeRollback(prefs)) {
            deactivateApp(context);
            return false;
        }

        // 2. بررسی ساعت قبل از نصب اپلیکیشن
        if (detectPreInstallTime(prefs)) {
            deactivateApp(context);
            return false;
        }

        // 3. بررسی تغییر زمان بعد از فعال‌سازی
        if (detectPostActivationTimeChange(prefs)) {
            deactivateApp(context);
            return false;
        }

        // 4. به‌روزرسانی آخرین زمان معتبر
        updateLastValidTime(prefs);

        // --- وضعیت فعلی فعال‌سازی ---
        return prefs.getBoolean(KEY_IS_ACTIVATED, false);
    }

    /**
     * فعال‌سازی نهایی اپلیکیشن
     */
    public static void activateApp(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SECURITY_PREFS, Context.MODE_PRIVATE);
        prefs.edit()
                .putBoolean(KEY_IS_ACTIVATED, true)
                .putLong(KEY_LAST_ACTIVATION, System.currentTimeMillis())
                .apply();
    }

    /**
     * بررسی کد فعال‌سازی وارد شده توسط کاربر با کد تولید شده
     * در صورت تطابق، زمان فعال‌سازی را ثبت می‌کند
     */
    public static boolean checkActivationCode(Context context, String phone, String inputCode) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January gives 0 and is passed as 1; the expected code
        // changes when the month changes, and a code from the previous month no longer matches.
        int month = calendar.get(Calendar.MONTH) + 1;

        String expectedCode = generateActivationCode(phone, year, month);

        // The comparison is exact and case-sensitive while the expected code is uppercase, so
        // lowercase input fails.
        if (expectedCode.equals(inputCode)) {
            recordActivationTime(context);
            return true;
        }

        logCheatAttempt(context, "INVALID_CODE", "کد نامعتبر برای ماه جاری ارسال شده");
        return false;
    }

    // ==================== متدهای بررسی امنیتی ====================

    private static boolean detectTimeRollback(SharedPreferences prefs) {
        long currentTime = System.currentTimeMillis();
        // A missing key defaults to the current time, so before any value is stored this returns
        // false.
        long lastValidTime = prefs.getLong(KEY_LAST_VALID_TIME, currentTime);
        return currentTime < lastValidTime;
    }

    private static boolean detectPreInstallTime(SharedPreferences prefs) {
        long currentTime = System.currentTimeMillis();
        // With no install time stored the default equals now, so this returns false.
        long installTime = prefs.getLong(KEY_INSTALL_TIME, currentTime);
        return currentTime < installTime;
    }

    private static boolean detectPostActivationTimeChange(SharedPreferences prefs) {
        long currentTime = System.currentTimeMillis();
        long lastActivationTime = prefs.getLong(KEY_LAST_ACTIVATION, 0);
        // Zero means no activation has been recorded, so an app that was never activated is not
        // flagged here.
        return lastActivationTime > 0 && currentTime < lastActivationTime;
    }

    private static void updateLastValidTime(SharedPreferences prefs) {
        long currentTime = System.currentTimeMillis();
        long lastValidTime = prefs.getLong(KEY_LAST_VALID_TIME, currentTime);

        // Only a later time is written, so the stored value is the highest clock reading seen so
        // far.
        if (currentTime > lastValidTime) {
            prefs.edit().putLong(KEY_LAST_VALID_TIME, currentTime).apply();
        }
    }

    // ==================== متدهای عملیاتی ====================

    private static void deactivateApp(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SECURITY_PREFS, Context.MODE_PRIVATE);
        // Only the flag is cleared; the activation and valid timestamps stay, so the clock checks
        // keep comparing against them.
        prefs.edit().putBoolean(KEY_IS_ACTIVATED, false).apply();
    }

    /**
     * تولید کد فعال‌سازی بر اساس شماره موبایل، سال و ماه
     */
    public static String generateActivationCode(String phone, int year, int month) {
        String raw = phone + year + month + SALT;
        String hash = sha256(raw);
        // The hex digest is 64 characters; keeping the first 8 gives a code made only of 0-9 and
        // A-F.
        return hash.substring(0, 8).toUpperCase(); // 8 کاراکتر اول هش
    }

    private static void recordActivationTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ActivationSecurity", Context.MODE_PRIVATE);
        prefs.edit()
                .putLong(KEY_LAST_ACTIVATION, System.currentTimeMillis())
                .putBoolean(KEY_IS_ACTIVATED, true)
                .apply();
    }

    private static void logCheatAttempt(Context context, String type, String details) {
        SharedPreferences prefs = context.getSharedPreferences(SECURITY_PREFS, Context.MODE_PRIVATE);
        // Read, increment and write back; apply writes asynchronously, and the details entry keeps
        // only the latest attempt.
        int attempts = prefs.getInt(KEY_CHEAT_COUNT, 0) + 1;

        prefs.edit()
                .putInt(KEY_CHEAT_COUNT, attempts)
                .putString("last_cheat_details", type + " | " + details)
                .apply();
    }

    // ==================== متد کمکی هش کردن ====================

    /**
     * متد کمکی برای تولید هش SHA-256 از رشته ورودی
     */
    private static String sha256(String base) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(base.getBytes("UTF-8"));
            StringBuilder hexString = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xff stops sign extension, so byte -1 becomes ff rather than
                // ffffffff; a single digit, such as a for 0x0a, gets a leading 0, giving exactly
                // two characters per byte.
                String hex = Integer.toHexString(0xff & b);
                if (hex.length() == 1) hexString.append('0');
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (Exception e) {
            // Checked exceptions from the digest lookup or the UTF-8 encoding are rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
    }
}

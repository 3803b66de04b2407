/*
 * Keeps the running Application instance for static context access and checks an entered
 * activation code against the code computed for the current month.
 */
package com.example.oilreminder;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Calendar;

public class OilReminderApp extends Application {

    private static OilReminderApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getAppContext() {
        return instance;
    }

    public static boolean validateCode(String phoneNumber, String enteredCode) {
        try {
            if (phoneNumber == null || phoneNumber.length() < 10 || enteredCode == null) return false;
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // Calendar months are zero-based, so January gives 1 here; the expected code is
            // computed from the trimmed number with this year and month.
            int month = calendar.get(Calendar.MONTH) + 1; // 1-12
            
            String generated = ActivationManager.generateActivationCode(phoneNumber.trim(), year, month);
            return enteredCode.equals(generated);
        } catch (Exception e) {
            Log.e("OilApp", "Validation error", e);
            return false;
        }
    }
}

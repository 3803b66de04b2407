package com.example.oilreminder;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Binder;
import android.os.IBinder;

import com.android.internal.telephony.ISms;

import org.robolectric.shadows.ShadowServiceManager;

import java.util.Calendar;

/** Shared set-up for the tests: an activated state and stored customers. */
final class TestData {
    private TestData() {}

    /** Writes the activated state that ActivationManager reads; no code is computed. */
    static void activate(Context context) {
        context.getSharedPreferences("ActivationSecurity", Context.MODE_PRIVATE)
                .edit().putBoolean("is_activated", true).commit();
    }

    /**
     * Grants SEND_SMS and gives the phone an SMS service: at SDK 35 SmsManager.divideMessage asks
     * that service for the subscription before the shadow records what is sent.
     */
    static void enableSms(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            @Override
            public IBinder asBinder() {
                return new Binder();
            }
        });
    }

    static long addCustomer(Context context, String name, String phone, int repeatCount) {
        DBHelper db = new DBHelper(context);
        long id = db.addCustomer(name, phone, "10W40", 52000, 50000, 55000, 2, repeatCount, 9, 30,
                true, false, false, true);
        db.close();
        return id;
    }

    /** The time the app's alarms aim at: days from today at hour:minute, to the second. */
    static long alarmTime(int days, int hour, int minute) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_YEAR, days);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time.getTimeInMillis();
    }
}

package com.example.oilreminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.util.Log;

public class SmsSenderReceiver extends BroadcastReceiver {

    private static final String TAG = "SmsSenderReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String phone = intent.getStringExtra("phoneNumber");
        String message = intent.getStringExtra("message");
        int repeatCount = intent.getIntExtra("repeatCount", 0);
        int hour = intent.getIntExtra("hour", 9);
        int minute = intent.getIntExtra("minute", 0);
        int daysInterval = intent.getIntExtra("daysInterval", 0);

        Log.d(TAG, "Received SMS send request for: " + phone + " - Repeat: " + repeatCount + " - Time: " + hour + ":" + minute);

        try {
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendTextMessage(phone, null, message, null, null);
            Log.d(TAG, "SMS successfully sent to: " + phone);
            
            // آپدیت وضعیت پیامک در دیتابیس (موفقیت = 1)
            DBHelper db = new DBHelper(context);
            db.updateSmsStatus(phone, 1);
            
        } catch (Exception e) {
            Log.e(TAG, "Failed to send SMS: " + e.getMessage());
            // آپدیت وضعیت پیامک در دیتابیس (ناموفق = 0)
            DBHelper db = new DBHelper(context);
            db.updateSmsStatus(phone, 0);
        }

        if (repeatCount > 0) {
            Log.d(TAG, "Rescheduling next SMS for: " + phone);
            // Reschedule next SMS ONLY if needed
            AlarmUtils.rescheduleSms(context, phone, message, repeatCount - 1, hour, minute, daysInterval);
        } else {
            Log.d(TAG, "No more SMS to reschedule for: " + phone);
        }
    }
}

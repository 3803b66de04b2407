package com.example.oilreminder;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;

public class SmsSenderReceiver extends BroadcastReceiver {

    private static final String TAG = "SmsSenderReceiver";
    // The carrier's answer for each sent part comes back here under this action.
    static final String ACTION_SMS_SENT = "com.example.oilreminder.SMS_SENT";

    /**
     * Sends the text in SMS-sized parts, with one sent intent for each part; a part that fails
     * records status 0 for the phone.
     */
    static void sendInParts(Context context, String phone, String message) {
        SmsManager smsManager = SmsManager.getDefault();
        // divideMessage splits the text into SMS-sized parts. The multipart call is used even
        // when there is only one part.
        ArrayList<String> parts = smsManager.divideMessage(message);
        Intent sent = new Intent(context, SmsSenderReceiver.class).setAction(ACTION_SMS_SENT)
                .putExtra("phoneNumber", phone);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, phone.hashCode(), sent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        smsManager.sendMultipartTextMessage(phone, null, parts,
                new ArrayList<>(Collections.nCopies(parts.size(), pendingIntent)), null);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String phone = intent.getStringExtra("phoneNumber");
        if (ACTION_SMS_SENT.equals(intent.getAction())) {
            if (getResultCode() != Activity.RESULT_OK) {
                Log.e(TAG, "Carrier did not send SMS to: " + phone + " - Result: " + getResultCode());
                new DBHelper(context).updateSmsStatus(phone, 0);
            }
            return;
        }
        String message = intent.getStringExtra("message");
        int repeatCount = intent.getIntExtra("repeatCount", 0);
        int hour = intent.getIntExtra("hour", 9);
        int minute = intent.getIntExtra("minute", 0);
        int daysInterval = intent.getIntExtra("daysInterval", 0);

        Log.d(TAG, "Received SMS send request for: " + phone + " - Repeat: " + repeatCount + " - Time: " + hour + ":" + minute);

        try {
            sendInParts(context, phone, message);
            Log.d(TAG, "SMS handed to the carrier for: " + phone);
            
            // آپدیت وضعیت پیامک در دیتابیس (موفقیت = 1)
            // A part that the carrier then fails comes back under ACTION_SMS_SENT and records 0.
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

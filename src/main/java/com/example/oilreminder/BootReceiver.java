/*
 * After the device finishes booting, reads every customer row through DBHelper and schedules a
 * fresh reminder SMS alarm for each one through AlarmUtils. Each alarm is placed first_day days
 * from now at the row's hour and minute. It carries a thank-you text built from the customer's
 * name and last service kilometre, the stored repeat count and a fixed one-day interval.
 */
package com.example.oilreminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

import java.util.Calendar;

public class BootReceiver extends BroadcastReceiver {
    private static final String TAG = "BootReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other broadcast action is ignored.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Log.d(TAG, "Device rebooted, rescheduling all SMS alerts");

            // نمایش پیام به کاربر
            Toast.makeText(context, "در حال زمان‌بندی مجدد پیام‌ها...", Toast.LENGTH_LONG).show();

            // زمان‌بندی مجدد برای تمام مشتریان
            DBHelper dbHelper = new DBHelper(context);
            Cursor cursor = dbHelper.getAllCustomers();

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // The try wraps each row, so a missing column, which getColumnIndexOrThrow
                    // reports as an exception, skips only that customer while the loop continues.
                    try {
                        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                        String phone = cursor.getString(cursor.getColumnIndexOrThrow("phone"));
                        int lastKm = cursor.getInt(cursor.getColumnIndexOrThrow("last_service_km"));
                        int firstDay = cursor.getInt(cursor.getColumnIndexOrThrow("first_day"));
                        // repeat_count is handed to the alarm unchanged, so each row starts again
                        // with its full stored count after every boot.
                        int repeatCount = cursor.getInt(cursor.getColumnIndexOrThrow("repeat_count")); // دریافت تعداد تکرار
                        int hour = cursor.getInt(cursor.getColumnIndexOrThrow("hour"));
                        int minute = cursor.getInt(cursor.getColumnIndexOrThrow("minute"));

                        // محاسبه زمان اولین ارسال
                        Calendar calendar = Calendar.getInstance();
                        // With first_day 3, hour 8 and minute 0, a boot today schedules the first
                        // send three days later at 08:00.
                        calendar.add(Calendar.DAY_OF_YEAR, firstDay);
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, minute);
                        calendar.set(Calendar.SECOND, 0);

                        // ایجاد پیام برای ارسال
                        String message = String.format(
                                "مشتری گرامی %s، سرویس قبلی شما در کیلومتر %d انجام شده. با تشکر",
                                name, lastKm
                        );

                        Log.d(TAG, "Rescheduling for: " + name + " - " + phone);

                        // زمان‌بندی مجدد هشدار
                        AlarmUtils.scheduleSms(
                                context,
                                phone,
                                message,
                                calendar,
                                repeatCount,
                                hour,
                                minute,
                                1 // interval
                        );

                    } catch (Exception e) {
                        Log.e(TAG, "Error rescheduling SMS: " + e.getMessage());
                    }
                }
                // The cursor is closed only when one was returned, while the helper is closed in
                // every boot case.
                cursor.close();
            }

            dbHelper.close();
        }
    }
}

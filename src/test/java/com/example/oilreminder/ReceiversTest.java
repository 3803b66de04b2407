/*
 * Robolectric tests of the scheduling and sending path outside any screen. AlarmUtils.scheduleSms
 * sets an alarm whose PendingIntent targets SmsSenderReceiver, and the test hands that intent to
 * the receiver by hand. The receiver sends the SMS, records sms_status through DBHelper, and sets
 * the next alarm while repeats remain. BootReceiver is checked to set one alarm per stored
 * customer, and only on boot. Setup stores one customer and enables SMS so that sends are recorded
 * by ShadowSmsManager.
 */
package com.example.oilreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.telephony.SmsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private static final String PHONE = "09121234567";
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowAlarmManager alarms;

    @Before
    public void storedCustomer() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        TestData.enableSms(app);
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // This stored customer has a repeat count of 2, which the boot test reads back from the
        // alarm.
        TestData.addCustomer(app, "Ali", PHONE, 2);
    }

    /** Takes the only alarm set so far and returns the intent it will deliver. */
    private Intent takeAlarm() {
        // getNextScheduledAlarm removes the alarm it returns, so an empty list afterwards proves
        // exactly one alarm had been set.
        ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(0, alarms.getScheduledAlarms().size());
        return shadowOf(alarm.operation).getSavedIntent();
    }

    /**
     * Reads the first stored row's status; it is called only while a single customer is stored.
     */
    private int smsStatus() {
        Cursor c = new DBHelper(app).getAllCustomers();
        c.moveToFirst();
        int status = c.getInt(c.getColumnIndexOrThrow("sms_status"));
        c.close();
        return status;
    }

    @Test
    public void scheduledSmsIsSentAndRepeatsRunOut() {
        // Schedules from today's date with 2 repeats at 09:30.
        AlarmUtils.scheduleSms(app, PHONE, "یادآوری", Calendar.getInstance(), 2, 9, 30, 1);

        new SmsSenderReceiver().onReceive(app, takeAlarm());
        ShadowSmsManager.TextMultipartParams sent =
                shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals(PHONE, sent.getDestinationAddress());
        assertEquals("یادآوری", String.join("", sent.getParts()));
        // A send marks the row's status as 1.
        assertEquals(1, smsStatus());

        // After sending, the receiver sets the next alarm one day later at 09:30; peek leaves the
        // alarm in place for takeAlarm.
        assertEquals(TestData.alarmTime(1, 9, 30), alarms.peekNextScheduledAlarm().triggerAtTime);
        Intent next = takeAlarm();
        // The repeat count went down from 2 to 1.
        assertEquals(1, next.getIntExtra("repeatCount", -1));

        // With repeatCount set to 0, no further alarm is scheduled.
        new SmsSenderReceiver().onReceive(app, next.putExtra("repeatCount", 0));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void failedSendRecordsStatusZero() throws Exception {
        // A null message still produces an alarm, and handling it records status 0.
        AlarmUtils.scheduleSms(app, PHONE, null, Calendar.getInstance(), 0, 9, 30, 1);
        new SmsSenderReceiver().onReceive(app, takeAlarm());
        assertEquals(0, smsStatus());

        // A repeat count of 0 leaves only the first alarm, so takeAlarm's single-alarm check
        // holds.
        AlarmUtils.scheduleSms(app, PHONE, "یادآوری", Calendar.getInstance(), 0, 9, 30, 1);
        new SmsSenderReceiver().onReceive(app, takeAlarm());
        assertEquals(1, smsStatus());
        // Reporting a generic failure on the send's PendingIntent lowers the status to 0 once the
        // looper runs.
        shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getSentIntents().get(0)
                .send(app, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, smsStatus());
    }

    @Test
    public void bootSetsAnAlarmForEveryCustomer() {
        TestData.addCustomer(app, "Sara", "09120000002", 0);
        // A non-boot action sets no alarms.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_DATE_CHANGED));
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        List<ScheduledAlarm> set = alarms.getScheduledAlarms();
        // Two stored customers give two alarms.
        assertEquals(2, set.size());
        Intent first = shadowOf(set.get(0).operation).getSavedIntent();
        assertEquals(SmsSenderReceiver.class.getName(), first.getComponent().getClassName());
        assertEquals(PHONE, first.getStringExtra("phoneNumber"));
        assertEquals(2, first.getIntExtra("repeatCount", -1));
        // The boot-time message names the last-service kilometer (50000) that TestData stores, not
        // the current kilometer used in the save message.
        assertEquals("مشتری گرامی Ali، سرویس قبلی شما در کیلومتر 50000 انجام شده. با تشکر",
                first.getStringExtra("message"));
    }
}

/*
 * Robolectric tests of the main form screen, run with the activated state already stored and exact
 * alarms allowed. The tests fill the EditTexts, press buttons, and check everything the screen
 * drives: rows stored through DBHelper, SMS captured by ShadowSmsManager, and alarms captured by
 * ShadowAlarmManager. They also check an .xlsx report written through the content resolver and
 * read back with Apache POI, and the permission and settings requests the screen makes. Shadow
 * state, such as granted permissions and registered output streams, is put in place before the
 * activity is built or the button is pressed.
 */
package com.example.oilreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.widget.CheckBox;
import android.widget.EditText;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void activated() {
        // Without the activated flag, MainActivity would open the activation screen and finish, as
        // ActivationTest shows.
        TestData.activate(app);
        // Allowing exact alarms keeps start-up from opening the schedule-exact-alarm settings
        // screen; the permissions test turns this off to see that request.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    private MainActivity start(Intent intent) {
        // setup() brings the activity to resumed, so the form accepts input and clicks.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Fills every field the save path reads. Name, phone and kilometer come from the caller; the
     * fixed values are a first reminder 3 days ahead, 2 repeats, at 09:30.
     */
    private static void fillForm(Activity a, String name, String phone, String km) {
        type(a, R.id.editName, name);
        type(a, R.id.editPhone, phone);
        type(a, R.id.editOilType, "5W30");
        type(a, R.id.editKilometer, km);
        type(a, R.id.editLastServiceKm, "10000");
        type(a, R.id.editNextServiceKm, "15000");
        type(a, R.id.editFirstDay, "3");
        type(a, R.id.editRepeatCount, "2");
        type(a, R.id.editHour, "9");
        type(a, R.id.editMinute, "30");
    }

    /**
     * Counts the stored customers and closes the cursor.
     */
    private static int rowCount(Context context) {
        Cursor c = new DBHelper(context).getAllCustomers();
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void addCustomerSavesSendsAndSchedules() throws Exception {
        // Grants SEND_SMS and installs the SMS service stub; without it, the shadow cannot record
        // what is sent.
        TestData.enableSms(app);
        // The stored attached message is appended to the SMS after a blank line, as the expected
        // body below shows.
        app.getSharedPreferences("MessagePrefs", Context.MODE_PRIVATE)
                .edit().putString("attached_message", "تخفیف ویژه").commit();
        MainActivity main = start(new Intent(app, MainActivity.class));
        fillForm(main, "Ali", "09121234567", "12000");
        ((CheckBox) main.findViewById(R.id.checkAirFilter)).setChecked(true);

        main.findViewById(R.id.btnSave).performClick();

        assertEquals("مشتری با موفقیت ذخیره شد", ShadowToast.getTextOfLatestToast());
        // A successful add clears the text fields and unchecks the checkboxes.
        assertEquals("", ((EditText) main.findViewById(R.id.editName)).getText().toString());
        assertFalse(((CheckBox) main.findViewById(R.id.checkAirFilter)).isChecked());
        Cursor c = new DBHelper(app).getAllCustomers();
        assertTrue(c.moveToFirst());
        assertEquals("Ali", c.getString(c.getColumnIndexOrThrow("name")));
        assertEquals(12000, c.getInt(c.getColumnIndexOrThrow("kilometer")));
        assertEquals(1, c.getInt(c.getColumnIndexOrThrow("air_filter")));
        // sms_status is 1 right after sending, before any sent result has come back.
        assertEquals(1, c.getInt(c.getColumnIndexOrThrow("sms_status")));
        c.close();

        // The text is sent as a multipart message, so its parts are joined before comparing.
        ShadowSmsManager.TextMultipartParams sms =
                shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("09121234567", sms.getDestinationAddress());
        assertEquals("مشتری گرامی Ali، کیلومتر فعلی خودرو شما 12000 می‌باشد. با تشکر\n\nتخفیف ویژه",
                String.join("", sms.getParts()));

        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // 3 days ahead from editFirstDay, at 09:30 from editHour and editMinute, with seconds and
        // milliseconds zeroed as in TestData.alarmTime.
        assertEquals(TestData.alarmTime(3, 9, 30), alarm.triggerAtTime);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(SmsSenderReceiver.class.getName(), fired.getComponent().getClassName());
        // 2 comes from editRepeatCount; the alarm also carries the same full body that was just
        // sent.
        assertEquals(2, fired.getIntExtra("repeatCount", -1));
        assertEquals(String.join("", sms.getParts()), fired.getStringExtra("message"));

        // Firing the send's PendingIntent with a generic-failure result reports a failed send;
        // once the looper delivers it, the row's status drops to 0.
        sms.getSentIntents().get(0).send(app, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
        shadowOf(Looper.getMainLooper()).idle();
        c = new DBHelper(app).getAllCustomers();
        assertTrue(c.moveToFirst());
        assertEquals(0, c.getInt(c.getColumnIndexOrThrow("sms_status")));
        c.close();
    }

    @Test
    public void formRejectsBadInput() {
        MainActivity main = start(new Intent(app, MainActivity.class));
        // An empty name and a four-digit phone each get an error on their own field rather than a
        // toast.
        fillForm(main, "", "0912", "12000");
        main.findViewById(R.id.btnSave).performClick();
        assertNotNull(((EditText) main.findViewById(R.id.editName)).getError());
        assertNotNull(((EditText) main.findViewById(R.id.editPhone)).getError());

        // 99,999,999,999 is beyond the int maximum of 2,147,483,647, and the save is refused with
        // the numeric-values toast.
        fillForm(main, "Ali", "09121234567", "99999999999");
        main.findViewById(R.id.btnSave).performClick();
        assertEquals("لطفاً مقادیر عددی را صحیح وارد کنید", ShadowToast.getTextOfLatestToast());

        // A blank numeric field gets a different toast than an out-of-range one.
        type(main, R.id.editMinute, "");
        main.findViewById(R.id.btnSave).performClick();
        assertEquals("لطفاً تمامی فیلدهای عددی را پر کنید.", ShadowToast.getTextOfLatestToast());
        // None of the three refused saves wrote a row.
        assertEquals(0, rowCount(app));

        // A stored customer with the same phone makes this insert fail: the error toast shows, the
        // table still has one row, and the form keeps its input.
        TestData.addCustomer(app, "Reza", "09121234567", 0);
        fillForm(main, "Ali", "09121234567", "12000");
        main.findViewById(R.id.btnSave).performClick();
        assertEquals("خطا در ذخیره مشتری", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rowCount(app));
        assertEquals("Ali", ((EditText) main.findViewById(R.id.editName)).getText().toString());
    }

    @Test
    public void editCustomerFillsFormAndUpdatesRow() {
        // Repeat count 1. The four booleans TestData stores must show up as checkbox states, with
        // clutch oil checked and fuel filter unchecked.
        long id = TestData.addCustomer(app, "Reza", "09351112233", 1);
        // The id is passed as an int, the same type the list screen sends.
        MainActivity main = start(new Intent(app, MainActivity.class).putExtra("customer_id", (int) id));

        assertEquals("Reza", ((EditText) main.findViewById(R.id.editName)).getText().toString());
        assertEquals("52000", ((EditText) main.findViewById(R.id.editKilometer)).getText().toString());
        assertTrue(((CheckBox) main.findViewById(R.id.checkClutchOil)).isChecked());
        assertFalse(((CheckBox) main.findViewById(R.id.checkFuelFilter)).isChecked());

        type(main, R.id.editKilometer, "53000");
        main.findViewById(R.id.btnSave).performClick();

        assertEquals("ویرایش با موفقیت انجام شد", ShadowToast.getTextOfLatestToast());
        // A successful edit closes the screen, whereas an add clears the form and stays open.
        assertTrue(main.isFinishing());
        Cursor c = new DBHelper(app).getCustomerById((int) id);
        assertTrue(c.moveToFirst());
        assertEquals(53000, c.getInt(c.getColumnIndexOrThrow("kilometer")));
        // Fields that were not edited keep their stored values.
        assertEquals("Reza", c.getString(c.getColumnIndexOrThrow("name")));
        c.close();
    }

    @Test
    public void reportWritesAllCustomersToDownloads() throws Exception {
        // The permission is granted before the click, so the report is written rather than the
        // permission being requested.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestData.addCustomer(app, "Sara", "09120000002", 0);
        TestData.addCustomer(app, "Ali", "09120000001", 0);
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Registers a capture stream for the Downloads URI with id 1, so the bytes the report
        // writes there can be read back as a workbook.
        resolver.registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, 1), out);
        MainActivity main = start(new Intent(app, MainActivity.class));

        main.findViewById(R.id.btnReport).performClick();

        assertEquals("گزارش با موفقیت ایجاد شد", ShadowToast.getTextOfLatestToast());
        ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(0);
        assertTrue(insert.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME).endsWith(".xlsx"));
        try (XSSFWorkbook book = new XSSFWorkbook(new ByteArrayInputStream(out.toByteArray()))) {
            Sheet sheet = book.getSheet("مشتریان");
            // getLastRowNum is zero-based, so the header in row 0 plus two customers gives 2.
            assertEquals(2, sheet.getLastRowNum());
            assertEquals("نام", sheet.getRow(0).getCell(1).getStringCellValue());
            // Row 1 is Ali and row 2 is Sara, so the report is in name order too; column 1 holds
            // the name and column 2 the phone.
            assertEquals("Ali", sheet.getRow(1).getCell(1).getStringCellValue());
            assertEquals("09120000002", sheet.getRow(2).getCell(2).getStringCellValue());
            // Column 8 is the reminder time from hour 9 and minute 30, padded to "09:30". Column 9
            // shows the not-sent label for these rows, which were stored without sending.
            assertEquals("09:30", sheet.getRow(2).getCell(8).getStringCellValue());
            assertEquals("ارسال نشده", sheet.getRow(2).getCell(9).getStringCellValue());
        }
    }

    @Test
    public void reportWithoutRowsOrPermission() {
        MainActivity main = start(new Intent(app, MainActivity.class));
        // Without WRITE_EXTERNAL_STORAGE, the click only requests that one permission.
        main.findViewById(R.id.btnReport).performClick();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission granted but no rows, the report stops at the no-data toast.
        main.findViewById(R.id.btnReport).performClick();
        assertEquals("داده‌ای برای گزارش‌گیری وجود ندارد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permissionsAreAskedAndDenialShowsRetryDialog() {
        // With exact alarms disallowed, start-up also opens the schedule-exact-alarm settings
        // screen for a result.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        MainActivity main = start(new Intent(app, MainActivity.class));

        // All five permissions are requested together in one request at start-up.
        assertEquals(Arrays.asList(Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS,
                        Manifest.permission.RECEIVE_SMS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, settings.getAction());
        // Coming back from settings with RESULT_CANCELED produces the not-granted toast.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("دسترسی به زمان‌بندی دقیق داده نشد", ShadowToast.getTextOfLatestToast());

        // With a rationale due for SEND_SMS, a denial brings up a retry dialog whose message
        // mentions SMS sending.
        shadowOf(app.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.SEND_SMS, true);
        // The permission result is delivered by calling the callback directly, with both
        // permissions denied.
        main.onRequestPermissionsResult(1001,
                new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("ارسال پیامک"));

        // Everything except SEND_SMS is granted before the retry, so the new request names only
        // SEND_SMS; the retry asks just for what is still missing.
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(Manifest.permission.SEND_SMS),
                Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void buttonsOpenTheOtherScreens() {
        MainActivity main = start(new Intent(app, MainActivity.class));
        // Parallel arrays: button i must open screen i. getNextStartedActivity consumes each
        // intent, so every loop turn sees only its own.
        int[] buttons = {R.id.btnListCustomers, R.id.btnYourMessage, R.id.btnAboutUs};
        Class<?>[] screens = {CustomerListActivity.class, MessageActivity.class, AboutUsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}

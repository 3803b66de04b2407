/*
 * Collects a customer's vehicle-service details in a form and saves them through DBHelper. New
 * customers also get an SMS right away and a scheduled series of SMS through AlarmUtils. onCreate
 * first checks ActivationManager and hands off to ActivationActivity if the app is not activated.
 * Otherwise it inflates the layout, binds the views, opens the database, requests permissions,
 * loads any customer passed as "customer_id" and wires the buttons. The shared field
 * currentCustomerId decides whether saveCustomer updates an existing row or inserts a new one. The
 * buttons also open other screens and export all customers to Excel through ExcelHelper.
 */
package com.example.oilreminder;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Single-screen entry point whose form state lives in the view fields below and in
 * currentCustomerId; those view fields are null until initializeViews runs after setContentView.
 */
public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";
    /**
     * Used both for the startup permission batch and for the storage request in generateReport, so
     * denials from either path reach the same rationale handling in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 1001;
    /**
     * Identifies the return from the exact-alarm settings screen in onActivityResult; it is
     * separate from the runtime permission code because that screen is an activity, not a
     * permission dialog.
     */
    private static final int REQUEST_CODE_ALARM_PERMISSION = 1002;

    private DBHelper dbHelper;

    private EditText editName, editPhone, editOilType, editKilometer;
    private EditText editLastServiceKm, editNextServiceKm, editFirstDay;
    private EditText editRepeatCount, editHour, editMinute;

    private CheckBox checkAirFilter, checkFuelFilter, checkCabinFilter, checkClutchOil;
    private Button btnSave, btnList, btnReport, btnImport, btnYourMessage, btnAboutUs;
    
    /**
     * -1 means the form is adding a new customer; any other value is the row id that saveCustomer
     * updates. It is set only by processIntent and never reset back to -1.
     */
    private int currentCustomerId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("ActivationPrefs", MODE_PRIVATE);
        // Defaults to 0 when nothing is stored, so on a first launch the clock-rollback test below
        // can never fire.
        long lastCheckTime = prefs.getLong("last_check_time", 0);
        long currentTime = System.currentTimeMillis();

        // بررسی فعال بودن برنامه
        if (!ActivationManager.isAppActivated(this)) {
            // بررسی تغییر تاریخ
            if (currentTime < lastCheckTime) {
                // Example: a stored check time of 1,000,000 ms and a current clock of 900,000 ms
                // mean the device clock moved backwards. The warning is shown only on the
                // not-activated path, and the redirect happens either way.
                Toast.makeText(this, "تغییر تاریخ دستگاه شناسایی شد. لطفاً با پشتیبانی تماس بگیرید.", Toast.LENGTH_LONG).show();
            }

            startActivity(new Intent(this, ActivationActivity.class));
            finish();
            // finish() does not stop onCreate, so without this return the layout, database and
            // listeners would be set up for an activity that is already closing.
            return;
        }

        // ذخیره زمان آخرین بررسی
        prefs.edit().putLong("last_check_time", currentTime).apply();

        // The stored check time above is written only after activation passes, so a redirected
        // launch never advances it.
        setContentView(R.layout.activity_main);

        Log.d(TAG, "اکتیویتی ایجاد شد");

        // مقداردهی متغیرهای UI
        initializeViews();

        // مقداردهی دیتابیس
        dbHelper = new DBHelper(this);

        // درخواست دسترسی‌ها ضروری
        checkAndRequestPermissions();

        // بررسی intent برای ویرایش مشتری
        processIntent(getIntent());

        // تنظیم listenerهای دکمه‌ها
        setupButtonListeners();
    }

    /**
     * Must run after setContentView; findViewById against an uninflated layout returns null, and
     * every later method assumes these fields are non-null.
     */
    private void initializeViews() {
        // فیلدهای متنی
        editName = findViewById(R.id.editName);
        editPhone = findViewById(R.id.editPhone);
        editOilType = findViewById(R.id.editOilType);
        editKilometer = findViewById(R.id.editKilometer);
        editLastServiceKm = findViewById(R.id.editLastServiceKm);
        editNextServiceKm = findViewById(R.id.editNextServiceKm);
        editFirstDay = findViewById(R.id.editFirstDay);
        editRepeatCount = findViewById(R.id.editRepeatCount);
        editHour = findViewById(R.id.editHour);
        editMinute = findViewById(R.id.editMinute);

        // چک‌باکس‌ها
        checkAirFilter = findViewById(R.id.checkAirFilter);
        checkFuelFilter = findViewById(R.id.checkFuelFilter);
        checkCabinFilter = findViewById(R.id.checkCabinFilter);
        checkClutchOil = findViewById(R.id.checkClutchOil);

        // دکمه‌ها
        btnSave = findViewById(R.id.btnSave);
        btnList = findViewById(R.id.btnListCustomers);
        btnReport = findViewById(R.id.btnReport);
        btnImport = findViewById(R.id.btnImport);
        btnYourMessage = findViewById(R.id.btnYourMessage);
        btnAboutUs = findViewById(R.id.btnAboutUs);
    }

    private void processIntent(Intent intent) {
        // The hasExtra guard keeps a plain launch in add mode. If the extra is present but not an
        // int, getIntExtra falls back to -1, which also means add mode.
        if (intent.hasExtra("customer_id")) {
            currentCustomerId = intent.getIntExtra("customer_id", -1);
            Log.d(TAG, "در حال بارگذاری اطلاعات مشتری با شناسه: " + currentCustomerId);
            // Loads on top of whatever is already in the form; fields are not cleared first, so an
            // intent arriving through onNewIntent overwrites them column by column.
            loadCustomerData(currentCustomerId);
        }
    }

    private void setupButtonListeners() {
        // Every listener only logs and delegates, so the real behaviour of each button is in the
        // method it calls.
        btnSave.setOnClickListener(v -> {
            Log.d(TAG, "دکمه ذخیره کلیک شد");
            saveCustomer();
        });

        btnList.setOnClickListener(v -> {
            Log.d(TAG, "دکمه لیست کلیک شد");
            openCustomerList();
        });

        btnReport.setOnClickListener(v -> {
            Log.d(TAG, "دکمه گزارش کلیک شد");
            generateReport();
        });

        btnImport.setOnClickListener(v -> {
            Log.d(TAG, "دکمه ورود اطلاعات کلیک شد");
            Toast.makeText(this, "ورود اطلاعات (هنوز پیاده سازی نشده)", Toast.LENGTH_SHORT).show();
        });

        btnYourMessage.setOnClickListener(v -> {
            Log.d(TAG, "دکمه پیام شما کلیک شد");
            openMessageActivity();
        });

        btnAboutUs.setOnClickListener(v -> {
            Log.d(TAG, "دکمه در مورد ما کلیک شد");
            openAboutUsActivity();
        });
    }

    /**
     * درخواست مجوزهای لازم از کاربر
     */
    private void checkAndRequestPermissions() {
        // Each of the five permissions is added only if it is still missing, so the system shows
        // one combined request, or none if all were already granted.
        List<String> permissionsToRequest = new ArrayList<>();

        // مجوزهای SMS
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(Manifest.permission.SEND_SMS);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(Manifest.permission.READ_SMS);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(Manifest.permission.RECEIVE_SMS);
        }

        // مجوزهای ذخیره‌سازی
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        // درخواست مجوزهای عادی
        if (!permissionsToRequest.isEmpty()) {
            // Skipped when nothing is missing, because requesting an empty array would still
            // trigger a callback with no results.
            ActivityCompat.requestPermissions(
                    this,
                    permissionsToRequest.toArray(new String[0]),
                    PERMISSION_REQUEST_CODE
            );
        }

        // بررسی و درخواست مجوز خاص SCHEDULE_EXACT_ALARM برای Android 12+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Exact alarms are granted from a system settings screen rather than a runtime dialog.
            // This branch can therefore open that screen in the same call that just launched the
            // runtime request above.
            AlarmManager alarmManager = getSystemService(AlarmManager.class);
            if (alarmManager != null && !alarmManager.canScheduleExactAlarms()) {
                try {
                    Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                    // Starting the settings action can throw if no activity on the device handles
                    // it. The catch turns that into a log entry and a toast instead of a crash in
                    // onCreate.
                    startActivityForResult(intent, REQUEST_CODE_ALARM_PERMISSION);
                } catch (Exception e) {
                    Log.e(TAG, "خطا در درخواست مجوز زمانبندی دقیق: " + e.getMessage());
                    Toast.makeText(this, "خطا در درخواست مجوز زمانبندی دقیق", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is ignored; the grant is judged by querying canScheduleExactAlarms again, so
        // only the actual alarm capability decides whether the warning appears.
        if (requestCode == REQUEST_CODE_ALARM_PERMISSION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                AlarmManager alarmManager = getSystemService(AlarmManager.class);
                if (alarmManager != null && !alarmManager.canScheduleExactAlarms()) {
                    Toast.makeText(this,
                            "دسترسی به زمان‌بندی دقیق داده نشد",
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // grantResults is index-aligned with permissions. If the request was interrupted, both
            // arrays are empty and the loop does nothing.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Log.w(TAG, "مجوز رد شد: " + permission);
                    // shouldShowRequestPermissionRationale is false after a permanent denial, so
                    // the dialog appears only for permissions the system will still prompt for.
                    // Three such denials open three dialogs stacked on top of each other.
                    if (shouldShowRequestPermissionRationale(permission)) {
                        showPermissionRationaleDialog(permission);
                    }
                }
            }
        }
    }

    private void showPermissionRationaleDialog(String permission) {
        new AlertDialog.Builder(this)
                .setTitle("نیاز به مجوز")
                .setMessage("برای عملکرد صحیح برنامه، نیاز به دسترسی " + getPermissionName(permission) + " داریم")
                .setPositiveButton("مجدد امتحان کنید", (dialog, which) -> {
                    // Retrying re-runs the whole startup check, so it asks again for every
                    // permission still missing and may reopen the exact-alarm settings, not just
                    // the one named in this dialog.
                    checkAndRequestPermissions();
                })
                .setNegativeButton("لغو", null)
                .show();
    }

    private String getPermissionName(String permission) {
        switch (permission) {
            case Manifest.permission.SEND_SMS:
                return "ارسال پیامک";
            case Manifest.permission.READ_SMS:
                return "خواندن پیامک";
            case Manifest.permission.RECEIVE_SMS:
                return "دریافت پیامک";
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "نوشتن در حافظه";
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return "خواندن از حافظه";
            default:
                // Any permission outside the five listed yields an empty name, leaving a gap in
                // the dialog text.
                return "";
        }
    }

    private void loadCustomerData(int customerId) {
        Cursor cursor = dbHelper.getCustomerById(customerId);
        // If the customer is not found, the form is left unchanged while currentCustomerId keeps
        // the requested id, and the empty cursor is closed.
        if (cursor != null && cursor.moveToFirst()) {
            try {
                // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent.
                // Fields filled before the failing column keep their new values, while later ones
                // keep their old values.
                editName.setText(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                editPhone.setText(cursor.getString(cursor.getColumnIndexOrThrow("phone")));
                editOilType.setText(cursor.getString(cursor.getColumnIndexOrThrow("oil_type")));
                editKilometer.setText(String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("kilometer"))));
                editLastServiceKm.setText(String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("last_service_km"))));
                editNextServiceKm.setText(String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("next_service_km"))));
                editFirstDay.setText(String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("first_day"))));
                editRepeatCount.setText(String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("repeat_count"))));
                editHour.setText(String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("hour"))));
                editMinute.setText(String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("minute"))));
                // Flags are stored as integers where exactly 1 means checked; any other value,
                // including 0 or NULL read as 0, leaves the box unchecked.
                checkAirFilter.setChecked(cursor.getInt(cursor.getColumnIndexOrThrow("air_filter")) == 1);
                checkFuelFilter.setChecked(cursor.getInt(cursor.getColumnIndexOrThrow("fuel_filter")) == 1);
                checkCabinFilter.setChecked(cursor.getInt(cursor.getColumnIndexOrThrow("cabin_filter")) == 1);
                checkClutchOil.setChecked(cursor.getInt(cursor.getColumnIndexOrThrow("clutch_oil")) == 1);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "خطا در بارگذاری اطلاعات مشتری: " + e.getMessage());
                Toast.makeText(this, "خطا در بارگذاری اطلاعات مشتری", Toast.LENGTH_SHORT).show();
            } finally {
                // The finally block closes the cursor whether the fill succeeds or fails partway.
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
    }

    private void saveCustomer() {
        // validateInputs only checks emptiness and phone length, so non-numeric text can still get
        // past it.
        if (!validateInputs()) {
            return;
        }

        try {
            String name = editName.getText().toString().trim();
            String phone = editPhone.getText().toString().trim();
            String oilType = editOilType.getText().toString().trim();
            // Parsing can still fail after validation. For example "12a", or "3000000000" which is
            // beyond int range, throws NumberFormatException and is reported by the catch below
            // without saving anything.
            int kilometer = Integer.parseInt(editKilometer.getText().toString().trim());
            int lastServiceKm = Integer.parseInt(editLastServiceKm.getText().toString().trim());
            int nextServiceKm = Integer.parseInt(editNextServiceKm.getText().toString().trim());
            int firstDay = Integer.parseInt(editFirstDay.getText().toString().trim());
            int repeatCount = Integer.parseInt(editRepeatCount.getText().toString().trim());
            int hour = Integer.parseInt(editHour.getText().toString().trim());
            int minute = Integer.parseInt(editMinute.getText().toString().trim());
            boolean airFilter = checkAirFilter.isChecked();
            boolean fuelFilter = checkFuelFilter.isChecked();
            boolean cabinFilter = checkCabinFilter.isChecked();
            boolean clutchOil = checkClutchOil.isChecked();

            if (currentCustomerId != -1) {
                // حالت ویرایش
                int result = dbHelper.updateCustomer(currentCustomerId, name, phone, oilType, kilometer,
                        lastServiceKm, nextServiceKm, firstDay, repeatCount, hour, minute,
                        airFilter, fuelFilter, cabinFilter, clutchOil);
                // The update returns the number of rows changed, so 0 means no row had this id. On
                // success the activity closes and no SMS is sent for an edit.
                if (result > 0) {
                    Toast.makeText(this, "ویرایش با موفقیت انجام شد", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(this, "خطا در ویرایش مشتری", Toast.LENGTH_SHORT).show();
                }
            } else {
                // حالت افزودن جدید
                long customerId = dbHelper.addCustomer(name, phone, oilType, kilometer, lastServiceKm,
                        nextServiceKm, firstDay, repeatCount, hour, minute,
                        airFilter, fuelFilter, cabinFilter, clutchOil);
                // -1 is the failure value returned by the insert. Only a successful insert clears
                // the form and triggers messaging.
                if (customerId != -1) {
                    // Clearing first is safe because the values needed for the SMS are already
                    // held in the locals above.
                    clearForm();
                    // Without SEND_SMS the customer is still saved but neither the immediate nor
                    // the scheduled messages are created; they are not retried later.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
                        String message = generateSmsMessage(name, kilometer, getAttachedMessage(this));
                        sendImmediateSms(phone, message);
                        scheduleSmsNotifications(name, phone, kilometer, firstDay, repeatCount, hour, minute);
                    }
                    Toast.makeText(this, "مشتری با موفقیت ذخیره شد", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "خطا در ذخیره مشتری", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (NumberFormatException e) {
            Toast.makeText(this, "لطفاً مقادیر عددی را صحیح وارد کنید", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "NumberFormatException: " + e.getMessage());
        } catch (Exception e) {
            Toast.makeText(this, "خطا در عملیات: " + e.getMessage(), Toast.LENGTH_LONG).show();
            Log.e(TAG, "Exception during saveCustomer: " + e.getMessage(), e);
        }
    }

    private boolean validateInputs() {
        // Every check runs rather than returning at the first failure, so all field errors show at
        // once.
        boolean isValid = true;

        if (editName.getText().toString().trim().isEmpty()) {
            editName.setError("لطفاً نام مشتری را وارد کنید");
            isValid = false;
        }

        // Only the trimmed length is checked: 9 characters fails and 10 passes, whether or not
        // they are digits.
        if (editPhone.getText().toString().trim().isEmpty() ||
                editPhone.getText().toString().trim().length() < 10) {
            editPhone.setError("شماره تلفن معتبر وارد کنید");
            isValid = false;
        }

        // Oil type is not required, and numeric fields are checked only for emptiness. An hour of
        // 25 passes here and is handled later by Calendar's lenient set.
        if (editKilometer.getText().toString().trim().isEmpty() ||
                editLastServiceKm.getText().toString().trim().isEmpty() ||
                editNextServiceKm.getText().toString().trim().isEmpty() ||
                editFirstDay.getText().toString().trim().isEmpty() ||
                editRepeatCount.getText().toString().trim().isEmpty() ||
                editHour.getText().toString().trim().isEmpty() ||
                editMinute.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "لطفاً تمامی فیلدهای عددی را پر کنید.", Toast.LENGTH_SHORT).show();
            isValid = false;
        }

        return isValid;
    }

    private String getAttachedMessage(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("MessagePrefs", Context.MODE_PRIVATE);
        // Returns the empty string when no message has been saved, which generateSmsMessage treats
        // as "nothing to append".
        return prefs.getString("attached_message", "");
    }

    private String generateSmsMessage(String name, int kilometer, String attachedMessage) {
        StringBuilder msgBuilder = new StringBuilder();
        // String.format uses the device's default locale, so the %d kilometer value may be
        // rendered with that locale's digits. For example, a kilometer value of 15000 is inserted
        // into the fixed sentence, and a non-empty attached text follows after one blank line.
        msgBuilder.append(String.format("مشتری گرامی %s، کیلومتر فعلی خودرو شما %d می‌باشد. با تشکر",
                name, kilometer));
        if (!attachedMessage.isEmpty()) {
            msgBuilder.append("\n\n").append(attachedMessage);
        }
        return msgBuilder.toString();
    }

    private void sendImmediateSms(String phone, String message) {
        try {
            // The SMS status is keyed by phone number, not by the newly inserted row id.
            SmsSenderReceiver.sendInParts(this, phone, message);
            // Status 1 means that the send call returned without throwing. A part that the carrier
            // then fails comes back to SmsSenderReceiver, which records status 0.
            dbHelper.updateSmsStatus(phone, 1);
            Log.d(TAG, "پیامک فوری ارسال شد به: " + phone);
            Log.d(TAG, "متن پیامک: " + message);
        } catch (Exception e) {
            // Status 0 is recorded when the send call itself throws, before any part reaches the
            // carrier.
            dbHelper.updateSmsStatus(phone, 0);
            Log.e(TAG, "خطا در ارسال پیامک فوری: " + e.getMessage());
            Toast.makeText(this, "خطا در ارسال پیامک", Toast.LENGTH_SHORT).show();
        }
    }

    private void scheduleSmsNotifications(String name, String phone, int kilometer,
                                          int firstDay, int repeatCount, int hour, int minute) {
        Log.d(TAG, "در حال زمان‌بندی اعلان‌های پیامکی برای: " + name);

        // The date moves forward by firstDay days from now, then the time of day is replaced. For
        // example, at 10:00 with firstDay 3, hour 9 and minute 30, the result is three days later
        // at 09:30:00.000.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, firstDay);
        // Calendar is lenient by default, so out-of-range values roll over. Hour 25 becomes 01:00
        // on the following day instead of throwing.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // تولید متن پیامک زمانبندی‌شده
        String scheduledMessage = generateSmsMessage(name, kilometer, getAttachedMessage(this));
        // hour and minute are passed separately as well as inside calendar, for AlarmUtils to use
        // when computing repeats.
        AlarmUtils.scheduleSms(this, phone, scheduledMessage, calendar, repeatCount, hour, minute, 1);

        // نمایش لاگ برای اطلاعات زمانبندی
        Log.d(TAG, "اولین پیامک برای زمان زیر زمان‌بندی شد: " + calendar.getTime());
        Log.d(TAG, "متن پیامک زمانبندی شده: " + scheduledMessage);
    }

    private void openCustomerList() {
        startActivity(new Intent(this, CustomerListActivity.class));
    }

    private void openMessageActivity() {
        startActivity(new Intent(this, MessageActivity.class));
    }

    private void openAboutUsActivity() {
        startActivity(new Intent(this, AboutUsActivity.class));
    }

    private void generateReport() {
        // Without storage permission no report is produced. The request reuses
        // PERMISSION_REQUEST_CODE, and the user has to tap the button again after granting.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            Cursor cursor = dbHelper.getAllCustomersForExport();
            // An empty result is treated like a missing cursor: it is closed and the user is told
            // there is no data.
            if (cursor != null && cursor.getCount() > 0) {
                if (ExcelHelper.exportToExcel(this, cursor)) {
                    Toast.makeText(this, "گزارش با موفقیت ایجاد شد", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "خطا در ایجاد گزارش", Toast.LENGTH_LONG).show();
                }
                // ExcelHelper receives the open cursor, which is closed here only after the export
                // returns.
                cursor.close();
            } else {
                if (cursor != null) cursor.close();
                Toast.makeText(this, "داده‌ای برای گزارش‌گیری وجود ندارد", Toast.LENGTH_LONG).show();
            }
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);
        }
    }

    private void clearForm() {
        // Called from a click handler on the main thread, so runOnUiThread runs the block
        // immediately rather than queuing it.
        runOnUiThread(() -> {
            editName.setText("");
            editPhone.setText("");
            editOilType.setText("");
            editKilometer.setText("");
            editLastServiceKm.setText("");
            editNextServiceKm.setText("");
            editFirstDay.setText("");
            editRepeatCount.setText("");
            editHour.setText("");
            editMinute.setText("");
            checkAirFilter.setChecked(false);
            checkFuelFilter.setChecked(false);
            checkCabinFilter.setChecked(false);
            checkClutchOil.setChecked(false);
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike onCreate, this path does not reset anything. An intent without "customer_id"
        // leaves the previous currentCustomerId, so the form stays in edit mode.
        processIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dbHelper is null when onCreate returned early for an unactivated app, and onDestroy
        // still runs after that finish().
        if (dbHelper != null) {
            dbHelper.close();
        }
    }
}

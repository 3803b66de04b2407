/*
 * Writes the rows of a customer cursor into a one-sheet .xlsx workbook with Apache POI and saves
 * it to the shared Downloads folder. The sheet gets a grey header row of eleven titles, then one
 * row per cursor row. In each row, hour and minute are merged into a time, the SMS status code
 * becomes a label, and the last SMS time becomes a date. On Android 10 and later the file goes
 * through a MediaStore Downloads record, and on older versions straight to the public Downloads
 * directory. The result is reported both by a toast and by the returned boolean.
 */
package com.example.oilreminder;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelHelper {

    /**
     * اکسپورت لیست مشتریان از Cursor به یک فایل اکسل (.xlsx)
     * فایل مستقیماً در پوشه دانلودها (Downloads) سیستم ذخیره می‌شود
     */
    public static boolean exportToExcel(Context context, Cursor cursor) {
        // Created before the try so the finally block can close it on every path, including a
        // failure while filling rows.
        Workbook workbook = new XSSFWorkbook();
        OutputStream fos = null;

        try {
            // ایجاد شیت جدید
            Sheet sheet = workbook.createSheet("مشتریان");
            
            // استایل برای هدر
            CellStyle headerStyle = workbook.createCellStyle();
            // The colour only shows because the next line sets a solid fill pattern; without a
            // pattern POI leaves the cells unfilled.
            headerStyle.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
            headerStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);

            // ایجاد سطر هدر
            Row headerRow = sheet.createRow(0);
            // Titles go to columns 0 to 10 in this order, matching the cell indexes each data row
            // uses below.
            String[] headers = {
                "شناسه", "نام", "تلفن", "نوع روغن", "کیلومتر فعلی", 
                "آخرین سرویس", "سرویس بعدی", "تعداد ارسال", "ساعت ارسال", 
                "وضعیت پیامک", "تاریخ آخرین پیامک"
            };
            
            for (int i = 0; i < headers.length; i++) {
                Cell cell = headerRow.createCell(i);
                cell.setCellValue(headers[i]);
                cell.setCellStyle(headerStyle);
            }

            // پر کردن داده‌ها
            int rowIdx = 1;
            // Reads from the cursor's current position onward; the cursor is neither rewound nor
            // closed here, so the caller keeps ownership. An empty cursor yields a file with only
            // the header row.
            while (cursor.moveToNext()) {
                // rowIdx starts at 1 because row 0 holds the headers. Each getColumnIndexOrThrow
                // below throws on a missing column, which ends the export through the catch block.
                Row row = sheet.createRow(rowIdx++);
                
                // شناسه
                row.createCell(0).setCellValue(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                // نام
                row.createCell(1).setCellValue(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                // تلفن
                row.createCell(2).setCellValue(cursor.getString(cursor.getColumnIndexOrThrow("phone")));
                // نوع روغن
                row.createCell(3).setCellValue(cursor.getString(cursor.getColumnIndexOrThrow("oil_type")));
                // کیلومتر فعلی
                row.createCell(4).setCellValue(cursor.getInt(cursor.getColumnIndexOrThrow("kilometer")));
                // آخرین سرویس
                row.createCell(5).setCellValue(cursor.getInt(cursor.getColumnIndexOrThrow("last_service_km")));
                // سرویس بعدی
                row.createCell(6).setCellValue(cursor.getInt(cursor.getColumnIndexOrThrow("next_service_km")));
                // تعداد ارسال
                row.createCell(7).setCellValue(cursor.getInt(cursor.getColumnIndexOrThrow("repeat_count")));
                // ساعت ارسال
                int hour = cursor.getInt(cursor.getColumnIndexOrThrow("hour"));
                int minute = cursor.getInt(cursor.getColumnIndexOrThrow("minute"));
                // Zero-padded to two digits, so hour 9 and minute 5 become "09:05".
                String timeStr = String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
                row.createCell(8).setCellValue(timeStr);
                
                // وضعیت پیامک
                int smsStatus = cursor.getInt(cursor.getColumnIndexOrThrow("sms_status"));
                // Status 1 and status 0 each get their own label; any other stored value gets the
                // third label.
                String statusText = (smsStatus == 1) ? "ارسال شده" : (smsStatus == 0) ? "ناموفق" : "ارسال نشده";
                row.createCell(9).setCellValue(statusText);
                
                // تاریخ آخرین پیامک
                long lastSmsTime = cursor.getLong(cursor.getColumnIndexOrThrow("last_sms_time"));
                // The column holds milliseconds since the epoch; zero or a negative value is shown
                // as "--" instead of a date.
                if (lastSmsTime > 0) {
                    String dateStr = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(new Date(lastSmsTime));
                    row.createCell(10).setCellValue(dateStr);
                } else {
                    row.createCell(10).setCellValue("--");
                }
            }

            // ذخیره فایل
            String fileName = "OilCustomers_Report_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".xlsx";
            
            // The file name carries the export time down to the second, so two exports share a
            // name only if they run within the same second.
            Uri uri = null;
            // From Android 10 (API 29) the file is created as a MediaStore Downloads record placed
            // by RELATIVE_PATH, and the returned content URI is opened for writing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);

                uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
                if (uri != null) {
                    fos = resolver.openOutputStream(uri);
                } else {
                    // A null insert result means no record was created; it is raised as an I/O
                    // error so the catch block reports it.
                    throw new IOException("Failed to create new MediaStore record.");
                }
            } else {
                // Before Android 10 the file is written directly into the public Downloads
                // directory, which is created first when absent.
                File downloadsFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                if (!downloadsFolder.exists()) {
                    downloadsFolder.mkdirs();
                }
                File file = new File(downloadsFolder, fileName);
                fos = new FileOutputStream(file);
                uri = Uri.fromFile(file);
            }

            // openOutputStream on the MediaStore path can return null; that case falls to the
            // exception below.
            if (fos != null) {
                // POI serialises the whole workbook into the stream here; nothing reaches storage
                // before this call.
                workbook.write(fos);
                Toast.makeText(context, "گزارش با موفقیت در پوشه Downloads ذخیره شد:\n" + uri.getPath(), Toast.LENGTH_LONG).show();
                return true;
            } else {
                throw new IOException("Failed to get OutputStream.");
            }

        } catch (Exception e) {
            // Any failure while building or saving, including a missing cursor column, ends here
            // with a toast showing the exception message and a false result.
            Toast.makeText(context, "خطا در ایجاد گزارش: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return false;
        } finally {
            // The stream is closed before the workbook; an error while closing is only printed and
            // leaves the returned value unchanged.
            try {
                if (fos != null) fos.close();
                workbook.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

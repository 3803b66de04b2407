/*
 * Shows the static about screen: on creation it only calls the superclass and inflates the
 * activity_about_us layout.
 */
package com.example.oilreminder;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // تنظیم لایوت مربوط به این اکتیویتی
        setContentView(R.layout.activity_about_us);
    }
}

/*
 * Screen where the user enters a phone number and an activation code; pressing the activate button
 * checks both through ActivationManager and, on success, marks the app active and moves to
 * MainActivity.
 */
package com.example.oilreminder;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class ActivationActivity extends AppCompatActivity {

    private EditText editPhone, editCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);

        editPhone = findViewById(R.id.editPhone);
        editCode = findViewById(R.id.editCode);
        Button btnActivate = findViewById(R.id.btnActivate);

        // Both fields are trimmed first, so whitespace-only input counts as empty and surrounding
        // spaces cannot cause a code mismatch.
        btnActivate.setOnClickListener(v -> {
            String phone = editPhone.getText().toString().trim();
            String code = editCode.getText().toString().trim();

            if (phone.isEmpty() || code.isEmpty()) {
                Toast.makeText(this, "لطفاً شماره موبایل و کد فعال‌سازی را وارد کنید", Toast.LENGTH_SHORT).show();
                return;
            }

            // A match already stores the activation flag and timestamp inside checkActivationCode,
            // and a mismatch increments the stored cheat counter there; activateApp below then
            // writes the flag and a fresh timestamp again.
            boolean result = ActivationManager.checkActivationCode(this, phone, code);

            if (result) {
                ActivationManager.activateApp(this);
                Toast.makeText(this, "اپلیکیشن با موفقیت فعال شد", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(ActivationActivity.this, MainActivity.class);
                startActivity(intent);
                // finish removes this screen from the back stack, so pressing Back in MainActivity
                // does not return here.
                finish();
            } else {
                Toast.makeText(this, "کد فعال‌سازی نامعتبر است", Toast.LENGTH_SHORT).show();
            }
        });
    }
}

/*
 * Lets the user type one message and stores it in private SharedPreferences under a single key.
 * When the screen opens, the stored text is shown both in a label and back in the input box.
 * Pressing attach replaces the stored message; pressing back closes the screen.
 */
package com.example.oilreminder;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class MessageActivity extends AppCompatActivity {

    private static final String PREFS_NAME = "MessagePrefs";
    private static final String KEY_ATTACHED_MESSAGE = "attached_message";
    
    private EditText editMessageInput;
    private Button btnAttach;
    private Button btnBack;
    private TextView tvAttachedMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        // اتصال المان‌ها
        editMessageInput = findViewById(R.id.editMessageInput);
        btnAttach = findViewById(R.id.btnAttach);
        btnBack = findViewById(R.id.btnBack);
        tvAttachedMessage = findViewById(R.id.tvAttachedMessage);

        // Must run after the views are looked up, because it writes into the label and the input
        // field.
        loadAttachedMessage();

        btnAttach.setOnClickListener(view -> {
            // Trimmed before the check, so input made only of spaces counts as empty and leaves
            // the stored message unchanged.
            String message = editMessageInput.getText().toString().trim();
            if (!message.isEmpty()) {
                saveAndDisplayMessage(message);
                Toast.makeText(this, "پیام پیوست شد!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "لطفاً پیامی وارد کنید.", Toast.LENGTH_SHORT).show();
            }
        });

        btnBack.setOnClickListener(view -> finish()); // برگشت به صفحه قبلی
    }

    private void saveAndDisplayMessage(String message) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_ATTACHED_MESSAGE, message);
        // apply writes in the background; the label below is updated at once without waiting for
        // the write.
        editor.apply();
        
        tvAttachedMessage.setText("پیام پیوست شده: " + message);
    }

    private void loadAttachedMessage() {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // An absent key reads as the empty string, which selects the placeholder text below.
        String savedMessage = prefs.getString(KEY_ATTACHED_MESSAGE, "");
        
        if (!savedMessage.isEmpty()) {
            tvAttachedMessage.setText("پیام پیوست شده: " + savedMessage);
            editMessageInput.setText(savedMessage);
        } else {
            tvAttachedMessage.setText("پیام پیوست شده: (هنوز پیامی پیوست نشده است)");
        }
    }
}

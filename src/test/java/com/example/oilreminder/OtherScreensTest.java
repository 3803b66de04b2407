/*
 * Robolectric tests for the message screen and the about screen. The message test runs one screen
 * through empty input, a padded message and closing, then builds a second instance to show the
 * saved text is loaded back from the MessagePrefs file. The about test only checks that the logo
 * view has a drawable.
 */
package com.example.oilreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * EditText extends TextView, so this helper reads both the label and the input field.
     */
    private static String text(MessageActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void attachedMessageIsSavedAndShown() {
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // Before anything is saved, the label shows the placeholder text.
        assertEquals("پیام پیوست شده: (هنوز پیامی پیوست نشده است)", text(screen, R.id.tvAttachedMessage));

        // Clicking with empty input only shows a toast and stores nothing.
        screen.findViewById(R.id.btnAttach).performClick();
        assertEquals("لطفاً پیامی وارد کنید.", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.editMessageInput)).setText("  تعویض فیلتر رایگان ");
        // The input has leading and trailing spaces; both the label and the stored value come out
        // trimmed.
        screen.findViewById(R.id.btnAttach).performClick();
        assertEquals("پیام پیوست شد!", ShadowToast.getTextOfLatestToast());
        assertEquals("پیام پیوست شده: تعویض فیلتر رایگان", text(screen, R.id.tvAttachedMessage));
        assertEquals("تعویض فیلتر رایگان", app.getSharedPreferences("MessagePrefs", Context.MODE_PRIVATE)
                .getString("attached_message", null));

        screen.findViewById(R.id.btnBack).performClick();
        assertTrue(screen.isFinishing());
        // A fresh screen prefills its input from the stored message.
        MessageActivity again = Robolectric.buildActivity(MessageActivity.class).setup().get();
        assertEquals("تعویض فیلتر رایگان", text(again, R.id.editMessageInput));
    }

    @Test
    public void aboutUsShowsItsLogo() {
        AboutUsActivity screen = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertNotNull(((ImageView) screen.findViewById(R.id.imageViewLogo)).getDrawable());
    }
}

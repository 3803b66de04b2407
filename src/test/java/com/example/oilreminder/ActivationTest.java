/*
 * Robolectric tests of the activation gate that start MainActivity and ActivationActivity against
 * the app's real shared-preference files. They check which screen opens, what toast shows, and
 * which flags and counters end up stored. Stored state is written into the "ActivationSecurity"
 * and "ActivationPrefs" files before an activity is built, so the activity sees it when it is
 * created. Each test builds its own activity and sets up its own state.
 */
package com.example.oilreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Opens the preference file where activation state lives; the tests read is_activated and
     * cheat_attempts from it.
     */
    private SharedPreferences security() {
        return app.getSharedPreferences("ActivationSecurity", Context.MODE_PRIVATE);
    }

    @Test
    public void startWhileNotActivatedOpensActivationAndFinishes() {
        // Only create() runs and nothing was stored beforehand, so the redirect to activation must
        // already happen during onCreate.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // A plain start without activation is not treated as tampering, so no toast appears.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void clockBeforeLastActivatedStartWarnsAndDeactivates() {
        // One hour (3,600,000 ms) ahead of now, so the device clock looks earlier than the last
        // recorded time.
        long later = System.currentTimeMillis() + 3_600_000L;
        TestData.activate(app);
        // Both the security file's last_valid_time and the ActivationPrefs last_check_time get the
        // same future value, so either comparison sees the clock as gone back.
        security().edit().putLong("last_valid_time", later).commit();
        app.getSharedPreferences("ActivationPrefs", Context.MODE_PRIVATE)
                .edit().putLong("last_check_time", later).commit();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();

        assertTrue(main.isFinishing());
        // With a default of true, this passes only if is_activated was actually written as false,
        // not merely removed.
        assertFalse(security().getBoolean("is_activated", true));
        assertEquals("تغییر تاریخ دستگاه شناسایی شد. لطفاً با پشتیبانی تماس بگیرید.",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clockBeforeLastActivationDeactivates() {
        TestData.activate(app);
        // Uses the manager's own key constant; an activation time an hour ahead makes the current
        // time look earlier than the activation.
        security().edit().putLong(ActivationManager.KEY_LAST_ACTIVATION,
                System.currentTimeMillis() + 3_600_000L).commit();

        // The isAppActivated call itself writes the deactivated flag that is checked on the next
        // line.
        assertFalse(ActivationManager.isAppActivated(app));
        assertFalse(security().getBoolean("is_activated", true));
    }

    @Test
    public void activationScreenRejectsEmptyFields() {
        // setup() runs create, start and resume, so the views accept clicks.
        ActivationActivity screen = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.editPhone)).setText("09121234567");

        // The code field is left empty while the phone is filled.
        screen.findViewById(R.id.btnActivate).performClick();

        assertEquals("لطفاً شماره موبایل و کد فعال‌سازی را وارد کنید", ShadowToast.getTextOfLatestToast());
        // Empty input is refused before any attempt is counted.
        assertEquals(0, security().getInt("cheat_attempts", 0));
    }

    @Test
    public void wrongCodeIsRefusedAndCounted() {
        ActivationActivity screen = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.editPhone)).setText("09121234567");
        ((EditText) screen.findViewById(R.id.editCode)).setText("not-a-code");

        // Two clicks with the same bad code each add one to cheat_attempts, giving 2.
        screen.findViewById(R.id.btnActivate).performClick();
        screen.findViewById(R.id.btnActivate).performClick();

        assertEquals("کد فعال‌سازی نامعتبر است", ShadowToast.getTextOfLatestToast());
        assertEquals(2, security().getInt("cheat_attempts", 0));
        assertFalse(security().getBoolean("is_activated", false));
        // A refused code neither opens another screen nor closes this one.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void applicationClassIsRegisteredAndRefusesBadCodes() {
        // getAppContext returns the exact Application instance Robolectric created.
        assertSame(app, OilReminderApp.getAppContext());
        // A short phone, a null code and a non-code string must each return false without
        // throwing.
        assertFalse(OilReminderApp.validateCode("0912", "ABCDEF12"));
        assertFalse(OilReminderApp.validateCode("09121234567", null));
        assertFalse(OilReminderApp.validateCode("09121234567", "not-a-code"));
    }
}

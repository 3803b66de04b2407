/*
 * Logs 207 events through SecurityLogger and checks that only the newest 200 are kept, oldest
 * first, with the statistics counted over the kept entries; it then checks that clearing empties
 * both.
 */
package com.example.oilreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecurityLoggerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void keepsNewest200EntriesAndCountsThem() {
        // 205 invalid-code events plus 2 others make 207; trimming to 200 drops the 7 oldest, so
        // "try 8" is kept first and 198 invalid-code entries remain.
        for (int i = 1; i <= 205; i++) {
            SecurityLogger.logEvent(app, SecurityLogger.EVENT_INVALID_CODE, "try " + i);
        }
        SecurityLogger.logEvent(app, SecurityLogger.EVENT_TIME_CHANGED, "clock back");
        SecurityLogger.logEvent(app, SecurityLogger.EVENT_APP_ACTIVATION, "ok");

        String[] logs = SecurityLogger.getLogs(app).split("\n");
        assertEquals(200, logs.length);
        assertTrue(logs[0].endsWith("| INVALID_CODE_ATTEMPT | try 8"));
        assertTrue(logs[199].endsWith("| APP_ACTIVATION | ok"));
        assertEquals("تعداد کل رویدادها: 200\nتغییرات زمان: 1\nکدهای نامعتبر: 198\nفعال\u200cسازی\u200cها: 1",
                SecurityLogger.getLogStatistics(app));

        SecurityLogger.clearLogs(app);
        // An empty log returns this fixed text rather than an empty string.
        assertEquals("No security logs available", SecurityLogger.getLogs(app));
        assertTrue(SecurityLogger.getLogStatistics(app).startsWith("تعداد کل رویدادها: 0\n"));
    }
}

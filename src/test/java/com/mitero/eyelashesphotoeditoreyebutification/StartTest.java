/*
 * Robolectric tests for the splash screen's timing and the daily reminder. One test checks that
 * home opens at 3000 ms, and not at 2900 ms, and that an alarm repeats daily at 11:00 and targets
 * PopupNotification. The other sends that alarm's PendingIntent, which must post a notification
 * that opens LaunchActivity, and must post nothing once AppHelper's notification setting is off.
 */
package com.mitero.eyelashesphotoeditoreyebutification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.mitero.eyelashesphotoeditoreyebutification.util.AppHelper;
import com.mitero.eyelashesphotoeditoreyebutification.util.PopupNotification;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.Calendar;

public class StartTest extends AppTestBase {

    @Test
    public void splashOpensHomeAfterThreeSecondsAndSetsTheDailyReminder() {
        LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // At 2900 ms the splash must still be open. The next 100 ms reach 3000 ms, when home
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        next(FirstActivity.class);
        assertTrue(splash.isFinishing());

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // The trigger time, read in the local calendar, must be exactly 11:00.
        assertEquals(11, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(PopupNotification.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theAlarmsBroadcastPostsAReminderThatOpensTheAppOnlyWhileEnabled() throws Exception {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        PendingIntent alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation;
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        alarm.send();
        idle();
        // The notification's content intent must reopen the app at LaunchActivity.
        Intent opens = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(LaunchActivity.class.getName(), opens.getComponent().getClassName());

        manager.cancelAll();
        // With notifications turned off, the same broadcast must post nothing.
        AppHelper.setNotificationEnabled(false);
        alarm.send();
        idle();
        assertEquals(0, shadowOf(manager).size());
    }
}

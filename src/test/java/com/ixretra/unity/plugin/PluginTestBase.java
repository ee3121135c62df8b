/*
 * Builds the Robolectric world that each notification test runs in and gives the tests readers of
 * it. Before every test it registers a launcher activity, allows exact alarms, and initialises the
 * NotificationHelper singleton with the fresh application. The readers query the shadow
 * AlarmManager, NotificationManager, log and preferences. Alarms are found by the request code of
 * their PendingIntent, fired by sending that PendingIntent, and delivered by idling the main
 * looper.
 */
package com.ixretra.unity.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixretra.unity.plugin.notify.NotificationHelper;
import com.ixretra.unity.plugin.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's side under Robolectric: a launcher activity, the user's exact-alarm grant, and
 * NotificationHelper initialised as the game does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {

    /**
     * Empty, because it exists only to be registered as the package's launcher component.
     */
    public static class GameActivity extends Activity {
    }

    protected Application app;
    protected NotificationHelper helper;

    @Before
    public void setUpGame() {
        app = RuntimeEnvironment.getApplication();
        ComponentName game = new ComponentName(app, GameActivity.class);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // With the MAIN/LAUNCHER filter, a launcher-intent query on the package manager resolves
        // to GameActivity, as it would to a game's activity.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // getInstance returns one shared helper, so init runs again before every test with that
        // test's application.
        helper = NotificationHelper.getInstance();
        helper.init(app);
    }

    protected SharedPreferencesUtils prefs() {
        return SharedPreferencesUtils.getInstance(app);
    }

    protected List<ScheduledAlarm> alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    protected List<Integer> alarmCodes() {
        List<Integer> codes = new ArrayList<>();
        for (ScheduledAlarm alarm : alarms()) {
            // The request code is read from the shadow of the alarm's PendingIntent, the code it
            // was created with.
            codes.add(shadowOf(alarm.operation).getRequestCode());
        }
        return codes;
    }

    protected ScheduledAlarm alarm(int requestCode) {
        for (ScheduledAlarm alarm : alarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == requestCode) {
                return alarm;
            }
        }
        // Lists the codes that are scheduled, so a failed lookup shows what was armed instead.
        throw new AssertionError("no alarm " + requestCode + " in " + alarmCodes());
    }

    /** The alarm goes off: its PendingIntent is sent and the broadcast delivered. */
    protected void fire(ScheduledAlarm alarm) throws Exception {
        alarm.operation.send();
        // Sending only queues the broadcast; idling runs the receiver, so its work is done when
        // fire returns.
        idle();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    protected static String title(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    /** The analytics events logged so far, as "name key=value ...". */
    protected List<String> events() {
        List<String> events = new ArrayList<>();
        // Each event is the message of a log entry under FirebaseAnalytics.TAG, kept in the order
        // logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(FirebaseAnalytics.TAG)) {
            events.add(item.msg);
        }
        return events;
    }
}

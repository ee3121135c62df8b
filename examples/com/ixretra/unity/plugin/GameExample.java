/*
 * Plays one session of the notification plug-in with Robolectric as the host and prints what
 * Android would see. It first registers a launcher activity so the package has a launch intent and
 * allows exact alarms. The game then sets up NotificationHelper and two alarms, and the 11:50
 * alarm is fired. The posted notification is tapped, the resulting launch goes to logAppLaunch,
 * and FCMService finally receives two data messages. Between steps, idle runs queued main-thread
 * work, and each print helper clears what it printed, so each section shows only new notifications
 * and log lines.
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
import com.google.firebase.messaging.RemoteMessage;
import com.ixretra.unity.plugin.fcm.FCMService;
import com.ixretra.unity.plugin.notify.NotificationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.Date;

/**
 * The game's part, with Robolectric as the Android host: the calls that the game makes on
 * NotificationHelper, then an alarm going off, the tap on its notification, and two FCM messages.
 * Run: mvn -B test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /** The game's launcher activity. */
    public static class UnityPlayerActivity extends Activity {
    }

    /**
     * Runs everything queued on the main looper, such as delivered broadcasts and posted tasks, so
     * the effects of send and onMessageReceived exist before the next print.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Cancelling after printing keeps one step's notifications out of the next step's output.
     */
    private static void printNotifications(NotificationManager manager) {
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            System.out.println("  posted: " + notification.extras.getString(Notification.EXTRA_TITLE)
                    + " / " + notification.extras.getString(Notification.EXTRA_TEXT));
        }
        manager.cancelAll();
    }

    /**
     * Prints the log lines recorded under FirebaseAnalytics.TAG as events, then clears the whole
     * log so the next call shows only newer lines.
     */
    private static void printEvents() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(FirebaseAnalytics.TAG)) {
            System.out.println("  event: " + item.msg);
        }
        ShadowLog.clear();
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without an activity carrying the MAIN/LAUNCHER filter the package has no launch intent,
        // and taps that reopen the game through the package's launch intent, as FCMReceiver does,
        // would have nothing to start.
        ComponentName launcher = new ComponentName(app, UnityPlayerActivity.class);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);
        // With false, NotificationJobsTest shows the plug-in sending the user to the exact-alarm
        // settings screen instead.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        AlarmManager alarmManager = app.getSystemService(AlarmManager.class);
        NotificationManager notificationManager = app.getSystemService(NotificationManager.class);

        System.out.println("The game starts and calls the plug-in:");
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        NotificationHelper helper = NotificationHelper.getInstance();
        // init loads the slot texts and time suffixes (see
        // NotificationJobsTest.initLoadsTextsAndSuffixes) before any alarm is set.
        helper.init(game);
        // Names the PlayerPrefs keys; NotificationJobsTest shows that boot re-arming and the
        // launch counter only work once these are set.
        helper.initDailyKeys("first_open_date", "last_daily_date", "notification_action");
        helper.updateFirstOpenDate("2026-01-01");
        // Slot 2 at 11:50 is scheduled under request code 20002, the code searched for below.
        helper.setNotificationAlarm(2, 11, 50);
        helper.setDailyGiftNotificationAlarm(1, 10, 0);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            System.out.println("  alarm " + shadowOf(alarm.operation).getRequestCode() + " at " + new Date(alarm.triggerAtTime));
        }

        System.out.println("The 11:50 alarm goes off:");
        ShadowAlarmManager.ScheduledAlarm first = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == 20002) {
                first = alarm;
            }
        }
        // Sending the alarm's PendingIntent plays the alarm going off; first stays null, and this
        // line throws, if no alarm with code 20002 was scheduled.
        first.operation.send();
        idle();
        // Kept before printNotifications cancels everything, because the tap below needs its
        // contentIntent.
        Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
        printNotifications(notificationManager);

        System.out.println("The player taps it; the game opens and hands its intent to logAppLaunch:");
        notification.contentIntent.send();
        idle();
        // The tap only queues the start; after idle the started intent is read back from the
        // application.
        Intent launch = shadowOf(app).getNextStartedActivity();
        System.out.println("  opened: " + launch.getComponent().getClassName() + " action " + launch.getAction());
        // Built from the tap's intent so that logAppLaunch sees the action and extras a real
        // relaunch would carry.
        UnityPlayerActivity launched = Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup().get();
        helper.logAppLaunch(launched);
        idle();
        printEvents();

        System.out.println("FCM sends a morning push and a message:");
        FCMService service = Robolectric.buildService(FCMService.class).create().get();
        // Messages carry data only: the action key selects what FCMService does, and
        // action_send_message takes its text from message_title and message_body.
        service.onMessageReceived(new RemoteMessage.Builder("game").addData("action", "action_morning_push").build());
        idle();
        service.onMessageReceived(new RemoteMessage.Builder("game").addData("action", "action_send_message")
                .addData("message_title", "Weekend event").addData("message_body", "Double coins all weekend!").build());
        printNotifications(notificationManager);
        printEvents();
    }
}

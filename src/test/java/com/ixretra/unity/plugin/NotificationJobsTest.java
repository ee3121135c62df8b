/*
 * Runs each notification job of the plug-in the way the game or Android starts it, using
 * PluginTestBase's app, helper and its alarm, notification, event and prefs helpers. Alarms are
 * picked out by request code; for example, setNotificationAlarm(2, 11, 50) schedules code 20002,
 * and firing an alarm posts a notification under the same code. The tests cover scheduling and
 * caching for each kind, cancelling, firing and rescheduling, taps and logAppLaunch, re-arming
 * after boot, the notification and FCM switches, permission screens and FCM data messages. idle
 * must run after sends and broadcasts before results are checked.
 */
package com.ixretra.unity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.provider.Settings;

import com.google.firebase.messaging.RemoteMessage;
import com.ixretra.unity.plugin.fcm.FCMService;
import com.ixretra.unity.plugin.notify.NotificationCache;
import com.ixretra.unity.plugin.notify.NotificationCacheInfo;
import com.ixretra.unity.plugin.notify.NotificationHelper;
import com.ixretra.unity.plugin.notify.NotificationUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The notification jobs, each started as the game or Android starts it. */
public class NotificationJobsTest extends PluginTestBase {

    /**
     * Pairs consecutive strings as key and value; an odd count throws at the last key.
     */
    static RemoteMessage message(String... keysAndValues) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("game");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            builder.addData(keysAndValues[i], keysAndValues[i + 1]);
        }
        return builder.build();
    }

    FCMService fcm() {
        return Robolectric.buildService(FCMService.class).create().get();
    }

    /**
     * Matches by prefix because events are recorded as the name followed by parameters, e.g.
     * "push_daily_msg_morning msg_id=1".
     */
    boolean logged(String prefix) {
        return events().stream().anyMatch(e -> e.startsWith(prefix));
    }

    /** Taps the notification and returns the activity that it starts. */
    Intent tap(Notification notification) throws Exception {
        // The send only queues the start. After idle the started intent is read back, and
        // getNextStartedActivity removes it, so each tap is seen only once.
        notification.contentIntent.send();
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void initLoadsTextsAndSuffixes() {
        // contents is keyed by slot time as hour_minute and holds three texts per slot from index
        // 0, so index 1 of "8_00" is the _b variant and index 2 of "11_50" is the _c variant.
        assertEquals(app.getString(R.string.notify_title_1_b), helper.contents.get("8_00").get(1).title);
        assertEquals(app.getString(R.string.notify_content_2_c), helper.contents.get("11_50").get(2).content);
        assertEquals(3, helper.contents.get("21_00").size());
        assertEquals(app.getString(R.string.daily_notify_title_6), helper.dailyContents.get(5).title);
        assertEquals(app.getString(R.string.battle_notify_title_3), helper.battleContent.get(2).title);
        assertEquals(app.getString(R.string.daily_gift_notify_content_1), helper.giftContent.get(0).content);
        assertEquals(app.getString(R.string.cooperation_notify_title_2), helper.cooperationContent.get(1).title);
        assertEquals(app.getString(R.string.solo_notify_content_3), helper.soloMsgContents.get(2).content);
        assertEquals("battle_before", helper.suffixes.get("18_50"));
    }

    @Test
    public void dailySlotGetsAnExactAlarmAndIsCached() {
        helper.setNotificationAlarm(2, 11, 50);

        ScheduledAlarm alarm = alarm(20002);
        // An exact wake-up alarm at the next 11:50, allowed to fire while the device idles.
        assertEquals(NotificationUtils.getNextAlarmPushTime(11, 50), alarm.triggerAtTime);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertTrue(alarm.allowWhileIdle);
        // Cache type 1 holds daily slot alarms with the slot id and its hour_minute key.
        List<NotificationCacheInfo> cached = NotificationCache.GetNotifications(app, 1);
        assertEquals(1, cached.size());
        assertEquals(2, cached.get(0).id);
        assertEquals("11_50", cached.get(0).key);
    }

    @Test
    public void eachKindHasItsIdAndChallengeAndBattleReplaceIdsOneToThree() {
        helper.setDailyChallengeNotificationAlarm(1, 19, 0);
        helper.setDailyChallengeNotificationAlarm(2, 19, 0);
        helper.setBattleNotificationAlarm(1, 18, 50);
        helper.setBattleNotificationAlarm(3, 19, 30);
        helper.setDailyGiftNotificationAlarm(1, 10, 0);
        helper.setCooperationNotificationAlarm(20, 30);

        // Six calls leave four alarms, because the repeated challenge and battle calls replace an
        // earlier alarm instead of adding one. A set is compared because scheduling order is not
        // part of the check.
        assertEquals(new HashSet<>(Arrays.asList(20024, 60003, 30112, 4146)), new HashSet<>(alarmCodes()));
        assertEquals(1, NotificationCache.GetNotifications(app, 2).size());
        assertEquals(2, NotificationCache.GetNotifications(app, 3).size());
        assertEquals(1, NotificationCache.GetNotifications(app, 5).get(0).id);
    }

    @Test
    public void soloAlarmIsArmedThenCancelledForGood() {
        helper.addSoloAlarm(20, 0);
        assertEquals(Arrays.asList(60006), alarmCodes());

        helper.cancelSoloAlarm();
        assertTrue(alarms().isEmpty());
        assertTrue(NotificationCache.GetNotifications(app, 6).isEmpty());

        // After cancelSoloAlarm, adding again arms nothing: the cancel lasts, not just for the
        // alarm then pending.
        helper.addSoloAlarm(20, 0);
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void cancelOneAlarmAndForgetTheCache() {
        helper.setNotificationAlarm(1, 8, 0);
        helper.setDailyChallengeNotificationAlarm(1, 19, 0);

        // With true, cancelNotification removes id 1's daily challenge alarm (10012) and keeps
        // slot alarm 10001; with false, it removes the slot alarm.
        helper.cancelNotification(1, true, false);
        assertEquals(Arrays.asList(10001), alarmCodes());
        helper.cancelNotification(1, false, false);
        assertTrue(alarms().isEmpty());

        // cleanAllNotificationConfigs empties the cache for both types.
        helper.cleanAllNotificationConfigs();
        assertTrue(NotificationCache.GetNotifications(app, 1).isEmpty());
        assertTrue(NotificationCache.GetNotifications(app, 2).isEmpty());
    }

    @Test
    public void firedAlarmPostsTheSlotMessageAndArmsTomorrow() throws Exception {
        helper.setNotificationAlarm(1, 8, 0);
        ScheduledAlarm alarm = alarm(10001);
        // Cancelling first means the 10001 alarm found after firing was set by the fired alarm
        // itself, for the next day.
        helper.cancelNotification(1, false, false);

        fire(alarm);

        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(10001);
        // Any of the slot's three title variants may be used.
        assertTrue(Arrays.asList(app.getString(R.string.notify_title_1), app.getString(R.string.notify_title_1_b),
                app.getString(R.string.notify_title_1_c)).contains(title(notification)));
        assertEquals(R.layout.view_notify_layout, notification.contentView.getLayoutId());
        assertEquals(R.drawable.notify_icon, notification.getSmallIcon().getResId());
        // Firing also stores today's date under sdk_last_morning_push_date.
        assertEquals(NotificationUtils.getTodayDateStr(), prefs().get("sdk_last_morning_push_date", ""));
        assertTrue(logged("push_daily_msg_morning msg_id=1"));
        assertEquals(Arrays.asList(10001), alarmCodes());
    }

    @Test
    public void tapOpensTheGameOnceAndLogAppLaunchRecordsTheClick() throws Exception {
        // Sets the PlayerPrefs keys; action_key is the counter that logAppLaunch raises to 1
        // below.
        helper.initDailyKeys("first_open_key", "daily_done_key", "action_key");
        helper.setDailyChallengeNotificationAlarm(1, 19, 0);
        fire(alarm(10012));

        Intent launch = tap(notifications().get(0));
        // The tap starts PluginTestBase's GameActivity, the registered launcher activity.
        assertEquals(GameActivity.class.getName(), launch.getComponent().getClassName());
        PluginTestBase.GameActivity game = Robolectric.buildActivity(GameActivity.class, launch).create().get();
        helper.logAppLaunch(game);
        idle();

        assertTrue(logged("click_daily_msg_daily"));
        assertTrue(logged("open_with_daily_msg_daily"));
        assertEquals(1, prefs().get("action_key", 0));
        // logAppLaunch records the click without starting a further activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void handlerAppLaunchForwardsEachTapOnce() throws Exception {
        helper.setNotificationAlarm(3, 21, 0);
        fire(alarm(30003));
        GameActivity game = Robolectric.buildActivity(GameActivity.class, tap(notifications().get(0))).create().get();

        // Two calls for the same launch log the click only once.
        NotificationHelper.handlerAppLaunch(game);
        NotificationHelper.handlerAppLaunch(game);
        idle();

        assertEquals(1, events().stream().filter(e -> e.startsWith("click_daily_msg_night")).count());

        // An FCM tap intent; handlerAppLaunch answers it by starting the launcher activity.
        Intent fcmTap = new Intent(app.getPackageName() + ".fcm.ACTION_CLICK_NOTIFICATION").putExtra("period_code", "morning");
        NotificationHelper.handlerAppLaunch(Robolectric.buildActivity(GameActivity.class, fcmTap).create().get());
        idle();
        assertEquals(GameActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The alarms are cancelled directly in AlarmManager, so only the plug-in's cache remains. Boot
     * re-arms from that cache only after initDailyKeys has run, and then it restores both the slot
     * alarm and the solo alarm.
     */
    @Test
    public void bootRearmsCachedAlarmsOnlyWhenTheGameEnabledDailyPush() {
        helper.setNotificationAlarm(1, 8, 0);
        helper.addSoloAlarm(20, 0);
        AlarmManager manager = app.getSystemService(AlarmManager.class);
        for (ScheduledAlarm alarm : alarms()) {
            manager.cancel(alarm.operation);
        }

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertTrue(alarms().isEmpty());

        helper.initDailyKeys("first_open_key", "daily_done_key", "action_key");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(new HashSet<>(Arrays.asList(10001, 60006)), new HashSet<>(alarmCodes()));
    }

    @Test
    public void notificationsAndFcmSwitchesGateThePushes() throws Exception {
        RemoteMessage send = message("action", "action_send_message", "message_title", "Hi", "message_body", "Play");
        // With notifications off, neither the fired alarm nor the FCM message posts anything, and
        // receive_but_close is the only event recorded.
        helper.updateNotification(false);
        helper.setNotificationAlarm(1, 8, 0);
        fire(alarm(10001));
        fcm().onMessageReceived(send);
        assertTrue(notifications().isEmpty());
        assertEquals(Arrays.asList("receive_but_close"), events());

        helper.updateNotification(true);
        // With notifications on but FCM off, the FCM message posts nothing and logs fcm_close.
        helper.updateFCM(false);
        fcm().onMessageReceived(send);
        assertTrue(notifications().isEmpty());
        assertTrue(events().contains("fcm_close"));

        helper.updateFCM(true);
        fcm().onMessageReceived(send);
        assertEquals("Hi", title(notifications().get(0)));
    }

    @Test
    public void permissionScreens() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        String dialog = "android.content.pm.action.REQUEST_PERMISSIONS";
        // The first request opens the runtime permission dialog for POST_NOTIFICATIONS.
        NotificationHelper.requestNotificationPermission(game);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(dialog, shadowOf(app).getNextStartedActivity().getAction());

        // At later launches. Denied once: asked again. Denied for good: the settings screen.
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        NotificationHelper.requestNotificationPermission(game);
        assertEquals(dialog, shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, false);
        NotificationHelper.requestNotificationPermission(game);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // Without the exact-alarm grant, RequestExactAlarm opens the exact-alarm settings screen;
        // init runs again with this activity first.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        helper.init(game);
        helper.RequestExactAlarm();
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void fcmDataMessages() throws Exception {
        helper.setNotificationAlarm(2, 11, 50);
        // The slot alarm is cancelled so that action_wake_up can be seen re-arming it.
        helper.cancelNotification(2, false, false);

        fcm().onMessageReceived(message("action", "action_wake_up"));
        assertEquals(Arrays.asList(20002), alarmCodes());

        // A message without message_title posts nothing.
        fcm().onMessageReceived(message("action", "action_send_message", "message_body", "no title"));
        assertTrue(notifications().isEmpty());
        fcm().onMessageReceived(message("action", "action_send_message", "message_title", "Hi", "message_body", "Play"));
        // FCM messages post under notification id 0.
        assertEquals("Hi", title(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0)));

        // The night push posts the night slot's notification, id 30003, and logs its event with
        // push_from=2, next to fcm_wake_up and fcm_push_notification from this test's messages.
        fcm().onMessageReceived(message("action", "action_night_push"));
        idle();
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(30003) != null);
        assertTrue(events().contains("fcm_wake_up"));
        assertTrue(events().contains("fcm_push_notification"));
        assertTrue(events().stream().anyMatch(e -> e.startsWith("push_daily_msg_night ") && e.endsWith("push_from=2")));
    }

    @Test
    public void fcmNotificationTapOpensTheGame() throws Exception {
        // The FCM notification's tap also opens the launcher activity, through the click broadcast
        // that FCMReceiver handles.
        fcm().onMessageReceived(message("action", "action_send_message", "message_title", "Hi", "message_body", "Play"));

        Intent launch = tap(notifications().get(0));

        assertEquals(GameActivity.class.getName(), launch.getComponent().getClassName());
    }
}

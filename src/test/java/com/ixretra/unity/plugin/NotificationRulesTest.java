/*
 * Pins the notification rules by driving the game's own NotificationHelper calls under
 * Robolectric. Most tests arm an alarm, find it by request code in the shadow AlarmManager, cancel
 * it, and fire it by sending its PendingIntent. They then read the posted notifications, the
 * logged analytics events, the saved preferences and the alarms scheduled again. The base class
 * supplies app, helper and these readers, and sets helper up before each test. The other tests
 * call NotificationUtils and NotificationCache directly to check slot flags, next-time arithmetic,
 * message rotation and the per-slot cache.
 */
package com.ixretra.unity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixretra.unity.plugin.notify.AlarmInfo;
import com.ixretra.unity.plugin.notify.MsgInfo;
import com.ixretra.unity.plugin.notify.NotificationCache;
import com.ixretra.unity.plugin.notify.NotificationCacheInfo;
import com.ixretra.unity.plugin.notify.NotificationReceiver;
import com.ixretra.unity.plugin.notify.NotificationUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The rules that the notification jobs rest on. */
public class NotificationRulesTest extends PluginTestBase {

    /** Arms an alarm through the game's call, forgets it, and fires it: tomorrow's must come back. */
    private void fireOnce(Runnable arm, int requestCode) throws Exception {
        arm.run();
        ScheduledAlarm alarm = alarm(requestCode);
        // Cancelling removes the alarm from the shadow's schedule, so the check below can pass
        // only if the receiver armed the next one itself.
        app.getSystemService(android.app.AlarmManager.class).cancel(alarm.operation);
        fire(alarm);
        assertTrue("next day's alarm", alarmCodes().contains(requestCode));
    }

    /**
     * Events read as "name key=value ...", so a prefix can name an event alone or an event with
     * one parameter value, as with push_from=1.
     */
    private long pushes(String prefix) {
        return events().stream().filter(e -> e.startsWith(prefix)).count();
    }

    @Test
    public void eachOfTheThreeSlotsPostsOnceADay() throws Exception {
        fireOnce(() -> helper.setNotificationAlarm(1, 8, 0), 10001);
        // Firing slot 1 twice on one day must still give a single morning push and a single
        // push_from=1 event.
        fireOnce(() -> helper.setNotificationAlarm(1, 8, 0), 10001);
        fireOnce(() -> helper.setNotificationAlarm(2, 11, 50), 20002);

        assertEquals(1, pushes("push_daily_msg_morning"));
        assertEquals(1, pushes("notify_today_pushed push_from=1"));
        assertEquals(1, pushes("push_daily_msg_noon"));
        assertEquals(NotificationUtils.getTodayDateStr(), prefs().get("sdk_last_noon_push_date", ""));
        // Slot 3 never fired, so its date key still reads as the empty default.
        assertEquals("", prefs().get("sdk_last_night_push_date", ""));
    }

    @Test
    public void firstDayAndDailyChallengeDoneGatesSkipThePushButArmTomorrow() throws Exception {
        String today = NotificationUtils.getTodayDateStr();
        // With today as the first open date, the daily challenge and gift alarms must post
        // nothing, yet fireOnce still requires each to come back for tomorrow.
        helper.updateFirstOpenDate(today);
        fireOnce(() -> helper.setDailyChallengeNotificationAlarm(1, 19, 0), 10012);
        fireOnce(() -> helper.setDailyGiftNotificationAlarm(1, 10, 0), 30112);
        fireOnce(() -> helper.setBattleNotificationAlarm(1, 18, 50), 20001);
        // Each event is cut to its name, its first space-separated word, so the skipped alarms
        // must log no event at all and the battle alarm exactly one.
        assertEquals(Arrays.asList("push_daily_msg_battle_before"), events().stream().map(e -> e.split(" ")[0]).toList());

        // A first open date long past lifts the first-day gate, so only the done-today rule is
        // left to stop the daily push.
        helper.updateFirstOpenDate("2000-01-01");
        // Names the preference keys the helper reads, so saving today's date under the second one
        // marks the daily challenge as done.
        helper.initDailyKeys("first_open_key", "daily_done_key", "action_key");
        prefs().save("daily_done_key", today);
        fireOnce(() -> helper.setDailyChallengeNotificationAlarm(1, 19, 0), 10012);
        fireOnce(() -> helper.setDailyGiftNotificationAlarm(1, 10, 0), 30112);
        assertEquals(0, pushes("push_daily_msg_daily"));
        assertEquals(1, pushes("push_daily_msg_gift"));
    }

    @Test
    public void closedSoloStaysSilentButKeepsItsAlarm() throws Exception {
        helper.addSoloAlarm(20, 0);
        // The alarm is captured before cancelSoloAlarm, so it can still be fired whatever that
        // call does to the schedule.
        ScheduledAlarm solo = alarm(60006);
        helper.cancelSoloAlarm();

        fire(solo);

        assertTrue(notifications().isEmpty());
        // After firing, 60006 is expected to be the only alarm in the schedule.
        assertEquals(Arrays.asList(60006), alarmCodes());
    }

    @Test
    public void anotherRequestCodeIsLoggedAsInvalidAndPostsNothing() {
        // Builds the alarm's broadcast by hand with a valid daily payload but request code 5,
        // which no helper call arms, so only the code can be the cause of the rejection.
        Intent intent = new Intent(app, NotificationReceiver.class)
                .setAction(app.getPackageName() + NotificationReceiver.ACTION_ALARM_RECEIVER)
                .putExtra("request_code", 5)
                .putExtra("alarm_daily_data", "{\"id\":10001,\"hour\":8,\"minute\":0}");

        app.sendBroadcast(intent);
        // sendBroadcast only queues delivery, and idling the main looper runs the receiver before
        // the checks.
        idle();

        assertEquals(Arrays.asList("receive_invalid_code code=5"), events());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void timeSlotsOverrideTheBattleAndDailyFlags() {
        // The hour and minute decide the flags: 18:50 gives battle and 19:00 gives daily whatever
        // the JSON says, and 8:00 clears both while isGift is kept from the JSON.
        AlarmInfo battle = NotificationUtils.formatAlarmInfo("{\"hour\":18,\"minute\":50,\"isDaily\":true}");
        AlarmInfo daily = NotificationUtils.formatAlarmInfo("{\"hour\":19,\"minute\":0,\"isBattle\":true}");
        AlarmInfo other = NotificationUtils.formatAlarmInfo("{\"hour\":8,\"minute\":0,\"isDaily\":true,\"isGift\":true}");

        assertTrue(battle.isBattle && !battle.isDaily);
        assertTrue(daily.isDaily && !daily.isBattle);
        assertTrue(!other.isDaily && !other.isBattle && other.isGift);
    }

    @Test
    public void nextPushTimeRollsToTomorrowOnceTheTimeHasPassed() {
        Calendar past = Calendar.getInstance();
        // One minute ago has already passed today, so the next push must fall within the next 24
        // hours, on tomorrow's date, at the same hour and minute.
        past.add(Calendar.MINUTE, -1);
        int hour = past.get(Calendar.HOUR_OF_DAY);
        int minute = past.get(Calendar.MINUTE);

        long next = NotificationUtils.getNextAlarmPushTime(hour, minute);

        long now = System.currentTimeMillis();
        // 24 * 3600 * 1000L is 86,400,000 ms; the long suffix keeps the product from overflowing
        // int.
        assertTrue(next > now && next <= now + 24 * 3600 * 1000L);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(next);
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
    }

    @Test
    public void soloMessagesCycleThroughTheFirstThree() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Each call moves the rotation on by one, so four calls show it wrapping after the
            // third id.
            ids.add(NotificationUtils.getSoloPushMsgInfo(app).id);
        }
        assertEquals(Arrays.asList("1", "2", "3", "1"), ids);
    }

    @Test
    public void theCacheKeepsOneEntryPerSlot() {
        helper.setNotificationAlarm(1, 8, 0);
        helper.setDailyGiftNotificationAlarm(2, 8, 0);
        // Arming slot 1 again at 21:00 must replace its 8:00 entry, keyed 8_00, so no slot holds
        // more than one entry.
        helper.setNotificationAlarm(3, 21, 0);

        assertTrue(NotificationCache.GetNotifications(app, 1).stream().noneMatch(c -> c.key.equals("8_00")));
        // The list fetched with 4 is expected to hold just the gift armed with id 2.
        List<NotificationCacheInfo> gifts = NotificationCache.GetNotifications(app, 4);
        assertEquals(1, gifts.size());
        assertEquals(2, gifts.get(0).id);
    }

    /** The last id comes back from the preferences file as another String, as in a new process. */
    @Test
    public void battleAndDailyMessagesNeverRepeatTheLastOne() {
        MsgInfo battle = NotificationUtils.getBattlePushMsgInfo(app, 19, 30);
        MsgInfo daily = NotificationUtils.getDailyPushMsgInfo(app, 19, 0);
        // Thirty rounds make an accidental repeat likely to show if the last id were not excluded.
        for (int i = 0; i < 30; i++) {
            prefs().clear("sdk_last_battle_msg_id");
            prefs().clear("sdk_last_daily_challenge_msg_id_new");
            // new String gives an equal but distinct object, so the test passes only if the last
            // id is compared by value, not by identity.
            prefs().save("sdk_last_battle_msg_id", new String(battle.id));
            prefs().save("sdk_last_daily_challenge_msg_id_new", new String(daily.id));
            MsgInfo nextBattle = NotificationUtils.getBattlePushMsgInfo(app, 19, 30);
            MsgInfo nextDaily = NotificationUtils.getDailyPushMsgInfo(app, 19, 0);
            assertNotEquals(battle.id, nextBattle.id);
            assertNotEquals(daily.id, nextDaily.id);
            battle = nextBattle;
            daily = nextDaily;
        }
    }
}

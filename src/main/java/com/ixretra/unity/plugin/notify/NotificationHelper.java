/*
 * Schedules the app's local reminder notifications through AlarmManager and holds the message
 * texts they show. A caller must run init once with a Context before using the instance methods,
 * because every alarm, cancel and preference call reads the stored context and AlarmManager. Each
 * set method turns a small id into a PendingIntent request code. It schedules a one-shot exact
 * alarm that broadcasts to NotificationReceiver with the alarm as JSON, and records the entry in
 * NotificationCache so recoveryDailyPushAlarm can re-arm it. On API 31 and up, handlerAppLaunch
 * forwards a notification tap that opened the activity to the matching receiver and drops repeats,
 * while the permission helpers open the system prompt or settings screens.
 */
package com.ixretra.unity.plugin.notify;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.ixretra.unity.plugin.R;
import com.ixretra.unity.plugin.fcm.FCMReceiver;
import com.ixretra.unity.plugin.fcm.FCMService;
import com.ixretra.unity.plugin.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知管理类
 */
public class NotificationHelper {

    /**
     * Tag for every log line written here, so the whole alarm flow can be filtered together in
     * logcat.
     */
    public static final String LOG_TAG = "[noti]";

    // 通知广播请求码
    public static final int REQUEST_CODE_NOTIFICATION = 4097 ;

    // 合作通知提醒广播请求码
    public static final int REQUEST_CODE_COOPERATION = 4146 ;

    /**
     * Extra name for the request code that every broadcast intent built here carries, in addition
     * to the PendingIntent's own request code.
     */
    public static final String EXTRA_REQUEST_CODE = "request_code";

    /**
     * Extra names on the alarm intent: the first holds the every-day flag, and the second holds
     * the AlarmInfo as JSON, which handlerAppLaunch parses back with Gson.
     */
    public static final String KEY_ALARM_IS_EVERYDAY = "alarm_is_everyday";
    public static final String KEY_ALARM_DAILY_DATA = "alarm_daily_data";

    public static final String KEY_ALARM_DAILY_MSG_DATA = "alarm_daily_msg_data";

    /**
     * The preference keys from here on are the names under which values are stored, so renaming
     * one makes values already saved under the old name unreadable.
     */
    public static final String KEY_GAME_LAST_DAILY_CHALLENGE_DATE_KEY = "game_last_daily_challenge_date_key";

    public static final String KEY_GAME_LAST_CHALLENGE_END_KEY = "game_last_challenge_end_key";
    public static final String KEY_GAME_TODAY_FIRST_OPEN_DATE_KEY = "game_today_first_open_date_key";
    public static final String KEY_OPEN_DAILY_PUSH = "game_open_daily_push";

    public static final String KEY_SDK_RECORD_FIRST_OPEN_DATE = "Sdk_record_first_open_date";
    public static final String KEY_SDK_LAST_BATTLE_MSG_ID = "sdk_last_battle_msg_id";
    public static final String KEY_SDK_LAST_NOON_PUSH_DATE = "sdk_last_noon_push_date";

    public static final String KEY_SDK_LAST_NIGHT_PUSH_DATE = "sdk_last_night_push_date";

    public static final String KEY_SDK_LAST_MORNING_PUSH_DATE = "sdk_last_morning_push_date";
    public static final String KEY_SDK_LAST_DAILY_CHALLENGE_MSG_ID = "sdk_last_daily_challenge_msg_id_new";
    public static final String KEY_SDK_LAST_DAILY_CHALLENGE_PUSH_MSG_ID = "sdk_last_daily_challenge_push_msg_id";
    public static final String KEY_GAME_NOTIFICATION_ACTION_KEY = "game_notification_action_key";

    public static final String KEY_SDK_NOTIFICATION_IS_OPENED = "sdk_notification_is_opened";

    public static final String KEY_SDK_IS_CLOSE_FCM = "sdk_is_close_fcm";

    public static final String KEY_SDK_NOTIFICATION_PERMISSION_REQUESTED = "sdk_notification_permission_requested";
    /**
     * Both fields are set only by init and stay null until then; isInitialized reports whether
     * that has happened.
     */
    private AlarmManager manager;
    private Context context;
    /**
     * Map<content_time, msg_list>
     * */
    public Map<String,List<MsgInfo>> contents = new HashMap<>();

    /* daily push */
    public List<MsgInfo> dailyContents = new ArrayList<>();

    /* battle push */
    public List<MsgInfo> battleContent = new ArrayList<>();

    /* Daily gift */
    public List<MsgInfo> giftContent = new ArrayList<>();

    /* Cooperation push */
    public List<MsgInfo> cooperationContent = new ArrayList<>();

    /* Solo play msg content */
    public List<MsgInfo> soloMsgContents = new ArrayList<>();

    /**
     * Map<content_time, name_suffix>
     */
    public Map<String,String> suffixes;

    // 权限
    public static final String POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";

    // push from
    public static final int PUSH_FROM_NATIVE = 1;
    /**
     * Tag values for KEY_ALARM_PUSH_FROM that tell a native alarm from an FCM push; this class
     * itself never puts that extra on an intent.
     */
    public static final int PUSH_FROM_FCM = 2;
    public static final String KEY_ALARM_PUSH_FROM = "alarm_push_from";


    /**
     * Boolean extra that logAppLaunch requires to be true before it forwards a launch intent to
     * NotificationReceiver.
     */
    public static final String KEY_ALARM_FROM_NOTIFICATION = "alarm_from_notification";

    /**
     * Process-wide records of the alarm ids and FCM period codes whose taps handlerAppLaunch has
     * already forwarded. Nothing here removes entries, so each id or code is forwarded at most
     * once per process. The record is lost when the process dies.
     */
    private static ArrayList<Integer> alarmIds = new ArrayList<>();
    private static ArrayList<String> fcmPeriods = new ArrayList<>();

    /**
     * Private, so the only instance is the one held by NotificationHelperHolder.
     */
    private NotificationHelper() {
    }

    /**
     * 获取单例
     */
    public static NotificationHelper getInstance() {
        // The holder class is loaded on the first call, so the instance is built lazily, and JVM
        // class initialisation makes that creation happen once even with concurrent callers.
        return NotificationHelper.NotificationHelperHolder.helper;
    }

    private static class NotificationHelperHolder {
        private static NotificationHelper helper = new NotificationHelper();
    }

    /**
     * On API 33 and up, this opens the system screen where the user can allow exact alarms, if
     * that is not yet allowed; below 33 it does nothing. It reads manager and context, so init
     * must have run first.
     */
    public void RequestExactAlarm() {
        Log.i(LOG_TAG, "call request exact alarm sdk " + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!getInstance().manager.canScheduleExactAlarms()) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                context.startActivity(intent);
            } else {
                Log.i(LOG_TAG, "can exact alarm");
            }
        }
    }

    /**
     * True once init has run; the alarm and preference methods rely on it and do not check it
     * themselves.
     */
    public boolean isInitialized() {
        return this.context != null && this.manager != null;
    }

    /**
     * The context and AlarmManager are stored before the text tables are built. Titles and bodies
     * are read from resources here once, so they follow the locale in effect at init time.
     */
    public void init(Context context) {
        this.context = context;
        this.manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        initSuffixes();
        initMsg(context);
    }

    /**
     * On API 31 and up, this checks whether the activity was opened by an intent that carries the
     * helper click action and KEY_ALARM_FROM_NOTIFICATION set to true. If so, it resends that same
     * intent object as a broadcast to NotificationReceiver. The activity's own intent is changed
     * in place, with its component switched to the receiver. Below API 31, or with a non-Activity
     * context, it does nothing.
     */
    public void logAppLaunch(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && context instanceof Activity) {
            Intent intent = ((Activity) context).getIntent();
            Bundle extras = intent.getExtras();
            if (extras != null && extras.size() > 0) {
                if ((context.getPackageName()
                        + ".helper.ACTION_CLICK_NOTIFICATION").equals(intent.getAction())) {
                    if(extras.getBoolean(KEY_ALARM_FROM_NOTIFICATION)) {
                        intent.setClass(context, NotificationReceiver.class);
                        intent.putExtra(KEY_ALARM_FROM_NOTIFICATION, true);
                        intent.setAction(context.getPackageName() + ".helper.ACTION_CLICK_NOTIFICATION");
                        context.sendBroadcast(intent);
                    }
                }
            }
        }
    }



    /**
     * Routes the launch intent by its action. The helper click action goes to NotificationReceiver
     * with REQUEST_CODE_NOTIFICATION, and the FCM click action goes to FCMReceiver with
     * FCMService.FCM_REQUEST_CODE. Each tap is forwarded at most once per process, keyed by alarm
     * id or period code, so a second call with the same intent sends nothing.
     */
    public static void handlerAppLaunch(Context context) {
        Log.i(LOG_TAG, "handle activity noti");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && context instanceof Activity) {
            Activity activity = (Activity) context;
            Intent intent = activity.getIntent();
            Log.i(LOG_TAG, "handle activity noti action=" + intent.getAction());
            Bundle extras = intent.getExtras();
            if (extras != null && extras.size() > 0) {
                // The actions carry the package name, as the notifications set them and the
                // receivers match them.
                if ((context.getPackageName() + ".helper.ACTION_CLICK_NOTIFICATION").equals(intent.getAction())) {
                    // The AlarmInfo JSON here is the one setAlarm put on the alarm intent. Gson
                    // returns null for a missing extra, and the null check below turns that into
                    // an early return.
                    String alarmStr = intent.getStringExtra(KEY_ALARM_DAILY_DATA);
                    /**
                     * 判断是否存在
                     */
                    AlarmInfo alarmInfo = new Gson().fromJson(alarmStr, AlarmInfo.class);
                    if (alarmInfo == null) {
                        return;
                    }
                    // Deduplication by alarm id: for example, a tap on alarm 20002 is forwarded
                    // once, and any later launch carrying 20002 in this process returns here.
                    if (alarmIds.contains(alarmInfo.id)) {
                        return;
                    }
                    alarmIds.add(alarmInfo.id);
                    intent.setClass(context, NotificationReceiver.class);
                    intent.putExtra(EXTRA_REQUEST_CODE, REQUEST_CODE_NOTIFICATION);
                    intent.setAction(context.getPackageName() + ".helper.ACTION_CLICK_NOTIFICATION");
                    // The alarm is serialised again from the parsed object, so only the fields
                    // that AlarmInfo declares reach the broadcast.
                    intent.putExtra(KEY_ALARM_DAILY_DATA, new Gson().toJson(alarmInfo));

                    context.sendBroadcast(intent);
                    Log.i(LOG_TAG, "local activity broadcast");
                } else if((context.getPackageName() + ".fcm.ACTION_CLICK_NOTIFICATION").equals(intent.getAction())){
                    // A missing period code is read as null, and null is stored and matched like
                    // any other code, so only the first launch without one is forwarded.
                    String periodCode = intent.getStringExtra("period_code");
                    if (fcmPeriods.contains(periodCode)) {
                        return;
                    }
                    fcmPeriods.add(periodCode);
                    // The notification id defaults to -1 when the extra is absent, and it is put
                    // back unchanged.
                    int requestCode = intent.getIntExtra("push_noti_id", -1);
                    intent.setClass(context, FCMReceiver.class);
                    intent.setAction(context.getPackageName() + ".fcm.ACTION_CLICK_NOTIFICATION");
                    intent.putExtra(EXTRA_REQUEST_CODE, FCMService.FCM_REQUEST_CODE);
                    intent.putExtra("push_noti_id", requestCode);
                    intent.putExtra("period_code", periodCode);
                    context.sendBroadcast(intent);
                    Log.i(LOG_TAG, "fcm activity broadcast");
                }
            }
        }
    }

    /**
     * Schedules a single alarm: isEveryday is only passed on in the extras for the receiver, and
     * this method sets no repeat itself. The PendingIntent request code is alarmInfo.id, while
     * request_code goes only into the extras. So two alarms with the same id replace each other
     * whatever their request_code.
     */
    public void setAlarm(AlarmInfo alarmInfo, int request_code, boolean isEveryday) {
        // RTC_WAKEUP reads triggerAtTime as wall-clock epoch milliseconds, so the time from
        // getNextAlarmPushTime has to be on that clock.
        long triggerAtTime = NotificationUtils.getNextAlarmPushTime(alarmInfo.hour, alarmInfo.minute);
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction(context.getPackageName() + ".helper.ACTION_ALARM_RECEIVER");
        intent.putExtra(EXTRA_REQUEST_CODE, request_code);
        intent.putExtra(KEY_ALARM_DAILY_DATA, new Gson().toJson(alarmInfo));
        intent.putExtra(KEY_ALARM_IS_EVERYDAY, isEveryday);

        // A PendingIntent is matched by request code, action and component, not by extras. So the
        // cancel calls, which build an intent without the JSON extras, still hit this alarm.
        // Setting again with the same id replaces the earlier alarm, and FLAG_UPDATE_CURRENT puts
        // this alarm's extras in place of those of a PendingIntent that a cancel call left behind.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmInfo.id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // On API 31 and up, exact alarms need the user's permission. Without it the alarm is only
        // logged as an error and not scheduled, yet the set methods still write the entry to
        // NotificationCache afterwards.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            if (manager.canScheduleExactAlarms()) {
                manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
                Log.i(LOG_TAG, "android set exact alarm");
            } else {
                Log.e(LOG_TAG, "android no permission");
            }
        } else {
            // setExact is used from API 19 on, where plain set may be delivered late; before 19,
            // set itself was exact.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                manager.setExact(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
            } else {
                manager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
            }
        }
    }

    public void setNotificationAlarm(int id, int hour, int minute) {
        // Alarm ids per kind work out as follows. A normal push is 10001 times id (id 2 gives
        // 20002). A daily challenge is 10012 times id (20024) and a battle is 20001 times id
        // (40002). A gift is 30112 times id (60224), cooperation uses the fixed 4146, and solo
        // uses the fixed 60006. cancelNotification must build the same number to reach an alarm.
        int alarmId = 10000 * id + id;
        setAlarm(new AlarmInfo(alarmId, hour, minute, false, false,
                false,false,false),REQUEST_CODE_NOTIFICATION, true);
        // NotificationCache kinds: 1 daily push, 2 daily challenge, 3 battle, 4 gift, 5
        // cooperation, 6 solo. recoveryDailyPushAlarm reads them back by the same types.
        NotificationCache.AddNotification(context, NotificationCache.NOTIFICATION_TYPE_NORMAL, id, hour, minute);
    }


    /**
     * Before setting, this cancels the daily challenge alarms with ids 1, 2 and 3. Among those ids
     * only the one set here stays scheduled, so when recovery re-arms several cached entries in
     * that range, only the last one remains.
     */
    public void setDailyChallengeNotificationAlarm(int id, int hour, int minute) {

        cancelNotification(1, true, false);
        cancelNotification(2, true, false);
        cancelNotification(3, true, false);
        int alarmId = 10011 * id + id;
        setAlarm(new AlarmInfo(alarmId, hour, minute, true, false,
                false, false,false),REQUEST_CODE_NOTIFICATION, true);
        NotificationCache.AddNotification(context, NotificationCache.NOTIFICATION_TYPE_DAILY, id, hour, minute);
    }

    /**
     * set battle push notification
     */
    public void setBattleNotificationAlarm(int id, int hour, int minute) {
        // Same clearing as the daily challenge setter, applied to battle ids 1 to 3 before the new
        // battle alarm is set.
        cancelNotification(1, false, true);
        cancelNotification(2, false, true);
        cancelNotification(3, false, true);
        int alarmId = 20000 * id + id;
        setAlarm(new AlarmInfo(alarmId, hour, minute, false, true,
                false, false,false),REQUEST_CODE_NOTIFICATION, true);
        NotificationCache.AddNotification(context, NotificationCache.NOTIFICATION_TYPE_BATTLE, id, hour, minute);
    }

    public void setDailyGiftNotificationAlarm(int id, int hour, int minute) {
        int alarmId = 30111 * id + id;
        setAlarm(new AlarmInfo(alarmId, hour, minute, false, false,
                true, false,false),REQUEST_CODE_NOTIFICATION, true);
        NotificationCache.AddNotification(context, NotificationCache.NOTIFICATION_TYPE_GIFT, id, hour, minute);
    }

    /**
     * Takes no id: the alarm id is always REQUEST_CODE_COOPERATION and the cache entry is always
     * id 1, so a new call replaces the earlier cooperation alarm. Unlike the other setters, its
     * AlarmInfo sets both the first and the fourth flag.
     */
    public void setCooperationNotificationAlarm(int hour, int minute) {
        setAlarm(new AlarmInfo(REQUEST_CODE_COOPERATION, hour, minute, true, false,
                false, true,false),REQUEST_CODE_NOTIFICATION, true);
        NotificationCache.AddNotification(context, NotificationCache.NOTIFICATION_TYPE_COOPERATION, 1, hour, minute);
    }

    /**
     * Does nothing once cancelSoloAlarm has stored solo_noti_close as 1, and that includes calls
     * from recoveryDailyPushAlarm. The id is fixed at 60006, so a repeat call moves the single
     * solo alarm to the new time.
     */
    public void addSoloAlarm(int hour, int minute) {
        int count = SharedPreferencesUtils.getInstance(context).get("solo_noti_close", 0);
        if (count > 0) {
            return;
        }
        int id = 60006;
        setAlarm(new AlarmInfo(id, hour, minute, false, false,
                false, false, true),REQUEST_CODE_NOTIFICATION, true);
        NotificationCache.AddNotification(context, NotificationCache.NOTIFICATION_TYPE_SOLO, id, hour, minute);
        Log.i("solo_noti", "add alarm:" + id);
    }

    public void cancelSoloAlarm() {
        List<NotificationCacheInfo> pushInfos = NotificationCache.GetNotifications(context, NotificationCache.NOTIFICATION_TYPE_SOLO);
        // With no cached solo entry it returns before cancelling or setting the close flag, so the
        // flag only turns on when a solo alarm had been recorded.
        if (pushInfos.size() <= 0) {
            return;
        }
        int requestCode = 60006;
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction(context.getPackageName() + ".helper.ACTION_ALARM_RECEIVER");
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        // This intent matches setAlarm's intent on component, action and request code 60006, which
        // is enough to reach the scheduled solo alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
        manager.cancel(pendingIntent);
        NotificationCache.cleanCacheNotification(context, requestCode);
        // Storing the flag after the cancel makes the cancel permanent, because addSoloAlarm
        // checks it and refuses any new solo alarm.
        SharedPreferencesUtils.getInstance(context).save("solo_noti_close", 1);
    }

    /**
     * Cancels six alarms through cancelNotification: the battle and daily challenge alarms for ids
     * 1 to 3.
     */
    private void cleanOldAlarm() {
        cancelNotification(1, false, true);
        cancelNotification(2, false, true);
        cancelNotification(3, false, true);
        cancelNotification(1, true, false);
        cancelNotification(2, true, false);
        cancelNotification(3, true, false);
    }

    /**
     * Rebuilds the request code that the set methods used and cancels the alarm with that code;
     * the cache is not touched. With no flag it targets a normal push, isDaily targets a daily
     * challenge, and isBattle targets a battle alarm. When both flags are true the battle code
     * wins because it is assigned last. Example: id 3 with isDaily gives 10011 * 3 + 3 = 30036.
     */
    public void cancelNotification(int id, boolean isDaily, boolean isBattle){
        int requestCode = 10000 * id + id;
        if(isDaily){
            requestCode = 10011 * id + id;
        }
        if(isBattle){
            requestCode = 20000 * id + id;
        }
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction(context.getPackageName() + ".helper.ACTION_ALARM_RECEIVER");
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
        manager.cancel(pendingIntent);
    }

    /**
     * Re-arms every alarm recorded in NotificationCache, one kind at a time, by calling the same
     * set methods with the cached id, hour and minute. Those methods call AddNotification again
     * for each entry they set. The daily and battle setters first cancel ids 1 to 3 of their kind.
     */
    public void recoveryDailyPushAlarm() {
        /**
         * 日常推送的闹钟
         */
        List<NotificationCacheInfo> pushInfos = NotificationCache.GetNotifications(context, NotificationCache.NOTIFICATION_TYPE_NORMAL);
        // Each GetNotifications result is checked for null and empty before looping, so a kind
        // with nothing cached is skipped.
        if (pushInfos != null && pushInfos.size() > 0) {
            for (NotificationCacheInfo pInfo : pushInfos) {
                setNotificationAlarm(pInfo.id, pInfo.hour, pInfo.minute);
            }
        }

        /**
         * daily challenge
         */
        pushInfos = NotificationCache.GetNotifications(context, NotificationCache.NOTIFICATION_TYPE_DAILY);
        if (pushInfos != null && pushInfos.size() > 0) {
            for (NotificationCacheInfo pInfo : pushInfos) {
                setDailyChallengeNotificationAlarm(pInfo.id, pInfo.hour, pInfo.minute);
            }
        }

        /**
         * Battle
         */
        pushInfos = NotificationCache.GetNotifications(context, NotificationCache.NOTIFICATION_TYPE_BATTLE);
        if (pushInfos != null && pushInfos.size() > 0) {
            for (NotificationCacheInfo pInfo : pushInfos) {
                setBattleNotificationAlarm(pInfo.id, pInfo.hour, pInfo.minute);
            }
        }

        /**
         * daily gift
         */
        pushInfos = NotificationCache.GetNotifications(context, NotificationCache.NOTIFICATION_TYPE_GIFT);
        if (pushInfos != null && pushInfos.size() > 0) {
            for (NotificationCacheInfo pInfo : pushInfos) {
                setDailyGiftNotificationAlarm(pInfo.id, pInfo.hour, pInfo.minute);
            }
        }


        /**
         * cooperation
         */
        pushInfos = NotificationCache.GetNotifications(context, NotificationCache.NOTIFICATION_TYPE_COOPERATION);
        if (pushInfos != null && pushInfos.size() > 0) {
            for (NotificationCacheInfo pInfo : pushInfos) {
                // The cached id is not passed on, because the cooperation alarm always uses its
                // fixed id.
                setCooperationNotificationAlarm(pInfo.hour, pInfo.minute);
            }
        }

        pushInfos = NotificationCache.GetNotifications(context, NotificationCache.NOTIFICATION_TYPE_SOLO);
        if (pushInfos != null && pushInfos.size() > 0) {
            for (NotificationCacheInfo pInfo : pushInfos) {
                addSoloAlarm(pInfo.hour, pInfo.minute);
            }
        }
    }

    /**
     * 清理所有的通知配置
     */
    public void cleanAllNotificationConfigs() {
        // Clears only the cached entries. Alarms already handed to AlarmManager stay scheduled,
        // and recoveryDailyPushAlarm then finds nothing to restore.
        NotificationCache.cleanAllNotifications(context);
    }

    /**
     * Stores the two dates and the action string as given, and switches the daily push flag on
     * every time it runs.
     */
    public void initDailyKeys(String firstStartDate, String lastDailyDate, String notificationAction) {
        SharedPreferencesUtils.getInstance(context).save(KEY_GAME_TODAY_FIRST_OPEN_DATE_KEY, firstStartDate);
        SharedPreferencesUtils.getInstance(context).save(KEY_GAME_LAST_DAILY_CHALLENGE_DATE_KEY, lastDailyDate);
        SharedPreferencesUtils.getInstance(context).save(KEY_GAME_NOTIFICATION_ACTION_KEY, notificationAction);
        SharedPreferencesUtils.getInstance(context).save(KEY_OPEN_DAILY_PUSH, true);
    }

    public void updateNotification(boolean isOpened) {
        SharedPreferencesUtils.getInstance(context).save(KEY_SDK_NOTIFICATION_IS_OPENED, isOpened);
    }

    public void updateFirstOpenDate(String firstDate) {
        SharedPreferencesUtils.getInstance(context).save(KEY_SDK_RECORD_FIRST_OPEN_DATE, firstDate);
    }

    /**
     * Stores the inverse, because the preference records whether FCM is closed; passing true saves
     * false.
     */
    public void updateFCM(boolean isOpened) {
        SharedPreferencesUtils.getInstance(context).save(KEY_SDK_IS_CLOSE_FCM, !isOpened);
    }

    /**
     * Tries the app's notification settings screen first. If starting it throws, for example when
     * no activity handles that action, it opens the app details screen for this package instead.
     */
    private static void enableNotification(Context context) {
        try {
            Intent i = new Intent();
            i.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            i.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            i.putExtra(Settings.EXTRA_CHANNEL_ID, context.getApplicationInfo().uid);
            i.putExtra("app_package", context.getPackageName());
            i.putExtra("app_uid", context.getApplicationInfo().uid);
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
            Intent i = new Intent();
            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(i);
        }
    }


    /**
     * On API 33 and up, this acts only while POST_NOTIFICATIONS is denied. If the requested flag
     * is already set and no rationale is offered, it sends the user to settings. Otherwise it sets
     * the flag and shows the system prompt with request code 100, whose answer arrives in the
     * activity's permission result callback. Below 33 there is no runtime permission, so it opens
     * settings whenever notifications are turned off.
     */
    public static void requestNotificationPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 检查通知权限
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
                // 检测用户是否授权
                // No rationale means either never asked or denied for good; only the second goes
                // to the settings screen.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)
                        && SharedPreferencesUtils.getInstance(activity).get(KEY_SDK_NOTIFICATION_PERMISSION_REQUESTED, false)) {
                    enableNotification(activity);
                } else  {
                    SharedPreferencesUtils.getInstance(activity).save(KEY_SDK_NOTIFICATION_PERMISSION_REQUESTED, true);
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 100);
                }
            }
        } else {
            // 检测用户是否授权
           NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(activity);
           if (!notificationManagerCompat.areNotificationsEnabled()) {
               enableNotification(activity);
           }
        }
    }

    /**
     * Builds the message tables from string resources. Each MsgInfo pairs a short code with a
     * title and a body, and the codes within a list are distinct, such as 1a, 1b and 1c for the
     * first time slot.
     */
    private void initMsg(Context context) {
        contents.clear();
        dailyContents.clear();
        battleContent.clear();
        cooperationContent.clear();
        List<MsgInfo> msgInfos = new ArrayList<>();
        msgInfos.add(new MsgInfo("1a", context.getResources().getString(R.string.notify_title_1), context.getResources().getString(R.string.notify_content_1)));
        msgInfos.add(new MsgInfo("1b", context.getResources().getString(R.string.notify_title_1_b), context.getResources().getString(R.string.notify_content_1_b)));
        msgInfos.add(new MsgInfo("1c", context.getResources().getString(R.string.notify_title_1_c), context.getResources().getString(R.string.notify_content_1_c)));
        // Each key is written as the hour, an underscore and a two-digit minute, with no padding
        // on the hour, so "8_00" and not "08_00". Lookups in contents or suffixes must build keys
        // the same way.
        contents.put("8_00", msgInfos);
        msgInfos = new ArrayList<>();
        msgInfos.add(new MsgInfo("2a", context.getResources().getString(R.string.notify_title_2), context.getResources().getString(R.string.notify_content_2)));
        msgInfos.add(new MsgInfo("2b", context.getResources().getString(R.string.notify_title_2_b), context.getResources().getString(R.string.notify_content_2_b)));
        msgInfos.add(new MsgInfo("2c", context.getResources().getString(R.string.notify_title_2_c), context.getResources().getString(R.string.notify_content_2_c)));
        contents.put("11_50", msgInfos);
        msgInfos = new ArrayList<>();
        msgInfos.add(new MsgInfo("3a", context.getResources().getString(R.string.notify_title_3), context.getResources().getString(R.string.notify_content_3)));
        msgInfos.add(new MsgInfo("3b", context.getResources().getString(R.string.notify_title_3_b), context.getResources().getString(R.string.notify_content_3_b)));
        msgInfos.add(new MsgInfo("3c", context.getResources().getString(R.string.notify_title_3_c), context.getResources().getString(R.string.notify_content_3_c)));
        contents.put("21_00", msgInfos);

        // The daily, battle, gift, cooperation and solo lists are ordered by the codes "1" upward
        // rather than keyed by time.
        dailyContents.add(new MsgInfo("1", context.getResources().getString(R.string.daily_notify_title_1), context.getResources().getString(R.string.daily_notify_content_1)));
        dailyContents.add(new MsgInfo("2", context.getResources().getString(R.string.daily_notify_title_2), context.getResources().getString(R.string.daily_notify_content_2)));
        dailyContents.add(new MsgInfo("3", context.getResources().getString(R.string.daily_notify_title_3), context.getResources().getString(R.string.daily_notify_content_3)));
        dailyContents.add(new MsgInfo("4", context.getResources().getString(R.string.daily_notify_title_4), context.getResources().getString(R.string.daily_notify_content_4)));
        dailyContents.add(new MsgInfo("5", context.getResources().getString(R.string.daily_notify_title_5), context.getResources().getString(R.string.daily_notify_content_5)));
        dailyContents.add(new MsgInfo("6", context.getResources().getString(R.string.daily_notify_title_6), context.getResources().getString(R.string.daily_notify_content_6)));

        battleContent.add(new MsgInfo("1", context.getResources().getString(R.string.battle_notify_title_1), context.getResources().getString(R.string.daily_notify_content_1)));
        battleContent.add(new MsgInfo("2", context.getResources().getString(R.string.battle_notify_title_2), context.getResources().getString(R.string.daily_notify_content_2)));
        battleContent.add(new MsgInfo("3", context.getResources().getString(R.string.battle_notify_title_3), context.getResources().getString(R.string.daily_notify_content_3)));

        giftContent.add(new MsgInfo("1", context.getResources().getString(R.string.daily_gift_notify_title_1), context.getResources().getString(R.string.daily_gift_notify_content_1)));
        giftContent.add(new MsgInfo("2", context.getResources().getString(R.string.daily_gift_notify_title_2), context.getResources().getString(R.string.daily_gift_notify_content_2)));
        giftContent.add(new MsgInfo("3", context.getResources().getString(R.string.daily_gift_notify_title_3), context.getResources().getString(R.string.daily_gift_notify_content_3)));

        cooperationContent.add(new MsgInfo("1", context.getResources().getString(R.string.cooperation_notify_title_1), context.getResources().getString(R.string.cooperation_notify_content_1)));
        cooperationContent.add(new MsgInfo("2", context.getResources().getString(R.string.cooperation_notify_title_2), context.getResources().getString(R.string.cooperation_notify_content_2)));
        cooperationContent.add(new MsgInfo("3", context.getResources().getString(R.string.cooperation_notify_title_3), context.getResources().getString(R.string.cooperation_notify_content_3)));

        soloMsgContents.add(new MsgInfo("1", context.getResources().getString(R.string.solo_notify_title_1), context.getResources().getString(R.string.solo_notify_content_1)));
        soloMsgContents.add(new MsgInfo("2", context.getResources().getString(R.string.solo_notify_title_2), context.getResources().getString(R.string.solo_notify_content_2)));
        soloMsgContents.add(new MsgInfo("3", context.getResources().getString(R.string.solo_notify_title_3), context.getResources().getString(R.string.solo_notify_content_3)));
    }

    /**
     * Maps each time key to the name of its slot. Besides the three keys in contents, it holds the
     * daily challenge, battle, gift and cooperation times, which have no entry in contents.
     */
    private void initSuffixes() {
        suffixes = new HashMap<>();
        suffixes.put("8_00", "morning");
        suffixes.put("11_50", "noon");
        suffixes.put("21_00", "night");
        suffixes.put("19_00", "daily");
        suffixes.put("18_50", "battle_before");
        suffixes.put("19_30", "battle");
        suffixes.put("10_00", "gift");
        suffixes.put("20_30", "cooperation");
    }
}

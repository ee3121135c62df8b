/*
 * Handles three broadcasts: device boot, a scheduled alarm, and a notification click, matching the
 * last two as the app package name plus a fixed suffix. An alarm's AlarmInfo JSON extra is parsed,
 * an everyday alarm is re-armed, and the alarm's type flags plus stored preferences decide whether
 * to post. sendNotification then checks the user toggle and a once-per-day slot record before
 * posting, using the alarm id as the notification id. A click logs analytics, writes a game action
 * code and, unless the launch activity was already the click target, starts it. State is shared
 * through SharedPreferences and the NotificationHelper singleton's content lists.
 */
package com.ixretra.unity.plugin.notify;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.ixretra.unity.plugin.FirebaseManager;
import com.ixretra.unity.plugin.R;
import com.ixretra.unity.plugin.utils.SharedPreferencesUtils;

public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Suffixes only: onReceive prepends context.getPackageName(), so the full action reads like
     * "<package>.helper.ACTION_ALARM_RECEIVER".
     */
    public static final String ACTION_ALARM_RECEIVER = ".helper.ACTION_ALARM_RECEIVER";
    public static final String ACTION_NOTIFY_CLICK = ".helper.ACTION_CLICK_NOTIFICATION";

    /**
     * HandlerPush posts only for NotificationHelper.REQUEST_CODE_NOTIFICATION; other positive
     * codes are logged, and 0 (missing extra) is ignored.
     */
    public final static String EXTRA_REQUEST_CODE = "request_code";

    // channelId
    public final static String NOTIFICATION_CHANNEL_ID = "Wordle";
    // channelName
    public final static String NOTIFICATION_CHANNEL_NAME = "Wordle";

    /**
     * Fetched lazily in sendNotification and reused for later posts through this receiver
     * instance.
     */
    private NotificationManager mNotificationManager;


    /**
     * Returns false only when the alarm falls on one of three fixed slots (08:00, 11:50, 21:00)
     * and that slot's stored date equals today's yyyy-MM-dd string; any other time always passes.
     * Example: an 11:50 alarm whose "sdk_last_noon_push_date" is today's string returns false.
     */
    private boolean CheckCanPushNotification(Context context, AlarmInfo alarmInfo) {

        if (alarmInfo.hour == 8 && alarmInfo.minute == 0) {
            String last_morning_push_date = SharedPreferencesUtils.getInstance(context).get("sdk_last_morning_push_date", "");
            if (NotificationUtils.getTodayDateStr().equals(last_morning_push_date)) {
                return false;
            }
        } else if (alarmInfo.hour == 11 && alarmInfo.minute == 50) {
            String last_noon_push_date = SharedPreferencesUtils.getInstance(context).get("sdk_last_noon_push_date", "");
            if (NotificationUtils.getTodayDateStr().equals(last_noon_push_date)) {
                return false;
            }
        } else if (alarmInfo.hour == 21 && alarmInfo.minute == 0) {
            String last_night_push_date = SharedPreferencesUtils.getInstance(context).get("sdk_last_night_push_date", "");
            if (NotificationUtils.getTodayDateStr().equals(last_night_push_date)) {
                return false;
            }
        }
        return true;

    }

    /**
     * Write side of CheckCanPushNotification: it must use the same slot times and keys, or a slot
     * could post twice in one day or never be blocked.
     */
    private void SavePushNotificationDate(Context context, AlarmInfo alarmInfo) {

        if (alarmInfo.hour == 8 && alarmInfo.minute == 0) {
            SharedPreferencesUtils.getInstance(context).save("sdk_last_morning_push_date", NotificationUtils.getTodayDateStr());
        } else if (alarmInfo.hour == 11 && alarmInfo.minute == 50) {
            SharedPreferencesUtils.getInstance(context).save("sdk_last_noon_push_date", NotificationUtils.getTodayDateStr());
        } else if (alarmInfo.hour == 21 && alarmInfo.minute == 0) {
            SharedPreferencesUtils.getInstance(context).save("sdk_last_night_push_date", NotificationUtils.getTodayDateStr());
        }

    }

    /**
     * Alarm path: parse, re-arm, then filter by alarm type before sendNotification applies its own
     * checks.
     */
    private void HandlerPush(Context context, Intent intent) {

        int requestCode = intent.getIntExtra(NotificationReceiver.EXTRA_REQUEST_CODE, 0);
        String dailyData = intent.getStringExtra("alarm_daily_data");
        Log.i("[noti]", "push :" + dailyData);

        int push_from = intent.getIntExtra("alarm_push_from", NotificationHelper.PUSH_FROM_NATIVE);
        // formatAlarmInfo re-derives isDaily and isBattle from hour and minute, so those JSON
        // flags are overridden.
        AlarmInfo alarmInfo = NotificationUtils.formatAlarmInfo(dailyData);

        // Null when the extra is absent, so no re-arm and no post happen.
        if (alarmInfo == null) {
            return;
        }

        // Must run before startAlarm, which schedules through NotificationHelper.setAlarm.
        if (!NotificationHelper.getInstance().isInitialized()) {
            NotificationHelper.getInstance().init(context);
        }

        // Set the next alarm.
        startAlarm(context, intent);

        if (requestCode == NotificationHelper.REQUEST_CODE_NOTIFICATION) {

            if (alarmInfo.isDaily) {

                // Daily reminders are skipped on the first-open day and once today's daily
                // challenge is recorded as finished.
                if (NotificationUtils.checkIsFirstDay(context) || NotificationUtils.checkTodayDailyChallengeEnd(context)) {
                    // Today is the first opened, or you have already completed the daily challenge today

                } else {
                    this.sendNotification(context, alarmInfo, requestCode, push_from);
                }

            } else {

                // Battle and cooperation alarms skip the game-state checks; sendNotification's
                // toggle and slot checks still apply.
                if (alarmInfo.isBattle || alarmInfo.isCooperation) {

                    this.sendNotification(context, alarmInfo, requestCode, push_from);

                } else {

                    if (alarmInfo.isGift) {


                        // Gift reminders are held back on the first-open day only.
                        if (NotificationUtils.checkIsFirstDay(context)) {
                            // Today is the first opened

                        } else {
                            this.sendNotification(context, alarmInfo, requestCode, push_from);
                        }

                    } else {

                        if (alarmInfo.isSolo) {

                            // Any positive "solo_noti_close" value disables solo pushes.
                            int solo_noti_close = SharedPreferencesUtils.getInstance(context).get("solo_noti_close", 0);
                            if (solo_noti_close > 0) {
                                return;
                            }

                            sendNotification(context, alarmInfo, requestCode, push_from);


                        } else {

                            // Untyped alarms go through getPushMsgInfo's hour_minute lookup and
                            // are dropped there if no content matches.
                            sendNotification(context, alarmInfo, requestCode, push_from);
                        }
                    }
                }

            }
        } else if (requestCode > 0) {
            FirebaseManager.getInstance(context).logEvent("receive_invalid_code", "code", requestCode);
        }
    }

    private Notification buildNotification(Context context, AlarmInfo info, MsgInfo msgInfo, int requestCode, int push_from) {

        Intent intent;
        // On API 31+ the content intent opens the launch activity directly, because activities
        // started from a receiver behind a notification tap are blocked there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // handleClickNotify reads this flag so it does not start the activity a second time.
            intent.putExtra("alarm_from_notification", true);
        } else {
            intent = new Intent(context, NotificationReceiver.class);
        }
        // The same suffix onReceive matches, so the pre-31 broadcast is routed to
        // handleClickNotify.
        intent.setAction(context.getPackageName() + ".helper.ACTION_CLICK_NOTIFICATION");
        // Both objects travel as JSON so the click side can rebuild them; formatMsgInfo uses the
        // message JSON first.
        intent.putExtra("alarm_daily_data", new Gson().toJson(info));
        intent.putExtra("alarm_daily_msg_data", new Gson().toJson(msgInfo));
        intent.putExtra("alarm_push_from", push_from);
        intent.putExtra(NotificationReceiver.EXTRA_REQUEST_CODE, requestCode);

        PendingIntent pIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The request code is the alarm id. Intent matching ignores extras, so two
            // notifications with the same id and action resolve to one PendingIntent, and
            // FLAG_UPDATE_CURRENT gives it the latest message and alarm data.
            pIntent = PendingIntent.getActivity(context, info.id, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            // Below API 31 the tap loops back to this receiver as a broadcast.
            pIntent = PendingIntent.getBroadcast(context, info.id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        // The channel id must match the channel created below; on API 26+ a notification on an
        // unregistered channel is not shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                NOTIFICATION_CHANNEL_ID);

        builder.setSmallIcon(R.drawable.notify_icon) // The value must be set, otherwise the notification cannot be delivered
                .setContentTitle(msgInfo.title)
                .setContentText(msgInfo.content)
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_push_big))
                .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                .setColor(0xFF8F4A1B)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCustomContentView(getCustomContentView(context, msgInfo.title, msgInfo.content))
                .setCustomBigContentView(getCustomBigContentView(context, msgInfo.title, msgInfo.content))
                .setContentIntent(pIntent);


        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //Create a notification channel, only for API 26+ channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            // Re-creating an existing channel keeps its original importance, so changing
            // IMPORTANCE_HIGH here does not affect already-installed channels.
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);


            notificationManager.createNotificationChannel(mChannel);
        }

        return builder.build();
    }

    /**
     * Uses the same layout and text as the collapsed view, so expanding shows no extra content.
     */
    private RemoteViews getCustomBigContentView(Context context, String title, String content) {

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.view_notify_layout);

        contentView.setTextViewText(R.id.tv_notify_title, title);
        contentView.setTextViewText(R.id.tv_notify_title_content, content);

        return contentView;
    }

    private RemoteViews getCustomContentView(Context context, String title, String content) {

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.view_notify_layout);

        contentView.setTextViewText(R.id.tv_notify_title, title);
        contentView.setTextViewText(R.id.tv_notify_title_content, content);

        return contentView;
    }

    /**
     * Click path, reached as a broadcast below API 31.
     */
    private void handleClickNotify(Context context, Intent intent) {
        int requestCode = intent.getIntExtra(NotificationReceiver.EXTRA_REQUEST_CODE, 0);
        String dailyData = intent.getStringExtra("alarm_daily_data");

        Log.i("[noti]", "click:" + dailyData);
        String dailyMsgData = intent.getStringExtra("alarm_daily_msg_data");
        int push_from = intent.getIntExtra("alarm_push_from", NotificationHelper.PUSH_FROM_NATIVE);
        AlarmInfo alarmInfo = NotificationUtils.formatAlarmInfo(dailyData);
        // Uses the message JSON if present; otherwise it builds a MsgInfo with id "old_<alarm
        // id>", and it is null only when both extras are unusable.
        MsgInfo msgInfo = NotificationUtils.formatMsgInfo(dailyData, dailyMsgData);
        if (msgInfo == null) {
            return;
        }

        // Only REQUEST_CODE_NOTIFICATION is handled; any other code ends without effect.
        switch (requestCode) {

            case NotificationHelper.REQUEST_CODE_NOTIFICATION:

                if (!NotificationHelper.getInstance().isInitialized()) {
                    NotificationHelper.getInstance().init(context);
                }

                FirebaseManager.getInstance(context).logDailyNotificationEvent("click_daily_msg",alarmInfo, msgInfo.id, push_from);

                // True when the game's recorded last-open date is not today, so the click is also
                // counted as the day's opening.
                if (NotificationUtils.checkIsTodayFirstOpen(context)) {
                    FirebaseManager.getInstance(context).logDailyNotificationEvent("open_with_daily_msg",alarmInfo, msgInfo.id, push_from);
                }

                if (alarmInfo.isDaily) {
                    // Action codes written for the game: 1 for daily, 2 for solo.
                    NotificationUtils.setNotificationAction(context, 1);
                }

                if (alarmInfo.isSolo) {
                    NotificationUtils.setNotificationAction(context, 2);
                }

                // Set only on API 31+, where the tap already opened the launch activity.
                if (intent.hasExtra("alarm_from_notification") && intent.getBooleanExtra("alarm_from_notification", false)) {
                    // The notification already opened the launch activity

                } else {

                    // Below API 31 the receiver starts the activity itself; this is the trampoline
                    // that the onReceive annotation suppresses.
                    Intent launchActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    context.startActivity(launchActivity);

                }
                break;

        }
    }

    /**
     * Checks run in a fixed order: user toggle (default on), per-slot daily limit, then content
     * availability. Posting and recording happen only when all three pass.
     */
    private void sendNotification(Context context, AlarmInfo alarmInfo, int requestCode, int push_from) {

        boolean push_is_open = SharedPreferencesUtils.getInstance(context).get("sdk_notification_is_opened", true);
        if (!push_is_open) {
            FirebaseManager.getInstance(context).logEvent("receive_but_close");
            return;
        }

        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }


        if (!CheckCanPushNotification(context, alarmInfo)) {
            FirebaseManager.getInstance(context).logEvent("notify_today_pushed", "push_from", push_from);
            return;
        }

        MsgInfo msgInfo = NotificationUtils.getPushMsgInfo(context, alarmInfo);
        if (msgInfo == null) {
            return;
        }

        Notification notification = buildNotification(context, alarmInfo, msgInfo, requestCode, push_from);

        // Removes any earlier notification with the same id before posting, so each alarm id shows
        // at most one notification.
        mNotificationManager.cancel(alarmInfo.id);
        mNotificationManager.notify(alarmInfo.id, notification);

        // Recorded only after posting, so alarms that were filtered out do not use up the day's
        // slot.
        SavePushNotificationDate(context, alarmInfo);
        FirebaseManager.getInstance(context).logDailyNotificationEvent("push_daily_msg",alarmInfo, msgInfo.id, push_from);

        Log.i("[noti]", "send:" + msgInfo.id);

    }

    /**
     * Only alarms flagged "alarm_is_everyday" are rescheduled; one-off alarms end after firing.
     */
    private void startAlarm(Context context, Intent intent) {
        boolean isEveryDay = intent.getBooleanExtra("alarm_is_everyday", false);
        if (!isEveryDay) {
            return;
        }
        int requestCode = intent.getIntExtra(NotificationReceiver.EXTRA_REQUEST_CODE, 0);
        AlarmInfo info = NotificationUtils.formatAlarmInfo(intent.getStringExtra("alarm_daily_data"));
        NotificationHelper.getInstance().setAlarm(info, requestCode, true);
    }

    /**
     * Runs after boot, so alarms are restored only if the game has set "game_open_daily_push".
     */
    public void initDailyPushAlarm(Context context) {
        boolean open = SharedPreferencesUtils.getInstance(context).get("game_open_daily_push", false);
        if (open) {
            if (!NotificationHelper.getInstance().isInitialized()) {
                NotificationHelper.getInstance().init(context);
            }
            NotificationHelper.getInstance().recoveryDailyPushAlarm();
        }
    }

    /**
     * Dispatches on the intent action and ignores unmatched actions.
     */
    @SuppressLint("NotificationTrampoline")
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i("[noti]", "receive");


        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            initDailyPushAlarm(context);
        } else if ((context.getPackageName() + ACTION_ALARM_RECEIVER).equals(intent.getAction())) {
            this.HandlerPush(context, intent);
        } else if ((context.getPackageName() + ACTION_NOTIFY_CLICK).equals(intent.getAction())) {
            this.handleClickNotify(context, intent);
        }
    }




}

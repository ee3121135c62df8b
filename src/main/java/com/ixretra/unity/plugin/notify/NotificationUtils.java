/*
 * Static helpers for the notification receiver. Date checks compare SharedPreferences values with
 * today's yyyy-MM-dd string in the default time zone. Several checks use two lookups: the game
 * stores a key name under a fixed key, and the date under that name. Alarm JSON is parsed and
 * classified by time of day. Message text is picked from NotificationHelper singleton lists:
 * random without an immediate repeat for daily and battle, random for gift and cooperation,
 * rotating for solo, and by hour_minute key otherwise. Also computes the next trigger time for an
 * alarm.
 */
package com.ixretra.unity.plugin.notify;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.ixretra.unity.plugin.R;
import com.ixretra.unity.plugin.utils.SharedPreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class NotificationUtils {

    /**
     * Single lookup: the first-open date is stored directly under a fixed key.
     */
    public static boolean checkIsFirstDay(Context context) {

        String first_open_date = SharedPreferencesUtils.getInstance(context).get("Sdk_record_first_open_date", "");

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        return format.format(new Date()).equals(first_open_date);
    }

    /**
     * False if the game never registered its key name; otherwise true whenever the stored date is
     * not today, including when it is empty.
     */
    public static boolean checkIsTodayFirstOpen(Context context) {

        String last_date_store_key = SharedPreferencesUtils.getInstance(context).get("game_today_first_open_date_key", "");

        if (TextUtils.isEmpty(last_date_store_key)) {
            return false;
        }

        String sdk_last_open_date = SharedPreferencesUtils.getInstance(context).get(last_date_store_key, "");

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        return !format.format(new Date()).equals(sdk_last_open_date);
    }

    /**
     * Same two-step lookup, but true only when the stored date equals today.
     */
    public static boolean checkTodayChallengeEnd(Context context) {

        String last_challenge_end_date_key = SharedPreferencesUtils.getInstance(context).get("game_last_challenge_end_key", "");

        if (TextUtils.isEmpty(last_challenge_end_date_key)) {
            return false;
        }

        String sdk_last_challenge_end_date = SharedPreferencesUtils.getInstance(context).get(last_challenge_end_date_key, "");

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        return format.format(new Date()).equals(sdk_last_challenge_end_date);

    }

    public static boolean checkTodayDailyChallengeEnd(Context context) {

        String last_daily_challenge_date_key = SharedPreferencesUtils.getInstance(context).get("game_last_daily_challenge_date_key", "");

        if (TextUtils.isEmpty(last_daily_challenge_date_key)) {
            return false;
        }

        String sdk_last_daily_challenge_date = SharedPreferencesUtils.getInstance(context).get(last_daily_challenge_date_key, "");

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        return format.format(new Date()).equals(sdk_last_daily_challenge_date);

    }
    /**
     * Time decides the type: 18:50 and 19:30 are battle, 19:00 is daily, and any other time clears
     * both flags. Example: {hour:19, minute:0} gives isDaily=true, isBattle=false. isGift,
     * isCooperation and isSolo keep their parsed values.
     */
    public static AlarmInfo formatAlarmInfo(String json) {
        Gson gson = new Gson();
        AlarmInfo alarmInfo = gson.fromJson(json, AlarmInfo.class);
        if (alarmInfo == null) {
            return null;
        }
        if (alarmInfo.hour == 18 && alarmInfo.minute == 50) {
            alarmInfo.isBattle = true;
            alarmInfo.isDaily = false;
        } else if (alarmInfo.hour == 19 && alarmInfo.minute == 30) {
            alarmInfo.isBattle = true;
            alarmInfo.isDaily = false;
        } else if (alarmInfo.hour == 19 && alarmInfo.minute == 0) {
            alarmInfo.isDaily = true;
            alarmInfo.isBattle = false;
        } else {
            alarmInfo.isDaily = false;
            alarmInfo.isBattle = false;
        }
        return alarmInfo;
    }

    /**
     * Only minute 0 is padded: (8,0) gives "8_00", while (11,5) gives "11_5"; the content keys
     * must follow the same form.
     */
    public static String formatKey(int hour, int minute) {
        return String.format("%s_%s", hour, (minute == 0 ? "00" : minute));
    }

    public static MsgInfo formatMsgInfo(String alarmInfoJson, String msgJson) {
        if (!TextUtils.isEmpty(msgJson)) {
            return new Gson().fromJson(msgJson, MsgInfo.class);
        }
        AlarmInfo alarmInfo = NotificationUtils.formatAlarmInfo(alarmInfoJson);
        if (alarmInfo == null) {
            return null;
        }
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.id = "old_" + alarmInfo.id;
        return msgInfo;
    }

    /**
     * Leaves out the last-sent battle id so the same message is not sent twice in a row. The
     * filtered list must be non-empty, because nextInt(0) throws IllegalArgumentException.
     */
    public static MsgInfo getBattlePushMsgInfo(Context context, int hour, int minute) {


        String last_battle_msg_id = SharedPreferencesUtils.getInstance(context).get("sdk_last_battle_msg_id", "");

        List<MsgInfo> extra_battle_content = new ArrayList<>();
        for (MsgInfo msgInfo : NotificationHelper.getInstance().battleContent) {
            if (msgInfo.id.equals(last_battle_msg_id)) {
                continue;
            }
            extra_battle_content.add(msgInfo);
        }

        MsgInfo final_battle_push_msg_info = extra_battle_content.get(new Random().nextInt(extra_battle_content.size()));
        if (final_battle_push_msg_info != null) {
            SharedPreferencesUtils.getInstance(context).save("sdk_last_battle_msg_id", final_battle_push_msg_info.id);
        }

        return final_battle_push_msg_info;
    }



    /**
     * Uniform random pick; repeats are possible, and the list must be non-empty.
     */
    public static MsgInfo getCooperationPushMsgInfo(Context context) {

        List<MsgInfo> cooperation_content = NotificationHelper.getInstance().cooperationContent;
        return cooperation_content.get(new Random().nextInt(cooperation_content.size()));
    }

    /**
     * Same layout and text for the expanded view as for the collapsed view.
     */
    public static RemoteViews getCustomBigContentView(Context context, String title, String content) {
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.view_notify_layout);

        contentView.setTextViewText(R.id.tv_notify_title, title);
        contentView.setTextViewText(R.id.tv_notify_title_content, content);

        return contentView;
    }

    public static RemoteViews getCustomContentView(Context context, String title, String content) {
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.view_notify_layout);

        contentView.setTextViewText(R.id.tv_notify_title, title);
        contentView.setTextViewText(R.id.tv_notify_title_content, content);

        return contentView;
    }

    public static MsgInfo getDailyGiftPushMsgInfo(Context context) {

        List<MsgInfo> daily_gift_content = NotificationHelper.getInstance().giftContent;
        return daily_gift_content.get(new Random().nextInt(daily_gift_content.size()));
    }

    /**
     * Same no-immediate-repeat pick as the battle messages, with its own stored key.
     */
    public static MsgInfo getDailyPushMsgInfo(Context context, int hour, int minute) {

        String last_daily_challenge_content_id = SharedPreferencesUtils.getInstance(context).get("sdk_last_daily_challenge_msg_id_new", "");

        List<MsgInfo> extra_daily_challenge_content = new ArrayList<>();
        for (MsgInfo msgInfo : NotificationHelper.getInstance().dailyContents) {
            if (msgInfo.id.equals(last_daily_challenge_content_id)) {
                continue;
            }
            extra_daily_challenge_content.add(msgInfo);
        }

        MsgInfo final_daily_push_msg_info = extra_daily_challenge_content.get(new Random().nextInt(extra_daily_challenge_content.size()));
        if (final_daily_push_msg_info != null) {
            SharedPreferencesUtils.getInstance(context).save("sdk_last_daily_challenge_msg_id_new", final_daily_push_msg_info.id);
        }

        return final_daily_push_msg_info;
    }

    /**
     * Strictly earlier moves the alarm to tomorrow. Example: at 20:00, hour 19 gives tomorrow
     * 19:00, while a time equal to now stays today.
     */
    public static long getNextAlarmPushTime(int hour, int minute) {

        long alarmTime = getTimeInMillisForHourMinute(hour, minute);
        if (alarmTime < System.currentTimeMillis()) {
            alarmTime = getTomorrowTimeInMillisForHourMinute(hour, minute);
        }
        return alarmTime;
    }

    /**
     * Checks flags in order daily, battle, gift, cooperation, solo, so the first set flag wins; if
     * none is set it falls back to the hour_minute lookup.
     */
    public static MsgInfo getPushMsgInfo(Context context, AlarmInfo info) {
        if (info.isDaily) {
            return getDailyPushMsgInfo(context, info.hour, info.minute);
        }
        if (info.isBattle) {
            return getBattlePushMsgInfo(context, info.hour, info.minute);
        }
        if (info.isGift) {
            return getDailyGiftPushMsgInfo(context);
        }

        if (info.isCooperation) {
            return getCooperationPushMsgInfo(context);
        }
        if (info.isSolo) {
            return getSoloPushMsgInfo(context);
        }

        return getPushMsgInfo(context, info.hour, info.minute);
    }

    /**
     * Null when no list exists for the key, and then no notification is posted.
     */
    public static MsgInfo getPushMsgInfo(Context context, int hour, int minute) {
        String key = formatKey(hour, minute);
        if (NotificationHelper.getInstance().contents.containsKey(key)) {
            List<MsgInfo> msgInfoList = NotificationHelper.getInstance().contents.get(key);
            return msgInfoList.get(new Random().nextInt(msgInfoList.size()));
        } else {
            return null;
        }
    }

    /**
     * Rotates the stored index through 0, 1, 2 starting from -1; example: a stored 2 becomes 3,
     * then wraps to 0. The index is saved before the list is checked, so a null or short list
     * still advances it.
     */
    public static MsgInfo getSoloPushMsgInfo(Context context) {

        List<MsgInfo> solo_content = NotificationHelper.getInstance().soloMsgContents;

        int index = SharedPreferencesUtils.getInstance(context).get("solo_push_index", -1);
        index += 1;
        if (index > 2) {
            index = 0;
        }
        SharedPreferencesUtils.getInstance(context).save("solo_push_index", index);
        if (solo_content == null) {
            return null;
        }
        if (index >= solo_content.size()) {
            return null;
        }

        Log.i("solo_noti", "msg index:"+index);
        return solo_content.get(index);
    }

    /**
     * Convert the alarm time of the day to milliseconds since 1970
     */
    public static long getTimeInMillisForHourMinute(int hour, int minute) {
        // Today's date in the default time zone, with seconds and milliseconds zeroed.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static String getTodayDateStr() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date());
    }

    /**
     * Adds the day before setting the fields, so month and year rollover are handled by Calendar.
     */
    public static long getTomorrowTimeInMillisForHourMinute(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();

        calendar.add(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * No-op until the game stores the name of the key where game_type should be written.
     */
    public static void setNotificationAction(Context context, int game_type) {

        String action_key = SharedPreferencesUtils.getInstance(context).get("game_notification_action_key", "");

        if (TextUtils.isEmpty(action_key)) {
            return;
        }
        SharedPreferencesUtils.getInstance(context).save(action_key, game_type);

    }

}

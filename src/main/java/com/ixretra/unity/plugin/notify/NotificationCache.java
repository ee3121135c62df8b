/*
 * Keeps a list of notification records as a single Gson JSON string under one SharedPreferences
 * key. The methods that change it read the whole list, edit it in memory and write all of it back.
 * Records are identified by a key built from hour and minute, so adding a record at a time already
 * stored replaces the old one. GetNotifications filters by type, and cleanCacheNotification
 * removes by id. Parse failures are swallowed and read as an empty list, so the next write
 * replaces the unreadable string.
 */
package com.ixretra.unity.plugin.notify;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixretra.unity.plugin.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationCache {

    /**
     * Codes stored in each record's type field and compared exactly by GetNotifications.
     */
    public static final int NOTIFICATION_TYPE_NORMAL = 1;
    public static final int NOTIFICATION_TYPE_DAILY = 2;
    public static final int NOTIFICATION_TYPE_BATTLE = 3;
    public static final int NOTIFICATION_TYPE_GIFT = 4;

    public static final int NOTIFICATION_TYPE_COOPERATION = 5;
    public static final int NOTIFICATION_TYPE_SOLO = 6;

    private static final String KEY_SDK_NOTIFICATION_CACHES = "sdk_notification_caches";

    /**
     * Example: if the list holds a noon record of type 3 and a call adds type 6 at the same hour
     * and minute, the old record is dropped and the new one is appended at the end.
     */
    public static void AddNotification(Context context, int type, int id, int hour, int minute) {

        if (context == null) {
            return;
        }

        String lastCacheInfo = SharedPreferencesUtils.getInstance(context)
                .get(KEY_SDK_NOTIFICATION_CACHES, "");
        List<NotificationCacheInfo> list = new ArrayList<>();
        String key = NotificationUtils.formatKey(hour, minute);
        if (!TextUtils.isEmpty(lastCacheInfo)) {

            try {
                List<NotificationCacheInfo> alist = new Gson().fromJson(lastCacheInfo, new TypeToken<List<NotificationCacheInfo>>() {
                }.getType());
                if (alist != null && alist.size() > 0) {
                    for (NotificationCacheInfo notificationCacheInfo : alist) {
                        // The match uses the time key only, ignoring type and id, so at most one
                        // record per time of day survives each add.
                        if (notificationCacheInfo.key.equals(key)) {
                            continue;
                        }
                        list.add(notificationCacheInfo);
                    }
                }
            } catch (Exception e) {

            }
        }


        // The new record always goes last, after all surviving entries.
        NotificationCacheInfo notificationCacheInfo = new NotificationCacheInfo();
        notificationCacheInfo.type = type;
        notificationCacheInfo.id = id;
        notificationCacheInfo.key = key;
        notificationCacheInfo.hour = hour;
        notificationCacheInfo.minute = minute;
        list.add(notificationCacheInfo);

        SaveAllNotifications(context, list);
    }

    /**
     * Returns a new mutable list, empty when the key is missing or its JSON cannot be parsed.
     */
    private static List<NotificationCacheInfo> GetAllNotifications(Context context) {
        String lastCacheInfo = SharedPreferencesUtils.getInstance(context).get(KEY_SDK_NOTIFICATION_CACHES, "");
        List<NotificationCacheInfo> list = new ArrayList<>();
        if (!TextUtils.isEmpty(lastCacheInfo)) {
            try {
                List<NotificationCacheInfo> alist = new Gson().fromJson(lastCacheInfo, new TypeToken<List<NotificationCacheInfo>>() {
                }.getType());
                if (alist != null && alist.size() > 0) {
                    list.addAll(alist);
                }
            } catch (Exception e) {
                // 解析错误
            }
        }
        return list;
    }

    /**
     * Never returns null; a null context, an empty store or no matching type each give an empty
     * list.
     */
    public static List<NotificationCacheInfo> GetNotifications(Context context, int type) {

        if (context == null) {
            return new ArrayList<>();
        }

        List<NotificationCacheInfo> list = GetAllNotifications(context);
        if (list == null || list.size() == 0) {
            return new ArrayList<>();
        }
        List<NotificationCacheInfo> alist = new ArrayList<>();
        for (NotificationCacheInfo info : list) {
            if (info.type == type) {
                alist.add(info);
            }
        }

        return alist;
    }

    /**
     * Overwrites the stored string with the whole list, so the caller's list becomes the complete
     * new state.
     */
    private static void SaveAllNotifications(Context context, List<NotificationCacheInfo> list) {
        SharedPreferencesUtils.getInstance(context)
                .save(KEY_SDK_NOTIFICATION_CACHES, new Gson().toJson(list));
    }

    /**
     * Removes the key, so later reads find nothing and return an empty list.
     */
    public static void cleanAllNotifications(Context context) {
        SharedPreferencesUtils.getInstance(context).clear(KEY_SDK_NOTIFICATION_CACHES);
    }

    /**
     * Removes only the first record with a matching id. Example: stored ids [10001, 20002] and id
     * 20002 saves [10001].
     */
    public static void cleanCacheNotification(Context context, int id) {

        if (context == null) {
            return;
        }

        String lastCacheInfo = SharedPreferencesUtils.getInstance(context).get(KEY_SDK_NOTIFICATION_CACHES, "");
        List<NotificationCacheInfo> list = new ArrayList<>();
        if (!TextUtils.isEmpty(lastCacheInfo)) {
            try {
                List<NotificationCacheInfo> alist = new Gson().fromJson(lastCacheInfo, new TypeToken<List<NotificationCacheInfo>>() {
                }.getType());
                if (alist != null && alist.size() > 0) {
                    for (NotificationCacheInfo notificationCacheInfo : alist) {
                        list.add(notificationCacheInfo);
                    }
                }
            } catch (Exception e) {

            }
        }
        NotificationCacheInfo notificationCacheInfo = null;
        for (NotificationCacheInfo info : list) {
            if (info.id == id) {
                notificationCacheInfo = info;
                break;
            }
        }
        if (notificationCacheInfo != null) {
            list.remove(notificationCacheInfo);
            Log.i("solo_noti", "remove:" + id);
        }
        // Saves even when no id matched, which rewrites an unreadable stored string as an empty
        // JSON list.
        SaveAllNotifications(context, list);
    }
}

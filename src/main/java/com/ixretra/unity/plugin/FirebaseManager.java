/*
 * Sends analytics events through FirebaseAnalytics for the application context it holds. Events go
 * out without parameters, with one int parameter, or, for daily notifications, under a
 * slot-specific name with msg_id and push_from. One instance is kept and replaced whenever a call
 * brings a different application context.
 */
package com.ixretra.unity.plugin;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixretra.unity.plugin.notify.AlarmInfo;
import com.ixretra.unity.plugin.notify.NotificationHelper;
import com.ixretra.unity.plugin.notify.NotificationUtils;

import java.util.Map;

/**
 * Logs the plug-in's events to Firebase Analytics.
 */
public class FirebaseManager {

    private static FirebaseManager instance;

    private final Context context;

    private FirebaseManager(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseManager getInstance(Context context) {
        // Falls back to the given context when there is no application context, so activities and
        // the application share one instance.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Identity comparison: a new Application, which each Robolectric test gets, replaces the
        // cached instance instead of logging through a stale context.
        if (instance == null || instance.context != appContext) {
            instance = new FirebaseManager(appContext);
        }
        return instance;
    }

    public void logEvent(String name) {
        FirebaseAnalytics.getInstance(context).logEvent(name, new Bundle());
    }

    public void logEvent(String name, String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        FirebaseAnalytics.getInstance(context).logEvent(name, bundle);
    }

    /**
     * The event name takes the suffix of the alarm's time slot (NotificationHelper.suffixes), e.g.
     * push_daily_msg_morning for 8:00; a time without a suffix logs the bare name.
     */
    public void logDailyNotificationEvent(String name, AlarmInfo alarmInfo, String msgId, int pushFrom) {
        // Read from the NotificationHelper singleton; a null map or a null alarmInfo leaves the
        // name bare.
        Map<String, String> suffixes = NotificationHelper.getInstance().suffixes;
        if (alarmInfo != null && suffixes != null) {
            // The key is the slot time as hour_minute: 18:50 gives "18_50", which maps to
            // battle_before, so push_daily_msg becomes push_daily_msg_battle_before.
            String suffix = suffixes.get(NotificationUtils.formatKey(alarmInfo.hour, alarmInfo.minute));
            if (suffix != null) {
                name = name + "_" + suffix;
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("msg_id", msgId);
        bundle.putInt("push_from", pushFrom);
        FirebaseAnalytics.getInstance(context).logEvent(name, bundle);
    }
}

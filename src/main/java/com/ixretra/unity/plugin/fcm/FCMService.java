/*
 * Turns incoming Firebase data messages into local notification work, choosing a branch by the
 * message's "action" value. Two stored preference flags are checked first and can drop the message
 * before any branch runs. Wake-up actions make sure NotificationHelper is initialised and restore
 * its daily alarms, the send-message action posts a notification built by buildNotification, and
 * the three period actions go through HandlerFCMPush, which broadcasts a serialised AlarmInfo to
 * NotificationReceiver instead of posting anything itself. The NotificationManager is looked up on
 * the first post and reused afterwards.
 */
package com.ixretra.unity.plugin.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.ixretra.unity.plugin.FirebaseManager;
import com.ixretra.unity.plugin.R;
import com.ixretra.unity.plugin.notify.AlarmInfo;
import com.ixretra.unity.plugin.notify.NotificationHelper;
import com.ixretra.unity.plugin.notify.NotificationReceiver;
import com.ixretra.unity.plugin.utils.SharedPreferencesUtils;

import java.util.Map;

public class FCMService extends FirebaseMessagingService {

    /**
     * Keys read from the message's data map: the action picks the branch in onMessageReceived, and
     * title and body fill the notification text.
     */
    public static final String KEY_ACTION = "action";
    public static final String KEY_MESSAGE_TITLE = "message_title";
    public static final String KEY_MESSAGE_BODY = "message_body";

    /**
     * Both wake-up values lead to the same branch.
     */
    public static final String ACTION_WAKE_UP = "action_wake_up";
    public static final String ACTION_WAKE_UP_NEW = "action_wake_up_new";
    public static final String ACTION_SEND_MESSAGE = "action_send_message";

    /**
     * Each period action is handled with a fixed period id and time of day: morning is period 1 at
     * 8:00, noon period 2 at 11:50, night period 3 at 21:00.
     */
    public static final String ACTION_MORNING_PUSH = "action_morning_push";
    public static final String ACTION_NOON_PUSH = "action_noon_push";
    public static final String ACTION_NIGHT_PUSH = "action_night_push";

    public static final String EXTRA_REQUEST_CODE = "request_code";
    public static final String EXTRA_PERIOD_CODE = "period_code";

    public static final String PUSH_INFO_ID = "push_noti_id";

    /**
     * Used both as the PendingIntent request code and as the EXTRA_REQUEST_CODE value on the click
     * intent.
     */
    public static final int FCM_REQUEST_CODE = 12289;

    /**
     * Id and name are the same string; buildNotification registers this channel with high
     * importance on Android O and later.
     */
    public static final String NOTIFICATION_CHANNEL_NAME = "wordaily";
    public static final String NOTIFICATION_CHANNEL_ID = "wordaily";

    /**
     * Null until the first sendNotification call, then kept for the service's lifetime.
     */
    private NotificationManager mNotificationManager;

    /**
     * Builds the alarm for one period and broadcasts it to NotificationReceiver, leaving any
     * scheduling or posting to that receiver.
     */
    private void HandlerFCMPush(int periodID, int hour, int minute) {

        // Example: periodID 2 gives 2 * 10000 + 2 = 20002, so morning, noon and night use ids
        // 10001, 20002 and 30003.
        int alarmID = periodID * 10000 + periodID;

        // All five type flags are false, so the alarm carries only its id and time.
        AlarmInfo alarmInfo = new AlarmInfo(alarmID, hour, minute,
                false,
                false,
                false,
                false,
                false);

        Intent intent = new Intent(this.getApplicationContext(), NotificationReceiver.class);
        intent.setAction(this.getApplicationContext().getPackageName() + ".helper.ACTION_ALARM_RECEIVER");
        intent.putExtra(EXTRA_REQUEST_CODE, NotificationHelper.REQUEST_CODE_NOTIFICATION);
        Gson gson = new Gson();
        // Gson writes AlarmInfo's public field names as JSON keys, so renaming those fields
        // changes what the receiver gets under "alarm_daily_data".
        intent.putExtra("alarm_daily_data", gson.toJson(alarmInfo));
        intent.putExtra("alarm_is_everyday", true);
        // Tags the broadcast as coming from FCM rather than from another source inside
        // NotificationHelper.
        intent.putExtra("alarm_push_from", NotificationHelper.PUSH_FROM_FCM);
        this.getApplicationContext().sendBroadcast(intent);

        Log.i("[noti]", "handle fcm push:" + alarmID);
    }


    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    /**
     * Gates first, then dispatches; messages with no data, no action key or an unknown action end
     * without doing anything.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.i("[noti]", "fcm receive");
        // A missing preference counts as opened, so notifications stay on until this flag is saved
        // as false.
        boolean isOpen = SharedPreferencesUtils
                .getInstance(this.getApplicationContext())
                .get("sdk_notification_is_opened", true);
        if (!isOpen) {
            return;
        }
        // Defaults to false; when set, the message is dropped after logging the "fcm_close" event.
        boolean isCloseFCM = SharedPreferencesUtils
                .getInstance(this.getApplicationContext())
                .get("sdk_is_close_fcm", false);
        if (isCloseFCM) {
            FirebaseManager.getInstance(this.getApplicationContext()).logEvent("fcm_close");
            return;
        }
        if (remoteMessage != null) {
            Map<String, String> data = remoteMessage.getData();
            if (null != data && data.size() > 0) {
                if (data.containsKey(KEY_ACTION)) {
                    String action = data.get(KEY_ACTION);
                    if (ACTION_WAKE_UP.equals(action) || ACTION_WAKE_UP_NEW.equals(action)) {
                        // Initialisation is guarded so repeated wake-up messages reuse the
                        // existing helper state.
                        if (!NotificationHelper.getInstance().isInitialized()) {
                            NotificationHelper.getInstance().init(this.getApplicationContext());
                        }
                        NotificationHelper.getInstance().recoveryDailyPushAlarm();
                        FirebaseManager.getInstance(this.getApplicationContext()).logEvent("fcm_wake_up");
                    } else if (ACTION_SEND_MESSAGE.equals(action)) {
                        // Absent keys leave null, and sendNotification then returns without
                        // posting, but the "fcm_push_notification" event is still logged.
                        String title = null;
                        String body = null;
                        if (data.containsKey(KEY_MESSAGE_TITLE)) {
                            title = data.get(KEY_MESSAGE_TITLE);
                        }
                        if (data.containsKey(KEY_MESSAGE_BODY)) {
                            body = data.get(KEY_MESSAGE_BODY);
                        }
                        sendNotification(this.getApplicationContext(), title, body);
                        FirebaseManager.getInstance(this.getApplicationContext()).logEvent("fcm_push_notification");
                    } else if (ACTION_MORNING_PUSH.equals(action)) {
                        HandlerFCMPush(1, 8, 0);
                    } else if (ACTION_NOON_PUSH.equals(action)) {
                        HandlerFCMPush(2, 11, 50);
                    } else if (ACTION_NIGHT_PUSH.equals(action)) {
                        HandlerFCMPush(3, 21, 0);
                    }
                }
            }
        }

    }

    /**
     * Builds a high-priority, auto-cancelling notification whose tap broadcasts to FCMReceiver,
     * and makes sure the channel exists before returning.
     */
    private Notification buildNotification(Context context, String title, String body) {
        Intent intent = new Intent(context, FCMReceiver.class);
        intent.setAction(context.getPackageName() + ".fcm.ACTION_CLICK_NOTIFICATION");
        intent.putExtra(EXTRA_REQUEST_CODE, FCM_REQUEST_CODE);
        // The intent and request code are the same on every call, so each notification's tap
        // action resolves to the same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                FCM_REQUEST_CODE, intent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
        notification.setSmallIcon(R.drawable.notify_icon);
        notification.setContentTitle(title);
        notification.setContentText(body);
        notification.setAutoCancel(true);
        notification.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_push_big));
        notification.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
        notification.setColor(0xFF8F4A1B);
        notification.setPriority(NotificationCompat.PRIORITY_HIGH);
        // Collapsed and expanded states both use view_notify_layout filled with the same title and
        // body.
        notification.setCustomContentView(getCustomContentView(context, title, body));
        notification.setCustomBigContentView(getCustomBigContentView(context, title, body));
        notification.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; calling createNotificationChannel again with the same
        // id does not create a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        return notification.build();
    }


    /**
     * Produces a fresh RemoteViews on each call, with the title and body written into the layout's
     * two text views.
     */
    private RemoteViews getCustomBigContentView(Context context, String title, String body) {

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.view_notify_layout);
        contentView.setTextViewText(R.id.tv_notify_title, title);
        contentView.setTextViewText(R.id.tv_notify_title_content, body);
        return contentView;
    }

    private RemoteViews getCustomContentView(Context context, String title, String body) {
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.view_notify_layout);
        contentView.setTextViewText(R.id.tv_notify_title, title);
        contentView.setTextViewText(R.id.tv_notify_title_content, body);
        return contentView;
    }

    private void sendNotification(Context context, String title, String body) {

        // A null or empty title or body means nothing is posted.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(body)) {
            return;
        }
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Notification notification = buildNotification(context, title, body);
        // Fixed id 0 means a new push replaces any of these notifications still showing instead of
        // stacking beside it.
        mNotificationManager.notify(0, notification);
        Log.i("[noti]", "fcm send");
    }
}

/*
 * Broadcast receiver for taps on FCM notifications: when the intent's action matches this
 * package's click action it starts the app's launcher activity, and it ignores any other action.
 */
package com.ixretra.unity.plugin.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives the tap on an FCM notification (FCMService.buildNotification) and opens the game.
 */
public class FCMReceiver extends BroadcastReceiver {

    public static final String ACTION_CLICK_NOTIFICATION = ".fcm.ACTION_CLICK_NOTIFICATION";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("[noti]", "fcm click");
        // The expected action is the package name followed by .fcm.ACTION_CLICK_NOTIFICATION, so
        // it cannot match a click action built for another package.
        if ((context.getPackageName() + ACTION_CLICK_NOTIFICATION).equals(intent.getAction())) {
            // Resolves to the activity with the MAIN/LAUNCHER filter, so the tap opens the game
            // the way its launcher icon would.
            Intent launchActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            context.startActivity(launchActivity);
        }
    }
}

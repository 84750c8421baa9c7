/*
 * Turns each received broadcast into a launch of AlarmActivity, copying the content, date and time
 * string extras across unchanged.
 */
package com.belleto.designerasistant.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belleto.designerasistant.ui.remind.AlarmActivity;

public class AlarmReceiver extends BroadcastReceiver {

    private static final String TAG = "AlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v(TAG, "收到广播" + intent.getStringExtra("content"));

        Intent toIntent = new Intent(context, AlarmActivity.class);
        // NEW_TASK is needed because a receiver's context is not an activity, and starting an
        // activity from it without this flag fails.
        toIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // An extra missing from the broadcast is passed on as null.
        toIntent.putExtra("content", intent.getStringExtra("content"));
        toIntent.putExtra("date", intent.getStringExtra("date"));
        toIntent.putExtra("time", intent.getStringExtra("time"));
        context.startActivity(toIntent);
    }
}

/*
 * Marks in the "liveScores" preferences that the app's task has ended. When the task is swiped
 * from recents, or the service is destroyed, "dontcall" is set to "0". myprefs is loaded only in
 * onStartCommand, so the service must have been started, not just bound, before either callback
 * runs.
 */
package com.dallaren.apps.cricinformation;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

public class OnClearFromRecentService extends Service {
    SharedPreferences myprefs;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        myprefs = getSharedPreferences("liveScores", MODE_PRIVATE);

        Log.d("ClearFromRecentService", "Service Started");
        // The system does not recreate the service after the process is killed.
        return START_NOT_STICKY;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        SharedPreferences.Editor editor = myprefs.edit();
        editor.putString("dontcall", "0");
        editor.apply();
        Log.d("ClearFromRecentService", "Service Destroyed");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
            SharedPreferences.Editor editor = myprefs.edit();
            editor.putString("dontcall", "0");
        editor.apply();
        Log.e("ClearFromRecentService", "END");

        stopSelf();
    }
}

// Stand-in for the push service's FirebaseMessagingService (com.google.firebase.messaging, not
// served here), written for this project: no push server can be had, so a message reaches the
// service only when the start or a test hands it to onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

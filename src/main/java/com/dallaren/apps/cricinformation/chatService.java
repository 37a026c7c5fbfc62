/*
 * A service with no start logic; any attempt to bind to it throws UnsupportedOperationException
 * from onBind.
 */
package com.dallaren.apps.cricinformation;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class chatService extends Service {
    public chatService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}

/*
 * Runs a background service that polls a scores endpoint every three minutes and turns changes
 * into notifications. A Timer thread posts each tick to a main-thread Handler, which calls poll.
 * poll sends a Volley POST, and its listener splits the reply on '*' into dreams, news, general
 * and live-score sections. The first three are notified only when their key differs from the one
 * last stored in the "liveScores" preferences, and each live-score line only when a preference
 * under its index is set. A general section containing "stop" cancels the timer and stops the
 * service.
 */
package com.dallaren.apps.cricinformation;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MyService extends Service {


    private static final String TAG = "RealService";
    private boolean isRunning = false;
    /**
     * Returned from onBind; getService hands bound clients this instance directly.
     */
    private  IBinder mBinder = new MyBinder();
    private boolean intenetAccess=false;
    private  BroadcastReceiver mReceiver = null;
    RequestQueue queue;
    /**
     * Created together with the service on the main thread, so Timer tasks post through it and
     * poll and the Volley setup run on the main looper rather than on the Timer thread.
     */
    final Handler handler = new Handler();
    int flagsid;
    int startids;
    /**
     * One Timer is shared by polling and cache clearing. Once it is cancelled it cannot schedule
     * again, so polling resumes only in a new service instance.
     */
    Timer timer = new Timer();
    /**
     * Set in onCreate before startPolling, because the poll listener reads it on every reply.
     */
    SharedPreferences myprefs;
    private RequestQueue reQueue;


    public MyService(){
    }

    public void poll(){
        Log.i("retry","response");


        // Created on the first poll and reused afterwards; the clearCache task relies on it
        // already existing when that task runs.
        if (queue ==null){
            queue = Volley.newRequestQueue(this);
        }
        final String url = "http://cricscores.example/ipl2018/Rnotification.php";

// prepare the Request
        StringRequest getRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {

                        Log.i("retrys inside","outside" + response);

                        // Example: "d*n*g*l1\nl2" gives ["d", "n", "g", "l1\nl2"].
                        String param[]=response.split("\\*");
                        // A body without its four parts is skipped until the next poll.
                        if (param.length < 4) return;

                        Log.i("RealService", "\n onResponse: param 2" + param[2]);

                        //   index 3: one live score line per match
                        String noti[] =param[3].split("\\n");
                        int i=0;
                        // i counts only non-empty lines, so blank lines do not shift the index.
                        // Line i is checked against the preference key "i", and a missing key
                        // reads as 100, which suppresses the notification.
                        for(String no:noti)if(!no.equals("")) {
                            if (myprefs.getInt(String.valueOf(i), 100) != 100) {

                                    Log.i("retrys inside", "insid" + myprefs.getInt(String.valueOf(i), 100));

                                   // The index is also the notification id (below 1000), so each
                                   // poll replaces that match's notification instead of adding a
                                   // new one.
                                   CustomNotification(no, i);
                            }

                                i++;
                        }

                        //   index 1: news notification string
                        String news_dummy[]=param[1].split(" ");



                        // Only the first space-separated token is stored and compared. On the
                        // first poll the stored value is still "hello", so a notification follows
                        // unless the token equals that.
                        if (!myprefs.getString("news", "hello").equals(news_dummy[0].trim())) {
                            // News change is detected and saved in a Shared Prefernces
                            SharedPreferences.Editor editor = myprefs.edit();
                            editor.putString("news", news_dummy[0].trim());
                            editor.apply();

                            // Show the news notification
                            CustomNotification(param[1], 1000);

                        }
                        //   index 0: dreams notification string
                        String dreams_dummy[]=param[0].split("\\t");
                        // Same change test as for news, but keyed on the first tab field;
                        // CustomNotification skips that field when building the text.
                        if (!myprefs.getString("dreamsnoti", "hello").equals(dreams_dummy[0].trim())) {
                            // Dreams change is detected and saved in a Shared Prefernces
                            SharedPreferences.Editor editor = myprefs.edit();
                            editor.putString("dreamsnoti", dreams_dummy[0].trim());
                            editor.apply();

                            // Show the dreams notification
                            CustomNotification(param[0], 1001);
                        }


                        //   index 2: general notification string
                        String num1[]=param[2].split("\\t");
                        // This check does not return, so the general notification below can still
                        // post. stopSelf leads to onDestroy, whose second timer.cancel has no
                        // further effect.
                        if(param[2].contains("stop")) {
                            Log.i(TAG, "\n stopped");
                            timer.cancel();
                            Toast.makeText(MyService.this, "Notification Stopped", Toast.LENGTH_SHORT).show();
                            stopSelf();

                        }
                        // Keyed on the first tab field. For example, "7\tTitle\tBody\tu" stores
                        // "7", shows Title and Body, and opens u.
                        if (!myprefs.getString("noti", "hello").equals(num1[0].trim())) {

                            SharedPreferences.Editor editor = myprefs.edit();
                            editor.putString("noti", num1[0].trim());
                            editor.apply();

                            CustomNotification(param[2], 1002);


                        }
                    }
                },
                new Response.ErrorListener()
                {
                    // Errors are ignored; the next attempt comes with the next timer tick.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }){

            @Override
            protected Map<String, String> getParams() {
                // Form body sent with every poll; it carries the same fixed value each time.
                Map<String, String> params = new HashMap<>();
                // the POST parameters:
                params.put("name","name");

                return params;
            }
        };
        // Each attempt waits up to 50 s, and retry rethrows the error, so Volley does not repeat a
        // request that failed or timed out.
        RetryPolicy policy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        };
        getRequest.setRetryPolicy(policy);
        queue.add(getRequest);

    }
    public void SendRequest() {
        // Builds a new RequestQueue on every call and discards both the reply and any error.
        reQueue = Volley.newRequestQueue(MyService.this);
        StringRequest sr = new StringRequest(Request.Method.GET,"http://cricscores.example/ipl2018/dreams.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        try {
            reQueue.add(sr);
        }
        catch (Exception e){

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "Service onCreate");
        // This must come before startPolling, because the first tick runs with no delay and its
        // reply reads myprefs.
        myprefs = getSharedPreferences("liveScores", MODE_PRIVATE);
        startPolling();
        clearCache();
    }

    private void clearCache() {

        // A Handler on the main looper, so the listener is registered on the same thread that uses
        // queue in poll.
        final Handler handler = new Handler();

        TimerTask timedTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        Log.i("clearche", "run: ");
                        // Needs queue, which the first poll creates; the 10 s delay below gives
                        // that first tick time to run.
                        queue.addRequestFinishedListener(
                                new RequestQueue.RequestFinishedListener<Object>() {
                                    @Override
                                    public void onRequestFinished(Request<Object> request) {
                                        queue.getCache().clear();
                                    }
                                });
                    }
                });
            }
        };
        // Once: the listener stays registered and clears the cache after every request.
        timer.schedule(timedTask, 10000);
    }

    private void startPolling() {
        TimerTask doAsynchronousTask = new TimerTask() {

            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        Log.i(TAG, "run: ");
                        poll();
                    }
                });
            }
        };
        // First run is immediate, then every 180000 ms (3 minutes), with a fixed delay between
        // executions.
        timer.schedule(doAsynchronousTask, 0, 180000);

    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network or when it is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public IBinder onBind(Intent arg0)
    {
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        Log.i(TAG, "Service onRebind");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "Service onUnBind");
        // Returning true makes the system call onRebind when clients bind again after all of them
        // have unbound.
        return true;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "Service onDestroy");
        // Stops both the polling and the cache task; otherwise the Timer thread would keep posting
        // poll after the service is gone.
        timer.cancel();
        super.onDestroy();
    }
    
    /**
     * Builds and posts one notification from a tab-separated line. id chooses the field layout and
     * the target activity, and it is also the notification id and channel id, so a repeat with the
     * same id replaces the earlier notification.
     */
    public void CustomNotification(String line,int id){
        String data[]= line.split("\\t");
        String title = null;
        String Text = null;
        Intent intent = new Intent(this, MainActivity.class);

        // Fields 5 to 8 hold the two sides, so the line needs at least nine tab fields. For
        // example, fields "A", "150/3", "B", "120/5" give the title "A   150/3" and the text "B
        // 120/5".
        if (id < 1000) {
            String team1Name = data[5].trim();
            String team1Score = data[6].trim();
            String team2Name = data[7].trim();
            String team2Score = data[8].trim();
            title = team1Name + "   " + team1Score;
            Text = team2Name + "   " + team2Score;

            intent = new Intent(this, livescorelist.class);

        }
        else if (id == 1000) {
            title = data[0].trim();
            Text = data[1].trim();

            intent = new Intent(this, news.class);

        } else if (id == 1001) {
            // Field 0 is the change key compared in poll, so the shown text starts at field 1.
            title = data[1].trim();
            Text = data[2].trim();

            intent = new Intent(this, dreams.class);
            Bundle extras = new Bundle();
            extras.putString("stuff","http://cricscores.example/ipl2018/dreams.php");
            intent.putExtras(extras);
        } else if (id == 1002) {
            title = data[1].trim();
            Text = data[2].trim();
            // Field 3 is the URL handed to newsview under "stuff".
            String url = data[3].trim();
            intent = new Intent(this,newsview.class);
            Bundle extras = new Bundle();
            extras.putString("stuff",url);
            intent.putExtras(extras);
        }




        // The PendingIntent below uses request code 0 for every id. With FLAG_UPDATE_CURRENT, a
        // later notification that opens the same activity refreshes the extras of the existing
        // PendingIntent.
        RemoteViews contentView = new RemoteViews(this.getPackageName(), R.layout.custom_notification);

        //Create PendingIntent
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Build notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,String.valueOf(id))
                .setSmallIcon(R.drawable.ic_stat_name)
                .setTicker("IPL 2018")
                .setAutoCancel(false)
                .setContentIntent(pendingIntent)
                .setContent(contentView);

        if (id < 1000) {
            // Live scores stay ongoing and alert only the first time, so the three-minute refresh
            // of the same id updates silently.
            builder.setOngoing(true).setOnlyAlertOnce(true);


            contentView.setImageViewResource(R.id.imagenotileft, R.drawable.livescore);
        }
        else if (id == 1000) {
            builder.setOngoing(false)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setVibrate(new long[] { 500, 500});
            contentView.setImageViewResource(R.id.imagenotileft,R.drawable.nws);
        }
        else if (id == 1001) {
            builder.setOngoing(false)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setVibrate(new long[] { 500, 500});
            contentView.setImageViewResource(R.id.imagenotileft, R.drawable.dreams);
        }
        else if (id == 1002) {
            builder.setOngoing(false)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setVibrate(new long[] { 500, 500});
            contentView.setImageViewResource(R.id.imagenotileft, R.mipmap.ic_launcher);
        }

        contentView.setTextViewText(R.id.title, title);
        contentView.setTextViewText(R.id.text, Text);

        Notification notification = builder.build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);



        notificationManager.notify(id, notification);
    }




    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        flagsid=flags;
        startids=startId;
        // START_STICKY asks the system to recreate the service after it is killed; onCreate then
        // starts polling again.
        return START_STICKY;
    }


    public class MyBinder extends Binder {
        MyService getService() {
            return MyService.this;
        }
    }
}

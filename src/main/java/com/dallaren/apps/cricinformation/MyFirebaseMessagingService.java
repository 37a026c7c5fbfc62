/*
 * Turns each incoming Firebase data message into a status-bar notification. onMessageReceived
 * reads the "title" and "message" entries and passes them to CustomNotification, which expects the
 * message as body text, then '*', then a numeric code. Code 1003 posts a plain notification with
 * the default sound. Every other code builds a custom RemoteViews layout whose tap opens an
 * activity chosen by the code, and 1001 and 1002 also pass a URL under the "stuff" extra. Each
 * notification gets a random id, so successive messages stack rather than replace one another
 * unless their ids happen to match.
 */
package com.dallaren.apps.cricinformation;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private NotificationManager notificationManager;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Both values come from the data map; a missing key yields null, and a null message
            // makes the split in CustomNotification throw.
            CustomNotification(

                    remoteMessage.getData().get("title"),
                    remoteMessage.getData().get("message")
                    );

    }

    public void CustomNotification(String pushTitle,String message){

        Uri soundUri ;
        // Random id in 0..59999, also used as the PendingIntent request code and the channel id
        // below; two messages that draw the same id replace each other.
        int notificationId = new Random().nextInt(60000);
        // Example: the message "Rain delay\tu*1002" splits into ["Rain delay\tu", "1002"], so
        // parts[1] is the code and parts[0] the body.
        String parts[] = message.split("\\*");
        int code;
        try {
            code = Integer.parseInt(parts[1]);
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            // no "*code" part, or one that is not a number: nothing to post
            return;
        }
        // Prepending the title makes data[0] the title, data[1] the first tab field of the body
        // and data[2] the second. With the title "Score" the example gives ["Score", "Rain delay",
        // "u"]. split drops trailing empty strings, so data[1] exists only when the body before
        // '*' is non-empty.
        String text = pushTitle+"\t"+parts[0];
        String data[]= text.split("\\t");
        // 1003 skips the custom layout and uses the fixed "IPL 2018" channel with the standard
        // title and text fields.
        if(code==1003){
                soundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this,"IPL 2018")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(data[0])
                        .setContentText(data[1])
                        .setAutoCancel(true)
                        .setSound(soundUri);


//Display notification
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(notificationId, mBuilder.build());



        }else {


        // Default target. A code with no branch below keeps MainActivity and leaves title and Text
        // null.
        Intent intent = new Intent(this, MainActivity.class);
        String title = null;
        String Text = null;
        if (code==1004) {
            title = data[0].trim();
            Text = data[1].trim();

            intent = new Intent(this, livescorelist.class);
        }
        else if(code==1000) {
            title = data[0].trim();
            Text = data[1].trim();
            intent = new Intent(this, news.class);
        }
        else if(code==1001){
            title = data[0].trim();
            Text = data[1].trim();
            intent = new Intent(this,dreams.class);
            Bundle extras = new Bundle();
            extras.putString("stuff","http://cricscores.example/ipl2018/dreams");
            intent.putExtras(extras);
        }
        else if(code==1002){
            title = data[0].trim();
            Text = data[1].trim();
            // Only 1002 reads data[2], so its body must carry a tab and a URL after the text or
            // this index is out of range.
            String url = data[2].trim();
            intent = new Intent(this,newsview.class);
            Bundle extras = new Bundle();
            extras.putString("stuff",url);
            intent.putExtras(extras);
        }
        else if(code==1005){
            title = data[0].trim();
            Text = data[1].trim();
            intent = new Intent(this,pointtable.class);
        }
        else if(code==1006){
            title = data[0].trim();
            Text = data[1].trim();
            intent = new Intent(this,MainActivity.class);
        }
        // The PendingIntent below uses the random notificationId as its request code, so
        // FLAG_UPDATE_CURRENT refreshes only this notification's intent and not the extras of an
        // earlier one aimed at the same activity. The builder uses the same id as its channel id.
        RemoteViews contentView = new RemoteViews(this.getPackageName(), R.layout.custom_notification);


        //Create PendingIntent
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Build notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,String.valueOf(notificationId))
                .setSmallIcon(R.drawable.ic_stat_name)
                .setTicker("Cric Information")
                .setAutoCancel(false)
                .setContentIntent(pendingIntent)
                .setContent(contentView);

        // Codes 1000, 1001, 1002, 1004, 1005 and 1006 share the same sound and vibration and
        // differ only in the left image; any other code gets neither.
        if(code==1004){
            builder.setOngoing(false)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setVibrate(new long[] { 500, 500});
            contentView.setImageViewResource(R.id.imagenotileft,R.drawable.livescore);}
        else if (code==1000) {
            builder.setOngoing(false)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setVibrate(new long[] { 500, 500});
            contentView.setImageViewResource(R.id.imagenotileft,R.drawable.nws);}
        else if (code==1001) {
            builder.setOngoing(false)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setVibrate(new long[] { 500, 500});
            contentView.setImageViewResource(R.id.imagenotileft,R.drawable.dreams);}
        else if (code==1002) {
            builder.setOngoing(false)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setVibrate(new long[] { 500, 500});
            contentView.setImageViewResource(R.id.imagenotileft,R.mipmap.ic_launcher);}
        else if (code==1005) {
            builder.setOngoing(false)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setVibrate(new long[] { 500, 500});
            contentView.setImageViewResource(R.id.imagenotileft,R.drawable.pts);}
        else if (code==1006) {
            builder.setOngoing(false)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setVibrate(new long[] { 500, 500});
            contentView.setImageViewResource(R.id.imagenotileft,R.mipmap.ic_launcher);}



        contentView.setTextViewText(R.id.title, title);
        contentView.setTextViewText(R.id.text, Text);

        Notification notification = builder.build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification);

        }
    }


}

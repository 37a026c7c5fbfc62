/*
 * Binds tab-separated match lines to rows of a live score list and lets the user pin a match as a
 * notification. getView splits each line into fourteen fields, fills the row's text views and
 * picks a status label and colored dot from the status and result text. It then wires two click
 * handlers: the bell stores a per-position flag in the preferences held in MainActivity.myprefs
 * and posts or cancels a notification whose id is the row position, and the card opens the
 * scorecard screen unless the url is the text "null". The constructor must run before getView,
 * since it opens those preferences.
 */
package com.dallaren.apps.cricinformation;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Raw-typed adapter over strings, where each element is one match line with at least fourteen
 * tab-separated fields.
 */
public class scoreAdapter extends ArrayAdapter{
    /**
     * Kept as an Activity because rows need getLayoutInflater, system services and startActivity.
     */
    private final Activity context;
    private ArrayList<String> lines;

    public scoreAdapter(livescorelist context,ArrayList<String> lines) {
        super(context, R.layout.live_allscores, lines);
        this.context = context;
        this.lines = lines;
        // This replaces the shared static preferences with the "liveScores" file, opened in
        // private mode.
        MainActivity.myprefs= this.context.getSharedPreferences("liveScores",Context.MODE_PRIVATE);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A fresh row is inflated on every call and the recycled view passed in is ignored, so no
        // state carries over between rows.
        View rowView = inflater.inflate(R.layout.live_allscores, null, true);
        // String.split drops trailing empty strings, so a line with fewer than fourteen fields, or
        // one whose last fields are empty, throws ArrayIndexOutOfBoundsException at the field
        // reads below.
        String []all =lines.get(position).split("\\t") ;
        //Status label
        String series,Status,info1,info2,info3,teamA,teama_Score,teamB,teamb_Score,Details,result,teamae,teambe,url;
        series=all[0].trim();
        Status=all[1].trim();
        info1=all[2].trim();
        info2=all[3].trim();
        info3=all[4].trim();
        teamA=all[5].trim();
        teama_Score=all[6].trim();
        teamB=all[7].trim();
        teamb_Score=all[8].trim();
        Details=all[9].trim();
        result=all[10].trim();
        teamae=all[11].trim();
        teambe=all[12].trim();
        url=all[13].trim();
        /***********************
         *             server Indexes
         *0->Series,1->status,2->info1,3->info2,4->info3;
         * 5->teama,6->teamaScore,7->teamb,8->teambScore,
         * 9->details,10->result,11->teamAextra,12->teamBextra,13->scorecardURL(null for Not Started)
         * *********************/

        ImageView statusImage= (ImageView) rowView.findViewById(R.id.imgStatus);
        TextView statusLabel= (TextView) rowView.findViewById(R.id.status);
        // The match is exact and case-sensitive, so "Live" leaves the layout's default label and
        // image in place.
        if (Status.equals("LIVE")){
            statusLabel.setText("LIVE");
            statusImage.setImageResource(R.drawable.green);
        }

       TextView seriesText = (TextView) rowView.findViewById(R.id.asvs);
        seriesText.setText(series);
        // contains is case-sensitive, so only series text with "Indian" capitalised gets the cyan
        // background.
        if (series.contains("Indian")) seriesText.setBackgroundColor(Color.parseColor("#00ffff"));//set Indian matches as different color
        // For example, info1 "Day 2", info2 "" and info3 "Lord's" give "Day 2  Lord's", with a
        // double space.
        String additional=info1+" "+info2+" "+info3;
        ((TextView) rowView.findViewById(R.id.addinfo)).setText(additional);

        ((TextView) rowView.findViewById(R.id.teama)).setText(teamA);
        ((TextView) rowView.findViewById(R.id.teamas)).setText(teama_Score);
        ((TextView) rowView.findViewById(R.id.teamb)).setText(teamB);
        ((TextView) rowView.findViewById(R.id.teambs)).setText(teamb_Score);
        ((TextView) rowView.findViewById(R.id.res)).setText(result);



        // These checks run after the status check and override it. "scheduled" is tested first, so
        // a result containing both "scheduled" and "won" shows NEXT. Setting url to "null" makes a
        // card tap show the not-started toast.
        if (result.toLowerCase().contains("scheduled")){
            statusLabel.setText("NEXT");
            url="null";
            statusImage.setImageResource(R.drawable.yellow);
        }else if (result.toLowerCase().contains("won")){
            statusLabel.setText("RESULT");
            statusImage.setImageResource(R.drawable.red);
        }else if (result.toLowerCase().contains("drawn")){
            statusLabel.setText("RESULT");
            statusImage.setImageResource(R.drawable.red);
        }

        if (!teamae.equals("null")||!teambe.equals("null")) {
            ((LinearLayout) rowView.findViewById(R.id.extra)).setVisibility(View.VISIBLE);
            //team a extra
            TextView txtv = (TextView) rowView.findViewById(R.id.teamae);
            TextView txts = (TextView) rowView.findViewById(R.id.teambe);
            // "*," separates lines, remaining "*" markers are dropped
            if (teamae.contains("*,"))
                teamae = teamae.replace("*,", "\n").replace("*", "");
            if (teambe.contains("*,"))
                teambe = teambe.replace("*,", "\n").replace("*", "");

            txtv.setText(teamae);
            txts.setText(teambe);
        }

        final ImageButton notification= (ImageButton) rowView.findViewById(R.id.notification);

        //set notification
        if (MainActivity.myprefs.getInt(String.valueOf(position),100)!=100){
            notification.setColorFilter(Color.rgb(0,225,0));
            notification.setTag("green");

        }
        // An int "showNoti" of 0, or no value at all, hides the bell for every row.
        if (MainActivity.myprefs.getInt("showNoti",0)==0)
            notification.setVisibility(View.GONE);
        else notification.setVisibility(View.VISIBLE);





        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.2F);
                view.startAnimation(buttonClick);

                // != compares references. It works only because the tag is ever set to the literal
                // "green" or "", and the same interned literal is compared here.
                if ("green" != notification.getTag()) {

                    notification.setColorFilter(Color.rgb(0, 225, 0));
                    notification.setTag("green");
                    Toast.makeText(context,"Notification Set",Toast.LENGTH_SHORT).show();

                    SharedPreferences.Editor editor=MainActivity.myprefs.edit();
                    // Stores the position itself as the "set" marker. Any value other than 100
                    // turns the bell green on the next getView.
                    editor.putInt(String.valueOf(position),position);
                    editor.apply();

                    // Posts with the row position as notification id, which is the id
                    // cancelNotification later removes.
                    CustomNotification(lines.get(position),position);//show Custom Notification

                } // on click removes notification
                else {
                    notification.setColorFilter(Color.rgb(32, 20, 56));
                    notification.setTag("");

                    Toast.makeText(context,"Notification Removed",Toast.LENGTH_SHORT).show();
                    SharedPreferences.Editor editor=MainActivity.myprefs.edit();
                    // Writes the 100 sentinel back, so a redrawn row shows the bell uncoloured
                    // again.
                    editor.putInt(String.valueOf(position),100);
                    editor.apply();

                    cancelNotification(context,position);//remove notification

                }
            }

            // Cancels by the same id CustomNotification passed to notify, namely the row position.
            private void cancelNotification(Activity context, int position) {
                NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Parameter 1 is ID used when notification was created
                nManager.cancel(position);
            }
        });






        // url may have been reassigned to "null" above, so it is copied into a final local for the
        // anonymous listener.
        final String finalUrl = url;
        ((CardView)rowView.findViewById(R.id.card)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(new AlphaAnimation(1F, 0.2F));
                if (isload(finalUrl)) {
                    Intent intent=new Intent(context,scorecard.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("stuff", finalUrl);
                    bundle.putInt("no",position);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }else {
                    Toast.makeText(context,"Match Not Started Yet",Toast.LENGTH_SHORT).show();
                }
            }
        });
        return rowView;
    }

    /**
     * Opens newsview with the url under the "stuff" key, the same key the scorecard intent uses.
     */
    private void callWebView(String finalUrl) {
        Intent intent = new Intent(context, newsview.class);
        Bundle bundle = new Bundle();
        bundle.putString("stuff", finalUrl);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Empties the list held by this adapter in place. It does not call notifyDataSetChanged
     * itself.
     */
    public void clearData(){
        if (lines!=null)
            lines.clear();
    }

    /**
     * Builds and posts a notification whose content depends on the id range. Ids below 1000 are
     * treated as match rows, 1000 and 1001 as two other kinds, and anything else gets empty text.
     */
    public void CustomNotification(String list,int position) {
        //list is a tab separated server response line
            String []server=list.split("\\t");
            String heading,summary;
            Intent intent;

            // For a match, the heading is team A and its score (fields 5 and 6), and the summary
            // is team B and its score (fields 7 and 8).
            if (position<1000){
                    heading=server[5].trim()+"   "+server[6].trim();
                    summary=server[7].trim()+"   "+server[8].trim();
                intent=new Intent(context,livescorelist.class);
            }else if (position==1000){
                    heading=server[0].trim();
                    summary=server[1].trim();

                intent=new Intent(context,news.class);
            } else if (position==1001) {
                heading=server[1].trim();
                summary=server[2].trim();
                intent=new Intent(context,newsview.class);
                Bundle bundle = new Bundle();
                bundle.putString("stuff", "http://cricket-app.example/ipl2018/dreams.php");
                intent.putExtras(bundle);
            }else {
                heading=null;
                summary=null;
                intent=new Intent(context,MainActivity.class);
            }

            final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
            // Request code 0 with FLAG_UPDATE_CURRENT means notifications whose intents target the
            // same screen share one PendingIntent. Posting a newer one replaces the extras of the
            // older ones.
            PendingIntent pIntent = PendingIntent.getActivity(context,0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The channel id is the notification id as text, so each match position names its own
            // channel.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, String.valueOf(position))
                    .setSmallIcon(R.drawable.ic_stat_name)
                    .setTicker("ticker")
                    .setAutoCancel(false)
                    .setContentIntent(pIntent)
                    .setContent(remoteViews);

            // Match notifications stay ongoing so they cannot be swiped away, and they sound and
            // vibrate only on first post, not on each update with the same id.
            if (position<1000){
                builder.setOngoing(true)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setVibrate(new long[]{500, 500})
                        .setOnlyAlertOnce(true);
                remoteViews.setImageViewResource(R.id.imagenotileft, R.drawable.livescore);
            }else if (position==1000){
                builder.setOngoing(false);
                remoteViews.setImageViewResource(R.id.imagenotileft, R.drawable.nws);
            }else if (position==1001){
                builder.setOngoing(false);
                remoteViews.setImageViewResource(R.id.imagenotileft, R.drawable.dreams);
            }

            remoteViews.setTextViewText(R.id.title, heading);
            remoteViews.setTextViewText(R.id.text, summary);

        // notify with an id already showing replaces that notification, so re-pinning a match
        // updates it instead of adding another.
        mNotificationManager.notify(position, builder.build());
    }

    /**
     * Returns true for any string except the literal "null", including an empty one.
     */
    private boolean isload(String finalUrl) {
        if (!"null".equals(finalUrl)) return true;
        else return false;
    }
}

/*
 * Shows one match's scorecard. onCreate reads the Intent extras "stuff" (the address passed to
 * scoreRequest) and "no" (the match's index in the live-score list). liveScore fills the header
 * views from that match's row, and scoreRequest appends one view per line of the scorecard reply
 * into the container ln. Both requests share one Volley queue, which is created by whichever
 * method runs first, and its cache is cleared after every finished request. The progress bar
 * doubles as the busy flag: refresh only re-sends while it is hidden. The bell button toggles a
 * match notification whose state is kept in MainActivity.myprefs under the match index.
 */
package com.dallaren.apps.cricinformation;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.HashMap;
import java.util.Map;

public class scorecard extends AppCompatActivity {
    /**
     * Header views for series, status and the two teams' names and scores, filled only by
     * liveScore.
     */
    private TextView
        addinfo,sts,asvs,
        teama,teamas,teamb,teambs;

    private TextView res;
    ImageView imgpoint;
    ImageButton notification;
    RequestQueue queue;
    private TextView
            tmae,tmbe;
    String subject;
    LinearLayout ln;
    LinearLayout lin;
    /**
     * Set when a BATSMEN line is seen and cleared on a Bowling line. While it is set, the
     * dismissal column of player rows gets the not-out handling.
     */
    boolean isBatting;

    /**
     * Match index from the extras, kept so refresh can ask liveScore for the same row again.
     */
    int no;
    private ProgressBar progressBar;
    /**
     * Live-score list that liveScore searches by match index.
     */
    String url2 ="http://cricket.example/ipl2018/testscorePlayer1.php";
    int check = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scorecard);
        isBatting=false;
        setTitle("Score Card");
        ln=(LinearLayout)findViewById(R.id.lineartoAdd);
        // The launching Intent must carry extras; getExtras returns null otherwise and these reads
        // would throw.
        Bundle newExtra = getIntent().getExtras();
        subject = newExtra.getString("stuff");
        no= newExtra.getInt("no");
        // Both requests are sent before the views are looked up below. This works because Volley
        // delivers responses on the main thread, which cannot happen until onCreate has returned.
        liveScore(url2,no);
        scoreRequest(subject);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        AdView mAdView = (AdView) findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        initviews();
        // liveScore has already created the queue, so the cache-clearing listener is registered on
        // the queue that both requests and refresh() use.
        queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                // Without this, a refresh could be answered from Volley's cache instead of the
                // server.
                queue.getCache().clear();
            }
        });
        }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatcher threads once the activity is gone.
        queue.stop();
        super.onDestroy();
    }

    private void initviews() {
        lin=(LinearLayout)findViewById(R.id.extra);
        imgpoint=(ImageView)findViewById(R.id.imgStatus);
        sts=(TextView)findViewById(R.id.status);
        asvs=(TextView)findViewById(R.id.asvs);
        addinfo=(TextView)findViewById(R.id.addinfo);
        teama=(TextView)findViewById(R.id.teama);
        teamas=(TextView)findViewById(R.id.teamas);
        teamb=(TextView)findViewById(R.id.teamb);
        teambs=(TextView)findViewById(R.id.teambs);
        res=(TextView)findViewById(R.id.res);
        notification=(ImageButton)findViewById(R.id.notification);
        tmae=(TextView)findViewById(R.id.teamae);
        tmbe=(TextView)findViewById(R.id.teambe);
        // The bell is shown only when the "showNoti" preference is nonzero; an unset preference
        // reads as 0 and hides it.
        if (MainActivity.myprefs.getInt("showNoti",0)==0) {
            notification.setVisibility(View.GONE);
        } else {
            notification.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Posts type=type to url and reads the reply as newline-separated lines of tab-separated
     * columns. Each nonempty line appends views to ln and nothing is removed here, so callers must
     * clear ln first, as refresh does. The success and error callbacks both hide the progress bar.
     */
    public void scoreRequest(final String url)
    {
        // Created lazily so that whichever of the two request methods runs first builds the queue
        // both of them use.
        if(queue == null)
        {
            queue = Volley.newRequestQueue(this);
        }
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);

        Log.i("scoreCard",response);

                // One-element array so the counter can be changed from inside this anonymous
                // listener. The first BATTING heading gets id 0 and the next gets id 1.
                final int[] Id = {0};
                String sp[] = response.split("\\n");
                int no=0;
                for (String i:sp) {
                if (i.equals(""))
                    continue;
                Log.i("scoreCard",i);
                // The order matters: "&amp;dagger;" becomes the literal "&dagger;", not a space,
                // because the dagger pass runs first.
                i = i.replace("&dagger;"," ");
                i = i.replace("&amp;","&");
                try {
                    // These checks are not exclusive. A BATSMEN line gets a BATTING heading, then
                    // still reaches the table code below and becomes a header row.
                    if (i.contains("BATSMEN")) {
                        TextView batting = new TextView(scorecard.this);
                        batting.setGravity(Gravity.CENTER);
                        isBatting=true;
                        batting.setTextSize(20);
                        batting.setTypeface(null,Typeface.BOLD_ITALIC);
                        batting.setText("BATTING");
                        batting.setClickable(true);
                        batting.setId(Id[0]);
                        batting.setBackgroundResource(R.drawable.bottomline);
                        batting.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                        ln.addView(batting);
                        Id[0]++;
                    }
                    if (i.contains("Bowling"))
                    {
                        TextView bowling = new TextView(scorecard.this);
                        bowling.setGravity(Gravity.CENTER);
                        bowling.setTextSize(20);
                        isBatting=false;
                        bowling.setTypeface(null,Typeface.BOLD_ITALIC);
                        bowling.setBackgroundResource(R.drawable.bottomline);
                        bowling.setText("BOWLING");
                        // Renaming to BOWLERS lets the later test for "BOWLER" treat this line as
                        // a header row, so the bowling table's column titles get the bold style.
                        i=i.replace("Bowling","BOWLERS");
                        bowling.setGravity(Gravity.CENTER);
                        ln.addView(bowling);
                    }

                    // An Innings line becomes one large title and skips the table parsing. Every
                    // other line is split into columns.
                    if (i.contains("Innings"))
                    {
                        TextView innings = new TextView(scorecard.this);
                        innings.setText(i);
                        innings.setBackgroundResource(R.drawable.side_nav_bar);
                        innings.setClickable(true);
                        innings.setGravity(Gravity.CENTER);
                        innings.setTextSize(25);
                        innings.setTypeface(null,Typeface.BOLD_ITALIC);
                        innings.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                        ln.addView(innings);
                    }
                    else {
                        // Every table line needs at least 7 columns, for example "Name\tc X b
                        // Y\t45\t30\t4\t2\t150.00". A shorter line throws ArrayIndexOutOfBounds,
                        // which the catch below handles.
                        String[] splt = i.split("\\t");

                        View v = LayoutInflater.from(scorecard.this).inflate(R.layout.bastman, null,false);
                        LinearLayout sll = (LinearLayout) v.findViewById(R.id.batsmenLayout);

                        // The not-out handling applies only to player rows in a batting section.
                        // Because split keeps inner empty strings, "A\t\t20\t..." gives an empty
                        // column 1, which is shown as "not out" on a tinted background. A column
                        // that already says "not out" is rewritten as "Not out" with a different
                        // background.
                        if (isBatting&&!i.contains("BATSMEN")) {
                            if (splt[1].equals("")) {
                                splt[1] = "not out";
                                sll.setBackgroundColor(Color.parseColor("#d1fff9"));
                            } else if (splt[1].contains("not out")) {
                                splt[1]="Not out";
                                sll.setBackgroundResource(R.drawable.bottomline_no);
                            }
                        }
                        no++;
                        // Column 0 goes to bats, column 1 to the view with id balling, and columns
                        // 2 to 6 to bats2 through bats6.
                        TextView sb = (TextView) v.findViewById(R.id.bats);
                        TextView sb1 = (TextView) v.findViewById(R.id.bats1);
                        TextView sb2 = (TextView) v.findViewById(R.id.bats2);
                        TextView sb3 = (TextView) v.findViewById(R.id.bats3);
                        TextView sb4 = (TextView) v.findViewById(R.id.bats4);
                        TextView sb5 = (TextView) v.findViewById(R.id.bats5);
                        TextView sb6 = (TextView) v.findViewById(R.id.bats6);
                        TextView sb7 = (TextView) v.findViewById(R.id.balling);

                        Log.i("param", "onResponse: "+splt[1]);
                    // Player rows take plain text. Lines containing BATSMEN or BOWLER are column
                    // titles and get 15sp bold italic text.
                    if (!i.contains("BATSMEN")    &&!i.contains("BOWLER"))
                      {
                          sb.setText(splt[0]);
                          sb7.setText(splt[1]);
                          sb2.setText(splt[2]);
                          sb3.setText(splt[3]);
                          sb4.setText(splt[4]);
                          sb5.setText(splt[5]);
                          sb6.setText(splt[6]);
                      }
                    else {
                          // header row of a batting or bowling table
                          sb.setText(splt[0]);
                          sb.setTextSize(15);
                          sb.setTypeface(null,Typeface.BOLD_ITALIC);
                          sb7.setText(splt[1]);
                          sb7.setTextSize(15);
                          sb7.setTypeface(null,Typeface.BOLD_ITALIC);
                          sb2.setText(splt[2]);
                          sb2.setTextSize(15);
                          sb2.setTypeface(null,Typeface.BOLD_ITALIC);
                          sb3.setText(splt[3]);
                          sb3.setTextSize(15);
                          sb3.setTypeface(null,Typeface.BOLD_ITALIC);
                          sb4.setText(splt[4]);
                          sb4.setTextSize(15);
                          sb4.setTypeface(null,Typeface.BOLD_ITALIC);
                          sb5.setText(splt[5]);
                          sb5.setTextSize(15);
                          sb5.setTypeface(null,Typeface.BOLD_ITALIC);
                          sb6.setText(splt[6]);
                          sb6.setTextSize(15);
                          sb6.setTypeface(null,Typeface.BOLD_ITALIC);
                      }
                        ln.addView(v);
                    }
                }
                catch (Exception e)
                {

                        // The first failing line ends the loop, so a reply with several bad lines
                        // opens livescorelist and toasts only once.
                        Log.e("ScoreCard exception","inside loop");
                        // Any views already added for earlier lines stay in ln.
                        Intent intent = new Intent(scorecard.this,livescorelist.class);
                        startActivity(intent);
                        Toast.makeText(scorecard.this, "Unable to Fetch Scorecard For this Match", Toast.LENGTH_SHORT).show();
                        break;

                }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The progress bar is hidden so that Refresh can ask again.
                Log.e("Register", "Register");
                progressBar.setVisibility(View.GONE);
                Toast.makeText(scorecard.this, "Click on Refresh Button", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams()
            {
                // Sent as the POST form body.
                Map<String, String>  params = new HashMap<String, String>();
                params.put("type",  "type");
                return params;
            }
        };
        // retry() throws, so a timed-out request is not sent again. The attempt waits 50000 ms.
        // getCurrentRetryCount only reports a number.
        request.setRetryPolicy(new RetryPolicy() {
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
        });
        queue.add(request);
    }


    /**
     * Posts name=name to url and counts nonempty reply lines from 0, so matchno is an index over
     * nonempty lines only; for example, matchno 2 picks the third nonempty line. That line needs
     * at least 14 tab-separated columns, and a shorter line throws and shows the refresh toast.
     * This reply never touches the progress bar.
     */
    public void liveScore(final String url,final int matchno)
    {
        Log.i("retry", "response");

        // Lazily created for the same reason as in scoreRequest.
        if(queue == null)
        {
            queue = Volley.newRequestQueue(this);
        }
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    String sp[] = response.split("\\n");
                    int no = 0;
                    for (String i : sp) {
                        if (i.equals(""))
                            continue;
                        if (no == matchno) {
                            String[] splt = i.split("\\t");

                            String series = splt[0].trim();
                            String status = splt[1].trim();
                            String info1 = splt[2].trim();
                            String info2 = splt[3].trim();
                            String info3 = splt[4].trim();
                            String teamA = splt[5].trim();
                            String teamAScore = splt[6].trim();
                            String teamB = splt[7].trim();
                            String teamBScore = splt[8].trim();
                            String details = splt[9].trim();
                            String result = splt[10].trim();
                            String teamAExtra = splt[11].trim();
                            String teamBExtra = splt[12].trim();
                            String scorecardUrl = splt[13].trim();

                            // The result checks below run afterwards and can override this. A row
                            // with status LIVE and a result containing "won" ends up as RESULT
                            // with the red marker.
                            if (status.equals("LIVE")) {
                                sts.setText("LIVE");
                                imgpoint.setImageResource(R.drawable.green);
                            }
                            asvs.setText(series);
                            addinfo.setText(info1 + " " + info2 + " " + info3);
                            teama.setText(teamA);
                            teamas.setText(teamAScore);
                            teamb.setText(teamB);
                            teambs.setText(teamBScore);
                            res.setText(result);

                            // Tested in this order, so a result containing both "scheduled" and
                            // "won" shows NEXT.
                            if (result.toLowerCase().contains("scheduled")) {
                                sts.setText("NEXT");
                                imgpoint.setImageResource(R.drawable.yellow);
                            } else if (result.toLowerCase().contains("won")) {
                                sts.setText("RESULT");
                                imgpoint.setImageResource(R.drawable.red);
                            } else if (result.toLowerCase().contains("drawn")) {
                                sts.setText("RESULT");
                                imgpoint.setImageResource(R.drawable.red);
                            }
                            // The extras panel stays hidden only when both columns are the literal
                            // text "null".
                            if (teamAExtra.equals("null") && teamBExtra.equals("null")) {
                            } else {
                                lin.setVisibility(View.VISIBLE);

                                        // "*," becomes a line break and leftover stars are
                                        // dropped, so "A 12*,B 4*" becomes "A 12\nB 4". A value
                                        // without "*," keeps its stars, such as a lone "A 12*".
                                        if (teamAExtra.contains("*,"))
                                            teamAExtra = teamAExtra.replace("*,","\n")
                                                    .replace("*","");
                                        if (teamBExtra.contains("*,"))
                                            teamBExtra = teamBExtra.replace("*,","\n")
                                                    .replace("*","");

                                tmae.setText(teamAExtra);
                                tmbe.setText(teamBExtra);
                            }




                            // The preference keyed by the match index holds 100 when the
                            // notification is off, and 100 is also the default when the key is
                            // unset. Any other value turns the bell green.
                            if (MainActivity.myprefs.getInt(String.valueOf(matchno),100)!=100) {
                                notification.setColorFilter(Color.rgb(0, 225, 0));
                                notification.setTag("green");
                            }
                            // Registered on every successful reply, so it always captures the
                            // latest row and index.
                            notification.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    view.startAnimation(new AlphaAnimation(1f, 0.2f));
                                    // The tag is compared by reference. This matches because
                                    // setTag stores the same interned "green" literal.
                                    if ("green" != notification.getTag()) {
                                        notification.setColorFilter(Color.rgb(0, 225, 0));
                                        notification.setTag("green");
                                        Toast.makeText(scorecard.this,"Notification Set",Toast.LENGTH_SHORT).show();
                                        SharedPreferences.Editor editor=MainActivity.myprefs.edit();
                                        // Stores the match index itself as the "on" value and
                                        // shows the notification built from this raw row, using
                                        // matchno as its id.
                                        editor.putInt(String.valueOf(matchno),matchno);
                                        editor.apply();
                                        CustomNotification(scorecard.this,i,matchno);
                                    } else {
                                        notification.setColorFilter(Color.rgb(32, 20, 56));
                                        notification.setTag("");
                                        Toast.makeText(scorecard.this,"Notification Removed",Toast.LENGTH_SHORT).show();
                                        SharedPreferences.Editor editor=MainActivity.myprefs.edit();
                                        // Writes 100 back to mark the match as off, then cancels
                                        // the notification with the same id.
                                        editor.putInt(String.valueOf(matchno),100);
                                        editor.apply();
                                        cancelNotification(scorecard.this,matchno);
                                    }
                                }
                            });
                        }
                        no++;
                    }

                } catch (Exception e) {
                    Log.e("error", "Error from exception");
                    Toast.makeText(scorecard.this, "Click on Refresh Button", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(scorecard.this, "Click on Refresh Button", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("name",  "name");
                return params;
            }
        };
        request.setRetryPolicy(new RetryPolicy() {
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
        });
        queue.add(request);
    }
  @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_refresh,menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id==R.id.refresh)
        {
            // Ignores Refresh while the progress bar is showing, so no second pair of requests is
            // sent during a load.
            if (progressBar.getVisibility()!=View.VISIBLE) {
                refresh();
            }
            else
                Toast.makeText(this, "Loading...", Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void cancelNotification(scorecard scorecard, int i) {
        // Cancels by id, which must be the same id CustomNotification passed to notify.
        NotificationManager nMgr = (NotificationManager) scorecard.getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(i);
    }

    /**
     * id picks the kind of notification: below 1000 it is a match index (line is its raw row,
     * needing at least 9 columns), 1000 is news, and 1001 is dreams. id is also the notification
     * id and channel id. Other values leave the title and text null and open MainActivity.
     */
    public void CustomNotification(scorecard context,String line,int id)
    {
            String title=null,text=null,teama=null,teamas=null,teamb=null,teambs=null;
            String[] splt = line.split("\\t");
            // Default target, kept only when id matches none of the three cases below.
            Intent targetIntent = new Intent(context, MainActivity.class);
        if (id<1000) {
            teama = splt[5].trim();
            teamas = splt[6].trim();
            teamb = splt[7].trim();
            teambs = splt[8].trim();
            title = teama + "   " + teamas;
            text = teamb + "   " + teambs;
            // Match notifications open the live-score list rather than the scorecard.
            targetIntent = new Intent(context, livescorelist.class);
        }
        if (id==1000)
        {
             title=splt[0].trim();
             text=splt[1].trim();
             targetIntent = new Intent(context, news.class);
        }
        if (id==1001)
        {
             title=splt[1].trim();
             text=splt[2].trim();
             targetIntent = new Intent(context, newsview.class);
            Bundle bundle = new Bundle();
            // The dreams notification opens newsview with the page to load in the "stuff" extra.
            bundle.putString("stuff","http://cricket.example/ipl2018/dreams.php");
            targetIntent.putExtras(bundle);
        }

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
        // The request code is always 0, so notifications that target the same activity share one
        // PendingIntent. FLAG_UPDATE_CURRENT makes the newest extras apply to all of them.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, targetIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, String.valueOf(id))
                .setSmallIcon(R.drawable.ic_stat_name)
                .setTicker("ticker")
                .setAutoCancel(false)
                .setContentIntent(pendingIntent)
                .setContent(contentView);

            if (id<1000) {
                // Match notifications cannot be swiped away. They sound and vibrate with a 500 ms
                // pause then 500 ms of vibration, and setOnlyAlertOnce keeps later updates under
                // the same id silent.
                builder.setOngoing(true)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setVibrate(new long[]{500,500})
                        .setOnlyAlertOnce(true);
                contentView.setImageViewResource(R.id.imagenotileft,R.drawable.livescore);
            }
            else if (id==1000)
            {
                builder.setOngoing(false);
                contentView.setImageViewResource(R.id.imagenotileft,R.drawable.nws);

            }
            else if (id==1001)
            {
                builder.setOngoing(false);
                contentView.setImageViewResource(R.id.imagenotileft,R.drawable.dreams);

            }

            // For an id outside the three handled cases, title and text are still null here.
            contentView.setTextViewText(R.id.title, title);
            contentView.setTextViewText(R.id.text, text);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(id, builder.build());
    }
    private void refresh() {
        // Clears the old rows first, because scoreRequest only appends.
        ln.removeAllViews();
        if (progressBar.getVisibility()!=View.VISIBLE) {
            // Shown before sending; scoreRequest's callbacks hide it again, which lets Refresh
            // work once more.
            progressBar.setVisibility(View.VISIBLE);
            liveScore(url2, no);
            scoreRequest(subject);
        }
        else
            Toast.makeText(this, "Loading...", Toast.LENGTH_SHORT).show();
    }


}

/*
 * Shows a hub screen that loads submitted contest codes from a server and turns each tab-separated
 * reply line into an inflated row view. getcode swaps the info panel for the code panel and calls
 * match_list with type 3, and onResponse adds one row to codeArea per non-empty line. Rows that
 * contain BATSMEN or BOWLER are styled as headers. Other buttons open the contest-code form or a
 * page-viewing screen, and back closes the code panel before it leaves the screen. The paused flag
 * tracks whether the activity is in the foreground and gates the interstitial ad in inter; the
 * RequestQueue is created on first use and stopped in onDestroy.
 */
package com.dallaren.apps.cricinformation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class dreams extends AppCompatActivity {
    ListView myList;
    /**
     * Parallel lists indexed by list row; a click on row i uses match_url.get(i), so match_url
     * must hold an entry for every row the list shows.
     */
    ArrayList<String> match_name, match_url;
    /**
     * codeArea receives the inflated reply rows; contestCodeLayout is the panel whose visibility
     * decides what back does.
     */
    LinearLayout codeArea, contestCodeLayout;
    private ProgressBar progressBar;
    private InterstitialAd mInterstitialAd;
    RequestQueue queue;
    /**
     * True while the activity is in the foreground, despite its name: onResume and onRestart set
     * it, while onPause, onStop, onDestroy and back clear it. inter reads it so that an ad
     * finishing its load late is not shown over another screen.
     */
    boolean paused = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dreams);
        match_name = new ArrayList<>();
        match_url = new ArrayList<>();
        myList = findViewById(R.id.myList);
        // Clicking row i posts type 2 to match_url entry i; onResponse handles type 3 only, so a
        // type 2 reply just hides the progress bar.
        myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                match_list(match_url.get(i), 2);
            }
        });
        contestCodeLayout = findViewById(R.id.cont_code);

        codeArea = findViewById(R.id.code_area);


        MobileAds.initialize(getApplicationContext(),
                "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        AdView mAdView = findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        progressBar = (ProgressBar) findViewById(R.id.progressBar);


        // Without an active, connected network nothing can load, so a dialog that back and outside
        // taps cannot dismiss offers only a button that closes the activity.
        if(!isNetworkAvailable()){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.alert_message)
                    .setTitle(R.string.alert_title)
                    .setCancelable(false)
                    .setPositiveButton(R.string.alert_positive,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            });
            AlertDialog dialog = builder.create();
            dialog.show();

        }

    }


    /**
     * Installs a listener on mInterstitialAd, which must already be non-null here, and the
     * listener only acts once an ad request runs on that object. A loaded ad is shown only while
     * paused is true.
     */
    public void inter() {
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (paused){
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Each failed load immediately starts a new ad request.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });
    }


    /**
     * Click handler: fades the tapped view, shows the progress bar and the code panel, hides the
     * info text and the match list, then requests type 3 so the reply fills codeArea. The response
     * and error callbacks both hide the progress bar again.
     */
    public void getcode(View view) {
        view.startAnimation(new AlphaAnimation(1F, 0.2F));
        progressBar.setVisibility(View.VISIBLE);
        findViewById(R.id.dreamsInfo).setVisibility(View.GONE);
        findViewById(R.id.cont_code).setVisibility(View.VISIBLE);
        findViewById(R.id.myList).setVisibility(View.GONE);
        match_list("http://cricscores.example/ipl2018/dreamsuser/login_register.php", 3);
    }

    /**
     * Opens the contest-code form and passes "3" under the key stuff.
     */
    public void subcode(View view) {
        view.startAnimation(new AlphaAnimation(1F, 0.2F));
        Intent startContestcode = new Intent(dreams.this, contestCode.class);
        Bundle extras = new Bundle();
        extras.putString("stuff", "3");
        startContestcode.putExtras(extras);
        startActivity(startContestcode);
    }


    /**
     * Posts only the type parameter. codeArea is emptied first, even for type 2, so every call
     * removes the rows already shown before the new reply arrives.
     */
    public void match_list(String url, final int type) {
        codeArea.removeAllViews();
        if (queue == null) queue = Volley.newRequestQueue(this);
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("retry", response);
                        final String[] lines = response.split("\\n");
                        progressBar.setVisibility(View.GONE);
                        if (type == 3) {
                            for (String code : lines) {
                                if (!code.equals("")) {
                                    // Each non-empty line is split on tabs. fields[1] is logged
                                    // before the row kind is checked, so every non-empty line
                                    // needs at least two fields, and a data row needs eight. For
                                    // the line a\tb\tc\td\te\tf\tg\th, the row shows a to e in the
                                    // five columns, f in vs, "Submitted By" above g in by, and h
                                    // in dt.
                                    String[] fields = code.split("\\t");
                                    // A fresh row view is inflated for each line and added to
                                    // codeArea below, so the rows follow the order of the reply
                                    // lines.
                                    View v = LayoutInflater.from(dreams.this).inflate(R.layout.bowler, null,false);
                                    TextView bats = v.findViewById(R.id.bats);
                                    TextView bats2 = v.findViewById(R.id.bats1);
                                    TextView bats3 = (TextView) v.findViewById(R.id.bats2);
                                    TextView bats4 = (TextView) v.findViewById(R.id.bats3);
                                    TextView bats5 = (TextView) v.findViewById(R.id.bats4);
                                    TextView dt = v.findViewById(R.id.dt);
                                    TextView vs = v.findViewById(R.id.vs);
                                    TextView by = v.findViewById(R.id.by);
                                    Log.i("param", "onResponse: "+fields[1]);
                                    // A line with BATSMEN or BOWLER anywhere in it is a header
                                    // row; it fills only fields 0, 2, 3 and 4 and leaves bats1,
                                    // vs, by and dt with the layout's own text.
                                    if (!code.contains("BATSMEN") && !code.contains("BOWLER")) {
                                        bats.setText(fields[0]);
                                        bats2.setText(fields[1]);
                                        bats3.setText(fields[2]);
                                        bats4.setText(fields[3]);
                                        bats5.setText(fields[4]);
                                        vs.setText(fields[5]);
                                        by.setText("Submitted By\n" + fields[6]);
                                        dt.setText(fields[7]);
                                    } else {
                                        // header row: styled labels
                                        bats.setText(fields[0]);
                                        // Header labels use 15sp bold italic so they stand apart
                                        // from data rows, which keep the layout's styling.
                                        bats.setTextSize(15);
                                        bats.setTypeface(null, Typeface.BOLD_ITALIC);
                                        bats3.setText(fields[2]);
                                        bats3.setTextSize(15);
                                        bats3.setTypeface(null, Typeface.BOLD_ITALIC);
                                        bats4.setText(fields[3]);
                                        bats4.setTextSize(15);
                                        bats4.setTypeface(null, Typeface.BOLD_ITALIC);
                                        bats5.setText(fields[4]);
                                        bats5.setTextSize(15);
                                        bats5.setTypeface(null, Typeface.BOLD_ITALIC);
                                    }

                                    codeArea.addView(v);
                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any failure, including the 50000 ms timeout, hides the progress bar and
                        // shows a toast; codeArea stays empty because it was cleared before the
                        // request was sent.
                        Log.d("Register", "Register");
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(dreams.this, "Unable to load data.", Toast.LENGTH_LONG).show();
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", String.valueOf(type));
                return params;
            }

        };
        // Same policy as the contest form: one attempt of up to 50000 ms, because retry rethrows
        // the error instead of allowing another try.
        postRequest.setRetryPolicy(new RetryPolicy() {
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
        queue.add(postRequest);

    }

    /**
     * Shows a loading toast, then opens the newsview screen with a page address under the key
     * stuff.
     */
    public void startDeams(View view) {
        view.startAnimation(new AlphaAnimation(1F, 0.2F));
        Toast.makeText(this, "Loading...", Toast.LENGTH_SHORT).show();
        Intent startDreams = new Intent(dreams.this, newsview.class);
        Bundle extras = new Bundle();
        extras.putString("stuff", "http://cricscores.example/ipl2018/dreams");
        startDreams.putExtras(extras);
        startActivity(startDreams);
    }

    @Override
    public void onBackPressed() {
        // When the code panel is open, back returns to the info text instead of leaving; nothing
        // on this path makes the match list visible again.
        if (contestCodeLayout.getVisibility() == View.VISIBLE){
            contestCodeLayout.setVisibility(View.GONE);
            findViewById(R.id.dreamsInfo).setVisibility(View.VISIBLE);
        } else{

            finish();
            // paused is cleared so that an interstitial finishing its load during the exit is not
            // shown.
            paused = false;
            super.onBackPressed();
        }

    }

    /**
     * Reports true only when there is an active network that is connected; when there is no active
     * network at all, it reports offline.
     */
    public boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    @Override
    protected void onStop(){
        paused = false;
        Log.d("paused","onstop");
        super.onStop();

    }
    @Override
    protected void onPause(){
        // Leaving the foreground clears paused so that inter will not show an ad.
        paused = false;
        Log.d("paused","onpause");
        super.onPause();

    }
    @Override
    protected void onDestroy(){
        paused = false;
        Log.d("paused","ondestroy");
        // The queue exists only after a match_list call, hence the null check; stopping it ends
        // the processing of queued requests.
        if (queue != null) queue.stop();
        super.onDestroy();

    }
    @Override
    protected void onRestart(){
        paused = true;
        Log.d("paused","Restart");
        super.onRestart();

    }
    @Override
    protected void onResume(){
        // Returning to the foreground sets paused, so a loaded interstitial may be shown.
        paused = true;
        Log.d("paused","Resume");
        super.onResume();

    }
}

/*
 * Shows one player's profile, fetched from a web service for the name passed in the "byalpha"
 * intent extra. The response is split on "**" into profile, batting and bowling sections, and each
 * section is built as rows appended to the details layout. The profile section also carries an
 * image URI: Fresco shows the image, and a decoded bitmap of it feeds Palette, whose vibrant
 * colour fills the header background. An interstitial ad loads on creation and, when a stored
 * preference allows it, is shown only while the paused flag is true; the lifecycle callbacks set
 * and clear that flag.
 */
package com.dallaren.apps.cricinformation;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class profile extends AppCompatActivity {

    /**
     * Container every populate method appends to, so its rows appear in call order: profile card,
     * then batting table, then bowling table.
     */
    private LinearLayout details;
    private InterstitialAd mInterstitialAd;
    private ListView mList;
    private RequestQueue queue;
    SharedPreferences sharedPreferences;
    String[] profile_index = {"Name", "DOB", "Age", "Major Teams","Batting Style","Bowling Style"};
    /**
     * Row labels for the batting table, looked up by column position, so the first batting line
     * may hold at most 15 tab-separated fields.
     */
    String[] batting_index = {"Career", "M", "In", "R", "NO", "HS", "Avg", "BF", "SR", "100s", "50s", "4s", "6s", "Ct", "St"};
    /**
     * Row labels for the bowling table; the first bowling line may hold at most 12 fields.
     */
    String[] bowling_index = {"Career", "M", "B", "R", "W", "Avg", "EC", "SR", "5WI", "10WM", "BBI", "BBM"};
    String[] career_index = {"Test", "ODIs", "T20s", "World Cup"};
    /**
     * True while the activity is resumed; onAdLoaded shows the interstitial only when this is
     * true.
     */
    boolean paused=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        details = (LinearLayout) findViewById(R.id.details);
        // Must run before any response arrives, since populate_profile uses a SimpleDraweeView and
        // getBitmap uses Fresco's image pipeline.
        Fresco.initialize(this);
        // The extra must be present, because loadProfile calls toLowerCase on it.
        String byalpha=getIntent().getStringExtra("byalpha");
        setTitle(byalpha);
        loadProfile(byalpha);

        //show ad
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // The listener that shows the ad is attached only when "intviewads" holds something other
        // than the "hello" default; otherwise the ad still loads but is never shown.
        if (!MainActivity.myprefs.getString("intviewads", "hello").equals("hello")) {
            inter();
        }

    }
    /**
     * Wires the ad callbacks. A failed load starts another load, and a finished load shows the ad
     * only if the user is still on this screen.
     */
    public void inter() {

        mInterstitialAd.setAdListener(new AdListener()
        {
            public void onAdOpened()
            {
            }
            public void onAdLeftApplication()
            {
            }
            public void onAdClosed()
            {
            }
            public void onAdFailedToLoad(int errorCode)
            {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
            public void onAdLoaded()
            {
                if(paused){
                mInterstitialAd.show();}
            }
        });
    }



    /**
     * Builds the query from the lowercased, URL-encoded name and POSTs it. The queue is created on
     * first use and reused on later calls.
     */
    public void loadProfile(final String byalpha) {

        String url = "http://www.player-stats.example/ipl2018/playerInfo/playerProfile.php?q=" + Uri.encode(byalpha.toLowerCase());

        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.i("retry", response);
                        // The asterisks are escaped because split takes a regex and * is a
                        // quantifier. A response "P**B**W**U" yields four sections, and all four
                        // indexes below are read, so the response must contain at least four
                        // sections.
                        String s[]=response.split("\\*\\*");

                     // Order matters because each method appends to details, so the profile card
                     // sits above the batting table, which sits above the bowling table.
                     populate_profile(s[0]);
                        Log.i("retrybaat", s[0]);
                        populate_batting(s[1]);
                        populate_bowling(s[2]);
                        populate_users(s[3]);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure only a toast appears, and nothing is added to details.
                        Toast.makeText(profile.this, "Unable to load data.", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("name", "name");
                return map;
            }
        };
        // retry rethrows the error, so Volley stops after the first failed attempt and calls the
        // error listener. Each attempt may wait 50000 ms.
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

    private void populate_profile(String text) {

        LayoutInflater lf=LayoutInflater.from(this);
        View view=lf.inflate(R.layout.profile,null,false);
        LinearLayout inner_profile=(LinearLayout)view.findViewById(R.id.profile);

        SimpleDraweeView img=(SimpleDraweeView)view.findViewById(R.id.imageView);
        final RelativeLayout info_background=(RelativeLayout)view.findViewById(R.id.imageBackground);
        String[] s2=text.split("\n");
        int k=0;
        for(String p:s2){
            if(!p.equals("")) {
                LayoutInflater layoutInflater = LayoutInflater.from(this);
                View view2 = layoutInflater.inflate(R.layout.bowling, null, false);
                TextView name = (TextView) view2.findViewById(R.id.name);
                TextView value = (TextView) view2.findViewById(R.id.value);
                if(k==1){
                    name.setText("Name");
                    value.setText(p.trim());
                }
                if(k==2){
                    name.setText("DOB/Place");
                    p=p.trim();
                    // DOB and place are split on runs of four spaces, trimmed, and joined with
                    // newlines, empty pieces dropped. For "A        B" (eight spaces) the split
                    // gives "A", "", "B", and the result is "A\nB".
                    String[] strings=p.split("    ");
                    String ans="";
                    for(String val:strings){
                        val=val.trim();
                        if (!val.equals("")){
                           ans=ans +val+"\n";
                        }
                    }
                    value.setText(ans.trim());
                }
                if(k==3){
                    name.setText("Age");
                    value.setText(p.trim());
                }
                if(k==4){
                    name.setText("Major Teams");
                    value.setText(p.trim());
                }
                if(k==5){
                    name.setText("Batting Style");
                    value.setText(p.trim());
                }
                if(k==6){
                    name.setText("Bowling Style");
                    value.setText(p.trim());
                }
                if(k==7){
                    // The same URI is shown in the drawee view and fetched again as a bitmap for
                    // the background colour.
                    Uri imageUri = Uri.parse(p.trim());
                    img.setImageURI(imageUri);
                    getBitmap(imageUri, info_background);
                }
                k++;
                inner_profile.addView(view2);
            }
        }

        // The card is added only after all its rows are built, so it precedes the batting and
        // bowling tables.
        details.addView(view);
    }

    /**
     * Fetches the decoded image through Fresco's pipeline. The subscriber runs on the UI thread
     * executor, so its toasts and view changes happen on the main thread.
     */
    private void getBitmap(Uri imageUri, final RelativeLayout info_background) {


        ImageRequest imageRequest= ImageRequestBuilder.newBuilderWithSource(imageUri).build();
        final DataSource<CloseableReference<CloseableImage>> dataSource= Fresco.getImagePipeline().fetchDecodedImage(imageRequest,this);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                // Only the finished result is used, so any intermediate result is ignored. The
                // data source is closed after the bitmap is handed on.
                if (dataSource.isFinished()&&bitmap!=null){
                    Log.d("Bitmap","has come");



                    Bitmap copy=Bitmap.createBitmap(bitmap);
                    setUpInfoBackgroundColor(info_background,copy);

                    dataSource.close();
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                // On failure a toast asks for a connection, and the data source is closed.
                if (dataSource!=null) {
                    Toast.makeText(profile.this,"Internet is Required",Toast.LENGTH_SHORT).show();
                    dataSource.close();
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }


    /**
     * Adds a blank separator and a heading, then reads the first four non-empty lines as
     * tab-separated rows, one per format column (test, odi, t20, wc). The table is transposed:
     * column j of every line becomes output row j, labelled batting_index[j].
     */
    private void populate_batting(String text) {

        TextView textView = new TextView(this);
        textView.setBackgroundResource(R.drawable.bottomline);
        details.addView(textView);
        textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(20);
        textView.setTypeface(null, Typeface.BOLD_ITALIC);
        textView.setText("BATTING HISTORY");
        textView.setClickable(true);
        textView.setBackgroundResource(R.drawable.bottomline);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        details.addView(textView);

        // Empty defaults mean a missing first line gives zero rows. The loop below reads b, c and
        // d at every index of a, so each must be at least as long as a.
        String a[] = {}, b[] = {}, c[] = {}, d[] = {};
        String []s=text.split("\n");
        int k=0;
        for(String p:s){
            if(!p.equals("")) {
                if (k == 0)
                    a = p.split("\t");
                if (k == 1)
                    b = p.split("\t");
                if (k == 2)
                    c = p.split("\t");
                if (k == 3)
                    d = p.split("\t");
                k++;
            }
        }

        for (int j = 0; j < a.length; j++) {
            LayoutInflater lf=LayoutInflater.from(this);
            View view=lf.inflate(R.layout.batting,null,false);
            TextView career=(TextView)view.findViewById(R.id.career);
            TextView test=(TextView)view.findViewById(R.id.test);
            TextView odi =(TextView)view.findViewById(R.id.odi);
            TextView t20=(TextView)view.findViewById(R.id.t20);
            TextView wc=(TextView)view.findViewById(R.id.wc);
            career.setText(batting_index[j]);
            // A field containing "Test" marks a header row, drawn bold italic at 15sp. With a
            // first line "Test\t12\t...", row 0 is the header.
            if(a[j].contains("Test")){
                test.setText(a[j]);
                test.setTextSize(15);
                test.setTypeface(null, Typeface.BOLD_ITALIC);


                odi.setText(b[j]);
                odi.setTextSize(15);
                odi.setTypeface(null, Typeface.BOLD_ITALIC);
                t20.setText(c[j]);
                t20.setTextSize(15);
                t20.setTypeface(null, Typeface.BOLD_ITALIC);
                wc.setText(d[j]);
                wc.setTextSize(15);
                wc.setTypeface(null, Typeface.BOLD_ITALIC);
            }else {
                test.setText(a[j]);
                odi.setText(b[j]);
                t20.setText(c[j]);
                wc.setText(d[j]);
            }
            details.addView(view);
        }

    }

    /**
     * Draws the same transposed table as populate_batting, using bowling labels. Lists are used
     * here so the other format rows can be padded to the first row's length.
     */
    private void populate_bowling(String text) {
        TextView textView = new TextView(this);
        textView.setBackgroundResource(R.drawable.bottomline);
        details.addView(textView);
        textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(20);
        textView.setTypeface(null, Typeface.BOLD_ITALIC);
        textView.setText("BOWLING HISTORY");
        textView.setClickable(true);
        textView.setBackgroundResource(R.drawable.bottomline);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        details.addView(textView);
        List<String> a = new ArrayList<>(), b = new ArrayList<>(), c = new ArrayList<>(), d = new ArrayList<>();
        String []s=text.split("\n");
        int k=0;
        for(String p:s){
            if(!p.equals("")) {
                if (k == 0)
                    Collections.addAll(a,p.split("\t"));
                if (k == 1)
                    Collections.addAll(b,p.split("\t"));
                if (k == 2)
                    Collections.addAll(c,p.split("\t"));
                if (k == 3)
                    Collections.addAll(d,p.split("\t"));
                k++;
            }
        }
        // pad shorter rows so every column has a value
        for(int ind=0,n=a.size()-c.size();ind<=n;ind++)
        c.add("--");
        for(int ind=0,n=a.size()-b.size();ind<=n;ind++)
            b.add("--");
        for(int ind=0,n=a.size()-d.size();ind<=n;ind++)
            d.add("--");

        for(String i:c)
            Log.d("Lenth",i);
        Log.d("hey Lenth", String.valueOf(c.size()));

        // One row per field of the first line, labelled bowling_index[j], so that line may hold at
        // most 12 fields.
        for (int j = 0; j < a.size(); j++)
        { LayoutInflater lf=LayoutInflater.from(this);
            View view=lf.inflate(R.layout.batting,null,false);
            TextView career=(TextView)view.findViewById(R.id.career);
            TextView test=(TextView)view.findViewById(R.id.test);
            TextView odi =(TextView)view.findViewById(R.id.odi);
            TextView t20=(TextView)view.findViewById(R.id.t20);
            TextView wc=(TextView)view.findViewById(R.id.wc);
            career.setText(bowling_index[j]);
            if(a.get(j).contains("Test")){
                test.setText(a.get(j));
                test.setTextSize(15);
                test.setTypeface(null, Typeface.BOLD_ITALIC);


                odi.setText(b.get(j));
                odi.setTextSize(15);
                odi.setTypeface(null, Typeface.BOLD_ITALIC);
                t20.setText(c.get(j));
                t20.setTextSize(15);
                t20.setTypeface(null, Typeface.BOLD_ITALIC);
                wc.setText(d.get(j));
                wc.setTextSize(15);
                wc.setTypeface(null, Typeface.BOLD_ITALIC);
            }else {
                test.setText(a.get(j));
                odi.setText(b.get(j));
                t20.setText(c.get(j));
                wc.setText(d.get(j));
            }
            details.addView(view);
        }
    }
    private void populate_users( String text) {

    }


    /**
     * POSTs a fixed form field to a player-list endpoint with the same no-retry policy and only
     * logs the response. It builds its own queue rather than using the field.
     */
    public void match_list()
    {
        RequestQueue queue = Volley.newRequestQueue(this);

        StringRequest postRequest =
                new StringRequest(Request.Method.POST, "http://192.168.5.2/ipl2018/playernamelist.php",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.i("retry",response);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d("Register", "Register");
                            }
                        }
                ) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("type", "type");
                        return map;
                    }
                };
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
     * Shared result list. Each call to playersStartingWith clears and refills this same object, so
     * a caller's earlier result changes on the next call.
     */
    ArrayList<String> playersFound = new ArrayList<String>();

    /**
     * Matches list entries that start with the uppercased input, so entries must be stored in
     * upper case to match. Results go into the playersFound field, which each call clears first.
     */
    public ArrayList<String> playersStartingWith(String input)
    {
        String matcherString;
        playersFound.clear();
        // Linear scan over MainActivity.players; input must be non-null because it is uppercased
        // for every entry.
        for (int i = 0; i <  MainActivity.players.size(); i++)
        {
            matcherString = MainActivity.players.get(i);
            if (matcherString.startsWith(input.toUpperCase())){
                playersFound.add(MainActivity.players.get(i));
                Log.d("lets check",MainActivity.players.get(i));
            }
        }

        return playersFound;
    }
    /**
     * Palette runs asynchronously, and the colour is applied in its callback. If there is no
     * vibrant swatch, a toast appears and the background keeps its layout colour.
     */
    private void setUpInfoBackgroundColor(final RelativeLayout background, Bitmap bitmap) {
        Palette.from(bitmap)
                .generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {
                        Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
                        if (vibrantSwatch == null)
                        {
                            Toast.makeText(profile.this,"Null swatch :(",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        background.setBackgroundColor(vibrantSwatch.getRgb());

                    }
                });
    }


    //*****for showing interstial ad*****//
    @Override
    public void onBackPressed() {
        // Clearing the flag before finishing keeps an ad that finishes loading later from being
        // shown after the user leaves.
        paused=false;
        profile.this.finish();
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        paused=false;
        Log.d("paused","onstop");
        super.onStop();
    }

    @Override
    protected void onPause() {
        // The flag is cleared on pause, stop and destroy, so an ad that loads while the activity
        // is in the background stays hidden.
        paused=false;
        Log.d("paused","onpause");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        paused=false;
        Log.d("paused","ondestroy");
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        paused=true;
        Log.d("paused","Restart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // onResume follows both a first start and a restart, so the flag is true whenever the
        // activity is in the foreground.
        paused=true;
        Log.d("paused","Resume");
        super.onResume();
    }
}

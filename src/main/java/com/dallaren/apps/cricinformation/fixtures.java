/*
 * Lists match fixtures read from the bundled asset book.txt: either every row, or only rows whose
 * match-up column contains a team keyword. onCreate reads the stuff extra. For "all" it loads
 * every row; any other code goes through fromIntent to pick a keyword and through teamTitle to set
 * the screen title. The options menu offers the same choices while the screen is open. fixtureList
 * and teamFixtures both empty the four shared column lists, read the whole file again and attach a
 * new CustomListAdapter. The paused flag follows the lifecycle and gates the interstitial ad in
 * inter.
 */
package com.dallaren.apps.cricinformation;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class fixtures extends AppCompatActivity {
    ListView listView;
    private CustomListAdapter adapter;
    /**
     * Parallel column lists where index i of each holds one fixture row, so they must always grow
     * and shrink together; the adapter is built from all four.
     */
    private ArrayList<String> matchUps, date, time, statusText;
    private InterstitialAd mInterstitialAd;
    /**
     * True while the activity is in the foreground: onResume and onRestart set it, while pause,
     * stop, destroy and back clear it.
     */
    boolean paused = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fixtures);
        setTitle("Schedules");

        date = new ArrayList<>();
        time = new ArrayList<>();
        matchUps = new ArrayList<>();
        statusText = new ArrayList<>();
        listView = findViewById(R.id.list);
        // The activity must be started with a stuff extra. If getExtras returns null this line
        // throws, and a missing stuff string makes the equals check below throw.
        String myStuff = getIntent().getExtras().getString("stuff");
        Log.e("subjects", myStuff);
        if (myStuff.equals("all")) {
            fixtureList();

        } else {
            // An unknown code matches no case in fromIntent, so no list is built, and teamTitle
            // returns an empty title.
            fromIntent(myStuff);
            setTitle(teamTitle(myStuff));
        }

        MobileAds.initialize(getApplicationContext(),
                "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        AdView mAdView = findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


    }


    /**
     * Sets a listener on mInterstitialAd, which must already exist. A loaded ad is shown only
     * while paused is true, and each failed load starts a new request at once.
     */
    public void inter() {
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (paused) {
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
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

    private void fromIntent(String myStuff) {
        // Maps a short team code to the keyword that teamFixtures searches for; a code with no
        // case leaves the list as it is.
        switch (myStuff) {
            case "all":
                setTitle("Schedules");
                fixtureList();
                break;

            case "kkrm":
                teamFixtures("Kolkata");
                break;

            case "cskm":
                teamFixtures("Chennai");

                break;
            case "shm":
                teamFixtures("Sunrisers");

                break;
            case "mim":
                teamFixtures("Mumbai");

                break;
            case "ddm":
                teamFixtures("Delhi");

                break;
            case "rrm":
                teamFixtures("Rajasthan");

                break;
            case "kixm":
                teamFixtures("Punjab");
                break;
            case "rcm":
                teamFixtures("Bangalore");
                break;
        }
    }

    /**
     * Rebuilds the list with every fixture row. If an adapter already exists, the four lists are
     * emptied first; otherwise reading the file again would append a second copy of every row.
     */
    private void fixtureList() {
        if (adapter!=null){
            adapter.clear();
            adapter.notifyDataSetInvalidated();
            date.clear();
            time.clear();
            matchUps.clear();
            statusText.clear();
        }
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(getAssets().open("book.txt")));

            // do reading, usually loop until end of file reading
            String mLine = null;

                while ((mLine = reader.readLine()) != null) {
                    // Double quotes are removed before splitting, so the line "d"\t"t"\t"X vs
                    // Y"\t"s" gives the fields d, t, X vs Y and s. Each line needs at least four
                    // tab-separated fields, or reading book_values[3] throws.
                    mLine = mLine.replace("\"", "");
                    Log.e("code", mLine);
                    String[] book_values = mLine.split("\\t");
                    Log.i("tag", "onCreate: " + book_values[2]);
                    date.add(book_values[0]);
                    time.add(book_values[1]);
                    matchUps.add(book_values[2]);
                    statusText.add(book_values[3]);
                }
                reader.close();

        } catch (IOException e) {
            //log the exception
            e.printStackTrace();
        }

        // The adapter is built even when reading fails part-way, so it shows whatever rows were
        // read before the exception.
        adapter = new CustomListAdapter(this, date, time, matchUps, statusText);
        listView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_fixtures, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {


            case R.id.all:
                setTitle("Schedules");
                fixtureList();
                break;
            case R.id.cskm:
                setTitle(teamTitle("cskm"));
                teamFixtures("Chennai");
                break;
            case R.id.ddm:
                setTitle(teamTitle("ddm"));
                teamFixtures("Delhi");
                break;
            case R.id.kixm:
                setTitle(teamTitle("kixm"));
                teamFixtures("Punjab");
                break;
            case R.id.kkrm:
                setTitle(teamTitle("kkrm"));
                teamFixtures("Kolkata");
                break;
            case R.id.mim:
                setTitle(teamTitle("mim"));
                teamFixtures("Mumbai");
                break;
            case R.id.rcm:
                setTitle(teamTitle("rcm"));
                teamFixtures("Bangalore");
                break;
            case R.id.rrm:
                setTitle(teamTitle("rrm"));
                teamFixtures("Rajasthan");
                break;
            case R.id.shm:
                setTitle(teamTitle("shm"));
                teamFixtures("Sunrisers");
                break;


        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the file the same way as fixtureList but keeps only rows whose match-up column
     * contains team as a case-sensitive substring; for team X, the match-up "X vs Y" is kept and
     * "x vs y" is not.
     */
    private void teamFixtures(String team) {
        if (adapter!=null){
            adapter.clear();
            adapter.notifyDataSetInvalidated();
            date.clear();
            time.clear();
            matchUps.clear();
            statusText.clear();
        }
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(getAssets().open("book.txt")));

            // do reading, usually loop until end of file reading
            String mLine = null;

            while ((mLine = reader.readLine()) != null) {
                mLine = mLine.replace("\"", "");
                Log.e("code", mLine);
                String[] book_values = mLine.split("\\t");
                if (book_values[2].contains(team)) {
                    Log.i("tag", "onCreate: " + book_values[2]);
                    date.add(book_values[0]);
                    time.add(book_values[1]);
                    matchUps.add(book_values[2]);
                    statusText.add(book_values[3]);
                }
            }
            reader.close();


        } catch (IOException e) {
            //log the exception
            e.printStackTrace();
        }

        adapter = new CustomListAdapter(this, date, time, matchUps, statusText);
        listView.setAdapter(adapter);
    }

    /**
     * Returns the display title for a team code, or an empty string for any code without a case,
     * including "all".
     */
    private String teamTitle(String myStuff) {
        String myTitle = "";
        switch (myStuff) {
            case "kkrm":
                myTitle = "Kolkata Knight Riders";
                break;

            case "cskm":
                myTitle = "Chennai Super Kings";

                break;
            case "shm":
                myTitle = "Sunrisers Hyderabad";

                break;
            case "mim":
                myTitle = "Mumbai Indians";

                break;
            case "ddm":
                myTitle = "Delhi Daredevils";

                break;
            case "rrm":
                myTitle = "Rajasthan Royals";

                break;
            case "kixm":
                myTitle = "Kings XI Punjab";

                break;
            case "rcm":
                myTitle = "Royal Challengers";

                break;
        }
        return myTitle;
    }
    @Override
    public void onBackPressed(){
        // Clears paused before leaving so that a late interstitial is not shown, then finishes the
        // activity.
        paused = false;
        finish();
        super.onBackPressed();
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
        // Returning to the foreground sets paused, so inter may show a loaded ad.
        paused = true;
        Log.d("paused","Resume");
        super.onResume();

    }
    private void refresh() {

    }
}

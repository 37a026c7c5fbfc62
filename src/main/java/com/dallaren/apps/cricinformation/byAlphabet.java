/*
 * Lets the user find a player either by letter or by typing a name. A RecyclerView shows
 * NumberedAdapter's 26 letter cards, and an AutoCompleteTextView suggests names from
 * MainActivity.players after one typed character. Pressing Go or calling find opens the profile
 * activity with the name under "byalpha", but only for an exact, case-sensitive match in byplayer.
 * The paused flag tracks whether the activity is in the foreground, and the listener set by inter
 * shows an interstitial only while that flag is set.
 */
package com.dallaren.apps.cricinformation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

public class byAlphabet extends AppCompatActivity {
    AutoCompleteTextView textView;
    /**
     * Copied when the activity is constructed. Suggestions use the live MainActivity.players list,
     * but matching uses this copy.
     */
    ArrayList<String> byplayer = new ArrayList<>(MainActivity.players);
    boolean paused=true;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_by_alphabet);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new NumberedAdapter(this,26));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>
                (this, android.R.layout.simple_dropdown_item_1line, MainActivity.players);

        textView =
                (AutoCompleteTextView) findViewById(R.id.searchEdit);
        textView.setThreshold(1);
        textView.setAdapter(adapter);

        textView.setImeOptions(EditorInfo.IME_ACTION_GO);
        textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String s =  v.getText().toString();
                // Returning true consumes the Go action; any other action returns false so default
                // handling still runs.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    if(byplayer.contains(s)) {
                        Toast.makeText(byAlphabet.this, "Loading...", Toast.LENGTH_SHORT).show();
                        startinfo(s);
                    }
                    else {
                        Toast.makeText(byAlphabet.this, "Not Match Found", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });

        // The ads SDK is initialized before the banner request is built and loaded.
        MobileAds.initialize(getApplicationContext(),"ca-app-pub-0000000000000000~0000000000");
        AdView mAdView = (AdView) findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }
    public void inter(){
        // Only installs the listener; mInterstitialAd must be non-null before this call.
        mInterstitialAd.setAdListener(new AdListener() {
            // The ad shows only while paused is true, that is, from onResume or onRestart until
            // the next onPause, onStop, back press or onDestroy.
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.

                if(paused)
                mInterstitialAd.show();
            }

            // A failed load at once requests another ad, so loading repeats until one succeeds.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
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
     * Same exact-match check as the Go action, but with a longer "Loading..." toast.
     */
    public void find(View v) {


            String name = textView.getText().toString();

            if (byplayer.contains(name)) {
                Toast.makeText(this, "Loading...", Toast.LENGTH_LONG).show();
                startinfo(name);

            }
            else {
                Toast.makeText(this, "Not Match Found", Toast.LENGTH_SHORT).show();
            }
    }
    private void startinfo(String s) {
        Intent intent = new Intent(byAlphabet.this, profile.class);
        intent.putExtra("byalpha", s);
        startActivity(intent);
    }
    public void onBackPressed() {
        // Cleared first, so an ad that finishes loading during the exit is not shown.
        paused=false;
        finish();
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
    protected void onRestart() {
        paused=true;
        Log.d("paused","Restart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        paused=true;
        Log.d("paused","Resume");
        super.onResume();
    }
}

/*
 * Screen of team buttons with a banner ad. Each of the eight public View handlers fades the tapped
 * view and opens webView, passing a short team code in the "stuff" extra. paused tracks whether
 * the screen is in the foreground: it is true after create, restart and resume, and false after
 * pause, stop, destroy and back. The interstitial listener set in inter shows an ad only if it
 * finishes loading while paused is true.
 */
package com.dallaren.apps.cricinformation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class teams extends AppCompatActivity {

    boolean paused;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already true once creation starts.
        paused=true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teams);
        setTitle("Teams");
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        AdView mAdView = (AdView) findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

    }

    public void inter()
    {
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                // Showing only while in the foreground keeps an ad that loads after the user has
                // left from appearing.
                if (paused)
                mInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // A failed load starts another load straight away, and this repeats on each
                // failure.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdLeftApplication() {

            }
        });
    }

    public void csk(View view) {
        animateClick(view);
        callWebView("csk");
    }

    private void animateClick(View view) {
        // Fades from full to 20% opacity as tap feedback.
        Animation anim = new AlphaAnimation(1.0f, 0.2f);
        view.startAnimation(anim);
    }

    public void dd(View view) {
        animateClick(view);
        callWebView("dd");
    }

    public void kkr(View view) {
        animateClick(view);
        callWebView("kkr");
    }

    public void kxi(View view) {
        animateClick(view);
        callWebView("kxi");
    }

    public void mi(View view) {
        animateClick(view);
        callWebView("mi");
    }

    public void rc(View view) {
        animateClick(view);
        callWebView("rc");
    }

    public void rr(View view) {
        animateClick(view);
        callWebView("rr");
    }

    public void sh(View view) {
        animateClick(view);
        callWebView("sh");
    }

    /**
     * The team code travels under the "stuff" key, the same extra key scorecard reads for its
     * address.
     */
    private void callWebView(String url) {
        Intent intent = new Intent(getApplicationContext(), webView.class);
        Bundle bundle = new Bundle();
        bundle.putString("stuff", url);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Clears the flag before finishing, so a late ad load cannot show over the closing screen.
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

    @Override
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

/*
 * Shows a league points table, or an orange or purple cap leaderboard, in a list backed by the
 * pointList adapter. onCreate creates six column lists once and starts loadPoints. The options
 * menu switches between loadPoints and cap; both clear the lists, post a Volley request and, when
 * the tab-separated reply arrives, refill the lists and install a new adapter. Tapping a row looks
 * up the code in jteams and opens either a web view for that code or the teams screen. The paused
 * flag, true after resume or restart and false after pause, stop, destroy or back, decides whether
 * a loaded interstitial is shown.
 */
package com.dallaren.apps.cricinformation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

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
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class pointtable extends AppCompatActivity implements AdapterView.OnItemClickListener{
    ListView listView;
    /**
     * Row i of the table is index i of every one of these lists.
     */
    private ArrayList<String> jteams,jl,jm,jpts,jnrr,jw;
    private pointList adapter;
    int serverStatus;
    /**
     * True while the activity is in the foreground. Only onAdLoaded in inter reads it.
     */
    boolean paused=true;
    private InterstitialAd mInterstitialAd;
    /**
     * Created by the first load and reused by later ones, so every mode switch shares one queue,
     * which onDestroy stops.
     */
    RequestQueue queue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pointtable);
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        AdView mAdView = (AdView) findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // These lists are created once and shared with every adapter. loadPoints and cap clear and
        // refill them in place.
        jteams = new ArrayList<>();
        jl = new ArrayList<>();
        jm = new ArrayList<>();
        jnrr = new ArrayList<>();
        jw = new ArrayList<>();
        jpts = new ArrayList<>();
        // The request starts before listView is assigned below. Volley delivers onResponse on the
        // main thread after onCreate has returned, so listView is set by the time it is used.
        loadPoints();
        // The request from loadPoints has already been queued at this point. Without an active,
        // connected network, a dialog that cannot be cancelled is shown, and its only button
        // finishes the activity.
        if(!isNetworkAvailable()){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Chain together various setter methods to set the dialog characteristics
            builder.setMessage(R.string.alert_message).setTitle(R.string.alert_title)
                    .setCancelable(false)
                    .setPositiveButton(R.string.alert_positive, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User clicked OK button
                            finish();
                        }
                    });

            // Get the AlertDialog from create()
            AlertDialog dialog = builder.create();
            dialog.show();
        }

        listView = (ListView) findViewById(R.id.pl);
        listView.setOnItemClickListener(this);
    }

    public void inter(){
        // A loaded ad is shown only while paused is true. A failed load immediately requests
        // another ad, so loading repeats until one succeeds.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if(paused)
                    mInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLeftApplication() {}

            @Override
            public void onAdOpened() {}

            @Override
            public void onAdClosed() {}
        });
    }

    /**
     * Clears the lists before sending the request and tells the shown adapter, so the list is
     * empty until the reply arrives and the adapter is rebuilt.
     */
    public void loadPoints() {

        setTitle("Points Table");

        jm.clear();
        jteams.clear();
        jw.clear();
        jl.clear();
        jnrr.clear();
        jpts.clear();
        if (adapter != null) adapter.notifyDataSetChanged();

        if (queue == null) queue = Volley.newRequestQueue(this);
        // Posts to MainActivity.url1 with the query "?url=points". The reply is read as
        // newline-separated rows of tab-separated fields.
        StringRequest stringRequest=new StringRequest(com.android.volley.Request.Method.POST, MainActivity.url1+"?url=points", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("retry", response);
                String[] data = response.split("\\n");
                Log.i("retrys", String.valueOf(data.length));
                for(String x:data)
                {
                    // Empty lines are skipped. Field 1 is a team name turned into an upper-case
                    // code; for example, a name containing "Delhi" becomes "DD". Fields 2, 3, 4, 6
                    // and 7 go to jm, jw, jl, jnrr and jpts, and field 5 is not used. A non-empty
                    // line with fewer than eight fields throws ArrayIndexOutOfBoundsException.
                    if(!(x.equals(""))){
                        String[] fields = x.split("\\t");
                        jteams.add(teamshortform(fields[1]).toUpperCase());
                        jm.add(fields[2]);
                        jw.add(fields[3]);
                        jl.add(fields[4]);
                        jnrr.add(fields[6]);
                        jpts.add(fields[7]);
                    }}
                // Each reply builds a new adapter over the same lists. Storing it in the field
                // lets the next load notify it when the lists are cleared.
                adapter = new pointList(pointtable.this, jteams, jm, jw, jl, jnrr, jpts);
                listView.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(pointtable.this, "Unable to load data.", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams(){
                // The form body always carries the single pair name=name, whatever mode is being
                // loaded.
                Map<String,String> params = new HashMap<String, String>();
                params.put("name","name");

                return params;
            }
        };
        // Sets a 50000 ms timeout. retry() throws, so a timed-out attempt is not sent again and the
        // error listener is called.
        stringRequest.setRetryPolicy(new RetryPolicy() {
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
        queue.add(stringRequest);
    }
    /**
     * Follows the same flow as loadPoints for a cap leaderboard. The name sets both the title and
     * the endpoint; for example, "Orange" gives the title "Orange Cap" and the query
     * "?url=orange".
     */
    public void cap(String name) {
        setTitle(name+" Cap");
        jm.clear();
        jteams.clear();
        jw.clear();
        jl.clear();
        jnrr.clear();
        jpts.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        if (queue == null) queue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, MainActivity.url1+"?url="+name.toLowerCase(), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("retry", response);
                String[] data = response.split("\\n");
                Log.i("retrys", String.valueOf(data.length));
                for (String x : data) {
                    if(!(x.equals(""))){
                    // Cap rows use a different layout. Field 1 is a name passed through
                    // capitalizeString, fields 4 to 8 fill jm, jw, jl, jnrr and jpts, and a
                    // non-empty line needs at least nine fields. Because jteams then holds names
                    // rather than codes, tapping such a row falls to the default case in
                    // onItemClick.
                    String[] fields = x.split("\\t");
                    jteams.add(capitalizeString(fields[1]));
                    jm.add(fields[4]);
                    jw.add(fields[5]);
                    jl.add(fields[6]);
                    jnrr.add(fields[7]);
                    jpts.add(fields[8]);
                    }
                }


                adapter = new pointList(pointtable.this, jteams, jm, jw, jl, jnrr, jpts);
                listView.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(pointtable.this, "Unable to load data.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", "name");

                return params;
            }
        };
        stringRequest.setRetryPolicy(new RetryPolicy() {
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
        queue.add(stringRequest);
    }
    /**
     * Synchronous OkHttp form post with q=2 to MainActivity.url1, so execute() blocks the calling
     * thread. A "success" reply appends the first six comma-separated fields of every line to the
     * lists without clearing them, and a "retry" reply only reports status 1.
     */
    private void points() {
        OkHttpClient client = new OkHttpClient();

        RequestBody formBody = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addFormDataPart("q", "2")
                .build();

        Request request = new Request.Builder()
                .url(MainActivity.url1)
                .post(formBody)
                .build();

        try {
            com.squareup.okhttp.Response response = client.newCall(request).execute();
            String res = response.body().string();

            if (res.contains("retry")) {
                serverResponse(1);
                Log.i("retry", "retry");
            } else if (res.contains("success")) {
                String[] data = res.split("\\n");
                for (int i = 0; i < data.length; i++) {
                    jteams.add(data[i].split(",")[0]);
                    jm.add(data[i].split(",")[1]);
                    jw.add(data[i].split(",")[2]);
                    jl.add(data[i].split(",")[3]);
                    jnrr.add(data[i].split(",")[4]);
                    jpts.add(data[i].split(",")[5]);
                }
                serverResponse(3);
                Log.i("success", "Updated");
            }
            Log.i("Response", res);
            response.body().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.i("Exiting", "From login button function");
    }
    private void serverResponse(int value) {
    }
    public boolean isNetworkAvailable(){
        // getActiveNetworkInfo returns null when no network is active, which counts as
        // unavailable. Otherwise the result is whether that network is connected.
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if(ni == null){
            return false;
        }
        else
            return ni.isConnected();
    }

    public  void onBackPressed()
    {
        // paused is cleared before finishing, so an interstitial that loads during the exit is not
        // shown.
        paused=false;
        finish();
        super.onBackPressed();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The stored code is trimmed and lower-cased, so "CSK" matches "csk". Two codes are passed
        // on in another spelling: "rcb" becomes "rc" and "srh" becomes "sh". Any other text, such
        // as an empty code or a cap-list name, opens the teams activity.
        switch (jteams.get(position).trim().toLowerCase()) {
            case "csk":
                callWebView("csk");
                break;

            case "rr":
                callWebView("rr");
                break;
            case "rcb":
                callWebView("rc");
                break;

            case "mi":
                callWebView("mi");
                break;

            case "kkr":
                callWebView("kkr");
                break;

            case "dd":
                callWebView("dd");
                break;

            case "kxi":
                callWebView("kxi");
                break;
            case "srh":
                callWebView("sh");
                break;
            default:
                startActivity(new Intent(getApplicationContext(),teams.class));
        }
    }
    /**
     * Picks a code by the first place-name substring found, testing in the order written. A name
     * containing none of them gives an empty string, which shows as a blank team cell.
     */
    private String teamshortform(String data){
        String shortform="";
        if(data.contains("Chennai"))
        {
            shortform="csk";}
        else if(data.contains("Delhi"))
        {
            shortform="dd";}
        else if(data.contains("Kolkata"))
        {
            shortform="kkr";}
        else if(data.contains("Mumbai"))
        {
            shortform="mi";
        }
        else if(data.contains("Bangalore"))
        {
            shortform="rcb";}
        else if(data.contains("Rajasthan"))
        {
            shortform="rr";}
        else if(data.contains("Hyderabad"))
        {
            shortform="srh";}
        else if(data.contains("Punjab"))
        {
            shortform="kxi";}
        return shortform;
    }

    /**
     * The application context is used only to name the target component. This activity starts it,
     * with the code under the extra key "stuff".
     */
    private void callWebView(String urlend) {
        Intent intent = new Intent(getApplicationContext(), webView.class);
        Bundle args = new Bundle();
        args.putString("stuff", urlend);
        intent.putExtras(args);
        startActivity(intent);
    }
    protected void onStop() {
        paused=false;
        Log.d("paused","onstop");
        super.onStop();
    }

    protected void onPause() {
        // paused stays false from here until the next onResume or onRestart, so ads that load
        // while this screen is covered are not shown.
        paused=false;
        Log.d("paused","onpause");
        super.onPause();
    }

    protected void onDestroy() {
        paused=false;
        Log.d("paused","ondestroy");
        // stop() halts the queue's dispatchers, so queued requests are not processed after the
        // activity is gone.
        if (queue != null) queue.stop();
        super.onDestroy();
    }
    protected  void onRestart(){
        paused=true;
        Log.d("paused","Restart");
        super.onRestart();
    }
    protected void onResume() {
        paused=true;
        Log.d("paused","Resume");
        super.onResume();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_points, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // Each known item switches the list mode and returns true to mark the selection as
        // handled. Other ids go to the superclass.
        if (id == R.id.orange) {
            cap("Orange");
            return true;
        }
        else
        if (id == R.id.purple) {
            cap("Purple");
            return true;
        }
        else
        if (id == R.id.points) {
            loadPoints();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Lower-cases the whole string, then upper-cases the first letter at the start and the first
     * letter after any whitespace, period or apostrophe. For example, "ab c.de" becomes "Ab C.De".
     * Other non-letters leave the flag unchanged, so "9th man" becomes "9Th Man".
     */
    public static String capitalizeString(String s) {

        char[] chars = s.toLowerCase().toCharArray();
        boolean found = false;
        for (int i = 0; i < chars.length; i++) {
            if (!found && Character.isLetter(chars[i])) {
                chars[i] = Character.toUpperCase(chars[i]);
                found = true;
            } else if (Character.isWhitespace(chars[i])||chars[i]=='.'||chars[i]=='\'') {
                found = false;
            }
        }
        return String.valueOf(chars);
    }
}

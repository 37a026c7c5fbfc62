/*
 * Home screen that prepares process-wide state before any other screen opens. It binds the
 * "liveScores" preferences, keeps one random session id per install, and starts loading the player
 * name list into a static list. onCreate also starts the polling service and the clean-up service,
 * and each click handler opens one screen. The options menu flips a 0/1 "showNoti" preference, and
 * the live score rows follow it, as the home tests check.
 */
package com.dallaren.apps.cricinformation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Home screen: one button per screen. Sets up the shared statics the other screens read.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Shared with other screens; it starts empty and is refilled in place when the name list
     * arrives, so code holding this reference sees the new names.
     */
    public static List<String> players = new ArrayList<>();
    /**
     * Null until onCreate runs, so anything reading it has to run after the home screen has been
     * created.
     */
    public static SharedPreferences myprefs;
    public static String url1 = "http://cricscores.example/ipl2018/points.php";
    /** Id of this install, made once and kept in myprefs. */
    public static String session_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        myprefs = getSharedPreferences("liveScores", MODE_PRIVATE);
        // A stored id wins, and only a launch with no stored value makes a new UUID. apply()
        // writes asynchronously, so the static is set before the write lands.
        session_code = myprefs.getString("session_code", null);
        if (session_code == null) {
            session_code = UUID.randomUUID().toString();
            myprefs.edit().putString("session_code", session_code).apply();
        }
        // Fired asynchronously, so players stays as it was until the reply arrives.
        playerList();
        startService(new Intent(this, MyService.class));
        startService(new Intent(this, OnClearFromRecentService.class));
    }

    /** Fills players from the server's name list, one name a line. */
    public void playerList() {
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, "http://cricscores.example/ipl2018/playernamelist.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Cleared first so that a second home launch replaces the names rather
                        // than appending to them.
                        players.clear();
                        // Each line is trimmed and blank or whitespace-only lines are dropped; for
                        // example "a \n\n b\n" gives [a, b].
                        for (String line : response.split("\n")) {
                            if (!line.trim().equals(""))
                                players.add(line.trim());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "type");
                return map;
            }
        };
        // Each attempt may wait 50 seconds, and retry() rethrows the error, so a failed or
        // timed-out request is reported once and never sent again.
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
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Any stored non-zero value counts as on, and a missing key reads as 0, so the item starts
        // unchecked on a fresh install.
        menu.findItem(R.id.showNoti).setChecked(myprefs.getInt("showNoti", 0) != 0);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.showNoti) {
            // The new state is the opposite of the check mark now shown; it is stored as 1 or 0
            // before the mark is updated.
            boolean on = !item.isChecked();
            myprefs.edit().putInt("showNoti", on ? 1 : 0).apply();
            item.setChecked(on);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Handlers for the layout's onClick. */
    public void liveScores(View view) {
        startActivity(new Intent(this, livescorelist.class));
    }

    public void schedule(View view) {
        Intent intent = new Intent(this, fixtures.class);
        // Only this handler passes an extra to the screen it opens.
        intent.putExtra("stuff", "all");
        startActivity(intent);
    }

    public void pointsTable(View view) {
        startActivity(new Intent(this, pointtable.class));
    }

    public void teams(View view) {
        startActivity(new Intent(this, teams.class));
    }

    public void players(View view) {
        startActivity(new Intent(this, byAlphabet.class));
    }

    public void news(View view) {
        startActivity(new Intent(this, news.class));
    }

    public void dreams(View view) {
        startActivity(new Intent(this, dreams.class));
    }
}

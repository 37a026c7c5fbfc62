/*
 * Live scores screen: on create it posts once to the score endpoint and, when the reply arrives,
 * shows the reply's non-empty lines through scoreAdapter in reply order. Until that reply arrives
 * no adapter is set.
 */
package com.dallaren.apps.cricinformation;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Live scores: the non-blank lines of url2, in order, so a row's position is the "no" that
 * scorecard looks up in the same list.
 */
public class livescorelist extends AppCompatActivity {
    String url2 = "http://cricket.example/ipl2018/testscorePlayer1.php";
    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livescorelist);
        setTitle("Live Scores");
        list = (ListView) findViewById(R.id.list);
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, url2, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ArrayList<String> lines = new ArrayList<>();
                // Splitting on the regex "\\n" keeps any "\r" on each line, and only exactly empty
                // lines are dropped, so whitespace-only lines still become rows; "a\n\nb" yields
                // rows a and b at positions 0 and 1.
                for (String line : response.split("\\n")) {
                    if (!line.equals(""))
                        lines.add(line);
                }
                // A new adapter is built for each reply and replaces whatever the list held.
                list.setAdapter(new scoreAdapter(livescorelist.this, lines));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("name", "name");
                return map;
            }
        };
        // The timeout is 50 seconds and retry() rethrows, so the POST is made once and never
        // resent.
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
}

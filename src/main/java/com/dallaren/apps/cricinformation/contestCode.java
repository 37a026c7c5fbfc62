/*
 * Fills a match spinner from a server list, then posts a contest form to the server. onCreate
 * binds the form fields, requests a banner ad and calls match_list with type 3, whose reply lines
 * become spinner entries. Choosing an entry stores its text in selectedTeam. submitCode calls
 * match_list with type 2, which posts every form field, selectedTeam and
 * MainActivity.session_code, then opens the dreams screen once the server answers. Both calls
 * share one lazily created RequestQueue, which onDestroy stops.
 */
package com.dallaren.apps.cricinformation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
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

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class contestCode extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Form inputs whose text is read only when a request body is built in getParams, so whatever
     * they hold at send time is what gets posted.
     */
    EditText contestCodeInput, entryFeeInput, noWinnersInput, contestSizeInput, firstPrizeInput;
    Spinner spinnerView;
    MaterialSpinner materialMatchSpinner;
    /**
     * Match entries from the type 3 reply, kept in reply order; the spinner adapter and both
     * selection handlers look entries up in it by position.
     */
    ArrayList<String> spinnerArray;
    /**
     * Holds the literal text "null", not a null reference, until the user picks a spinner entry,
     * so a submit before any choice posts vsteam=null as a string.
     */
    private String selectedTeam = "null";
    ProgressBar progressBar;
    /**
     * Created by the first match_list call and reused by later ones; onDestroy calls stop on it
     * without a null check, relying on onCreate having already made that first call.
     */
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contest_code);
        contestCodeInput = findViewById(R.id.contest_code);
        entryFeeInput = findViewById(R.id.entry_fee);
        noWinnersInput = findViewById(R.id.no_winners);
        materialMatchSpinner = findViewById(R.id.selectMatch);
        contestSizeInput = findViewById(R.id.contest_size);
        firstPrizeInput  = findViewById(R.id.first_prize);
        progressBar = findViewById(R.id.progressing);


        MobileAds.initialize(getApplicationContext(),
                "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        AdView mAdView = findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The list must exist before match_list runs, because the type 3 reply appends to it and
        // the adapter wraps it.
        spinnerArray = new ArrayList<>();
        match_list("http://cricscores.example/ipl2018/livescore.php",3);
    }

    /**
     * Posts a request whose type parameter selects how the reply is used: type 3 fills the
     * spinner, type 2 confirms a submission and opens the dreams screen, and any other type only
     * hides the progress bar. The request is asynchronous, so the returned list is the
     * spinnerArray object itself and usually does not yet hold the new entries when the method
     * returns.
     */
    public ArrayList<String> match_list(String url, final int type) {
        progressBar.setVisibility(View.VISIBLE);

        // Instantiate the RequestQueue once; onDestroy stops it.
        if (queue == null) queue = Volley.newRequestQueue(this);
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("retry", response);
                        // The reply is plain text with one entry per line; for "a\n\nb" the split
                        // gives a, an empty string and b, and the empty entry is skipped below.
                        final String[] lines = response.split("\\n");
                        progressBar.setVisibility(View.GONE);

                        if (type == 2) {
                            Toast.makeText(contestCode.this, response, Toast.LENGTH_SHORT).show();
                            Intent scoreBoard = new Intent(contestCode.this, dreams.class);
                            startActivity(scoreBoard);
                        }
                        if (type == 3) {
                            // Entries are appended to what the list already holds, so a second
                            // type 3 load would list every match twice.
                            for (String code : lines) {
                                if (!code.equals("")) {
                                    spinnerArray.add(code);
                                }
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                                    contestCode.this, android.R.layout.simple_spinner_item, spinnerArray);

                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            materialMatchSpinner.setAdapter(adapter);
                            // Selecting entry i shows it in a toast and stores spinnerArray.get(i)
                            // in selectedTeam, which the next submit posts as vsteam.
                            materialMatchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    Toast.makeText(contestCode.this, spinnerArray.get(i), Toast.LENGTH_SHORT).show();
                                    selectedTeam = spinnerArray.get(i);
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {
                                    Toast.makeText(contestCode.this, "nothing", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On any failure, including the 50000 ms timeout, the spinner stays
                        // unfilled or the submit goes unconfirmed, and the screen does not change.
                        Log.d("Register", "Register");
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(contestCode.this, "Unable to load data.", Toast.LENGTH_LONG).show();
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", String.valueOf(type));
                params.put("contest_code",contestCodeInput.getText().toString());
                params.put("entry_fee",entryFeeInput.getText().toString());
                params.put("vsteam", selectedTeam);
                params.put("contest_size",contestSizeInput.getText().toString());
                params.put("no_winners",noWinnersInput.getText().toString());
                params.put("first_price",firstPrizeInput.getText().toString());
                params.put("submitted_by",MainActivity.session_code);

                return params;
            }

        };
        // Each attempt waits up to 50000 ms. Because retry rethrows the error, Volley gives up
        // after the first failed attempt, and the count that getCurrentRetryCount reports adds no
        // further attempts.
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
        return spinnerArray;

    }


    /**
     * Click handler with the View signature. Each tap sends a fresh type 2 request, so repeated
     * taps can post the same contest more than once.
     */
    public void submitCode(View view) {
        match_list("http://cricscores.example/ipl2018/dreamsuser/login_register.php",2);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        Toast.makeText(this, "Selected: " + spinnerArray.get(i),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatcher threads, so queued requests are not processed after the
        // activity closes.
        queue.stop();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // finish is called before the default back handling, so back always closes this screen.
        finish();
        super.onBackPressed();
    }
}

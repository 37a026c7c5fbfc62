/*
 * News screen: a RecyclerView over an article list that starts empty and is filled from one GET of
 * an RSS feed, parsed by rssparser's Parser. The adapter is built over the same list object that
 * the reply later appends to, so notifyDataSetChanged is what makes the new rows appear.
 */
package com.dallaren.apps.cricinformation;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.prof.rssparser.Article;
import com.prof.rssparser.Parser;

import java.util.ArrayList;

/**
 * News list read from the RSS feed on the app server.
 */
public class news extends AppCompatActivity {
    String urlString = "http://cricscores.example/ipl2018/news.xml";
    /**
     * Appended to in the Volley reply callback, which runs on the main thread, the same thread the
     * adapter reads it on.
     */
    private ArrayList<Article> articles = new ArrayList<>();
    private ArticleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        setTitle("News");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new ArticleAdapter(articles, R.layout.news_row, this);
        recyclerView.setAdapter(adapter);

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.GET, urlString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // parse finishes before addAll runs, so a feed that throws adds nothing at all
                    // rather than only part of its articles.
                    articles.addAll(Parser.parse(response));
                } catch (Exception e) {
                    Log.e("news", "feed not parsed", e);
                }
                // Called even after a parse failure; with nothing added, the list is simply
                // redrawn unchanged.
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Each try may wait 50 seconds and retry() rethrows, so the feed is requested only once.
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

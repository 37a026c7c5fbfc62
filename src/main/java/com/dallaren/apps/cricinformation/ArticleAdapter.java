/*
 * Binds a list of RSS articles to RecyclerView rows. onCreateViewHolder inflates the row layout
 * given to the constructor, and ViewHolder caches the row's views. onBindViewHolder fills in the
 * title, description, formatted date, image and a fixed credit line, and makes a tap open the
 * article link in a browser. The list is held by reference, so clearData empties the caller's list
 * as well. Two helpers read the data-srcset attribute of the picture sources in a web page: one
 * fetches the page with a blocking Jsoup call, the other through a Volley queue that stores the
 * result in a field.
 */
package com.dallaren.apps.cricinformation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.prof.rssparser.Article;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.ViewHolder> {

    WebView articleView;
    /**
     * Held by reference, not copied; getItemCount and clearData treat a null list as empty.
     */
    private ArrayList<Article> articles;
    private int rowLayout;
    private Context mContext;
    private String imageSrcSet;
    /**
     * Created on the first loadImageSrcSet call and reused after that.
     */
    private RequestQueue queue;


    public ArticleAdapter(ArrayList<Article> articles, int rowLayout, Context context) {
        this.articles = articles;
        this.rowLayout = rowLayout;
        this.mContext = context;
    }

    /**
     * Clears the list in place without notifying the RecyclerView, so the caller must call a
     * notify method afterwards for the rows to go away.
     */
    public void clearData() {
        if (articles != null) {
            articles.clear();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the row's layout params resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final Article currentArticle = articles.get(position);

        //format date readable
        Locale locale = Locale.getDefault();
        Locale.setDefault(locale);
        Date date = currentArticle.getPubDate();
        // No locale is passed, so month names come from the default locale; the pattern gives a
        // two-digit day, the full month name and a four-digit year.
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM yyyy");
        String dateFormatted = formatter.format(date);

        holder.title.setText(currentArticle.getTitle());
        holder.description.setText(currentArticle.getDescription());
        // Shows the placeholder until the load finishes, or for good when the item has no image.
        // fit() waits for the target's size, and centerCrop fills it.
        Picasso.with(mContext).load(currentArticle.getImage()).placeholder(R.drawable.raje).fit().centerCrop().into(holder.image);
        holder.pubDate.setText(dateFormatted);

        String categoriesStr = "";
        if (currentArticle.getCategories() != null) {
            for (int i = 0; i < currentArticle.getCategories().size(); i++) {
                if (i == currentArticle.getCategories().size() - 1) {
                    categoriesStr = categoriesStr + currentArticle.getCategories().get(i);
                } else {
                    categoriesStr = categoriesStr + currentArticle.getCategories().get(i) + ", ";
                }
            }
        }
        // Every row shows the same fixed credit text.
        String category = "\u00A9 EspnCricinfo";
        holder.category.setText(category);
        // Set on each bind so a recycled row opens the link of the article it now shows, which is
        // why currentArticle is final and captured.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentArticle.getLink()));
                mContext.startActivity(browserIntent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data arrives.
        return articles == null ? 0 : articles.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, pubDate, category, description;
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            pubDate = (TextView) itemView.findViewById(R.id.pubDate);
            image = (ImageView) itemView.findViewById(R.id.image);
            category = (TextView) itemView.findViewById(R.id.categories);
            description = (TextView) itemView.findViewById(R.id.description);
        }
    }

    /**
     * Jsoup.connect().get() does blocking network I/O on the calling thread, so Android forbids
     * calling this from the main thread. attr returns the value from the first matching source, or
     * "" if none match; a page that can't be fetched gives null.
     */
    public String getImageSrcSet(String url) {
        Document doc = null;
        try {
            doc = Jsoup.connect(url).get();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        final Elements image = doc.select("picture").select("source[data-srcset]");

        return String.valueOf(image.attr("data-srcset"));
    }


    /**
     * Returns whatever an earlier response stored, or null before any has arrived. The request
     * queued here finishes later on Volley's callback, so its result is only seen by the next
     * call.
     */
    public String loadImageSrcSet(String url) {
        if (queue == null) queue = Volley.newRequestQueue(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Document doc = Jsoup.parse(response);
                final Elements image = doc.select("picture").select("source[data-srcset]");
                imageSrcSet = String.valueOf(image.attr("data-srcset"));
                Log.e("TAG", "onResponse: " + imageSrcSet);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        // Volley waits up to 50000 ms. retry rethrows at once, so the first timeout or failure
        // ends the request and goes to the empty error listener.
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
        return imageSrcSet;
    }

    @Override
    public long getItemId(int position) {
        // IDs equal adapter positions, so a row's ID changes when rows are inserted or removed
        // before it.
        return position;
    }

}

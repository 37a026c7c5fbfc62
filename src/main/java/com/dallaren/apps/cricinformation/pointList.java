/*
 * Supplies the rows of the points list for the activity that shows it. The constructor keeps
 * references to six parallel string lists, one per column, and getView reads the same index from
 * each to fill one row's text views. Because the lists are the caller's own objects, clearing or
 * refilling them in the caller and then notifying the adapter changes what is shown. The remaining
 * private helpers map team codes to names, drawables and a web view screen, and post a form
 * request with OkHttp that appends comma-separated columns to the same lists.
 */
package com.dallaren.apps.cricinformation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

public class pointList extends ArrayAdapter{

    /**
     * Parallel column lists indexed by row. jteams also backs the ArrayAdapter, so its size sets
     * the row count, and every other list must be at least that long or getView throws
     * IndexOutOfBoundsException.
     */
    private ArrayList<String> jteams,jl,jm,jpts,jnrr,jw;
    int serverStatus;
    /**
     * Kept as an Activity so getView can use its layout inflater and callWebView can start
     * activities from it.
     */
    private final Activity context;

    public pointList(pointtable context,
                      ArrayList<String> teams, ArrayList<String> m, ArrayList<String> w, ArrayList<String> l, ArrayList<String> nrr, ArrayList<String> pts) {
        // Passing teams to the superclass makes getCount return teams.size().
        super(context, R.layout.pointablelist, teams);
        this.context = context;
        this.jteams = teams;
        this.jl = l;
        this.jm = m;
        this.jnrr = nrr;
        this.jw = w;
        this.jpts = pts;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();

        View rowView = inflater.inflate(R.layout.pointablelist, null, true);
        TextView team = (TextView) rowView.findViewById(R.id.lteams);
        TextView no = (TextView) rowView.findViewById(R.id.lno);
        TextView m = (TextView) rowView.findViewById(R.id.lm);
        TextView w = (TextView) rowView.findViewById(R.id.lw);
        TextView l = (TextView) rowView.findViewById(R.id.ll);
        TextView nrr = (TextView) rowView.findViewById(R.id.lnrr);
        TextView pts = (TextView) rowView.findViewById(R.id.pts);

        // Row 0 shows the label "No." in the number column, and every later row shows its own
        // index, so rows after the first are numbered 1, 2, 3 and so on.
        if (position == 0)
            no.setText("No.");
        else
            no.setText(String.valueOf(position));
        // Every column is read at the same position; for example, position 2 takes element 2 of
        // each list.
        team.setText(jteams.get(position));
        m.setText(jm.get(position));
        w.setText(jw.get(position));
        l.setText(jl.get(position));
        nrr.setText(jnrr.get(position));
        pts.setText(jpts.get(position));

        return rowView;
    }

    /**
     * Maps a trimmed code to a full team name. Any code without a matching case returns an empty
     * string.
     */
    private String getname(String value) {
        String st = "";
        String tn = value.trim();
        Log.i("TAG", "getImage: " + tn);
        switch (tn) {
            case "csk":
                st = "Chennai Super Kings";
                break;

            case "rr":
                st = "Rajasthan Royals";
                break;
            case "rc":
                st = "Royal Challengers Bangalore";
                break;

            case "mi":
                st = "Mumbai Indians";
                break;

            case "kkr":
                st = "Kolkata Knight Riders";
                break;

            case "dd":
                st = "Delhi Daredevils";
                break;

            case "kxi":
                st = "Kings XI Punjab";
                break;
            case "spw":
                st = "Sunrisers Hyderabad";
                break;
        }
        return st;
    }

    /**
     * Returns the drawable resource for a trimmed code, or 0 when no case matches; for example,
     * "kkr" gives R.drawable.ckkr.
     */
    private int background(String data){
        int st=0;
        String tn = data.trim();
        switch (tn) {
            case "csk":
                st = R.drawable.ccsk;
                break;

            case "rr":
                st = R.drawable.crr;
                break;
            case "rcb":
                st = R.drawable.crc;
                break;

            case "mi":
                st = R.drawable.cmi;
                break;

            case "kkr":
                st = R.drawable.ckkr;
                break;

            case "dd":
                st = R.drawable.cdd;
                break;

            case "kxi":
                st = R.drawable.ckxi;
                break;
            case "srh":
                st = R.drawable.csh;
                break;
        }
        return st;
    }

    /**
     * Reverse lookup from a drawable resource id to a code. Ids without a case give an empty
     * string.
     */
    private String getImgName(int img) {
        String st = "";
        Log.i("TAG", "getImage: " + img);
        switch (img) {
            case R.drawable.ccsk:
                st = "csk";
                break;

            case R.drawable.crr:
                st = "rr";
                break;
            case R.drawable.crc:
                st = "rc";
                break;

            case R.drawable.cmi:
                st = "mi";
                break;

            case R.drawable.ckkr:
                st = "kkr";
                break;

            case R.drawable.cdd:
                st = "dd";
                break;

            case R.drawable.ckxi:
                st = "kxi";
                break;
            case R.drawable.csh:
                st = "sh";
                break;
        }
        return st;
    }

    /**
     * Opens the webView activity and passes the code in the extras under the key "stuff".
     */
    private void callWebView(String urlend) {
        Intent intent = new Intent(context, webView.class);
        Bundle args = new Bundle();
        args.putString("stuff", urlend);
        intent.putExtras(args);
        context.startActivity(intent);
    }

    /**
     * Posts a multipart form with the field q=2 to MainActivity.url1. execute() blocks the calling
     * thread until the reply has arrived.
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
            Response response = client.newCall(request).execute();
            String res = response.body().string();

            // A reply containing "retry" is only logged and reported as status 1. A reply
            // containing "success" is split into lines, and the first six comma-separated fields
            // of each line are appended to the columns without clearing them first; a line with
            // fewer than six fields throws ArrayIndexOutOfBoundsException.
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
            // Closing the body releases the connection. It is reached only when reading the body
            // did not throw.
            response.body().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.i("Exiting", "From login button function");
    }
    private void serverResponse(int value) {
    }

}

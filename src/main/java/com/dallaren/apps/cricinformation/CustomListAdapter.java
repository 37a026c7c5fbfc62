/*
 * Fills a ListView with fixture cards from four parallel string lists indexed by position; the
 * date list sets the row count. getView splits each matchup on spaces and maps its first two and
 * last two words to team badges through getImage and getImage2. It stores each badge's resource ID
 * as the image's tag. Tapping a badge turns that tag back into a short team code through
 * getImgName and hands it to callWebView, which opens webView or shows a toast when nothing
 * matched. Tapping the matchup text opens livescorelist.
 */
package com.dallaren.apps.cricinformation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class CustomListAdapter extends ArrayAdapter {
    /**
     * Kept as an Activity because getView needs its layout inflater and the listeners start
     * activities from it.
     */
    private final Activity context;
    private ArrayList<String> matchUps, date, time, statusText;


    /**
     * date is handed to ArrayAdapter as its items, so the row count follows date's size. time,
     * matchUps and statusText must hold at least as many entries, or getView throws at the missing
     * index.
     */
    public CustomListAdapter(fixtures context, ArrayList<String> date, ArrayList<String> time, ArrayList<String> matchUps, ArrayList<String> statusText) {
        super(context, R.layout.fixture_card, date);

        this.context = context;
        this.date = date;
        this.time = time;
        this.matchUps = matchUps;
        this.statusText = statusText;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call and the recycled view argument is ignored, so the
        // listeners are attached fresh each time.
        View rowView = inflater.inflate(R.layout.fixture_card, null, true);
        // The matchup needs at least two space-separated words or the indexing below throws. For
        // "Mumbai Indians vs Chennai Super Kings", the leading key is "Mumbai Indians" and the
        // trailing key is "Super Kings", which give the cmi and ccsk badges.
        String[] separated = matchUps.get(position).split(" ");
        int len = separated.length;
        final ImageView imageView = (ImageView) rowView.findViewById(R.id.img1);
        final ImageView imageView2 = (ImageView) rowView.findViewById(R.id.img2);
        TextView matchNo = (TextView) rowView.findViewById(R.id.match_no);
        TextView venue = (TextView) rowView.findViewById(R.id.venue);
        TextView text_vs = (TextView) rowView.findViewById(R.id.textVs);


        imageView.setImageResource(getImage(separated[0] + " " + separated[1]));
        // The tag holds the resource ID as a boxed Integer, which the click listeners read back
        // with toString and Integer.valueOf.
        imageView.setTag(getImage(separated[0] + " " + separated[1]));
        imageView2.setImageResource(getImage2(separated[len - 2] + " " + separated[len - 1]));
        imageView2.setTag(getImage2(separated[len - 2] + " " + separated[len - 1]));

        matchNo.setText("Match No. " + (position + 1));
        venue.setText(date.get(position) + " " + time.get(position) + " " + statusText.get(position));

        text_vs.setText(matchUps.get(position));

        text_vs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.2F);
                view.startAnimation(buttonClick);
                // The target class is named directly; ACTION_SEND and the "stuff" extra set to
                // "all" are what livescorelist receives.
                Intent i = new Intent(context, livescorelist.class);
                i.setAction(Intent.ACTION_SEND);
                i.putExtra("stuff", "all");
                context.startActivity(i);
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.2F);
                view.startAnimation(buttonClick);
                callWebView(getImgName(Integer.valueOf(imageView.getTag().toString())));
            }
        });

        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.2F);
                view.startAnimation(buttonClick);
                callWebView(getImgName(Integer.valueOf(imageView2.getTag().toString())));
            }
        });

        return rowView;

    }

    private void callWebView(String imgName) {
        // The "null" string from getImgName marks a badge with no team code, such as the default
        // one from getImage, so that case shows a toast instead of opening the web view.
        if (imgName != "null") {
            Intent i = new Intent(context, webView.class);
            Bundle bundle = new Bundle();
            bundle.putString("stuff", imgName);
            i.putExtras(bundle);
            context.startActivity(i);
        } else {
            Toast.makeText(context, "Not Available Yet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reverses getImage and getImage2 for the eight team badges; any other resource ID, including
     * the default badge, gives "null".
     */
    private String getImgName(int img) {
        String imgName = "null";
        switch (img) {
            case R.drawable.ccsk:
                imgName = "csk";
                break;
            case R.drawable.cdd:
                imgName = "dd";
                break;
            case R.drawable.ckkr:
                imgName = "kkr";
                break;
            case R.drawable.ckxi:
                imgName = "kxi";
                break;
            case R.drawable.cmi:
                imgName = "mi";
                break;
            case R.drawable.crc:
                imgName = "rc";
                break;
            case R.drawable.crr:
                imgName = "rr";
                break;
            case R.drawable.csh:
                imgName = "sh";
                break;
            case R.mipmap.ic_launcher:
                imgName = "tbc";
                break;

        }
        return imgName;
    }

    /**
     * Matches the first two words of a matchup, so three-word names are keyed by their leading
     * pair; anything unmatched gets the default drawable.
     */
    private int getImage(String value) {
        int img_id = 0;
        switch (value) {
            case "Chennai Super":
                img_id = R.drawable.ccsk;
                break;
            case "Delhi Daredevils":
                img_id = R.drawable.cdd;
                break;
            case "Kolkata Knight":
                img_id = R.drawable.ckkr;
                break;
            case "Kings XI":
                img_id = R.drawable.ckxi;
                break;
            case "Mumbai Indians":
                img_id = R.drawable.cmi;
                break;
            case "Royal Challengers":
                img_id = R.drawable.crc;
                break;
            case "Rajasthan Royals":
                img_id = R.drawable.crr;
                break;
            case "Sunrisers Hyderabad":
                img_id = R.drawable.csh;
                break;
            default:
                img_id = R.drawable.iconic;


        }
        return img_id;
    }

    /**
     * Matches the last two words, so three-word names use their trailing pair ("Super Kings" here,
     * against "Chennai Super" in getImage), while two-word names appear the same in both.
     */
    private int getImage2(String value) {
        int img_id = 0;
        switch (value) {
            case "Super Kings":
                img_id = R.drawable.ccsk;
                break;
            case "Delhi Daredevils":
                img_id = R.drawable.cdd;
                break;
            case "Knight Riders":
                img_id = R.drawable.ckkr;
                break;
            case "XI Punjab":
                img_id = R.drawable.ckxi;
                break;
            case "Mumbai Indians":
                img_id = R.drawable.cmi;
                break;
            case "Challengers Bangalore":
                img_id = R.drawable.crc;
                break;
            case "Rajasthan Royals":
                img_id = R.drawable.crr;
                break;
            case "Sunrisers Hyderabad":
                img_id = R.drawable.csh;
                break;
            default:
                img_id = R.drawable.iconic;


        }
        return img_id;

    }

}

/*
 * Fills a RecyclerView with one card per letter, starting at 'A'. Each card shows how many names
 * in MainActivity.players begin with that letter. Tapping a card opens a dialog listing those
 * names, and tapping a name opens the profile activity with that name under the "byalpha" extra.
 * playersFound is shared state: playersStartingWith appends to it and returns it, so every caller
 * resets it first. The dialog's click handler indexes the same list the dialog displays.
 */
package com.dallaren.apps.cricinformation;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class NumberedAdapter extends RecyclerView.Adapter<NumberedAdapter.ViewHolder> {
    private List<String> labels;
    private List<String> total;
    private ArrayList<String> playersFound;
    private Context context;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        public TextView textView;
        public TextView total;
        public ViewHolder(View itemView) {
            super(itemView);
            cv = (CardView)itemView.findViewById(R.id.card_view);
            textView = (TextView) itemView.findViewById(R.id.text);
                      total = (TextView) itemView.findViewById(R.id.total);
        }
    }
    /**
     * Takes itemCount letters from 'A'; byAlphabet passes 26, giving 'A' to 'Z'. Counts are
     * computed once here, so later changes to players show only in a new adapter.
     */
    public NumberedAdapter(byAlphabet context,int itemCount) {
        this.context = context;
        labels  = new ArrayList<>(itemCount);
        total = new ArrayList<>();
        for (char i = 'A'; i < 'A' + itemCount; i++) {
            // Reset for each letter; without this, each count would include the matches of all
            // earlier letters.
            playersFound = new ArrayList<>();
            labels.add(String.valueOf(i));

            total.add(String.valueOf(playersStartingWith(String.valueOf(i)).size()));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.autofitalpha_item, parent, false);
           return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
          String text = labels.get(position);

          String totalP = total.get(position);

        holder.textView.setText(text);

        holder.total.setText(totalP);
        // Each bind of a recycled holder replaces the previous listener, so a click always uses
        // the letter now shown.
        holder.cv.setOnClickListener( new View.OnClickListener() {
        public void onClick(View v) {

            showPlayers(text);
        }
        });
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    private ArrayList<String> playersStartingWith(String s) {
        for (int i = 0 ;i<MainActivity.players.size();i++) {
            // Case-sensitive prefix test against the uppercased letter, so a name that starts with
            // a lowercase letter is not counted.
            if (MainActivity.players.get(i).startsWith(s.toUpperCase())) {

                playersFound.add(MainActivity.players.get(i));



            }
        }
        return playersFound;
    }

    private void showPlayers(String text) {
        // A fresh list, so the dialog shows only this letter's names and positions in the click
        // handler line up with it.
        playersFound = new ArrayList<>();

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_dropdown_item_1line, playersStartingWith(text));

        //Creating the dialog that lists the players
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.view);



        ListView listView = (ListView) dialog.findViewById(R.id.mList);
        // Assign adapter to ListView
        listView.setAdapter(adapter);

        // listview on item click listener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                Toast.makeText(context, playersFound.get(position), Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(context,profile.class);
                intent.putExtra("byalpha",playersFound.get(position));
                // context is the byAlphabet activity, so startActivity needs no new-task flag.
                context.startActivity(intent);
            }
        });

        dialog.show();
    }

}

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
    private ArrayList<String> MySortStrings;
    private Context context;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        public TextView textView;
        public TextView total;
        public ViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.card_view);
            textView = itemView.findViewById(R.id.text);
                      total = itemView.findViewById(R.id.total);
        }
    }
    public NumberedAdapter(byAlphabet context,int itemCount) {
        this.context = context;
        labels  = new ArrayList<>(itemCount);
        total = new ArrayList<>();
        for (char i = 'A'; i < 'A' + itemCount; i++) {
            MySortStrings = new ArrayList<>();
            labels.add(String.valueOf(i));

            total.add(String.valueOf(noOfplayer(String.valueOf(i)).size()));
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
        holder.cv.setOnClickListener( new View.OnClickListener() {
        public void onClick(View v) {

            dailog(text);
        }
        });
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    private ArrayList<String> noOfplayer(String s) {
        for (int i = 0 ;i<MainActivity.players.size();i++) {
            if (MainActivity.players.get(i).startsWith(s.toUpperCase())) {

                MySortStrings.add(MainActivity.players.get(i));



            }
        }
        return MySortStrings;
    }

    private void dailog(String text) {
        MySortStrings = new ArrayList<>();

        ArrayAdapter<String> adapter_state = new ArrayAdapter<String>(context,
                android.R.layout.simple_dropdown_item_1line, noOfplayer(text));

        //Creating the dialog that lists the players
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.view);



        ListView listView = dialog.findViewById(R.id.mList);
        // Assign adapter to ListView
        listView.setAdapter(adapter_state);

        // listview on item click listener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                Toast.makeText(context, MySortStrings.get(position), Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(context,profile.class);
                intent.putExtra("byalpha",MySortStrings.get(position));
                context.startActivity(intent);
            }
        });

        dialog.show();
    }

}

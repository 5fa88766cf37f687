/*
 * Shows each Commessa of a list as one row of a RecyclerView, with its descrizione as the row
 * text. A tap on a row closes SelezioneDocumento's dialog, writes the tapped Commessa and its
 * position into SelezioneDocumento's static fields, then calls SelezioneDocumento.Close(). The
 * adapter therefore hands its choice back through shared static state rather than through a
 * callback.
 */
package com.mirilix.syscan.model;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.mirilix.syscan.R;
import com.mirilix.syscan.SelezioneDocumento;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class AdapterRe extends RecyclerView.Adapter<AdapterRe.MyViewHolder> {
    private LayoutInflater inflater;
    private List<Commessa> myCommesseList;
    private Context ctx;
    public AdapterRe(Context ctx, List<Commessa> listCommesse){
        inflater = LayoutInflater.from(ctx);
        this.myCommesseList = listCommesse;
        this.ctx = ctx;
    }

    @NotNull
    @Override
    public AdapterRe.MyViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself, while the
        // parent still supplies the layout parameters.
        View view = inflater.inflate(R.layout.rv_layout,parent,false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NotNull MyViewHolder holder, int position) {
        holder.name.setText(myCommesseList.get(position).getDescrizione());
        // The colour follows the row being bound, since a holder is reused for other rows: even
        // rows red, odd rows blue.
        if (position % 2 == 0){
            holder.name.setTextColor(Color.RED);
        }else{
            holder.name.setTextColor(Color.BLUE);
        }
    }

    @Override
    public int getItemCount() {
        return myCommesseList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView name;
        CardView cv;
        /**
         * The text size and the listener are set once per holder. The click reads
         * getAdapterPosition() when it fires, so it picks the row the holder shows at that moment,
         * not the row it was first made for.
         */
        public MyViewHolder(final View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            cv = itemView.findViewById(R.id.card_view);
            name.setTextSize(18);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelezioneDocumento.dialog.dismiss();
                    SelezioneDocumento.commessaSelezionata = getItem(getAdapterPosition());
                    SelezioneDocumento.position = getAdapterPosition();
                    // Close() comes last, so it runs with both static fields already set.
                    SelezioneDocumento.Close();
                }
            });
        }
    }

    public Commessa getItem(int pos){
        return myCommesseList.get(pos);
    }
}

/*
 * Lists warehouses as RecyclerView rows, each labelled with the "FURGONE : " prefix and the
 * warehouse's description. A tap stores the tapped warehouse's id in SelezioneDocumento.codMagaz
 * and then calls SelezioneDocumento.Close(). Unlike AdapterRe, it neither dismisses the dialog nor
 * records the position.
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

public class AdapterReFurgoni extends RecyclerView.Adapter<AdapterReFurgoni.MyViewHolder> {
    private LayoutInflater inflater;
    private List<Warehouse> myWarehouse;
    private Context ctx;
    public AdapterReFurgoni(Context ctx, List<Warehouse> listWarehouse){
        inflater = LayoutInflater.from(ctx);
        this.myWarehouse = listWarehouse;
        this.ctx = ctx;
    }

    @NotNull
    @Override
    public AdapterReFurgoni.MyViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.rv_layout,parent,false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NotNull MyViewHolder holder, int position) {
        // The label is built by string concatenation, so a warehouse with des "A1" shows "FURGONE
        // : A1".
        holder.name.setText("FURGONE : "+myWarehouse.get(position).getDes());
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
        return myWarehouse.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView name;
        CardView cv;
        /**
         * Built once per holder, with row text at size 20. The click listener reads
         * getAdapterPosition() when it fires, so a holder reused for another row reports that row.
         */
        public MyViewHolder(final View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            cv = itemView.findViewById(R.id.card_view);
            name.setTextSize(20);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the id is kept, and codMagaz is written before Close() is called, so
                    // Close() sees the new value.
                    SelezioneDocumento.codMagaz = getItem(getAdapterPosition()).getId();
                    SelezioneDocumento.Close();
                }
            });
        }
    }

    /**
     * A plain index into the list held by the adapter; an index outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public Warehouse getItem(int pos){
        return myWarehouse.get(pos);
    }
}

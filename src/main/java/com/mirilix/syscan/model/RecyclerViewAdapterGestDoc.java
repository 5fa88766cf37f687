package com.mirilix.syscan.model;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirilix.syscan.Autenticazione;
import com.mirilix.syscan.R;

import java.util.List;

// this adapter communicates with the activity
public class RecyclerViewAdapterGestDoc extends RecyclerView.Adapter<RecyclerViewAdapterGestDoc.ViewHolder> {

    private List<DatiOperatore> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;


    /**
     * Filled by a cast in the constructor, which throws unless the context is an Autenticazione.
     */
    private Autenticazione activity;

    // data is passed into the constructor
    public RecyclerViewAdapterGestDoc(Context context, List<DatiOperatore> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;

        activity = (Autenticazione) context;

    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recyclerview_row, parent, false);
        return new ViewHolder(view);
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
        TextView myTextViewoperatore;
        TextView myTextViewnomecompleto;
        TextView myLboperatore;
        TextView myLbNomeOper;
        RelativeLayout relativeLayout;


        ViewHolder(View itemView) {
            super(itemView);

            // This reuses recyclerview_row, so the ids nomeLista and codmaglista show the operator
            // code and full name, and the labels are overwritten below.
            myTextViewoperatore = itemView.findViewById(R.id.nomeLista);
            myTextViewnomecompleto = itemView.findViewById(R.id.codmaglista);
            myLboperatore = itemView.findViewById(R.id.lblLista);
            myLbNomeOper = itemView.findViewById(R.id.lblcodmaglista);
            relativeLayout = itemView.findViewById(R.id.recyclerduerighelayout);

            myLboperatore.setText("Operat:");
            myLbNomeOper.setText("Nome Completo:");

            // setTextSize(float) takes sp units.
            myTextViewnomecompleto.setTextSize(18);
            myTextViewoperatore.setTextSize(18);
            myLboperatore.setTextSize(18);
            myLbNomeOper.setTextSize(18);

            // setPadding takes raw pixels, not dp.
            relativeLayout.setPadding(10,10,10,10);

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // binds the data to the view and textview in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        DatiOperatore datiOperatore = mData.get(position);
        String operatore = datiOperatore.getOperatore();
        String nomeCompleto = datiOperatore.getNomeCompleto();

        holder.myTextViewoperatore.setText(operatore);
        holder.myTextViewnomecompleto.setText(nomeCompleto);

        // Definzioni colore riga: the stripe follows the row being bound, since a holder is reused for other rows.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(Color.GREEN);
        } else {
            holder.itemView.setBackgroundColor(Color.YELLOW);
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    // convenience method for getting data at click position
    public DatiOperatore getItem(int id) {
        return mData.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}

package com.mirilix.syscan.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.mirilix.syscan.R;
import com.mirilix.syscan.SelezioneDocumento;

import java.util.List;

/**
 * Rows of document types showing each button name. Type "M" gets the accent color and the others
 * get the primary color.
 */
public class ClassicRecycleviewAdapterForDatiDocumento extends RecyclerView.Adapter<ClassicRecycleviewAdapterForDatiDocumento.ViewHolder> {

    private List<DatiDocumento> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    public SelezioneDocumento activity ;

    // data is passed into the constructor
    public ClassicRecycleviewAdapterForDatiDocumento(Context context, List<DatiDocumento> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        // The context must be a SelezioneDocumento, or the cast throws.
        activity = (SelezioneDocumento) context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.rv_layout, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DatiDocumento datiDocumento = mData.get(position);
        String nomepulsante = datiDocumento.getNomepulsante();
        holder.myTextView.setText(nomepulsante);
        // The color follows the row being bound, since a holder is reused for other rows. "M".equals
        // also copes with a null type.
        if("M".equals(datiDocumento.getTipoDiDocumento())) {
            holder.myTextView.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        }else{
            holder.myTextView.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView myTextView;
        RelativeLayout relativeLayout;

        ViewHolder(View itemView) {
            super(itemView);
            myTextView = (TextView)itemView.findViewById(R.id.name);
            CardView cv = (CardView) itemView.findViewById(R.id.card_view);
            // The size is in sp, the unit setTextSize(float) uses.
            myTextView.setTextSize(25);

            // The whole row responds to taps and forwards them to onClick.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }


    // convenience method for getting data at click position
    public DatiDocumento getItem(int id) {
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

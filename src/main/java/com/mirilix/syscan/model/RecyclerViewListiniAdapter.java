package com.mirilix.syscan.model;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirilix.syscan.ArticleDetailActivity;
import com.mirilix.syscan.R;

import java.util.List;

// this adapter communicates with the activity
public class RecyclerViewListiniAdapter extends RecyclerView.Adapter<RecyclerViewListiniAdapter.ViewHolder> {

    private List<Listino> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    /**
     * Filled by a cast in the constructor, which throws unless the context is an
     * ArticleDetailActivity.
     */
    private ArticleDetailActivity activity;

    // data is passed into the constructor
    public RecyclerViewListiniAdapter(Context context, List<Listino> listini) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = listini;
        activity = (ArticleDetailActivity) context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This adapter uses its own row layout with four text fields.
        View view = mInflater.inflate(R.layout.recyclervievlistino_row, parent, false);
        return new ViewHolder(view);
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView nome;
        TextView prezzo;
        TextView datagg;
        TextView datscad;

        ViewHolder(View itemView) {
            super(itemView);

            nome = itemView.findViewById(R.id.nomeListino);
            prezzo = itemView.findViewById(R.id.numPrezzo);
            datagg = itemView.findViewById(R.id.dataDataAgg);
            datscad = itemView.findViewById(R.id.dataDataScad);
        }

        @Override
        public void onClick(View view) {
            // The listener may receive RecyclerView.NO_POSITION (-1) while a row is being removed.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // binds the data to the view and textview in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String nameList = mData.get(position).getNomeListino();
        String prez = mData.get(position).getPrezzo();
        String dataagg = mData.get(position).getDataAgg();
        String datascad = mData.get(position).getDataScad();

        holder.nome.setText(nameList);
        // The price string is shown as-is after the "€ " prefix, with no number formatting.
        holder.prezzo.setText("€ " + prez);
        holder.datagg.setText(dataagg);
        holder.datscad.setText(datascad);
        // Definizioni colore riga: the stripe follows the row being bound, since a holder is reused for other rows.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(Color.LTGRAY);
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    // convenience method for getting data at click position
    public Listino getItem(int id) {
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

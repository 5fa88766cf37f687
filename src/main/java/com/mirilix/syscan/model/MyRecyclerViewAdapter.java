package com.mirilix.syscan.model;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirilix.syscan.MainActivity;
import com.mirilix.syscan.R;

import java.util.List;

// this adapter communicates with the activity
public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {

    private List<SelezioneLista> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    /**
     * Read once in the constructor from the "ListaSceltaNome" preference, falling back to "NUOVA
     * LISTA"; later changes to the preference are not seen by this adapter.
     */
    private String nomeLista = "";
    private MainActivity activity;
  
    // data is passed into the constructor
    public MyRecyclerViewAdapter(Context context, List<SelezioneLista> data) {
        this.mInflater = LayoutInflater.from(context);
        // The caller's list is kept by reference, so later changes to it show up once the adapter
        // is notified.
        this.mData = data;
        // The context must be a MainActivity, or this cast throws ClassCastException. The adapter
        // reads that activity's sharedPreferences and positionArray.
        activity = (MainActivity) context;

        // Recupero la descrizione della lista scelta
        nomeLista = activity.sharedPreferences.getString("ListaSceltaNome", "NUOVA LISTA" );


    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recyclerview_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the view and textview in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        SelezioneLista sl = mData.get(position);
        String descrLista = sl.getDescr();
        String numMagazzino = String.valueOf(sl.getMagNum());

        holder.myTextViewnome.setText(descrLista);
        holder.myTextViewmaga.setText(numMagazzino);


            // Definzioni colore riga
            if (position == 0) {
                // Every bind resets the background because holders are recycled and would
                // otherwise keep their previous row's colour. Even positions, including 0, are
                // light grey and odd ones are white.
                holder.itemView.setBackgroundColor(Color.LTGRAY);
            }
            else if (position % 2 == 0) {
                holder.itemView.setBackgroundColor(Color.LTGRAY);
            } else {
                holder.itemView.setBackgroundColor(Color.WHITE);
            }

            // Richiama e applica al riga il color nel caso in cui quella riga rappresenti
            // la lista corrente in sessione
            if (VerificaListaDaShared(position)) {
                // The highlight checks come after the stripe so that they override it.
                holder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));

            }

            // Richiama e applica al riga il color nel caso in cui quella riga viene
            // selezionata dalla checkbox
            if (activity.positionArray.size() != 0 ) {
                // VerificaListaDaShared may have just added this position to positionArray, so
                // this check also sees that row.
                if (VerificaSelezioneIndice(position)) {
                    holder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                }
            }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView myTextViewnome;
        TextView myTextViewmaga;
        View itemView;
        ViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;

            myTextViewnome = itemView.findViewById(R.id.nomeLista);
            myTextViewmaga = itemView.findViewById(R.id.codmaglista);
            itemView.setOnClickListener(this);


        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the item is being
            // removed or before layout, and the listener receives that value.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }


    // Metodi Generali di utilita
    // Confronta il record della recyclerview con la lista salvata in sessione nelle preferenze;
    // se corrisponde ne registra la posizione e ritorna true

    private boolean VerificaListaDaShared(int position){
        SelezioneLista selezioneListaTmp = mData.get(position);
        if (nomeLista.equals(selezioneListaTmp.getDescr())) {
            // Binding has a side effect here: the matching position is recorded in the activity's
            // shared positionArray.
            activity.positionArray.add(position);
            return true;
        }
         return false;

    }

    // verifica se la posizione e' stata selezionata
    private boolean VerificaSelezioneIndice(int position){

       if(activity.positionArray.contains(position)) return true;

        return false;
    }

  
    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }
    
   
  
  
    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    // convenience method for getting data at click position
    public SelezioneLista getItem(int id) {
        // Throws IndexOutOfBoundsException unless 0 <= id < size.
        return mData.get(id);
    }
}

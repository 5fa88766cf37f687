/*
 * Renders Article rows in a list, inflating listview_item_article only when no recycled view is
 * passed in. Rows are striped light gray at even positions and white at odd ones, and the position
 * stored by setSelectedItem is drawn orange on top of that. The constructor casts its context to
 * MainActivity, so the adapter must be created from that activity.
 */
package com.mirilix.syscan.model;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirilix.syscan.MainActivity;
import com.mirilix.syscan.R;

import java.util.List;

public class ArticleListAdapter extends ArrayAdapter<Article>{
    private MainActivity activity;
    /**
     * -1 means no row is highlighted, because no position is negative.
     */
    private int ICurrentArticleSelected=-1;
    public ArticleListAdapter(Context context, List<Article> articles) {
        super(context, 0, articles);

        activity = (MainActivity) context;
    }
    public void setSelectedItem(int position){
        this.ICurrentArticleSelected=position;
    }
    public int getSelectedItem(){
        return this.ICurrentArticleSelected;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Article article = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listview_item_article, parent, false);
        }

        // Position 0 is even, so this branch gives the same color the modulo test would.
        if(position == 0) {
            convertView.setBackgroundColor(Color.LTGRAY);
        }else {
            if (position % 2 == 0) {
                convertView.setBackgroundColor(Color.LTGRAY);
            } else {
                convertView.setBackgroundColor(Color.WHITE);
            }
        }
        // Applied after the stripe color, so the selection overrides it.
        if(ICurrentArticleSelected == position) {
            convertView.setBackgroundColor(activity.getResources().getColor(R.color.orangeLight0));
        }


        TextView lbBarcode = (TextView) convertView.findViewById(R.id.lbBarcode);
        TextView lbQuantity = (TextView) convertView.findViewById(R.id.lbQuantity);
        TextView lbDescription = (TextView) convertView.findViewById(R.id.lbDescription);
        TextView lbUnmis = (TextView) convertView.findViewById(R.id.lbUnMis);
        TextView lblotto = (TextView) convertView.findViewById(R.id.lblotto);
        TextView lbCommessa = (TextView) convertView.findViewById(R.id.lbCommessa);

        // Clears every label first, because a recycled view still shows the previous row's text.
        lbBarcode.setText("");
        lbQuantity.setText("");
        lbDescription.setText("");
        lbUnmis.setText("");
        lblotto.setText("");
        lbCommessa.setText("");

        String codart="";
        // Adds the code prefix only for a non-empty code. For example, code A1 and barcode 123
        // show "[Cod. A1] 123", and with an empty barcode only "[Cod. A1] " is shown.
        if(!"".equals(article.getCodArt()) && article.getCodArt()!=null) {
            codart="[Cod. " + article.getCodArt() + "] ";
        }
        if (!"".equals(article.getBarcode()) && article.getBarcode()!=null) {
            lbBarcode.setText(codart + article.getBarcode());
        }else {
            lbBarcode.setText(codart);
        }

        lbQuantity.setText(String.valueOf(article.getQuant()));
        lbDescription.setText(article.getDesArt());
        lbUnmis.setText(article.getUnMis());

        // The lot line is shown only when ar_geslotto is "S", which updateArticleLotto sets.
        // Otherwise it is hidden so that it takes no space.
        if(article.getAr_geslotto().equals("S")){
            lblotto.setText("Lotto. ("+ article.getAlo_lotto()+ ") "+ article.getAlo_lottox() +" - "+ article.getLotto().getAlo_datscad());
            lblotto.setVisibility(View.VISIBLE);
        }else{
            lblotto.setVisibility(View.GONE);
        }

        // The commessa line appears only when its code parses to a nonzero number. A code of "0",
        // an empty code, a null code or any non-numeric code keeps d at 0 and hides the line.
        Double d = Double.parseDouble("0");
        try {
            d = Double.parseDouble(article.getCodiceCommessa());
        }catch (Exception ex){

        }
        if(d !=0) {
            lbCommessa.setText("Comm. "+article.getCodiceCommessa() + " - " + article.getDescrizioneCommessa());
            lbCommessa.setVisibility(View.VISIBLE);
        }else{
            lbCommessa.setVisibility(View.GONE);
        }
        return convertView;
    }
}

/*
 * Lets the user search article descriptions held by the hosting MainActivity. onCreateView loads
 * all records from articleDescriptionDataSource, wraps them in a ListViewAdapter stored on the
 * activity, and filters that adapter on every query change. Tapping a row either requests the
 * article detail through mySqlHelper or passes a locally built Article to an activity save or
 * dialog method chosen by its option flags. The keyboard is forced open at creation and hidden
 * again in onPause, onStop and onDestroy.
 */
package com.mirilix.syscan.navbar.SearchFragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.mirilix.syscan.MainActivity;
import com.mirilix.syscan.R;
import com.mirilix.syscan.model.Article;
import com.mirilix.syscan.model.ArticoliPerRicercaDescrizione;
import com.mirilix.syscan.model.ListViewAdapter;

public class SearchFragment extends Fragment implements SearchView.OnQueryTextListener {


    /**
     * Assigned in onCreateView; the click, query and lifecycle callbacks below all use it and
     * assume it is set.
     */
    public MainActivity activity;
    public SearchView editsearch;
    private Button aggiorna;
    String Codice = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set main layout
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        // The host must be MainActivity; its public fields carry this screen's list, adapter and
        // option flags.
        activity = (MainActivity) getActivity();

        // Rimuovo il titolo
        TextView textTitleDialog = rootView.findViewById(R.id.textTitleDialog);
        textTitleDialog.setVisibility(View.GONE);

        // Rimuovo la toolbar
        activity.toolbar.setVisibility(View.GONE);



        // Keeps the keyboard up while the search list is shown; the lifecycle methods below switch
        // it back to hidden.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // These activity flags are written every time the view is created, so recreating the view
        // resets them.
        activity.flagPressionePulsanteTest = false;

        activity.flagDescr= true;

        aggiorna = rootView.findViewById(R.id.AggiornaMetaButton);
        aggiorna.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The metadata refresh needs both wifi and flagAttivazione equal to "S"; without
                // them the user only gets a snackbar.
                if(activity.flagWifi && activity.flagAttivazione.equals("S")){

                    new AlertDialog.Builder(activity)
                            .setTitle("ATTENZIONE !!")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setMessage(getString(R.string.lblAggiornaArtico))
                            .setPositiveButton(getString(R.string.cmdInsert),
                                    new DialogInterface.OnClickListener() {
                                        // The keyboard is hidden before getArticleMetadata runs,
                                        // so it does not stay open over what follows.
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            activity.getWindow().setSoftInputMode(WindowManager.
                                                    LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                            activity.mySqlHelper.getArticleMetadata();
                                            dialog.cancel();
                                        }
                                    })
                            .setNegativeButton(getString(R.string.lbCancels),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            activity.getWindow().setSoftInputMode(WindowManager.
                                                    LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                            dialog.cancel();
                                        }
                                    }).create().show();

                } else{
                    Snackbar.make(v, "Impossibile avviare la ricerca, è necessario" +
                            " avere una licenza", Snackbar.LENGTH_SHORT)
                            .setAction("Action", null).show();
                }
            }
        });


        // Acquisisco i dati
        activity.articleDescriptionDataSource.open();
        // The list is read between open and close, so the data source does not stay open after the
        // view is built.
        activity.articlelistSearch = activity.articleDescriptionDataSource.getAllArticlesMetadata();
        activity.articleDescriptionDataSource.close();

        // Locate the ListView
        activity.listSearch = rootView.findViewById(R.id.listview);

        // Pass the results into ListViewAdapter.java
        activity.adapterSearch = new ListViewAdapter(activity, activity.articlelistSearch);

        // Binds the Adapter to the ListView
        activity.listSearch.setAdapter(activity.adapterSearch);

        activity.listSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                // Tap feedback: the row fades in from 40% to full opacity over 900 ms.
                Animation animation = new AlphaAnimation(0.4F, 1.0F);
                animation.setDuration(900);
                view.startAnimation(animation);

                ArticoliPerRicercaDescrizione item = activity.adapterSearch.getItem(pos);

                // A remote lookup happens only when description decoding, wifi and activation "S"
                // all hold; the item's code goes into the barcode field.
                if(activity.oDecodeArticleDescription && activity.flagWifi && activity.flagAttivazione.equals("S")){

                    String codice = item.getCodice();

                    Article article = new Article();
                    article.setBarcode(codice);

                    activity.mySqlHelper.getArticleDetail(article);


                } else {

                    // Otherwise an Article is built from the row, and the first matching branch
                    // below wins. With oScansioneRapida on and both decode options off, it is
                    // saved directly, with or without wifi. With oDecodeCommessa on and
                    // description decoding off, the commessa dialog opens either way. With
                    // description decoding on and wifi on but activation not "S", no branch
                    // matches, so it falls to the view dialog.
                    Article a = new Article();
                    a.setCodArt(item.getCodice());
                    a.setDesArt(item.getDescrizione());

                    // Primo caso di utilizzo scansione rapida;
                    if(activity.oScansioneRapida && !activity.oDecodeArticleDescription && !activity.oDecodeCommessa && activity.flagWifi){

                        activity.saveArtDescr(a,"", true);


                    } else if(activity.oDecodeArticleDescription && !activity.flagWifi && activity.oDecodeCommessa ){

                        activity.DialogInserimentoCommessaDescr(a);

                    } else if(activity.oDecodeCommessa && !activity.oDecodeArticleDescription && activity.flagWifi){

                        activity.DialogInserimentoCommessaDescr(a);

                    }else if(activity.oScansioneRapida && !activity.oDecodeArticleDescription && !activity.oDecodeCommessa && !activity.flagWifi){

                        activity.saveArtDescr(a,"", true);

                    }else if(activity.oDecodeCommessa && !activity.oDecodeArticleDescription && !activity.flagWifi){

                        activity.DialogInserimentoCommessaDescr(a);

                    }else
                        activity.DialogVisualizzazioneArticoloDescr(a);
                }
            }
        });

        // Locate the SearchView
        editsearch = rootView.findViewById(R.id.search);
        // This fragment receives the text events, so onQueryTextChange below drives the filter.
        editsearch.setOnQueryTextListener(this);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard open, shows it for the search field and focuses that field, so the
        // user can type at once.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        imm.showSoftInput(editsearch, 0);
        editsearch.requestFocus();

        return rootView;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submission to the SearchView's default handling; filtering
        // already happens as the user types.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Each keystroke narrows the adapter built in onCreateView, so this needs that view to
        // have been created first.
        activity.adapterSearch.filter(newText);

        return false;
    }


    @Override
    public void onStop() {
        super.onStop();
        // The keyboard is hidden in onPause, onStop and onDestroy alike, which undoes the
        // always-visible mode set at creation whichever callback runs.
        MainActivity.hideSoftKeyboard(activity);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onPause() {
        super.onPause();
        MainActivity.hideSoftKeyboard(activity);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MainActivity.hideSoftKeyboard(activity);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Clears the activity's flagDaPulsante once this fragment is destroyed.
        activity.flagDaPulsante = false;
    }
}

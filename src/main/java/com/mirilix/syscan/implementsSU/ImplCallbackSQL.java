/*
 * Turns the results of the SQL helper's queries into dialogs, list rows and local tables on the
 * main activity. A scanned article enters through callbackSQLArticleDetail, which may ask for a
 * free description or an association with a stored article. SceltaCommessa_o_InserimentoArticolo
 * then picks among the article dialog, the commessa dialog and an immediate saveArt, which merges
 * the row into activity.oArticleList and the article data source. A lot picked in
 * callbackSQLLottos or typed in a new-lot dialog waits in activity.tmpLottoScelto until a save
 * copies it, and the lot label fields point at the dialog opened last. Bulk downloads of article
 * metadata, operators, documents and Tpbf data run in AsyncTask classes that empty a local table
 * and refill it behind a progress dialog.
 */
package com.mirilix.syscan.implementsSU;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mirilix.syscan.MainActivity;
import com.mirilix.syscan.R;
import com.mirilix.syscan.SYScan;
import com.mirilix.syscan.interfaceSU.CallbackSQL;
import com.mirilix.syscan.model.Article;
import com.mirilix.syscan.model.ArticleDescriptionDataSource;
import com.mirilix.syscan.model.ArticoliPerRicercaDescrizione;
import com.mirilix.syscan.model.Commessa;
import com.mirilix.syscan.model.DatiDocumento;
import com.mirilix.syscan.model.DatiDocumentoDatasource;
import com.mirilix.syscan.model.DatiOperatore;
import com.mirilix.syscan.model.DatiTpbf;
import com.mirilix.syscan.model.DatiTpbfDatasource;
import com.mirilix.syscan.model.ListViewAdapter;
import com.mirilix.syscan.model.Listino;
import com.mirilix.syscan.model.Lotto;
import com.mirilix.syscan.model.MyRecyclerViewAdapter;
import com.mirilix.syscan.model.OperatoriDataSource;
import com.mirilix.syscan.model.SelezioneLista;
import com.mirilix.syscan.model.Warehouse;
import com.mirilix.syscan.navbar.ConfiguraSQL.ConfiguraSQLActivity;
import com.mirilix.syscan.navbar.NewImpostazioniAppActivity.NewImpostazioniAppActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import www.sanju.motiontoast.MotionToast;
import www.sanju.motiontoast.MotionToastStyle;

/**
 * Every callback reads and writes public fields of the bound MainActivity and of the SYScan
 * application object, and most build Android dialogs, which need a thread with a Looper (normally
 * the UI thread). The scan path keeps state across dialogs only through activity.tmpLottoScelto,
 * the syScan commessa fields and the lot widget fields below.
 */
public class ImplCallbackSQL implements CallbackSQL {

    /**
     * Screen whose lists, flags, preferences and data sources the callbacks change. Callbacks that
     * receive their own MainActivity use that parameter in their own body, but the helper methods
     * they call (saveArt, the dialogs, EffettuaAssociazione) go through this field, so the two
     * should be the same instance.
     */
    public MainActivity activity;
    /**
     * Settings screen taken from syScan.newImpostazioniAppActivity when a warehouse list arrives
     * while that screen is registered. The list's item listener writes the chosen warehouse into
     * its text fields and its preferences editor, then clears the registration.
     */
    private NewImpostazioniAppActivity activityImp;
    /**
     * Application object that holds the commessa list, the spinner position of the last chosen
     * commessa, the commessa typed by hand and datiSelezionati, which saveArt reads when oGestDoc
     * is set.
     */
    private SYScan syScan;
    /**
     * Toggle from the dialog opened last. Its checked state is sent with the lot request made by
     * the Inserisci Lotto buttons, so it decides which lots the query returns.
     */
    public ToggleButton btLottiAperti;
    /**
     * Lot caption and lot value of the dialog opened last. callbackSQLLottos and the new-lot
     * confirm handlers write "{number} text" into valoreLotto, so opening a second dialog
     * redirects those writes to the newer one.
     */
    public TextView textViewLotto, valoreLotto;
    /**
     * Lot row container of the no-commessa dialog, shown only for lot-managed articles.
     */
    public LinearLayout linearLayout10;
    /**
     * constr11 belongs to the no-commessa dialog and constraintLayout to the commessa dialog. Each
     * is set VISIBLE or GONE together with the other lot widgets of its dialog.
     */
    public ConstraintLayout constr11, constraintLayout;

    /**
     * Only stores the two references. Nothing is built until a callback arrives, and activityImp
     * stays null until a warehouse list comes in while the settings screen is registered.
     */
    public ImplCallbackSQL (MainActivity context, SYScan app){
        this.activity = context;
        this.syScan = app;
    }

    /**
     * Publishes the downloaded commesse on the application object and raises the flag that saveArt
     * checks before it calls activity.OrderCommessebylast with the stored spinner position.
     */
    @Override
    public void callbackSQLcommessa(MainActivity context, ArrayList<Commessa> oCommessa) {
        ((SYScan) context.getApplication()).setCommessaGlobale(oCommessa);
        ((SYScan) context.getApplication()).setFlagCommesse(true);
    }

    /**
     * Entry point for a looked-up scan. It first sets the pending lot from the lot fields returned
     * with the article. An article that was not found reaches the choice logic only when
     * description decoding and oInsDescr are both on. Every other article goes straight to
     * SceltaCommessa_o_InserimentoArticolo.
     */
    @Override
    public void callbackSQLArticleDetail(MainActivity activity, Article oArticle, boolean bGestLotto) {
        // The pending lot is replaced on every scan, so a lot picked for an earlier article is not
        // carried over. Later checks treat a lot number of 0 as "no lot chosen", and that check
        // blocks Inserisci for lot-managed articles.
        activity.tmpLottoScelto = new Lotto();
        activity.tmpLottoScelto.setLotto(oArticle.getAlo_lotto(), oArticle.getAlo_lottox(), oArticle.getAlo_datscad());

        if (activity.oDecodeArticleDescription && !oArticle.getFoundInBusiness() && activity.oInsDescr) {
            // For an article that was not found and has a barcode, presence means some row has the
            // same barcode. For example, a barcode already on a row leads to the default branch
            // and the scan is merged by saveArt without any question.
            boolean articoloPresente = VerificaPresenzaArticolo(oArticle);
            int scelta = -2; // -1 = scelta; 0 = descrizione libera; 1 = associa un articolo

            // A barcode not yet in the list opens the choice dialog (-1) when association and the
            // choice are both on, the association list (1) when only association is on, and the
            // free description (0) otherwise. A listed barcode ends at -2, and the default branch
            // continues with the scan.
            if (activity.oAssociaArticoloInLista && activity.oScegliAssociazione && !articoloPresente)
                scelta = -1;
            else if (!activity.oAssociaArticoloInLista && !articoloPresente)
                scelta = 0;
            else if (activity.oAssociaArticoloInLista && !articoloPresente)
                scelta = 1;
            else
                scelta = -2;

            switch (scelta) {
                case -1: // Articolo non presente --> Verifica se inserire una descrizione libera o associare un articolo
                    // The question is built in code rather than from a layout. The 70 px side
                    // margins match the other text dialogs in this class.
                    LinearLayout container = new LinearLayout(activity);
                    container.setOrientation(LinearLayout.VERTICAL);
                    final LinearLayout.LayoutParams lpEditTextAssocia = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lpEditTextAssocia.setMargins(70, 15, 70, 15);
                    TextView scelta_domanda = new TextView(activity);
                    scelta_domanda.setTextSize(15);
                    scelta_domanda.setTextColor(activity.getResources().getColor(R.color.colorBlack));
                    scelta_domanda.setText("Articolo '" + oArticle.getBarcode() + "' non trovato \nInserire una descrizione o associare un articolo ?");

                    container.addView(scelta_domanda, lpEditTextAssocia);

                    // The dialog is not cancelable, so back or an outside tap cannot dismiss it.
                    // The user must pick Descrizione, Annulla or Associa Articolo, and each button
                    // hides the keyboard on the activity window.
                    final AlertDialog alertArticlePresent = new AlertDialog.Builder(activity)
                            .setTitle(activity.getString(R.string.lbWarning))
                            .setCancelable(false)
                            .setView(container)
                            .setIcon(R.mipmap.logobreve3)
                            .setPositiveButton("Descrizione", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // true shows the free-description dialog. Its Continue button
                                    // sets the description and goes on to the commessa or insert
                                    // step.
                                    EffettuaAssociazione(true, oArticle);
                                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                    dialog.cancel();
                                }
                            })
                            .setNeutralButton("Annulla", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                    // Annulla drops the scan: nothing is added to the list, and
                                    // flagBug is cleared if it was set, as in every cancel path of
                                    // this class.
                                    if (activity.flagBug)
                                        activity.flagBug = false;
                                    dialog.cancel();
                                }
                            })
                            .setNegativeButton("Associa Articolo", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // false opens showDialogArtico, so the scanned barcode can be
                                    // tied to an existing article code.
                                    EffettuaAssociazione(false, oArticle);
                                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                    if (activity.flagBug)
                                        activity.flagBug = false;
                                    dialog.cancel();
                                }
                            })
                            .setIcon(R.mipmap.logobreve3)
                            .create();
                    // This question has no text field, so the keyboard is kept hidden on the
                    // dialog window too.
                    alertArticlePresent.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    alertArticlePresent.show();
                    break;
                case 0: // Articolo non presente --> Inserisci una descrizione libera
                    LinearLayout containerArticle = new LinearLayout(activity);
                    containerArticle.setOrientation(LinearLayout.VERTICAL);
                    final LinearLayout.LayoutParams lpEditText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lpEditText.setMargins(70, 0, 70, 10);

                    final LinearLayout.LayoutParams lpEditTextDescription = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lpEditTextDescription.setMargins(70, 10, 70, 10);

                    // The field starts empty. A blank entry is trimmed to "" and saved as an empty
                    // description, which the article dialog later shows as the not-present text.
                    final EditText editText = new EditText(activity);
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    editText.setText("");
                    editText.setSelectAllOnFocus(true);
                    editText.requestFocus();

                    TextView textDescription = new TextView(activity);
                    textDescription.setTextSize(15);
                    textDescription.setTextColor(activity.getResources().getColor(R.color.colorBlack));
                    textDescription.setText(activity.getString(R.string.lbArticleNotFound, oArticle.getBarcode()));

                    containerArticle.addView(textDescription, lpEditTextDescription);
                    containerArticle.addView(editText, lpEditText);

                    final AlertDialog alertArticleNotPresent = new AlertDialog.Builder(activity)
                            .setTitle(activity.getString(R.string.lbWarning))
                            .setCancelable(false)
                            .setView(containerArticle)
                            .setIcon(R.mipmap.logobreve3)
                            .setPositiveButton(R.string.lbContinue, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The trimmed text becomes the article's description before
                                    // the commessa or insert step. The found flag stays false, so
                                    // saveArt still matches the row by barcode, or by code and
                                    // description when there is no barcode.
                                    String descrizione = editText.getText().toString().trim();
                                    activity.imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                    oArticle.setDesArt(descrizione);
                                    SceltaCommessa_o_InserimentoArticolo(activity, oArticle);
                                    dialog.cancel();
                                }
                            })
                            .setNegativeButton(R.string.lbDeleteScan, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Cancelling here discards the scan, just like Annulla in the
                                    // choice dialog.
                                    activity.imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                    if (activity.flagBug)
                                        activity.flagBug = false;
                                    dialog.cancel();
                                }
                            })
                            .setIcon(R.mipmap.logobreve3)
                            .create();
                    // SOFT_INPUT_STATE_VISIBLE on this dialog's window opens the keyboard for the
                    // description field as soon as the dialog appears.
                    alertArticleNotPresent.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    alertArticleNotPresent.show();
                    break;
                case 1: //Elenco articoli da associare
                    // With association on and the choice not asked, the list of stored articles
                    // opens at once.
                    showDialogArtico(activity, oArticle);
                    break;
                default:
                    // Reached when the article is already listed.
                    SceltaCommessa_o_InserimentoArticolo(activity, oArticle);
                    break;
            }
        } else {
            // Found articles, and scans made with decoding or free description off, never see the
            // description or association dialogs.
            SceltaCommessa_o_InserimentoArticolo(activity, oArticle);
        }
    }

    /**
     * Carries out the choice made in the first dialog. true shows the same free-description dialog
     * as case 0 of callbackSQLArticleDetail, built on the activity field. false opens
     * showDialogArtico.
     */
    public void EffettuaAssociazione(boolean Descrizione, Article oArticle){
        if (Descrizione) {
                LinearLayout containerArticle = new LinearLayout(activity);
                containerArticle.setOrientation(LinearLayout.VERTICAL);
                final LinearLayout.LayoutParams lpEditText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lpEditText.setMargins(70, 0, 70, 10);

                final LinearLayout.LayoutParams lpEditTextDescription = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lpEditTextDescription.setMargins(70, 10, 70, 10);

                final EditText editText = new EditText(activity);
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setText("");
                editText.setSelectAllOnFocus(true);
                editText.requestFocus();

                TextView textDescription = new TextView(activity);
                textDescription.setTextSize(15);
                textDescription.setTextColor(activity.getResources().getColor(R.color.colorBlack));
                textDescription.setText(activity.getString(R.string.lbArticleNotFound, oArticle.getBarcode()));

                containerArticle.addView(textDescription, lpEditTextDescription);
                containerArticle.addView(editText, lpEditText);

                final AlertDialog alertArticleNotPresent = new AlertDialog.Builder(activity)
                        .setTitle(activity.getString(R.string.lbWarning))
                        .setCancelable(false)
                        .setView(containerArticle)
                        .setIcon(R.mipmap.logobreve3)
                        .setPositiveButton(R.string.lbContinue, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The trimmed text is set as the description, and the article
                                // continues down the same path as a scan that never saw the choice
                                // dialog.
                                String descrizione = editText.getText().toString().trim();
                                activity.imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                oArticle.setDesArt(descrizione);
                                SceltaCommessa_o_InserimentoArticolo(activity, oArticle);
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton(R.string.lbDeleteScan, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Cancel only hides the keyboard and clears flagBug; the scan is
                                // not saved.
                                activity.imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                if (activity.flagBug)
                                    activity.flagBug = false;
                                dialog.cancel();
                            }
                        })
                        .setIcon(R.mipmap.logobreve3)
                        .create();
                // The keyboard is requested for this dialog's text field.
                alertArticleNotPresent.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                alertArticleNotPresent.show();
            } else {
                showDialogArtico(activity, oArticle);
            }
    }

    /**
     * Opens a searchable list of the article metadata stored on the device. Tapping an item copies
     * its code and description onto the scanned article and marks it as found. Then the article's
     * detail is requested through the SQL helper or the article goes on to saving, depending on
     * the oAssociaArticoloInLista preference.
     */
    public void showDialogArtico(MainActivity activity, Article oArticle){
        ArrayList<Commessa> tmpLCommesse = new ArrayList<Commessa>();

        final Dialog dialog = new Dialog(activity);
        dialog.setTitle("Associa un articolo al barcode scansionato");
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.fragment_search);

        TextView listViewEmpty = dialog.findViewById(R.id.textTitleDialog);
        listViewEmpty.setVisibility(View.VISIBLE);

        // The refresh button of the shared search layout is disabled and hidden, so this dialog
        // cannot reload the metadata table.
        Button btAggiorna = dialog.findViewById(R.id.AggiornaMetaButton);
        btAggiorna.setEnabled(false);
        btAggiorna.setVisibility(View.GONE);

        ListView listSearch;
        ListViewAdapter adapterSearch;

        // The whole metadata table is read on the calling thread before the dialog shows.
        // ExecuteBackArticle fills that table, so an empty table gives an empty list.
        ArticleDescriptionDataSource descriptionDataSource = new ArticleDescriptionDataSource(activity);
        descriptionDataSource.open();
        List<ArticoliPerRicercaDescrizione> articlelistSearch = descriptionDataSource.getAllArticlesMetadata();
        descriptionDataSource.close();

        listSearch = dialog.findViewById(R.id.listview);
        adapterSearch = new ListViewAdapter(activity, articlelistSearch);

        final SearchView editsearch = dialog.findViewById(R.id.search);
        // Every keystroke filters the adapter. Both handlers return false, so the SearchView keeps
        // its default behaviour and a submit only fires that default.
        editsearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapterSearch.filter(newText);
                return false;
            }
        });

        // The keyboard is toggled and then requested for the search field, so the user can type a
        // filter without tapping first.
        InputMethodManager imm_click_listview = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm_click_listview.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        imm_click_listview.showSoftInput(editsearch, 0);
        editsearch.requestFocus();
        listSearch.setAdapter(adapterSearch);
        listSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A 900 ms fade from 0.4 to full opacity marks the tapped row before the dialog
                // closes.
                AlphaAnimation buttonClick = new AlphaAnimation(0.4F, 1.0F);
                buttonClick.setDuration(900);
                view.startAnimation(buttonClick);

                // The item is read through adapterSearch.getItem with the tapped position, the
                // same adapter the search filter updates.
                ArticoliPerRicercaDescrizione selected = adapterSearch.getItem(i);
                oArticle.setCodArt(selected.getCodice());
                oArticle.setDesArt(selected.getDescrizione());
                // After this the article counts as found. The dialog shows code, location and
                // stock, and saveArt matches the row by code or barcode rules instead of the
                // unfound rules.
                oArticle.setFoundInBusiness(true);

                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                MainActivity.hideSoftKeyboard(activity);
                activity.imm.hideSoftInputFromWindow(editsearch.getWindowToken(), 0);
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                dialog.dismiss();

                // The preference is read again at tap time. When it is set, the save step is not
                // run here; MainActivity.mySqlHelper.getArticleDetail_Articolo is asked for the
                // article with its newly set code instead.
                boolean oAssociaArticoloInLista = activity.sharedPreferences.getBoolean("oAssociaArticoloInLista", false);
                if(oAssociaArticoloInLista) {
                    MainActivity.mySqlHelper.getArticleDetail_Articolo(oArticle);
                } else {
                    SceltaCommessa_o_InserimentoArticolo(activity, oArticle);
                }
            }
        });
        dialog.show();
    }

    /**
     * Returns true as soon as a row of activity.oArticleList matches the scanned article. Rows
     * with a null barcode, code or description are skipped, and an empty list returns false. The
     * match rules depend on the found flag and on whether the scanned barcode is empty.
     */
    public boolean VerificaPresenzaArticolo(Article oArticle){
        boolean articoloPresente = false;
        for (int i = 0; i < activity.oArticleList.size(); i++) {
            Article currentArticle = activity.oArticleList.get(i);
            if (currentArticle != null && currentArticle.getBarcode() != null &&
                    currentArticle.getCodArt() != null && currentArticle.getDesArt() != null) {
                // Found article: with no barcode only the code must match. With a barcode, the
                // barcode, code and description must all match, e.g. the same barcode with a
                // changed description counts as not present.
                if (oArticle.getFoundInBusiness()) {
                    if (oArticle.getBarcode().equals(""))
                        articoloPresente = currentArticle.getCodArt().equals(oArticle.getCodArt());
                    else
                        articoloPresente = currentArticle.getBarcode().equals(oArticle.getBarcode())
                                    && currentArticle.getCodArt().equals(oArticle.getCodArt())
                                    && currentArticle.getDesArt().equals(oArticle.getDesArt());
                } else {
                    // Unfound article: a manual entry without barcode needs code and description
                    // to match, while a scanned barcode alone decides otherwise.
                    if (oArticle.getBarcode().equals("")) {
                        articoloPresente = currentArticle.getCodArt().equals(oArticle.getCodArt())
                                    && currentArticle.getDesArt().equals(oArticle.getDesArt());
                    } else {
                        articoloPresente = currentArticle.getBarcode().equals(oArticle.getBarcode());
                    }
                }

                // articoloPresente is reassigned on every row, so without this break a later
                // non-matching row would reset a match back to false.
                if (articoloPresente)
                    break;
            }
        }

        return articoloPresente;
    }

    /**
     * Picks the next step for the scanned article from the activity settings. The first matching
     * condition wins: multiple list with a chosen list and no oGestDoc, then quick scan of an
     * unfound article without commessa decoding, then any quick scan, then commessa decoding, then
     * the plain article dialog.
     */
    private void SceltaCommessa_o_InserimentoArticolo(MainActivity activity, Article oArticle){
        // Passed to saveArt as its flag argument, always true here.
        boolean flag = true;
        if (activity.oMultipleList && activity.flagListaScelta && !activity.oGestDoc) { //Inserimento in una lista multipla
            if(!activity.oScansioneRapida) {
                // Without quick scan, the row takes the code of the commessa at
                // syScan.getCommessaposition() before the dialog opens. For example, position 2
                // takes the code of the third commessa in the list.
                oArticle.setCodiceCommessa(syScan.getListCommessa().get(syScan.getCommessaposition()).getCodice());
                DialogVisualizzazioneArticolo(oArticle);
            } else  if(oArticle.getAr_geslotto().equals("S") && activity.tmpLottoScelto.getAlo_lotto() == 0){
                DialogVisualizzazioneArticolo(oArticle);
            } else {
                // Otherwise the article is saved at once with the commessa typed by hand earlier
                // as strSel.
                saveArt(oArticle, syScan.getCommessaManuale(), flag);
            }
        } else if (activity.oScansioneRapida && !oArticle.getFoundInBusiness() && !activity.oDecodeCommessa) {     //Scansione rapida, articolo non trovato e nessuna commessa --> Inserisci l'articolo
            // An unfound quick-scan article is saved with an empty commessa, whatever its lot
            // setting.
            saveArt(oArticle, "", flag);
        } else if(activity.oScansioneRapida){    //Scansione rapida con o senza la gestione Lotti
            // Gestione lotti attiva e nessun lotto scelto --> Visualizza l'articolo, altrimenti inserisci
            if(oArticle.getAr_geslotto().equals("S") && activity.tmpLottoScelto.getAlo_lotto() == 0){
                // A lot-managed quick-scan article with no lot opens the dialog; otherwise it is
                // saved straight away with no commessa.
                DialogVisualizzazioneArticolo(oArticle);
            } else{
                saveArt(oArticle, "", flag);
            }
        } else if (activity.oDecodeCommessa) { //Decodifica della commessa --> Inserisci la commessa
            // Without oGestDoc the commessa is asked for every article. With oGestDoc only
            // lot-managed articles get the dialog, because there it is where a lot can be picked,
            // and saveArt takes the commessa from datiSelezionati.
            if(!activity.oGestDoc) {
                DialogInserimentoCommessa(oArticle);
            } else{
                // Gestione lotti attiva --> Inserisci la commessa, altrimenti inserisci
                if(oArticle.getAr_geslotto().equals("S")){
                    DialogInserimentoCommessa(oArticle);
                } else {
                    saveArt(oArticle, "", flag);
                }
            }
        } else {
            // Neither quick scan nor commessa decoding. Without oGestDoc the article dialog is
            // shown for confirmation; with oGestDoc the article is saved directly unless a lot
            // still has to be picked.
            if(!activity.oGestDoc) {
                DialogVisualizzazioneArticolo(oArticle);
            } else{
                if(oArticle.getAr_geslotto().equals("S") && activity.tmpLottoScelto.getAlo_lotto() == 0){
                    DialogVisualizzazioneArticolo(oArticle);
                } else{
                    saveArt(oArticle, "", flag);
                }
            }
        }
    }

    /**
     * Shows a scanned article with price, location, stock and lot, and saves it on Inserisci with
     * the commessa description it carries, empty unless a commessa was typed by hand before. The
     * lot widgets are stored in the fields so that callbackSQLLottos can write the picked lot into
     * this dialog.
     */
    private void DialogVisualizzazioneArticolo(Article oArticle){
        // The keyboard is hidden before the dialog is built, because this dialog has no text field
        // of its own.
        activity.hideSoftKeyboard(activity);
        // The default price text stays for unfound articles and for found ones with no price list.
        // One list shows its price and several show a notice. For example, one list priced 3.5
        // gives "€ 3.5".
        String strMess = "Nessun prezzo";
        final Dialog d = new Dialog(activity);
        // The dialog is not cancelable, so it closes only through Inserisci after a successful
        // save, or through Annulla.
        d.setCancelable(false);
        d.setContentView(R.layout.dialog_interface_nocommessa);
        final Button inserisci = (Button) d.findViewById(R.id.Inseriscinocommessa);
        Button Annulla = (Button) d.findViewById(R.id.Annullanocommessa);
        Button btInserisciLotto = (Button) d.findViewById(R.id.btInserisciLottonocommessa);
        Button btNuovoLotto = (Button) d.findViewById(R.id.btNuovoLottonocommessa);

        // The price list source is opened and closed around the lookup even when the article was
        // not found and nothing is queried.
        activity.listinoDataSource.open();
        if(oArticle.getFoundInBusiness()) {
            List<Listino> oListino = activity.listinoDataSource.getListini(
                    oArticle.getCodArt(),
                    activity.oListinoSelezionato);

            if(oListino != null) {
                if (oListino.size() == 1)
                    strMess = "\u20ac " + oListino.get(0).getPrezzo();
                else if (oListino.size() != 0)
                    strMess = "Sono stati selezionati più listini. Inserire l'articolo e visualizzarli dettagli";
            }
        }
        activity.listinoDataSource.close();

        TextView codice, descrizione, ubicazione, giacenza, listino;

        // An unfound article shows its barcode as the code, hides the location row and shows the
        // stock as unknown.
        if(!oArticle.getFoundInBusiness()){
            codice = (TextView) d.findViewById(R.id.textcodenocommessa);
            codice.setText(oArticle.getBarcode());

            descrizione = (TextView) d.findViewById(R.id.descrizionenocommessa);
            // An empty description means none was typed or associated, so a fixed not-present text
            // is shown instead.
            if (oArticle.getDesArt().equals(""))
                descrizione.setText("Articolo non presente in Business");
            else
                descrizione.setText(oArticle.getDesArt());

            ubicazione = (TextView) d.findViewById(R.id.ubicazionenocommessa);
            TextView lbubicazione = (TextView) d.findViewById(R.id.textubicazionenocommessa);
            lbubicazione.setVisibility(View.GONE);
            ubicazione.setVisibility(View.GONE);

            giacenza = (TextView) d.findViewById(R.id.giacenzanocommessa);
            giacenza.setText("Sconosciuta");

            listino = (TextView) d.findViewById(R.id.textlistinonocommessa);
            // A selected price list of "-1" hides the price label and value; any other value shows
            // strMess.
            if (!activity.oListinoSelezionato.equals("-1")) {
                listino.setText(strMess);
            } else {
                TextView lblistino = (TextView) d.findViewById(R.id.listinonocommessa);
                lblistino.setVisibility(View.GONE);
                listino.setVisibility(View.GONE);
            }

            // The lot widgets are stored in the fields on both branches, so callbackSQLLottos and
            // the new-lot dialog write into this dialog while it is the last one opened.
            linearLayout10 = (LinearLayout) d.findViewById(R.id.linearlayout10);
            textViewLotto = (TextView) d.findViewById(R.id.lottonocommessa);
            valoreLotto = (TextView) d.findViewById(R.id.textLottonocommessa);
            constr11 = (ConstraintLayout) d.findViewById(R.id.constraintLayout11);
            btLottiAperti = d.findViewById(R.id.btLottiAperti);
            if(oArticle.getAr_geslotto().equals("S")){
                // La gestione lotti è attiva --> Visualizza
                textViewLotto.setVisibility(View.VISIBLE);
                valoreLotto.setVisibility(View.VISIBLE);
                linearLayout10.setVisibility(View.VISIBLE);
                constr11.setVisibility(View.VISIBLE);
                btInserisciLotto.setVisibility(View.VISIBLE);
                btNuovoLotto.setVisibility(View.VISIBLE);
                btLottiAperti.setVisibility(View.VISIBLE);
            } else{
                // La gestione lotti non è attiva --> Nascondi
                textViewLotto.setVisibility(View.GONE);
                valoreLotto.setVisibility(View.GONE);
                linearLayout10.setVisibility(View.GONE);
                constr11.setVisibility(View.GONE);
                btInserisciLotto.setVisibility(View.GONE);
                btNuovoLotto.setVisibility(View.GONE);
                btLottiAperti.setVisibility(View.GONE);
            }
        } else {
            //Articolo trovato
            codice = (TextView) d.findViewById(R.id.textcodenocommessa);
            // A found article shows its article code instead of the barcode.
            codice.setText(oArticle.getCodArt());

            descrizione = (TextView) d.findViewById(R.id.descrizionenocommessa);
            descrizione.setText(oArticle.getDesArt());

            ubicazione = (TextView) d.findViewById(R.id.ubicazionenocommessa);
            // An empty location hides both its label and its value.
            if(oArticle.getAr_ubicaz().equals("")){
                TextView lbubicazione = (TextView) d.findViewById(R.id.textubicazionenocommessa);
                lbubicazione.setVisibility(View.GONE);
                ubicazione.setVisibility(View.GONE);
            } else{
                ubicazione.setText(oArticle.getAr_ubicaz());
            }

            giacenza = (TextView) d.findViewById(R.id.giacenzanocommessa);
            // The stock is shown as the unit of measure followed by the stock value, separated by
            // one space.
            giacenza.setText(oArticle.getUnMis() + " " + oArticle.getGiacenza());

            listino = (TextView) d.findViewById(R.id.textlistinonocommessa);
            if (!activity.oListinoSelezionato.equals("-1")) {
                listino.setText(strMess);
            } else {
                TextView lblistino = (TextView) d.findViewById(R.id.listinonocommessa);
                lblistino.setVisibility(View.GONE);
                listino.setVisibility(View.GONE);
            }

            linearLayout10 = (LinearLayout) d.findViewById(R.id.linearlayout10);
            textViewLotto = (TextView) d.findViewById(R.id.lottonocommessa);
            valoreLotto = (TextView) d.findViewById(R.id.textLottonocommessa);
            constr11 = (ConstraintLayout) d.findViewById(R.id.constraintLayout11);
            btLottiAperti = d.findViewById(R.id.btLottiAperti);
            if(oArticle.getAr_geslotto().equals("S")) {
                // La gestione lotti è attiva --> Visualizza
                textViewLotto.setVisibility(View.VISIBLE);
                valoreLotto.setVisibility(View.VISIBLE);
                linearLayout10.setVisibility(View.VISIBLE);
                btInserisciLotto.setVisibility(View.VISIBLE);
                btNuovoLotto.setVisibility(View.VISIBLE);

                // A lot already set on the pending lot is shown as "{number} text". For example,
                // lot 15 with text A12 reads "{15} A12". Lot 0 leaves the layout's default text.
                if (activity.tmpLottoScelto.getAlo_lotto() != 0) {
                    valoreLotto.setText("{" + activity.tmpLottoScelto.getAlo_lotto() + "} " + activity.tmpLottoScelto.getAlo_lottox());
                }
                constr11.setVisibility(View.VISIBLE);
                btLottiAperti.setVisibility(View.VISIBLE);
            } else{
                // La gestione lotti non è attiva --> Nascondi
                textViewLotto.setVisibility(View.GONE);
                valoreLotto.setVisibility(View.GONE);
                linearLayout10.setVisibility(View.GONE);
                constr11.setVisibility(View.GONE);
                btInserisciLotto.setVisibility(View.GONE);
                btNuovoLotto.setVisibility(View.GONE);
                btLottiAperti.setVisibility(View.GONE);
            }
        }

        final boolean flag = true;

        inserisci.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                // A found, lot-managed article cannot be saved with lot number 0: the
                // mandatory-lot warning opens and this dialog stays open for a lot to be picked.
                if(oArticle.getFoundInBusiness() && oArticle.getAr_geslotto().equals("S")) {
                    if (activity.tmpLottoScelto.getAlo_lotto() != 0) {
                        // The pending lot is set on the article before saving. saveArt then copies
                        // the number, text and expiry again from tmpLottoScelto and resets it.
                        oArticle.setLotto(activity.tmpLottoScelto);
                        activity.imm.hideSoftInputFromWindow(inserisci.getWindowToken(), 0);
                        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        saveArt(oArticle, oArticle.getDescrizioneCommessa(), flag);
                        d.cancel();
                    } else {
                        LinearLayout container = new LinearLayout(activity);
                        container.setOrientation(LinearLayout.VERTICAL);
                        final LinearLayout.LayoutParams lpEditText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lpEditText.setMargins(70, 15, 70, 15);

                        final AlertDialog lottoMandatory = new AlertDialog.Builder(activity)
                                .setTitle("ATTENZIONE!!")
                                .setMessage("Per questo articolo è attiva la gestione lotti. Perciò è OBBLIGATORIO inserire il lotto.")
                                .setView(container)
                                .setIcon(R.mipmap.logobreve3)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                })
                                .create();
                        activity.hideSoftKeyboard(activity);
                        lottoMandatory.show();
                    }
                } else {
                    // Unfound articles, and articles without lot management, are saved at once
                    // with whatever lot is pending, possibly lot 0.
                    activity.imm.hideSoftInputFromWindow(inserisci.getWindowToken(), 0);
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    saveArt(oArticle, oArticle.getDescrizioneCommessa(), flag);
                    d.cancel();
                }
            }
        });


        btInserisciLotto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                // Asks for the lots of this article code, with the open-lots toggle and this
                // listener's class name. callbackSQLLottos checks its nomeChiamante for
                // HOME.HOMEFRAGMENT, and this anonymous class in package implementsSU does not
                // contain it. So when the name arrives there, the chosen lot is written into
                // valoreLotto of this dialog.
                MainActivity.mySqlHelper.getAnaLotti(
                        oArticle.getCodArt(),
                        btLottiAperti.isChecked(),
                        this.getClass().getName()
                );
            }
        });

        btNuovoLotto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                final EditText editText, editTextData;
                try {
                    // The new-lot dialog is built on the article dialog's context and stays
                    // cancelable, so back closes it without touching the pending lot.
                    final Dialog dlg = new Dialog(d.getContext());
                    dlg.setCancelable(true);
                    dlg.setContentView(R.layout.dialog_insert_lotto);
                    final Button conferma = (Button) dlg.findViewById(R.id.btConfermaLotto);
                    final ImageButton apriCalendario = dlg.findViewById(R.id.btApriCalendario);
                    editText = (EditText) dlg.findViewById(R.id.txtLotto);
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    editText.requestFocus();

                    // The Italian-locale calendar carries the picked expiry date from the date
                    // picker to the text field.
                    final Calendar myCalendar = Calendar.getInstance(Locale.ITALY);
                    editTextData = dlg.findViewById(R.id.txtData);
                    editTextData.setClickable(true);
                    editTextData.setCursorVisible(true);
                    editTextData.setFocusable(true);
                    editTextData.setFocusableInTouchMode(true);
                    // The hint shows the expiry date that is stored when the field is left empty.
                    editTextData.setHint("01/01/2099");

                    final DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        updateLabel(editTextData, myCalendar);
                    };

                    // Opens custom_date_picker with a maximum date 100 years from today. OK copies
                    // the picked day into myCalendar and writes it into the field as dd/MM/yyyy;
                    // Annulla leaves the field unchanged.
                    apriCalendario.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LayoutInflater inflater = activity.getLayoutInflater();
                            View dialoglayout = inflater.inflate(R.layout.custom_date_picker, null);
                            DatePicker mDatePicker = (DatePicker) dialoglayout.findViewById(R.id.datePicker);
                            Calendar calendar = Calendar.getInstance();
                            calendar.add(Calendar.YEAR, 100);
                            mDatePicker.setMaxDate(calendar.getTimeInMillis());

                            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setView(dialoglayout);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Calendar.set takes the same 0-based month that
                                    // DatePicker.getMonth returns, e.g. March is 2, so no
                                    // conversion is needed.
                                    myCalendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
                                    updateLabel(editTextData, myCalendar);
                                }
                            }).setNegativeButton("Annulla", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create();
                            builder.show();
                        }
                    });

                    conferma.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // An empty expiry becomes 01/01/2099, the same date as the hint. A
                            // typed date is stored as typed, without checking the format.
                            String valoreNuovoLotto = editText.getText().toString().trim();
                            String valoreScadenzaNuovoLotto = editTextData.getText().toString().trim();
                            if (valoreScadenzaNuovoLotto.equals(""))
                                valoreScadenzaNuovoLotto = "01/01/2099";
                            activity.imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            activity.hideSoftKeyboard(activity);

                            // A typed lot gets number -1. It is non-zero, so the Inserisci check
                            // accepts it and saveArt copies it, and the label reads, for example,
                            // "{-1} A12".
                            activity.tmpLottoScelto = new Lotto();
                            activity.tmpLottoScelto.setLotto(-1, valoreNuovoLotto, valoreScadenzaNuovoLotto);
                            oArticle.setLotto(activity.tmpLottoScelto);
                            valoreLotto.setText("{" + "-1" + "} " + activity.tmpLottoScelto.getAlo_lottox());
                            dlg.dismiss();
                        }
                    });
                    activity.showSoftKeyboard(activity);
                    dlg.show();
                } catch (Exception ex) {
                    // Any failure while building the new-lot dialog is only printed, and the
                    // article dialog stays as it was.
                    ex.printStackTrace();
                }
                // The keyboard is requested for the activity window after the new-lot dialog
                // opens; the confirm handler hides it again.
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });

        Annulla.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                // Annulla drops the scan without saving. The pending lot stays in tmpLottoScelto
                // until the next scan replaces it in callbackSQLArticleDetail.
                if(activity.flagBug){
                    activity.flagBug = false;
                }
                d.cancel();
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
        d.show();
    }

    /**
     * Writes the calendar date as dd/MM/yyyy with the Italian locale into the expiry field, e.g. 5
     * March 2030 becomes 05/03/2030. This is the same pattern as the default expiry.
     */
    private void updateLabel(EditText editTextData, Calendar myCalendar) {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ITALY);
        editTextData.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Asks which commessa the scanned article belongs to. With an empty commessa list, or
     * flagAttivazione other than "S", a number is typed by hand. Otherwise a dialog shows a
     * spinner of commessa descriptions with the article's details and lot controls, and Inserisci
     * saves with the selected description.
     */
    private void DialogInserimentoCommessa(Article oArticle) {
        final boolean flag =  true;
        EditText editText;

        // The second test alone makes an empty commessa list open the manual entry whatever
        // flagWifi is. The activation test adds the case of a list that exists when activation is
        // not "S".
        if(!activity.flagWifi && syScan.getListCommessa().size() == 0 || syScan.getListCommessa().size() == 0 || !activity.flagAttivazione.equals("S")){
            LinearLayout container = new LinearLayout(activity);
            container.setOrientation(LinearLayout.VERTICAL);
            final LinearLayout.LayoutParams lpEditText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lpEditText.setMargins(70, 15, 70, 15);

            editText = new EditText(activity);
            // Number input, so the commessa typed by hand is digits only.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            editText.requestFocus();

            container.addView(editText, lpEditText);

            final AlertDialog alertCommessa = new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.lbTitComManuale))
                    .setMessage(activity.getString(R.string.lbComManuale))
                    .setView(container)
                    .setIcon(R.mipmap.logobreve3)
                    .setPositiveButton(activity.getString(R.string.cmdInsert), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            String valoreCommessaManuale = editText.getText().toString().trim();
                            activity.imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            activity.hideSoftKeyboard(activity);
                            // The typed value is also kept on the application object. The
                            // multiple-list branch of SceltaCommessa_o_InserimentoArticolo later
                            // passes getCommessaManuale to saveArt.
                            syScan.setCommessaManuale(valoreCommessaManuale);
                            // With lot management on, the article dialog opens next so a lot can
                            // be picked, and saving happens there with the typed code, which
                            // saveArt reads as the commessa's description.
                            if (activity.sharedPreferences.getBoolean("oGestLotti", false)) {
                                oArticle.setDescrizioneCommessa(valoreCommessaManuale);
                                DialogVisualizzazioneArticolo(oArticle);
                            } else {
                                // Without lot management, the typed value goes straight to
                                // saveArt. There it becomes the commessa description and is also
                                // passed to ReturnCodicecommessaByDescrizione to get the code.
                                saveArt(oArticle, valoreCommessaManuale, flag);
                                editText.clearFocus();
                                dialog.cancel();
                            }
                        }
                    })
                    .setNegativeButton(activity.getString(R.string.lbCancels), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            activity.imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            activity.hideSoftKeyboard(activity);
                            editText.clearFocus();
                            dialog.cancel();
                        }
                    })
                    .create();
            // The keyboard is requested before the dialog shows, so the number field can be typed
            // into at once.
            activity.showSoftKeyboard(activity);
            alertCommessa.show();

            // This runs right after show() returns, not after a button press. A null commessa list
            // is replaced by an empty one and the loaded flag is cleared.
            if(syScan.getListCommessa() == null){
                ArrayList<Commessa> arrCommNull = new ArrayList<Commessa>();
                syScan.setCommessaGlobale(arrCommNull);
                syScan.setFlagCommesse(false);
            }

        } else {
            String strMess = "Nessun prezzo";

            activity.hideSoftKeyboard(activity);
            // Items keep the order of getListCommessa, so a spinner position equals an index
            // there. Inserisci stores that position, and saveArt passes it to OrderCommessebylast.
            String[] items = new String[syScan.getListCommessa().size()];
            int i = 0;

            for (Commessa comm: syScan.getListCommessa()) {
                items[i] = comm.getDescrizione();
                i++;
            }

            ArrayAdapter<String> adapterSpinner = new ArrayAdapter<String>(activity, R.layout.recycler_simple_spinner, items);

            final Dialog d = new Dialog(activity);
            d.setCancelable(false);
            d.setContentView(R.layout.dialog_interface);
            final Spinner sp = (Spinner) d.findViewById(R.id.spinner);
            // The spinner wraps its content instead of taking the size set in the layout.
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            sp.setLayoutParams(lp);
            sp.setAdapter(adapterSpinner);

            final Button inserisci = (Button) d.findViewById(R.id.Inserisci);
            Button Annulla = (Button) d.findViewById(R.id.Annulla);
            Button btInserisciLotto = (Button) d.findViewById(R.id.btInserisciLotto);
            Button btNuovoLotto = (Button) d.findViewById(R.id.btNuovoLotto);

            TextView codice = (TextView) d.findViewById(R.id.textcode);
            TextView descrizione = (TextView) d.findViewById(R.id.descrizione);
            TextView ubicazione, giacenza, listino;

            // Same price lookup as DialogVisualizzazioneArticolo: one list shows its price,
            // several show a notice, and none or an unfound article keeps "Nessun prezzo".
            activity.listinoDataSource.open();
            if (oArticle.getFoundInBusiness()) {
                List<Listino> oListino = activity.listinoDataSource.getListini(
                        oArticle.getCodArt(),
                        activity.oListinoSelezionato);

                if (oListino != null) {
                    if (oListino.size() == 1)
                        strMess = "\u20ac " + oListino.get(0).getPrezzo();
                    else if (oListino.size() != 0)
                        strMess = "Sono stati selezionati più listini. Inserire l'articolo e visualizzarli nei dettagli";
                }
            }
            activity.listinoDataSource.close();

            // The placeholder is used only for an unfound article with an empty description. An
            // unfound article with a typed description goes to the other branch, where an empty
            // code falls back to the barcode.
            if (!oArticle.getFoundInBusiness() && oArticle.getDesArt().equals("")) {
                // Articolo non trovato --> Metti solo il barcode
                codice.setText(oArticle.getBarcode());
                descrizione.setText("Impossibile associare una descrizione. Manca l'articolo");

                ubicazione = (TextView) d.findViewById(R.id.ubicazione);
                TextView lbubicazione = (TextView) d.findViewById(R.id.textubicazione);
                lbubicazione.setVisibility(View.GONE);
                ubicazione.setVisibility(View.GONE);

                giacenza = (TextView) d.findViewById(R.id.giacenza);
                giacenza.setText("Sconosciuta");

                listino = (TextView) d.findViewById(R.id.textlistino);
                if (!activity.oListinoSelezionato.equals("-1")) {
                    listino.setText(strMess);
                } else {
                    TextView lblistino = (TextView) d.findViewById(R.id.listino);
                    lblistino.setVisibility(View.GONE);
                    listino.setVisibility(View.GONE);
                }

            } else {
                //Articolo trovato
                if(!oArticle.getCodArt().equals("")) {
                    codice.setText(oArticle.getCodArt());
                } else {
                    codice.setText(oArticle.getBarcode());
                }
                descrizione.setText(oArticle.getDesArt());
                ubicazione = (TextView) d.findViewById(R.id.ubicazione);
                if(oArticle.getAr_ubicaz().equals("")){
                    TextView lbubicazione = (TextView) d.findViewById(R.id.textubicazione);
                    lbubicazione.setVisibility(View.GONE);
                    ubicazione.setVisibility(View.GONE);
                } else{
                    ubicazione.setText(oArticle.getAr_ubicaz());
                }
                giacenza = (TextView) d.findViewById(R.id.giacenza);
                giacenza.setText(oArticle.getUnMis() + " " +  oArticle.getGiacenza());
                listino = (TextView) d.findViewById(R.id.textlistino);
                if (!activity.oListinoSelezionato.equals("-1")) {
                    listino.setText(strMess);
                } else {
                    TextView lblistino = (TextView) d.findViewById(R.id.listino);
                    lblistino.setVisibility(View.GONE);
                    listino.setVisibility(View.GONE);
                }
            }

            constraintLayout = (ConstraintLayout) d.findViewById(R.id.constraintLayout10);
            textViewLotto = (TextView) d.findViewById(R.id.lotto);
            valoreLotto = (TextView) d.findViewById(R.id.lbtextLotto);
            btLottiAperti = d.findViewById(R.id.btLottiApertiCommessa);
            // Lot caption, value, container and toggle are shown only when the article's lot
            // management is "S". The same four fields are reassigned, so later lot picks write
            // into this dialog.
            if(oArticle.getAr_geslotto().equals("S")){
                // La gestione lotti è attiva --> Visualizza
                textViewLotto.setVisibility(View.VISIBLE);
                valoreLotto.setVisibility(View.VISIBLE);
                constraintLayout.setVisibility(View.VISIBLE);
                btLottiAperti.setVisibility(View.VISIBLE);
            } else{
                // La gestione lotti non è attiva --> Nascondi
                textViewLotto.setVisibility(View.GONE);
                valoreLotto.setVisibility(View.GONE);
                constraintLayout.setVisibility(View.GONE);
                btLottiAperti.setVisibility(View.GONE);
            }

            inserisci.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v){
                    // As in the article dialog, a found lot-managed article needs a non-zero lot.
                    // Otherwise the mandatory-lot warning opens and the commessa dialog stays
                    // open.
                    if(oArticle.getFoundInBusiness() && oArticle.getAr_geslotto().equals("S")) {
                        if (activity.tmpLottoScelto.getAlo_lotto() != 0) {
                            // Only the lot number and text are set here. saveArt copies them again
                            // from tmpLottoScelto together with the expiry and then resets the
                            // pending lot.
                            oArticle.setAlo_lotto(activity.tmpLottoScelto.getAlo_lotto());
                            oArticle.setAlo_lottox(activity.tmpLottoScelto.getAlo_lottox());
                            // The spinner text is the commessa description. saveArt stores it and
                            // turns it into a code with ReturnCodicecommessaByDescrizione.
                            final String valoreSel = sp.getSelectedItem().toString().trim();
                            // The position is stored before saving, because saveArt reorders the
                            // commesse from syScan.getCommessaposition().
                            syScan.setCommessaposition(sp.getSelectedItemPosition());
                            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            saveArt(oArticle, valoreSel, flag);
                            d.cancel();
                        } else {
                            LinearLayout container = new LinearLayout(activity);
                            container.setOrientation(LinearLayout.VERTICAL);
                            final LinearLayout.LayoutParams lpEditText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            lpEditText.setMargins(70, 15, 70, 15);

                            final AlertDialog lottoMandatory = new AlertDialog.Builder(activity)
                                    .setTitle("ATTENZIONE!!")
                                    .setMessage("Per questo articolo è attiva la gestione lotti. Perciò è OBBLIGATORIO inserire il lotto.")
                                    .setView(container)
                                    .setIcon(R.mipmap.logobreve3)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    })
                                    .create();
                            activity.hideSoftKeyboard(activity);
                            lottoMandatory.show();
                        }
                    } else {
                        // For an unfound article, or one without lot management, the selected
                        // commessa is saved at once with whatever lot is pending.
                        final String valoreSel = sp.getSelectedItem().toString().trim();
                        syScan.setCommessaposition(sp.getSelectedItemPosition());
                        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        saveArt(oArticle, valoreSel, flag);
                        d.cancel();
                    }
                }
            });

            Annulla.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v){
                    // Annulla discards the scan, clears flagBug and hides the keyboard.
                    if(activity.flagBug){
                        activity.flagBug = false;
                    }
                    d.cancel();
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            });

            btInserisciLotto.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v){
                    // Same lot request as in the article dialog. The answer is shown in
                    // valoreLotto, which now points at this dialog's lbtextLotto.
                    MainActivity.mySqlHelper.getAnaLotti(
                            oArticle.getCodArt(),
                            btLottiAperti.isChecked(),
                            this.getClass().getName()
                    );
                }
            });

            btNuovoLotto.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v){
                    final EditText editText, editTextData;
                    try {

                        // The new-lot dialog works as the one in DialogVisualizzazioneArticolo:
                        // typed text, an optional expiry defaulting to 01/01/2099, and lot number
                        // -1.
                        final Dialog dlg = new Dialog(d.getContext());
                        dlg.setCancelable(true);
                        dlg.setContentView(R.layout.dialog_insert_lotto);
                        final Button conferma = (Button) dlg.findViewById(R.id.btConfermaLotto);
                        editText = (EditText) dlg.findViewById(R.id.txtLotto);
                        editText.setInputType(InputType.TYPE_CLASS_TEXT);
                        editText.requestFocus();

                        final ImageButton apriCalendario = dlg.findViewById(R.id.btApriCalendario);

                        final Calendar myCalendar = Calendar.getInstance(Locale.ITALY);
                        editTextData = dlg.findViewById(R.id.txtData);
                        editTextData.setClickable(true);
                        editTextData.setCursorVisible(true);
                        editTextData.setFocusable(true);
                        editTextData.setFocusableInTouchMode(true);
                        editTextData.setHint("01/01/2099");

                        final DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
                            myCalendar.set(Calendar.YEAR, year);
                            myCalendar.set(Calendar.MONTH, monthOfYear);
                            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            updateLabel(editTextData, myCalendar);
                        };

                        apriCalendario.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                LayoutInflater inflater = activity.getLayoutInflater();
                                View dialoglayout = inflater.inflate(R.layout.custom_date_picker, null);
                                DatePicker mDatePicker = (DatePicker) dialoglayout.findViewById(R.id.datePicker);
                                Calendar calendar = Calendar.getInstance();
                                calendar.add(Calendar.YEAR, 100);
                                // The picker's maximum is 100 years from today; there is no
                                // minimum, so past dates can be chosen.
                                mDatePicker.setMaxDate(calendar.getTimeInMillis());

                                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setView(dialoglayout);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        myCalendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
                                        updateLabel(editTextData, myCalendar);
                                    }
                                }).setNegativeButton("Annulla", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.create();
                                builder.show();
                            }
                        });

                        conferma.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                String valoreNuovoLotto = editText.getText().toString().trim();
                                String valoreScadenzaNuovoLotto = editTextData.getText().toString().trim();
                                if (valoreScadenzaNuovoLotto.equals(""))
                                    valoreScadenzaNuovoLotto = "01/01/2099";
                                activity.imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                activity.hideSoftKeyboard(activity);
                                activity.tmpLottoScelto = new Lotto();
                                // Lot number -1 passes the non-zero check of Inserisci, so the
                                // typed lot can be saved.
                                activity.tmpLottoScelto.setLotto(-1, valoreNuovoLotto, valoreScadenzaNuovoLotto);

                                oArticle.setLotto(activity.tmpLottoScelto);
                                valoreLotto.setText("{" + "-1" + "} " + activity.tmpLottoScelto.getAlo_lottox());

                                dlg.dismiss();
                            }
                        });
                        activity.showSoftKeyboard(activity);
                        dlg.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            });
            d.show();
        }
    }

    /**
     * Merges the article into an existing row or creates a new one. It writes the row to the
     * article data source, moves the selection and handles the navigation flags. With
     * oInserisciQta it then opens the quantity dialog. strSel is the commessa description, stored
     * when commessa decoding is on without oGestDoc.
     */
    private void saveArt(Article oArticle, String strSel, Boolean flag){
        int nIndex = -1;
        Article oCurrentArticle = null;
        Article m_articleSelected = null;

        // Preferences are reloaded first, so the o-flags read below match the latest settings.
        activity.setDataFromSharedPreference();

        // Se non sto generando una nuova riga, continua
        if(!activity.oNewGridLine) {
            // The labeled block lets a match leave both the loop and the block with nIndex on the
            // matching row. When the loop ends without a match, control falls through to nIndex =
            // -1.
            articoli_existent:
            {
                for (nIndex = 0; nIndex < activity.oArticleList.size(); nIndex++) {
                    oCurrentArticle = activity.oArticleList.get(nIndex);

                    // Rows with a null barcode, code or description are skipped and can never be
                    // merged into.
                    if (oCurrentArticle == null || oCurrentArticle.getBarcode() == null ||
                            oCurrentArticle.getCodArt() == null || oCurrentArticle.getDesArt() == null)
                        continue;

                    // Match rules are as follows. A found article with a barcode and lot
                    // management needs the same barcode and lot text. A found article with a
                    // barcode otherwise needs the same barcode when oNuovaRigaBarcode is set, else
                    // the same code. A found article without a barcode needs the same code and
                    // description, plus lot text when lot-managed. An unfound article needs the
                    // same barcode, or code and description. For example, with oNuovaRigaBarcode
                    // off, two barcodes of one code merge into one row.
                    if (oArticle.getFoundInBusiness()) {
                        // Found in Business
                        if (!oArticle.getBarcode().equals("")) {
                            // Found in Business & Barcode specified
                            if(activity.oGestLotti && oArticle.getAr_geslotto().equals("S")) {
                                //Trovato in Business & Ha il barcode
                                if (oCurrentArticle.getBarcode().equals(oArticle.getBarcode()) &&
                                        oArticle.getAr_geslotto().equals("S") &&
                                        oCurrentArticle.getAr_geslotto().equals("S") &&
                                        oArticle.getAlo_lottox().equals(oCurrentArticle.getAlo_lottox()))
                                    break articoli_existent;
                                else {
                                    //Trovato in Business & Ha il barcode in lista con un Lotto
                                }
                            } else {
                                if(activity.oNuovaRigaBarcode){
                                    {
                                        if (oCurrentArticle.getBarcode().equals(oArticle.getBarcode()))
                                            break articoli_existent;
                                        else {
                                            //Barcode different
                                        }
                                    }
                                } else{
                                    if (oCurrentArticle.getCodArt().equals(oArticle.getCodArt()))
                                        break articoli_existent;
                                    else {
                                        //Barcode different
                                    }
                                }
                            }
                        } else {
                            // Article found in Business But no Bar Code specified
                            if (activity.oGestLotti && oArticle.getAr_geslotto().equals("S")) {
                                // Article found in Business No Barcode --> Usa Art e Desc e Lotto
                                if (oCurrentArticle.getCodArt().equals(oArticle.getCodArt()) &&
                                        oCurrentArticle.getDesArt().equals(oArticle.getDesArt()) &&
                                        oArticle.getAr_geslotto().equals("S") &&
                                        oCurrentArticle.getAr_geslotto().equals("S") &&
                                        oArticle.getAlo_lottox().equals(oCurrentArticle.getAlo_lottox())) {
                                    break articoli_existent;
                                } else {
                                    //Article found in Business No Barcode --> different Art, Desc or Lotto
                                }
                            } else{
                                // Trovato in Business & NON Ha il barcode e NON è abilitata la gestione lotti
                                if (oCurrentArticle.getCodArt().equals(oArticle.getCodArt()) &&
                                        oCurrentArticle.getDesArt().equals(oArticle.getDesArt()))
                                    break articoli_existent;
                                else {
                                    // Trovato in Business Non ha il barcode & NON è abilitata la gestione lotti
                                    // --> Usa Art e Desc
                                }
                            }

                        }
                    } else {
                        // Not Found in Business
                        // If the article is not found, compares barcode and description
                        if (!oArticle.getBarcode().equals("")) {
                            // Article not found in Business but has BarCode
                            if (oCurrentArticle.getBarcode().equals(oArticle.getBarcode()))
                                break articoli_existent;
                            else {
                                //Not found in Business &  Barcode --> Barcode different
                            }
                        } else {
                            //Articolo manuale quindi la verifica si basa solo su codice e descrizione
                            if (oCurrentArticle.getCodArt().equals(oArticle.getCodArt()) && oCurrentArticle.getDesArt().equals(oArticle.getDesArt()))
                                break articoli_existent;
                            else {
                                // Not found in Business & NON Ha il barcode --> Desc and Art different
                            }
                        }
                    }
                }
                // Reached only when the loop ended without a match, so -1 means "create a new
                // row".
                nIndex = -1;
            }
        }

        // The data source stays open across both branches and is closed once after the insert or
        // update.
        activity.articleDataSource.open();

        if (nIndex == -1) {
            // Article was not insert before. Create it

            //decode commessa o multipla
            if(activity.oDecodeCommessa && !activity.oGestDoc) {
                // The description is stored and also used to look up the commessa code. With
                // oGestDoc, the commessa comes from syScan.datiSelezionati instead.
                oArticle.setDescrizioneCommessa(strSel);
                oArticle.setCodiceCommessa(activity.ReturnCodicecommessaByDescrizione(strSel));
            } else if( activity.oGestDoc){
                oArticle.setCodiceCommessa(syScan.datiSelezionati.getCommessa().getCodice());
                oArticle.setDescrizioneCommessa(syScan.datiSelezionati.getCommessa().getDescrizione());
            }
            // The starting quantity is 0 with oInserisciQta, because the quantity dialog fills it
            // afterwards. Otherwise it is the scanned quantity times the pack size, e.g. 2 scanned
            // with 6 per pack stores 12.
            Float finalQta = Float.parseFloat("0"), zeroQta = Float.parseFloat("0");
            boolean isInBusiness = oArticle.getFoundInBusiness();
            if(activity.oInserisciQta){
                finalQta = zeroQta;
            } else{
                finalQta = oArticle.getQuant() * oArticle.getBc_quantconf();
            }
            oArticle.setQuant(finalQta);
            // The pending lot is copied onto the new row and then reset, so it applies to this one
            // save only.
            oArticle.setAlo_lotto(activity.tmpLottoScelto.getAlo_lotto());
            oArticle.setAlo_lottox(activity.tmpLottoScelto.getAlo_lottox());
            oArticle.setAlo_datscad(activity.tmpLottoScelto.getAlo_datscad());
            activity.tmpLottoScelto = new Lotto();

            // insertArticle returns the stored row. The found flag is set on it from the value
            // read before the insert, so list matching keeps working on it.
            Article currArticle = activity.articleDataSource.insertArticle(oArticle);
            currArticle.setFoundInBusiness(isInBusiness);
            // New rows go to the head of the in-memory list, which is why nIndex becomes 0 below.
            activity.oArticleList.add(0, currArticle);
            // The commesse are reordered from the stored spinner position only for commessa
            // decoding without oGestDoc, and only once the commessa list has been loaded.
            if(activity.oDecodeCommessa && syScan.isFlagCommesse() && !activity.oGestDoc){
                activity.OrderCommessebylast(syScan.getCommessaposition());
            }

            m_articleSelected = currArticle;
            nIndex = 0;
        } else {
            // Article was already inserted before. Update it
            String currentBarcode = oArticle.getBarcode();
            // A non-empty incoming description replaces the stored one; an empty one keeps the
            // row's description.
            String newDesc = "";
            if (!oArticle.getDesArt().equals(""))
                newDesc = oArticle.getDesArt();

            Float quantita = oArticle.getQuant();
            Float baseQuantita = oArticle.getBc_quantconf();

            Article updatedArticle = activity.oArticleList.get(nIndex);
            // A pack size of 0 on the scan falls back to the row's own pack size, so the product
            // below does not become 0.
            if (baseQuantita == 0)
                baseQuantita = updatedArticle.getBc_quantconf();
            float finalQta = 0;

            // With oInserisciQta the stored quantity is kept and the dialog adds to it. Otherwise
            // scanned quantity times pack size is added, e.g. stored 12 plus 1 × 6 gives 18.
            if(activity.oInserisciQta){
                finalQta = updatedArticle.getQuant();
            } else {
                finalQta = updatedArticle.getQuant() + (baseQuantita * quantita);
            }
            updatedArticle.setQuant(finalQta);
            updatedArticle.setBc_quantconf(baseQuantita);
            // The row takes the barcode just scanned, so a row matched by code shows the last
            // barcode read.
            updatedArticle.setBarcode(currentBarcode);

            //Decodifica commessa o multipla
            if(activity.oDecodeCommessa && !activity.oGestDoc) {
                // With decoding and no oGestDoc, strSel replaces the row's commessa. In every
                // other case the commessa comes from syScan.datiSelezionati.
                updatedArticle.setDescrizioneCommessa(strSel);
                updatedArticle.setCodiceCommessa(activity.ReturnCodicecommessaByDescrizione(strSel));
            } else {
                updatedArticle.setCodiceCommessa(syScan.datiSelezionati.getCommessa().getCodice());
                updatedArticle.setDescrizioneCommessa(syScan.datiSelezionati.getCommessa().getDescrizione());
            }

            if(!newDesc.equals(""))
                updatedArticle.setDesArt(newDesc);
            // The pending lot's number, text and expiry are copied onto the matched row, including
            // lot 0 when none was chosen.
            updatedArticle.setAlo_lotto(activity.tmpLottoScelto.getAlo_lotto());
            updatedArticle.setAlo_lottox(activity.tmpLottoScelto.getAlo_lottox());
            updatedArticle.setAlo_datscad(activity.tmpLottoScelto.getAlo_datscad());

            if (activity.oDecodeCommessa && syScan.isFlagCommesse() && !activity.oGestDoc) {
                activity.OrderCommessebylast(syScan.getCommessaposition());
            }

            // The merged row is written back to the data source; the in-memory row was changed in
            // place.
            activity.articleDataSource.updateArticle(updatedArticle);
            m_articleSelected = updatedArticle;
        }
        activity.articleDataSource.close();

        // Set the current article selected
        int newSelectedArticlePosition = 0;

        // The target position is 0 for insert-at-head and the last index otherwise.
        // ImpostaPosizioneArticolo gets the row's current index and that target.
        if (activity.oInserisciInTesta) {
            newSelectedArticlePosition = 0;
            activity.ImpostaPosizioneArticolo(nIndex, newSelectedArticlePosition);
        } else {
            newSelectedArticlePosition = activity.oArticleList.size() - 1;
            activity.ImpostaPosizioneArticolo(nIndex, newSelectedArticlePosition);
        }
        activity.setCurrentArticleSelected(newSelectedArticlePosition, m_articleSelected);

        // The last added article has to be on the end of the list
        if (!activity.oInserisciInTesta && activity.grArticles != null) {
            activity.grArticles.smoothScrollToPosition(activity.articleListAdapter.getCount() - 1);
        }

        // After a save started from a button, the home fragment is reset. After one started from
        // the description search, a back press leaves that screen. Each branch that runs clears
        // both flags.
        if(activity.flagDaPulsante){
            activity.reimpostaHomeFragment();
            activity.flagDescr = false;
            activity.flagDaPulsante = false;
        } else{
            if(activity.flagDescr){
                activity.onBackPressed();
                activity.flagDescr = false;
                activity.flagDaPulsante = false;
            }
        }

        // Focus returns to the scanner field so the next read goes there.
        activity.edBarcodeScanner.requestFocus();

        // The selection is set a second time, after the fragment reset or back press above.
        activity.setCurrentArticleSelected(newSelectedArticlePosition, m_articleSelected);

        // m_articleSelected is assigned on both branches, so its id is available for the quantity
        // dialog.
        if(activity.oInserisciQta){
            showChangeQuantityArticleDialog(true, m_articleSelected.getId());
        }
    }

    /**
     * Asks for a quantity in packs for the stored row with this id and writes typed value times
     * pack size back to storage. With oInsertOrUpdate true and no oNewGridLine the value is added
     * to the stored quantity; in every other case it replaces it. A value strictly between -1 and
     * 1 first asks to confirm a zero quantity.
     */
    private void showChangeQuantityArticleDialog(boolean oInsertOrUpdate, long id) {
        // One-element array so the click listener can store the parsed value.
        final float[] quantita = new float[1];
        Article oCurrentArticle = null;

        // Get quantity by user
        final EditText editText = new EditText(activity);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Only digits, minus and dot are accepted, so negative and decimal quantities can be
        // typed.
        editText.setKeyListener(DigitsKeyListener.getInstance("-0123456789."));
        editText.setImeOptions(EditorInfo.IME_ACTION_GO);

        activity.articleDataSource.open();
        // The row is read back from storage by id, so the dialog shows stored values and not the
        // in-memory copy.
        oCurrentArticle = activity.articleDataSource.getArticleById(id);
        activity.articleDataSource.close();

        // When adding on insert the field starts at 1. Otherwise it shows the stored quantity
        // divided by the pack size, e.g. 18 / 6 shows 3.0.
        if(oInsertOrUpdate && !activity.oNewGridLine)
            editText.setText("1");
        else
            editText.setText(String.valueOf(oCurrentArticle.getQuant() / oCurrentArticle.getBc_quantconf()));

        editText.setSelectAllOnFocus(true);
        editText.requestFocus();

        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        final LinearLayout.LayoutParams lpEditText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpEditText.setMargins(70, 15, 70, 15);

        container.addView(editText, lpEditText);

        // The dialog names the row by barcode, or by code when the barcode is null or empty.
        String tmpArt = "";
        if (oCurrentArticle.getBarcode() != null) {
            if (!oCurrentArticle.getBarcode().equals(""))
                tmpArt = oCurrentArticle.getBarcode();
            else
                tmpArt = oCurrentArticle.getCodArt();
        } else {
            tmpArt = oCurrentArticle.getCodArt();
        }

        final String finalArticleSelected = tmpArt;
        // The row becomes the activity's current selection, and both button handlers change it
        // through that field.
        activity.oCurrentArticleSelected = oCurrentArticle;
        final Article oTmpArt = oCurrentArticle;

        final AlertDialog alertaChangeQuantity = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.lbWarning))
                .setMessage(activity.getString(R.string.lbChangeQuantityText) + " \"" + finalArticleSelected + "\"")
                .setView(container)
                .setIcon(R.mipmap.logobreve3)
                .setPositiveButton(activity.getString(R.string.lbUpdate), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String quantitaNuovaQuantita = editText.getText().toString();
                        try {
                            quantita[0] = Float.parseFloat(quantitaNuovaQuantita);
                        } catch (NumberFormatException e) {
                            // An empty field, a lone sign or a lone dot is no quantity: the
                            // dialog opens again for the same row.
                            showChangeQuantityArticleDialog(oInsertOrUpdate, oTmpArt.getId());
                            return;
                        }
                        // For example, 0.5, -0.5 and 0 open the confirmation, while 1 and -1 go
                        // straight to the update.
                        if (quantita[0] < 1 && quantita[0] > -1) {
                            //Conferma la quantità 0 ?
                            activity.hideSoftKeyboard(activity);
                            editText.clearFocus();
                            final AlertDialog alertQtaZero = new AlertDialog.Builder(activity)
                                    .setTitle(activity.getString(R.string.lbWarning))
                                    .setMessage("Confermare quantità 0 per l'articolo \"" + finalArticleSelected + "\"")
                                    .setIcon(R.mipmap.logobreve3)
                                    .setPositiveButton(activity.getString(R.string.lbConferma), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            String nuovaQuantita = editText.getText().toString();
                                            // Confirming replaces the quantity with typed value
                                            // times pack size even on insert, e.g. 0.5 × 6 stores
                                            // 3 and 0 stores 0.
                                            activity.oCurrentArticleSelected.setQuant(Float.parseFloat(nuovaQuantita) * activity.oCurrentArticleSelected.getBc_quantconf());

                                            activity.articleDataSource.open();
                                            activity.articleDataSource.updateArticleQuant(activity.oCurrentArticleSelected);
                                            activity.articleDataSource.close();

                                            activity.articleListAdapter.notifyDataSetChanged();
                                            activity.articleListAdapter.notifyDataSetInvalidated();

                                            // The activity is recreated after each update, so the
                                            // list is rebuilt from the new data.
                                            activity.recreate();

                                            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                            dialog.cancel();
                                        }
                                    })
                                    .setNegativeButton(activity.getString(R.string.lbCancels), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            editText.clearFocus();
                                            // Cancel on the confirmation reopens the quantity
                                            // dialog for the same row, re-reading it from storage
                                            // by id.
                                            showChangeQuantityArticleDialog(oInsertOrUpdate, oTmpArt.getId());
                                            dialog.cancel();
                                        }
                                    }).create();

                            alertQtaZero.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                            activity.showSoftKeyboard(activity);
                            alertQtaZero.show();
                        } else {
                            if(oInsertOrUpdate) {// Conferma la quantità
                                if(!activity.oNewGridLine){
                                    // Example: stored 6, pack size 6, typed 2 gives 2 × 6 + 6 =
                                    // 18.
                                    Float baseValue = activity.oCurrentArticleSelected.getQuant();
                                    Float newValue = (Float.parseFloat(quantitaNuovaQuantita) * activity.oCurrentArticleSelected.getBc_quantconf()) + baseValue;
                                    activity.oCurrentArticleSelected.setQuant(newValue);
                                } else {
                                    activity.oCurrentArticleSelected.setQuant(Float.parseFloat(quantitaNuovaQuantita) * activity.oCurrentArticleSelected.getBc_quantconf());
                                }
                            } else // Modify or delete from user action
                                activity.oCurrentArticleSelected.setQuant(Float.parseFloat(quantitaNuovaQuantita) * activity.oCurrentArticleSelected.getBc_quantconf());

                            activity.articleDataSource.open();
                            activity.articleDataSource.updateArticleQuant(activity.oCurrentArticleSelected);
                            activity.articleDataSource.close();

                            activity.articleListAdapter.notifyDataSetChanged();
                            activity.articleListAdapter.notifyDataSetInvalidated();

                            activity.recreate();

                            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            activity.imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                            editText.clearFocus();
                            dialog.cancel();
                        }
                    }
                })
                .setNegativeButton(activity.getString(R.string.lbCancels), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel writes nothing, so a row inserted with oInserisciQta keeps its
                        // starting quantity of 0.
                        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        activity.imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        editText.clearFocus();
                        dialog.cancel();
                    }
                }).create();

        alertaChangeQuantity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        activity.showSoftKeyboard(activity);
        alertaChangeQuantity.show();
    }

    /**
     * Asks for a quantity in packs for an article passed directly, not by id, and computes the
     * result into quantita[0]. The typed value times pack size is added to the article's quantity
     * unless oNewGridLine is set. Errors while building the dialog are reported with an error
     * toast.
     */
    private float inserisciQuantitaArticolo(Article oArticle){
        final float[] quantita = new float[]{0};
        // Get quantity by user
        try {
            final EditText editText = new EditText(activity);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            editText.setKeyListener(DigitsKeyListener.getInstance("-0123456789."));
            editText.setImeOptions(EditorInfo.IME_ACTION_GO);

            // The field starts at 1 for a new scan, or at the article's current quantity when
            // oNewGridLine is set.
            if (!activity.oNewGridLine)
                editText.setText("1");
            else
                editText.setText(String.valueOf(oArticle.getQuant()));

            editText.setSelectAllOnFocus(true);
            editText.requestFocus();

            LinearLayout container = new LinearLayout(activity);
            container.setOrientation(LinearLayout.VERTICAL);
            final LinearLayout.LayoutParams lpEditText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lpEditText.setMargins(70, 15, 70, 15);

            container.addView(editText, lpEditText);

            String tmpArt = "";
            if (oArticle.getBarcode() != null) {
                if (!oArticle.getBarcode().equals(""))
                    tmpArt = oArticle.getBarcode();
                else
                    tmpArt = oArticle.getCodArt();
            } else {
                tmpArt = oArticle.getCodArt();
            }

            final String finalArticleSelected = tmpArt;

            final AlertDialog alertaChangeQuantity = new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.lbWarning))
                    .setMessage(activity.getString(R.string.lbChangeQuantityText) + " \"" + finalArticleSelected + "\"")
                    .setView(container)
                    .setIcon(R.mipmap.logobreve3)
                    .setPositiveButton(activity.getString(R.string.lbUpdate), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            String quantitaNuovaQuantita = editText.getText().toString();
                            // Unlike showChangeQuantityArticleDialog, a text that does not parse
                            // is not caught here; the exception is thrown inside the click
                            // handler.
                            quantita[0] = Float.parseFloat(quantitaNuovaQuantita);
                            // Values strictly between -1 and 1 ask for confirmation. Confirming
                            // only closes the dialog, and cancelling opens a new quantity dialog
                            // for the same article.
                            if (quantita[0] < 1 && quantita[0] > -1) { //Conferma la quantità 0 ?
                                activity.hideSoftKeyboard(activity);
                                editText.clearFocus();
                                final AlertDialog alertQtaZero = new AlertDialog.Builder(activity)
                                        .setTitle(activity.getString(R.string.lbWarning))
                                        .setMessage("Confermare quantità 0 per l'articolo \"" + finalArticleSelected + "\"")
                                        .setIcon(R.mipmap.logobreve3)
                                        .setPositiveButton(activity.getString(R.string.lbConferma), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        })
                                        .setNegativeButton(activity.getString(R.string.lbCancels), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                editText.clearFocus();
                                                quantita[0] = inserisciQuantitaArticolo(oArticle);
                                                dialog.cancel();
                                            }
                                        }).create();

                                alertQtaZero.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                                activity.showSoftKeyboard(activity);
                                alertQtaZero.show();
                            } else {
                                if (!activity.oNewGridLine) {
                                    Float baseValue = oArticle.getQuant();
                                    // Example: stored 6, pack size 6, typed 2 gives 6 + 2 × 6 =
                                    // 18; with oNewGridLine it gives 12.
                                    quantita[0] = baseValue + (quantita[0] * oArticle.getBc_quantconf());
                                } else {
                                    quantita[0] = quantita[0] * oArticle.getBc_quantconf();
                                }

                                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                activity.imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                                editText.clearFocus();
                                dialog.cancel();
                            }
                        }
                    })
                    .setNegativeButton(activity.getString(R.string.lbCancels), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                            activity.imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                            editText.clearFocus();
                            dialog.cancel();
                        }
                    }).create();

            alertaChangeQuantity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            activity.showSoftKeyboard(activity);
            alertaChangeQuantity.show();
        } catch (Exception e) {
            // The toast shows the exception message under the title ERRORE.
            MotionToast.Companion.createColorToast(activity, "ERRORE", e.getMessage(), MotionToastStyle.ERROR,
                    MotionToast.GRAVITY_BOTTOM, MotionToast.LONG_DURATION, Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        return quantita[0];
    }

    /**
     * Reports the outcome of sending the list. boolResult false shows the error message strMessage.
     * true shows the list name, plus the number of articles not in Business when count is not 0.
     * Local articles are deleted only when boolResult is true and checkboxSendDeleteArticles is
     * set.
     */
    @Override
    public void callbackSQLAddNewList(MainActivity activity, ArrayList<Article> arrArticoli, Boolean boolResult, String strMessage, int count, String strNomeLista) {
        if (!boolResult) {
            MotionToast.Companion.createColorToast(activity, "INVIO LISTA", "Invio non effettuato correttamente\n" + strMessage,
                    MotionToastStyle.ERROR, MotionToast.GRAVITY_BOTTOM, MotionToast.LONG_DURATION, Typeface.defaultFromStyle(Typeface.NORMAL));
        } else if (count != 0){
            String strMex = "";
            // With oGestDoc the message speaks of a document linked to the list instead of a plain
            // send.
            if(activity.oGestDoc){
                strMex += "Documento (associato alla lista " + strNomeLista + ") creato correttamente";
            } else{
                strMex += "Invio della lista " + strNomeLista + " effettuato correttamente.";
            }

            // The count and activity.strArticolo are placed in the message, e.g. count 3 reports
            // three articles saved as strArticolo with the barcode in the notes.
            strMex += "\nSono stati individuati " + count + " articoli che non sono presenti in " +
                    "Business.\nVerrà inserito un articolo " + activity.strArticolo + " per ognuno di essi " +
                    "e il barcode letto sarà salvato nel campo note";

            MotionToast.Companion.createColorToast(activity, "INVIO LISTA", strMex, MotionToastStyle.SUCCESS,
                    MotionToast.GRAVITY_BOTTOM, MotionToast.LONG_DURATION, Typeface.defaultFromStyle(Typeface.NORMAL));
        } else{
                String oMessaggio = "";
                if(activity.oGestDoc){
                    oMessaggio = "Documento (associato alla lista " + strNomeLista + ") creato correttamente";
                } else {
                    oMessaggio = "Invio della lista " + strNomeLista + " effettuato correttamente.";
                }

                MotionToast.Companion.createColorToast(activity, "INVIO LISTA", oMessaggio,
                        MotionToastStyle.SUCCESS, MotionToast.GRAVITY_BOTTOM, MotionToast.LONG_DURATION, Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        // Deletion happens only after a successful send. The adapter is notified in every case, so
        // the list view matches the rows left.
        if (boolResult && activity.checkboxSendDeleteArticles) {
            activity.unsetCurrentArticleSelected();
            activity.deleteAllArticles();
        }
        activity.articleListAdapter.notifyDataSetChanged();
    }

    @Override
    public void callbackSQLSelezioneListe(MainActivity activity, List<SelezioneLista> Liste, Boolean boolResult) {
        // On success the returned headers become ListeSelezionateTestate and feed a new recycler
        // adapter, and the recycler is made visible. On failure only a toast appears and the old
        // adapter stays.
        if(boolResult) {
            activity.ListeSelezionateTestate = new ArrayList<SelezioneLista>();
            activity.ListeSelezionateTestate = Liste;

            //Passa in parametro la lista delle testate delle liste.
            activity.adapter = new MyRecyclerViewAdapter(activity, activity.ListeSelezionateTestate);
            // The activity is the click listener, so picking a list header is handled in
            // MainActivity.
            activity.adapter.setClickListener(activity);
            activity.recyclerView.setAdapter(activity.adapter);
            activity.recyclerView.setVisibility(View.VISIBLE);

        } else {
            MotionToast.Companion.createColorToast(activity, "DOWNLOAD LISTE DA BUSINESS", "Qualcosa è andato storto nell'esecuzione della query",
                    MotionToastStyle.ERROR, MotionToast.GRAVITY_BOTTOM, MotionToast.LONG_DURATION, Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    @Override
    public void ConnessioneAvvenuta(MainActivity activity, boolean bSuccess) {
        // Only a success changes the static flagWifi, so a failed attempt leaves the last value in
        // place.
        if (bSuccess) {
            MainActivity.flagWifi = bSuccess;
        }
        // The toast appears only for a test started by the button, and the button flag is cleared
        // so later automatic connections stay silent.
        if (activity.flagPressionePulsanteTest && bSuccess) {
            MotionToast.Companion.createColorToast(activity, "TEST CONNESSIONE", "Connessione avvenuta correttamente",
                    MotionToastStyle.SUCCESS, MotionToast.GRAVITY_BOTTOM, MotionToast.LONG_DURATION, Typeface.defaultFromStyle(Typeface.NORMAL));
            activity.flagPressionePulsanteTest = false;
        }
    }

    @Override
    public void ConnessioneAvvenutaConfiguraSQL(ConfiguraSQLActivity configSQLActivity, boolean bSuccess) {
        // Shows the result of the connection test on the SQL configuration screen; no state is
        // changed.
        if(bSuccess)
            MotionToast.Companion.createColorToast(configSQLActivity, "TEST CONNESSIONE", "Connessione avvenuta correttamente",
                    MotionToastStyle.SUCCESS, MotionToast.GRAVITY_BOTTOM, MotionToast.LONG_DURATION, Typeface.defaultFromStyle(Typeface.NORMAL));
        else
            MotionToast.Companion.createColorToast(configSQLActivity, "TEST CONNESSIONE", "Connessione non riuscita",
                    MotionToastStyle.ERROR, MotionToast.GRAVITY_BOTTOM, MotionToast.LONG_DURATION, Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Override
    public void callbackSQLUpdateList(MainActivity activity, ArrayList<Article> arrArticoli, Boolean boolResult, int countNo, String ResultSP) {
        // On failure a toast is shown along with a non-cancelable dialog showing the ResultSP
        // text.
        if (!boolResult) {
            // Something really wrong happened
            MotionToast.Companion.createColorToast(activity, "AGGIORNAMENTO LISTA", "Aggiornamento lista non effettuato correttamente",
                    MotionToastStyle.ERROR, MotionToast.GRAVITY_BOTTOM, MotionToast.LONG_DURATION, Typeface.defaultFromStyle(Typeface.NORMAL));

            new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.lbWarning))
                    .setMessage(ResultSP)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .setIcon(R.mipmap.logobreve3)
                    .show();
        } else {
            MotionToast.Companion.createColorToast(activity, "AGGIORNAMENTO LISTA", "Aggiornamento lista effettuato correttamente",
                    MotionToastStyle.SUCCESS, MotionToast.GRAVITY_BOTTOM, MotionToast.LONG_DURATION, Typeface.defaultFromStyle(Typeface.NORMAL));
            // On success, a countNo other than 0 adds a dialog naming the chosen list and how many
            // articles will be saved as activity.strArticolo.
            if (countNo != 0) {
                new AlertDialog.Builder(activity)
                        .setTitle(activity.getString(R.string.lbWarning))
                        .setMessage("Aggiornamento della lista " + activity.ListaScelta.getDescr() + " effettuato correttamente."
                                         + "\nSono stati individuati " + countNo + " articoli che non sono presenti in Business." +
                                "\nVerrà inserito un articolo " + activity.strArticolo + " per ognuno di essi e il " +
                                "barcode letto sarà salvato nel campo note")
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .setIcon(R.mipmap.logobreve3)
                        .show();
            }
        }
        // Local rows are deleted only after a successful update with the delete option checked.
        if (boolResult && activity.checkboxSendDeleteArticles) {
            activity.unsetCurrentArticleSelected();
            activity.deleteAllArticles();
        }
        // This runs for both outcomes, so the selected list is reset even after a failed update.
        activity.ResetListaSelezionata(false);
    }

    @Override
    public void callbackSQLArticleByList(MainActivity activity, List<Article> oArticles, Boolean boolResult) {
        // Merges articles downloaded from a list into the local rows with the same match rules as
        // saveArt. Matched rows get the incoming quantity added and their commessa cleared. New
        // rows are stored and appended at the end. Each article becomes the current selection in
        // turn, so the last one stays selected.
        if (boolResult){
            Article oCurrentArticle = new Article();
            int indexNew;
            Article newArticle = null;
            activity.articleDataSource.open();
            for (int i=0; i<oArticles.size(); i++){
                String barcode = oArticles.get(i).getBarcode();
                String codArt = oArticles.get(i).getCodArt();
                String desArt = oArticles.get(i).getDesArt();

                int nIndex = -1;
                int lotto = oArticles.get(i).getAlo_lotto();

                // With oNewGridLine no search runs and nIndex stays -1, so every incoming article
                // gets its own row.
                if(!activity.oNewGridLine){
                    articoli_existent: {
                        for (nIndex = 0; nIndex < activity.oArticleList.size(); nIndex++) {
                            oCurrentArticle = activity.oArticleList.get(nIndex);

                            if (oCurrentArticle == null || oCurrentArticle.getBarcode() == null ||
                                    oCurrentArticle.getCodArt() == null || oCurrentArticle.getDesArt() == null)
                                continue;

                            if (oArticles.get(i).getFoundInBusiness()) {
                                // Found in Business
                                if (!oArticles.get(i).getBarcode().equals("")) {
                                    // Found in Business & Barcode specified
                                    if(activity.oGestLotti && oArticles.get(i).getAr_geslotto().equals("S")){
                                        //Trovato in Business & Ha il barcode
                                        if (oCurrentArticle.getBarcode().equals(oArticles.get(i).getBarcode()) &&
                                                oArticles.get(i).getAr_geslotto().equals("S") &&
                                                oCurrentArticle.getAr_geslotto().equals("S") &&
                                                oArticles.get(i).getAlo_lottox().equals(oCurrentArticle.getAlo_lottox()))
                                            break articoli_existent;
                                        else {
                                            //Trovato in Business & Ha il barcode in lista con un Lotto
                                        }
                                    } else {
                                        if (activity.oNuovaRigaBarcode) {
                                            {
                                                if (oCurrentArticle.getBarcode().equals(oArticles.get(i).getBarcode()))
                                                    break articoli_existent;
                                                else {
                                                    //Barcode different
                                                }
                                            }
                                        } else {
                                            if (oCurrentArticle.getCodArt().equals(oArticles.get(i).getCodArt()))
                                                break articoli_existent;
                                            else {
                                                //Barcode different
                                            }
                                        }
                                    }
                                } else {
                                    // Article found in Business but NO Bar Code specified
                                    if(activity.oGestLotti && oArticles.get(i).getAr_geslotto().equals("S")){
                                        // Article found in Business No Barcode --> Usa Art e Desc e Lotto
                                        if (oCurrentArticle.getCodArt().equals(oArticles.get(i).getCodArt()) &&
                                                oCurrentArticle.getDesArt().equals(oArticles.get(i).getDesArt()) &&
                                                oArticles.get(i).getAr_geslotto().equals("S") &&
                                                oCurrentArticle.getAr_geslotto().equals("S") &&
                                                oArticles.get(i).getAlo_lottox().equals(oCurrentArticle.getAlo_lottox()))
                                            break articoli_existent;
                                        else {
                                            //Article found in Business No Barcode --> different Art, Desc or Lotto
                                        }
                                    } else {
                                        // Trovato in Business & NON Ha il barcode e NON è abilitata la gestione lotti
                                        if (oCurrentArticle.getCodArt().equals(oArticles.get(i).getCodArt()) &&
                                                oCurrentArticle.getDesArt().equals(oArticles.get(i).getDesArt()))
                                            break articoli_existent;
                                        else {
                                            // Trovato in Business Non ha il barcode & NON è abilitata la gestione lotti
                                            // --> Usa Art e Desc
                                        }
                                    }
                                }
                            } else {
                                // Not Found in Business
                                // If the article is not found, compares barcode and description
                                if (!oArticles.get(i).getBarcode().equals("")) {
                                    // Article not found in Business but has BarCode
                                    if (oCurrentArticle.getBarcode().equals(oArticles.get(i).getBarcode()))
                                        break articoli_existent;
                                    else {
                                        //Not found in Business &  Barcode --> Barcode different
                                    }
                                } else {
                                    //Articolo manuale quindi la verifica si basa solo su codice e descrizione
                                    if (oCurrentArticle.getCodArt().equals(oArticles.get(i).getCodArt()) && oCurrentArticle.getDesArt().equals(oArticles.get(i).getDesArt()))
                                        break articoli_existent;
                                    else {
                                        // Not found in Business & NON Ha il barcode --> Desc and Art different
                                    }
                                }
                            }
                        }
                        // If the article is not present, this value will be -1 and the article will be
                        // created
                        nIndex = -1;
                    }
                }

                if (nIndex == -1) {
                    // Article was not insert before. Insert it
                    newArticle = new Article();
                    newArticle.setBarcode(barcode);
                    newArticle.setCodArt(oArticles.get(i).getCodArt());
                    newArticle.setDesArt(oArticles.get(i).getDesArt());
                    newArticle.setUnMis(oArticles.get(i).getUnMis());
                    newArticle.setQuant(oArticles.get(i).getQuant());
                    // With commessa decoding, the row keeps the incoming commessa code and looks
                    // up its description. The commessa list is requested from the database only
                    // when it is null or empty.
                    if(activity.oDecodeCommessa){
                        if(syScan.getListCommessa() == null || syScan.getListCommessa().size() == 0){
                            MainActivity.mySqlHelper.getCommessaFromDB();   //Scarica solo se il valore è null o vuoto
                        }
                        if(activity.oMultipleList){
                            // With oMultipleList the incoming commessa code is also stored as the
                            // manual commessa, so after the loop it holds the last article's code.
                            syScan.setCommessaManuale(oArticles.get(i).getCodiceCommessa());
                        }
                        newArticle.setCodiceCommessa(oArticles.get(i).getCodiceCommessa());
                        newArticle.setDescrizioneCommessa(activity.getDescrizioneCommessaDaCodice(oArticles.get(i).getCodiceCommessa()));
                    }
                    // The lot flag, number and text are copied only with lot management on. The
                    // expiry is not copied here.
                    if(activity.oGestLotti){
                        newArticle.setAr_geslotto(oArticles.get(i).getAr_geslotto());
                        newArticle.setAlo_lotto(oArticles.get(i).getAlo_lotto());
                        newArticle.setAlo_lottox(oArticles.get(i).getAlo_lottox());
                    }
                    newArticle = activity.articleDataSource.insertArticle(newArticle);

                    // New rows are appended at the end, unlike saveArt, and their index is taken
                    // from articleListAdapter.getCount() - 1.
                    activity.oArticleList.add(newArticle);
                    indexNew = activity.articleListAdapter.getCount() - 1;
                } else {
                    // Article was already inserted. Update quantity
                    newArticle = activity.oArticleList.get(nIndex);

                    // The incoming quantity is added as it is, without a pack size, e.g. stored 5
                    // plus incoming 3 gives 8.
                    newArticle.setQuant(newArticle.getQuant() + oArticles.get(i).getQuant());
                    // Merged rows lose their commessa code and description.
                    newArticle.setDescrizioneCommessa("");
                    newArticle.setCodiceCommessa("");
                    activity.articleDataSource.updateArticle(newArticle);
                    indexNew = nIndex;
                }

                activity.setCurrentArticleSelected(indexNew, newArticle);
            }
            activity.articleDataSource.close();

            // The fragment is closed and a success toast is shown only after all articles are
            // stored and the data source is closed.
            activity.CloseFragment();
            MotionToast.Companion.createColorToast(activity, "PRELEVA ARTICOLI DA LISTA", "Articoli prelevati con successo",
                    MotionToastStyle.SUCCESS, MotionToast.GRAVITY_BOTTOM, MotionToast.LONG_DURATION, Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            MotionToast.Companion.createColorToast(activity, "ESECUZIONE QUERY", "Qualcosa è andato storto nell'esecuzione della query",
                    MotionToastStyle.ERROR, MotionToast.GRAVITY_BOTTOM, MotionToast.LONG_DURATION, Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    @Override
    public void callbackSQLArticleMetadata(List<ArticoliPerRicercaDescrizione> mySqlMetadataList) {
        // The metadata goes to ExecuteBackArticle, which replaces the local search table and
        // refreshes the activity's search list.
        new ExecuteBackArticle(mySqlMetadataList).execute();
    }

    @Override
    public void callbackSQLDatiOperatori(List<DatiOperatore> datiOperatoreList, boolean bAutenticazione) {
        // The operator list goes to ExecuteBackOperatori, which empties the operators table and
        // refills it off the UI thread.
        new ImplCallbackSQL.ExecuteBackOperatori(datiOperatoreList, bAutenticazione).execute();
    }

    @Override
    public void callbackSQLDatiDocumento(List<DatiDocumento> datiDocumentoList) {
        // The document data goes to ExecuteBackDatiDoc, which empties its table and refills it off
        // the UI thread.
        new ImplCallbackSQL.ExecuteBackDatiDoc(datiDocumentoList).execute();
    }

    /**
     * Points the activity's search list at a new adapter over the given articles. Setting a
     * ListView adapter needs the UI thread.
     */
    public void callbackInterna(List<ArticoliPerRicercaDescrizione> articlelistSearch){
        activity.articlelistSearch = articlelistSearch;
        activity.adapterSearch = new ListViewAdapter(activity, activity.articlelistSearch);
        activity.listSearch.setAdapter(activity.adapterSearch);
    }

    @Override
    public void callbackSQLListino(MainActivity activity, List<Listino> oListini) {
        try {
            // A null or empty list changes nothing; any exception is printed.
            if (oListini != null && oListini.size() != 0) {
                activity.listinoDataSource.open();
                List<Listino> artListino = new ArrayList<Listino>();

                // Only the first entry's article code is checked and deleted, with "0" as the list
                // selector, so a batch is handled as the price lists of one article.
                if (activity.listinoDataSource.getListini(oListini.get(0).getCod_art(), "0").size() != 0) {
                    activity.listinoDataSource.delete(oListini.get(0).getCod_art());
                }

                // All entries are inserted after the old rows of that article have been removed,
                // so a repeated download does not double them.
                activity.listinoDataSource.insertListini(oListini);
                activity.listinoDataSource.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void callbackSQLWarehouses(MainActivity activity, List<Warehouse> oWarehouses, boolean boolResult) {
        try {
            // The same steps run for the settings screen registered on syScan and for the main
            // activity. A fictitious warehouse with id 0 is added, a list dialog is shown, and the
            // pick is saved to preferences as ISendWarehouseNum and strSendWarehouseDes.
            if (boolResult) {
                if(syScan.newImpostazioniAppActivity != null){
                    activityImp = syScan.newImpostazioniAppActivity;

                    Warehouse oWarehouseFitt = new Warehouse();
                    oWarehouseFitt.setConto("0");
                    oWarehouseFitt.setDes("Magazzino fittizio per giacenze totali");
                    oWarehouseFitt.setId(0);
                    // The fictitious warehouse goes at the end of the list passed in, e.g. 3
                    // downloaded warehouses become 4 items with it last.
                    oWarehouses.add(oWarehouseFitt);
                    final List<Warehouse> finalWarehouses = oWarehouses;

                    LinearLayout container = new LinearLayout(activityImp);
                    final LinearLayout.LayoutParams lpListView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lpListView.setMargins(15, 15, 15, 15);

                    AlertDialog.Builder builderMagazzino = new AlertDialog.Builder(activityImp);
                    builderMagazzino.setTitle("Seleziona il magazzino");
                    builderMagazzino.setIcon(R.mipmap.ic_lentecolor);

                    String[] valoriList = new String[finalWarehouses.size()];
                    for (int i = 0; i < finalWarehouses.size(); i++) {
                        // add your lists data into an array
                        valoriList[i] = finalWarehouses.get(i).getDes() + " (" + finalWarehouses.get(i).getId() + ")";
                    }

                    ListView listView = new ListView(activityImp);
                    ArrayAdapter adapter = new ArrayAdapter<String>(activityImp,
                            android.R.layout.simple_list_item_1,
                            android.R.id.text1, valoriList);
                    container.addView(listView);

                    listView.setAdapter(adapter);

                    builderMagazzino.setView(container);
                    Dialog dialogMagazzino = builderMagazzino.create();

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            Warehouse valSel = finalWarehouses.get(i);

                            // Text fields are written only when that screen has them, because the
                            // same list can be opened from more than one screen.
                            if (activityImp.txtCodiceMaga != null && activityImp.txtDesMaga != null) {
                                activityImp.txtCodiceMaga.setText(String.valueOf(valSel.getId()));
                                activityImp.txtDesMaga.setText(String.valueOf(valSel.getDes()));
                            }

                            if(activityImp.textMagazzinoImpRapide != null) {
                                activityImp.textMagazzinoImpRapide.setText("{" + valSel.getId() + "} " + valSel.getDes());
                            }

                            activityImp.editor.putInt("ISendWarehouseNum", valSel.getId());
                            activityImp.editor.putString("strSendWarehouseDes", valSel.getDes());
                            activityImp.editor.commit();
                            // Clearing the registration makes the next warehouse result go to the
                            // main activity branch.
                            activityImp.syScan.newImpostazioniAppActivity = null;

                            dialogMagazzino.dismiss();
                        }
                    });
                    dialogMagazzino.show();
                } else {
                    Warehouse oWarehouseFitt = new Warehouse();
                    oWarehouseFitt.setConto("0");
                    oWarehouseFitt.setDes("Magazzino fittizio per giacenze totali");
                    oWarehouseFitt.setId(0);
                    oWarehouses.add(oWarehouseFitt);
                    final List<Warehouse> finalWarehouses = oWarehouses;

                    LinearLayout container = new LinearLayout(activity);
                    final LinearLayout.LayoutParams lpListView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lpListView.setMargins(15, 15, 15, 15);

                    AlertDialog.Builder builderMagazzino = new AlertDialog.Builder(activity);
                    builderMagazzino.setTitle("Seleziona il magazzino");
                    builderMagazzino.setIcon(R.mipmap.ic_lentecolor);

                    String[] valoriList = new String[finalWarehouses.size()];
                    for (int i = 0; i < finalWarehouses.size(); i++) {
                        // add your lists data into an array
                        valoriList[i] = finalWarehouses.get(i).getDes() + " (" + finalWarehouses.get(i).getId() + ")";
                    }

                    ListView listView = new ListView(activity);
                    ArrayAdapter adapter = new ArrayAdapter<String>(activity,
                            android.R.layout.simple_list_item_1,
                            android.R.id.text1, valoriList);
                    container.addView(listView);

                    listView.setAdapter(adapter);

                    builderMagazzino.setView(container);
                    Dialog dialogMagazzino = builderMagazzino.create();

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            Warehouse valSel = finalWarehouses.get(i);

                            // The code and description fields are written only when both exist on
                            // the main screen.
                            if (activity.textcodicemag != null && activity.textdescrmag != null) {
                                activity.textcodicemag.setText(String.valueOf(valSel.getId()));
                                activity.textdescrmag.setText(String.valueOf(valSel.getDes()));
                            }

                            if(activity.textMagazzinoImpRapide != null) {
                                activity.textMagazzinoImpRapide.setText("{" + valSel.getId() + "} " + valSel.getDes());
                            }

                            activity.editor.putInt("ISendWarehouseNum", valSel.getId());
                            activity.editor.putString("strSendWarehouseDes", valSel.getDes());
                            activity.editor.commit();
                            // Preferences are reloaded into the activity, so the new warehouse
                            // takes effect at once.
                            activity.setDataFromSharedPreference();

                            dialogMagazzino.dismiss();
                        }
                    });
                    dialogMagazzino.show();
                }
            } else {
                // Shown when the query failed, with the shared callback-failure text.
                MotionToast.Companion.createColorToast(activity, "PRELEVA MAGAZZINI",
                        activity.getString(R.string.lbCallbackFail),
                        MotionToastStyle.ERROR,
                        MotionToast.GRAVITY_BOTTOM,
                        MotionToast.LONG_DURATION,
                        Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        } catch (Exception ex) {
            // Any exception while building the list ends in a warning toast asking to try again.
            MotionToast.Companion.createColorToast(activity, "PRELEVA MAGAZZINI",
                    "Errore nell'apertura dei magazzini. Riprovare di nuovo!",
                    MotionToastStyle.WARNING,
                    MotionToast.GRAVITY_BOTTOM,
                    MotionToast.LONG_DURATION,
                    Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    @Override
    public void callbackSQLLottos(List<Lotto> oLottos, boolean boolResult, String nomeChiamante) {
        // Lists the returned lots with text, expiry and stock. Choosing one replaces
        // tmpLottoScelto. The "{number} text" goes into the home fragment's lot label when
        // nomeChiamante contains HOME.HOMEFRAGMENT in any case, and otherwise into valoreLotto of
        // the dialog opened last.
        if (boolResult) {
            LinearLayout container = new LinearLayout(activity);
            final LinearLayout.LayoutParams lpListView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lpListView.setMargins(15, 40, 15, 15);

            AlertDialog.Builder builderLotto = new AlertDialog.Builder(activity);
            builderLotto.setTitle("Seleziona il lotto\n");
            builderLotto.setIcon(R.mipmap.logobreve3);

            String[] valoriList = new String[oLottos.size()];
            for (int i = 0; i < oLottos.size(); i++) {
                // add your lists data into an array
                String strBonus = "";
                // A lot with blank text also shows its number in brackets, e.g. lot 7 with no text
                // reads "(7)" after the label.
                if(oLottos.get(i).getAlo_lottox().trim().equals(""))
                    strBonus = " (" + oLottos.get(i).getAlo_lotto() + ")";
                valoriList[i] = activity.getString(R.string.lotto) + oLottos.get(i).getAlo_lottox() + strBonus + "\n"
                              + activity.getString(R.string.scad) + oLottos.get(i).getAlo_datscad() + "\n"
                              + activity.getString(R.string.esist) + oLottos.get(i).getGiacenza();
            }

            ListView listView = new ListView(activity);
            ArrayAdapter adapter = new ArrayAdapter<String>(activity,
                    android.R.layout.simple_list_item_1,
                    android.R.id.text1, valoriList);
            container.addView(listView);

            listView.setAdapter(adapter);

            builderLotto.setView(container);
            Dialog dialogLotto = builderLotto.create();

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Lotto valSel = oLottos.get(i);
                    activity.tmpLottoScelto = new Lotto();
                    activity.tmpLottoScelto.setLotto(valSel.getAlo_lotto(), valSel.getAlo_lottox(), valSel.getAlo_datscad());

                    // The caller's name is upper-cased before the test, so a name like
                    // ...home.HomeFragment matches.
                    if(nomeChiamante.toUpperCase().contains("HOME.HOMEFRAGMENT")){
                        activity.valoreLotto.setText("{" + activity.tmpLottoScelto.getAlo_lotto() + "} " + activity.tmpLottoScelto.getAlo_lottox());
                    } else{
                        valoreLotto.setText("{" + activity.tmpLottoScelto.getAlo_lotto() + "} " + activity.tmpLottoScelto.getAlo_lottox());
                    }

                    dialogLotto.dismiss();
                }
            });
            dialogLotto.show();
        } else {
            MotionToast.Companion.createColorToast(activity, "PRELEVA LOTTO",
                    activity.getString(R.string.lbCallbackFail),
                    MotionToastStyle.ERROR,
                    MotionToast.GRAVITY_BOTTOM,
                    MotionToast.LONG_DURATION,
                    Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    @Override
    public void callbackSQLMagazFurg(MainActivity context, List<Warehouse> oMagazziniFurgoni) {
        ((SYScan) context.getApplication()).setMagazziniGlobale(oMagazziniFurgoni);
    }

    /**
     * Replaces the local article metadata table with the downloaded list behind an indeterminate
     * progress dialog. It then gives the main activity a new search adapter over the same list.
     */
    private class ExecuteBackArticle extends AsyncTask<Void, Void, Void> {

        List<ArticoliPerRicercaDescrizione> oSqlMetadataList;
        ProgressDialog progress;

        ExecuteBackArticle(List<ArticoliPerRicercaDescrizione> articlePerRicercaDescriziones) {
            this.oSqlMetadataList = articlePerRicercaDescriziones;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is created on the UI thread before the background work starts,
            // and onPostExecute dismisses it.
            progress = ProgressDialog.show(activity, activity.getString(R.string.lbExecuteLoad), activity.getString(R.string.lbExecuteLoadRun), true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The table is emptied first, on the background thread, so it holds only the latest
            // download.
            activity.articleDescriptionDataSource.open();
            activity.articleDescriptionDataSource.deleteAllArticles();
            try {
                for (ArticoliPerRicercaDescrizione art: oSqlMetadataList) {
                    activity.articleDescriptionDataSource.insertArticleMetadata(art);
                }
                activity.articleDescriptionDataSource.close();
                activity.articlelistSearch = oSqlMetadataList;
                activity.adapterSearch = new ListViewAdapter(activity, activity.articlelistSearch);

                // The adapter is built in the background, but setting it on the ListView is posted
                // to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.listSearch.setAdapter(activity.adapterSearch);
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismissed on the UI thread after doInBackground returns, whether or not its try
            // block failed.
            progress.dismiss();
        }
    }

    @Override
    public void callbackSQLDatiTpbf(List<DatiTpbf> datiTpbfList) {
        // The Tpbf data goes to ExecuteBackDatiTpbf, which replaces its table off the UI thread.
        new ImplCallbackSQL.ExecuteBackDatiTpbf(datiTpbfList).execute();
    }

    /**
     * Empties the Tpbf table and inserts the whole downloaded list in one call behind a progress
     * dialog. A failed insert is only printed.
     */
    private class ExecuteBackDatiTpbf extends AsyncTask<Void, Void, Void> {

        List<DatiTpbf> oDatiTpbfList;
        ProgressDialog progress;

        ExecuteBackDatiTpbf(List<DatiTpbf> datiTpbfList) {
            this.oDatiTpbfList = datiTpbfList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = ProgressDialog.show(activity, activity.getString(R.string.lbExecuteLoad), activity.getString(R.string.lbExecuteLoadRun), true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            DatiTpbfDatasource oDatiTpbfDS = new DatiTpbfDatasource(activity);
            oDatiTpbfDS.open();
            // Deleting before inserting makes the table mirror the last download.
            oDatiTpbfDS.delete();
            try {
                oDatiTpbfDS.insertListaDatiTpbf(oDatiTpbfList);
                oDatiTpbfDS.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();
        }
    }

    /**
     * Empties the document table and inserts the downloaded list in one call behind a progress
     * dialog. A failed insert is only printed.
     */
    private class ExecuteBackDatiDoc extends AsyncTask<Void, Void, Void> {

        List<DatiDocumento> oDatiDocumentoList;
        ProgressDialog progress;

        ExecuteBackDatiDoc(List<DatiDocumento> datiDocumentoList) {
            this.oDatiDocumentoList = datiDocumentoList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = ProgressDialog.show(activity, activity.getString(R.string.lbExecuteLoad), activity.getString(R.string.lbExecuteLoadRun), true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            DatiDocumentoDatasource oDatiDocDS = new DatiDocumentoDatasource(activity);
            oDatiDocDS.open();
            // Deleting before inserting makes the table mirror the last download.
            oDatiDocDS.delete();
            try {
                oDatiDocDS.insertListaDocumenti(oDatiDocumentoList);
                oDatiDocDS.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();
        }
    }

    /**
     * Empties the operators table and inserts the downloaded operators in one call behind a
     * progress dialog. A failed insert is only printed.
     */
    private class ExecuteBackOperatori extends AsyncTask<Void, Void, Void> {

        List<DatiOperatore> oDatiOperatoreList;
        ProgressDialog progress;
        boolean bAutenticazione;

        ExecuteBackOperatori(List<DatiOperatore> datiOperatoreList, boolean bAutenticazione) {
            this.oDatiOperatoreList = datiOperatoreList;
            this.bAutenticazione = bAutenticazione;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = ProgressDialog.show(activity, activity.getString(R.string.lbExecuteLoad), activity.getString(R.string.lbExecuteLoadRun), true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            OperatoriDataSource oDatiOperatoriDS = new OperatoriDataSource(activity);
            oDatiOperatoriDS.open();
            // Deleting before inserting makes the table mirror the last download.
            oDatiOperatoriDS.delete();
            try {
                oDatiOperatoriDS.insertListaOperatori(oDatiOperatoreList);
                oDatiOperatoriDS.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();
        }
    }
}

/*
 * Runs the main scan screen: it shows the list of scanned articles held by MainActivity, takes
 * barcodes from a hidden text field, the camera or a manual dialog, and routes each one through
 * optional EAN-128 parsing, a remote lookup, and description, commessa or lot dialogs before
 * saveArt merges it into an existing row or inserts a new one in the local database and the list.
 * Almost all state lives on the activity: the article list, the selected row and its position, the
 * adapter, the data sources and the settings flags loaded by setDataFromSharedPreference. This
 * fragment reads and writes that state directly and keeps only its views and the FAB menu.
 * Selection changes go through setCurrentArticleSelectedHF and unsetCurrentArticleSelectedHF so
 * the FAB buttons follow the selection. The list is sent, depending on a stored setting, either
 * through activity methods or as a text file that is written to external storage and copied to a
 * Samba share.
 */
package com.mirilix.syscan.navbar.Home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.mirilix.syscan.ArticleDetailActivity;
import com.mirilix.syscan.MainActivity;
import com.mirilix.syscan.R;
import com.mirilix.syscan.SelezioneDocumento;
import com.mirilix.syscan.connectivity.NSTSambaShare;
import com.mirilix.syscan.connectivity.SUSQLHelper;
import com.mirilix.syscan.model.Article;
import com.mirilix.syscan.model.ArticleListAdapter;
import com.mirilix.syscan.model.Commessa;
import com.mirilix.syscan.model.FABMenu;
import com.mirilix.syscan.model.Listino;
import com.mirilix.syscan.model.ListinoDataSource;
import com.mirilix.syscan.model.Lotto;
import com.mirilix.syscan.model.SelezioneLista;
import com.mirilix.syscan.navbar.SearchFragment.SearchFragment;
import com.wdullaer.swipeactionadapter.SwipeActionAdapter;
import com.wdullaer.swipeactionadapter.SwipeDirection;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import www.sanju.motiontoast.MotionToast;
import www.sanju.motiontoast.MotionToastStyle;

/**
 * Fragment that implements View.OnClickListener itself, so the scan buttons, the FAB menu entries
 * and the document and operator buttons all end in the single onClick switch on the view id.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    /**
     * The hosting activity, cast once the view is created; nearly every method here reads its
     * fields, so nothing in this fragment works before onCreateView has run.
     */
    public MainActivity activity;
    public Context context;
    /**
     * Lot area of the most recently opened preview dialog, reassigned each time such a dialog is
     * built.
     */
    public ConstraintLayout constr11;
    /**
     * Open-lots toggle of whichever article dialog was built last; the lot-list buttons read its
     * checked state when they ask for lots.
     */
    public ToggleButton btLottiAperti;
    private TextView lbArticleListTitle;
    /**
     * Check boxes of the quick settings dialog, bound again every time DialogSelezioneImpRapide
     * opens.
     */
    private CheckBox rbDecodifica, rbLotti, rbInsRapido, rbRicDescr, rbAbilitaCommessa;
    private Button btCambiaMagazzino;
    /**
     * Listino field of the quick settings dialog; CustomWatcher writes its text to the
     * preferences.
     */
    EditText edListino;
    private ExtendedFloatingActionButton cmdScanMan, cmdXDescr;
    FloatingActionButton cmdScanfoto;
    private Animation click, rotate_multi;
    /**
     * FAB menu bound to the current view; isFABClosed is read all over the fragment to decide
     * whether the menu must be closed and whether the row buttons may be enabled.
     */
    public FABMenu fabMenu;
    /**
     * Self reference, so anonymous classes and UpdateFAB can pass this fragment as a click
     * listener or as a constructor argument without using an outer-class this.
     */
    public HomeFragment homeFragment;

    /**
     * Empty public no-argument constructor, which the Android fragment framework needs to create
     * the fragment again after a configuration change or process restart.
     */
    public HomeFragment() {
    }


    /**
     * Builds the view and wires it to the activity state: it reloads settings, prepares the SQL
     * helper, shows or hides the scan buttons by settings, loads the stored articles, picks a
     * plain or swipe list by strNumSwipe, creates the FAB menu, installs the scanner text watcher
     * and selects a first row. It returns the inflated view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();

        View view = inflater.inflate(R.layout.fragment_home, container, false);

        activity = (MainActivity) getActivity();
        context = this.getContext();
        homeFragment = this;
        // Stores on the activity the tag under which this fragment was added.
        activity.tagFragmentHome = getTag();

        // Both animations are loaded from the application context; UpdateFAB later runs
        // rotate_multi on the camera button.
        rotate_multi = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.rotate_multi);
        click = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.click_bigbutton);

        if (activity.toolbar != null) {
            activity.toolbar.setVisibility(View.VISIBLE);
        }

        // Hides the soft keyboard, so the focused hidden scanner field does not bring it up.
        activity.hideSoftKeyboard(getActivity());

        // Reloads every settings flag into activity fields before the branches below read them, so
        // a setting changed elsewhere takes effect when the view is rebuilt.
        activity.setDataFromSharedPreference();

        // The SQL helper is created once and also handed to syScan; on later view creations only
        // its connection parameters are reloaded, so edited connection settings are used without a
        // new helper.
        if (activity.mySqlHelper == null) {
            activity.mySqlHelper = new SUSQLHelper(activity, activity.syScan);
            activity.syScan.setMySQLHelper(activity.mySqlHelper);
        } else {
            activity.mySqlHelper.loadConnectionParams();
        }

        cmdScanMan = view.findViewById(R.id.cmdScanMan);
        cmdScanfoto = view.findViewById(R.id.cmdScanFoto);
        cmdXDescr = view.findViewById(R.id.cmdCercaPerDescr);

        if (activity.oScansioneXDescrizione) {
            cmdXDescr.setVisibility(View.VISIBLE);
            cmdXDescr.setOnClickListener(this);
        } else {
            cmdXDescr.setVisibility(View.GONE);
        }

        lbArticleListTitle = view.findViewById(R.id.lbArticleListTitle);

        // When no list has been chosen the label falls back to "NUOVA LISTA", the same default
        // that inviaLista uses to choose between sending a new list and updating a loaded one.
        String strNomeListaScelta = activity.sharedPreferences.getString("ListaSceltaNome", "NUOVA LISTA");

        lbArticleListTitle.setText(getText(R.string.elenco_articoli_scansionati) + " della lista { " + strNomeListaScelta + " }");

        // The scanner field is shrunk to 1x1 pixels but stays focusable, so characters sent to the
        // focused field land in it while it takes almost no space; the text watcher below
        // processes them.
        activity.edBarcodeScanner = view.findViewById(R.id.edBarcodeScanner);
        activity.edBarcodeScanner.setWidth(1);
        activity.edBarcodeScanner.setHeight(1);

        activity.edBarcodeScanner.requestFocus();

        // IBusinessScanType picks the inputs: 0 shows only the camera button, 1 only the scanner
        // field, 2 both. Any other value leaves the visibility set in the layout.
        if (activity.IBusinessScanType == 0) {
            activity.edBarcodeScanner.setVisibility(View.GONE);
            cmdScanfoto.setVisibility(View.VISIBLE);
        } else if (activity.IBusinessScanType == 1) {
            activity.edBarcodeScanner.setVisibility(View.VISIBLE);
            cmdScanfoto.setVisibility(View.GONE);
        } else if (activity.IBusinessScanType == 2) {
            activity.edBarcodeScanner.setVisibility(View.VISIBLE);
            cmdScanfoto.setVisibility(View.VISIBLE);
        }

        // With oDisabilitaScanMan the manual entry button is removed from the layout and cannot be
        // clicked.
        if (activity.oDisabilitaScanMan) {
            cmdScanMan.setVisibility(View.GONE);
        }

        cmdScanfoto.setOnClickListener(this);
        cmdScanMan.setOnClickListener(this);

        // The stored articles must be loaded into oArticleList before the adapter is built,
        // because the adapter is created over that same list.
        activity.RecuperaArticoliInDB();

        activity.articleListAdapter = new ArticleListAdapter(activity, activity.oArticleList);

        // strNumSwipe is parsed as an integer: 1 builds the swipe list and any other number the
        // plain list; text that is not a number throws NumberFormatException here.
        if (Integer.parseInt(activity.strNumSwipe) != 1) {
            // Plain list: a tap toggles the selection and a long press runs the action set by
            // iLongPress.
            activity.grArticles = (ListView) view.findViewById(R.id.grArticles);
            activity.grArticles.setAdapter(activity.articleListAdapter);

            activity.grArticles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                    // A tap on the selected row clears the selection and a tap on another row
                    // selects it. oCurrentArticleSelected is dereferenced with no null check, so
                    // the activity must hold a non-null object in it even when no row is selected.
                    Article a = (Article) adapter.getItemAtPosition(position);
                    if (activity.oCurrentArticleSelected.getId() == a.getId()) {
                        unsetCurrentArticleSelectedHF();
                    } else {
                        setCurrentArticleSelectedHF(position, a);
                    }
                }
            });

            activity.grArticles.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapter, View v, int position, long id) {
                    // Settings are reloaded on each long press, so a new iLongPress value takes
                    // effect without rebuilding the view.
                    activity.setDataFromSharedPreference();

                    Article a = (Article) adapter.getItemAtPosition(position);

                    // iLongPress picks the long-press action, with the codes of the settings
                    // dialog: 0 changes quantity, 1 deletes, 2 opens details after the storage
                    // permission, 3 changes commessa, and 4 changes lot. The pressed row is
                    // selected first so each action works on it.
                    if (activity.iLongPress == 0) {
                        if (activity.ICurrentArticleSelectedPosition != position) {
                            unsetCurrentArticleSelectedHF();
                            setCurrentArticleSelectedHF(position, a);
                            showChangeQuantityArticleDialog(false, a.getId());
                        } else {
                            showChangeQuantityArticleDialog(false, a.getId());
                        }
                    } else if (activity.iLongPress == 2) {
                        if (activity.ICurrentArticleSelectedPosition != position) {
                            unsetCurrentArticleSelectedHF();
                            setCurrentArticleSelectedHF(position, a);
                            activity.RichiediPermessiArchiviazione();
                        } else {
                            activity.RichiediPermessiArchiviazione();
                        }
                    } else if (activity.iLongPress == 1) {
                        if (activity.ICurrentArticleSelectedPosition != position) {
                            unsetCurrentArticleSelectedHF();
                            setCurrentArticleSelectedHF(position, a);
                            DeleteSelectedArticleDialog();
                        } else {
                            DeleteSelectedArticleDialog();
                        }
                    } else if (activity.iLongPress == 3) {
                        if (activity.ICurrentArticleSelectedPosition != position) {
                            unsetCurrentArticleSelectedHF();
                            setCurrentArticleSelectedHF(position, a);
                            ShowChangeCommDialog();
                        } else {
                            ShowChangeCommDialog();
                        }
                    } else if (activity.iLongPress == 4) {
                        if (activity.ICurrentArticleSelectedPosition != position) {
                            unsetCurrentArticleSelectedHF();
                            setCurrentArticleSelectedHF(position, a);
                        }
                        // After the branch above oCurrentArticleSelected is the pressed row, so
                        // the lot dialog opens for it.
                        CambiaLotto(activity.oCurrentArticleSelected);
                    }
                    return true;
                }
            });
        } else {

            // Swipe list: the same tap and long-press handling as the plain list, plus swipe
            // gestures handled by SwipeActionAdapter.
            activity.grArticles = (ListView) view.findViewById(R.id.grArticles);

            // The swipe adapter wraps articleListAdapter and the ListView is given the wrapper;
            // the rest of the fragment still calls notifyDataSetChanged on articleListAdapter, the
            // list both views show.
            SwipeActionAdapter swipeAdapter = new SwipeActionAdapter(activity.articleListAdapter);
            swipeAdapter.setListView(activity.grArticles);
            activity.grArticles.setAdapter(swipeAdapter);

            // Both left distances share one background layout and both right distances another.
            // The rows do not fade out after a swipe, and the backgrounds are dimmed.
            swipeAdapter.addBackground(SwipeDirection.DIRECTION_FAR_LEFT, R.layout.row_bg_left)
                    .addBackground(SwipeDirection.DIRECTION_NORMAL_LEFT, R.layout.row_bg_left)
                    .addBackground(SwipeDirection.DIRECTION_FAR_RIGHT, R.layout.row_bg_right)
                    .addBackground(SwipeDirection.DIRECTION_NORMAL_RIGHT, R.layout.row_bg_right)
                    .setFadeOut(false)
                    .setDimBackgrounds(true);
            swipeAdapter.setSwipeActionListener(new SwipeActionAdapter.SwipeActionListener() {
                protected boolean bLeft;
                protected boolean bRight;

                @Override
                public boolean hasActions(int position, SwipeDirection direction) {
                    if (direction.isLeft()) return true;
                    return direction.isRight();
                }

                @Override
                public boolean shouldDismiss(int position, SwipeDirection direction) {
                    return (direction == SwipeDirection.DIRECTION_NEUTRAL);
                }

                @Override
                public void onSwipe(int[] positionList, SwipeDirection[] directionList) {
                    for (int i = 0; i < positionList.length; i++) {
                        SwipeDirection direction = directionList[i];
                        int position = positionList[i];

                        if (direction == SwipeDirection.DIRECTION_NORMAL_RIGHT
                                || direction == SwipeDirection.DIRECTION_FAR_RIGHT) {

                            // The position indexes oArticleList directly rather than going through
                            // the adapter; both refer to the same list, which the swipe adapter
                            // wraps.
                            setCurrentArticleSelectedHF(position, activity.oArticleList.get(position));
                            activity.RichiediPermessiArchiviazione();
                        }

                        if (direction == SwipeDirection.DIRECTION_NORMAL_LEFT
                                || direction == SwipeDirection.DIRECTION_FAR_LEFT) {

                            setCurrentArticleSelectedHF(position, activity.oArticleList.get(position));
                            showChangeQuantityArticleDialog(false, activity.oArticleList.get(position).getId());

                        }

                        // The wrapper is notified after each swiped row so the row is drawn again
                        // once the swipe ends.
                        swipeAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onSwipeStarted(ListView list, int position, SwipeDirection direction) {

                }

                @Override
                public void onSwipeEnded(ListView list, int position, SwipeDirection direction) {

                }

            });

            activity.grArticles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                    Article a = (Article) adapter.getItemAtPosition(position);
                    if (activity.oCurrentArticleSelected.getId() == a.getId()) {
                        unsetCurrentArticleSelectedHF();
                    } else {
                        setCurrentArticleSelectedHF(position, a);
                    }
                }
            });

            activity.grArticles.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapter, View v, int position, long id) {
                    activity.setDataFromSharedPreference();
                    Article a = (Article) adapter.getItemAtPosition(position);

                    // Same codes as the plain list: 1 deletes and 2 opens details.
                    if (activity.iLongPress == 0) {
                        if (activity.ICurrentArticleSelectedPosition != position) {
                            unsetCurrentArticleSelectedHF();
                            setCurrentArticleSelectedHF(position, a);
                            showChangeQuantityArticleDialog(false, a.getId());
                        } else {
                            showChangeQuantityArticleDialog(false, a.getId());
                        }
                    } else if (activity.iLongPress == 2) {
                        if (activity.ICurrentArticleSelectedPosition != position) {
                            unsetCurrentArticleSelectedHF();
                            setCurrentArticleSelectedHF(position, a);
                            activity.RichiediPermessiArchiviazione();
                        } else {
                            activity.RichiediPermessiArchiviazione();
                        }
                    } else if (activity.iLongPress == 1) {
                        if (activity.ICurrentArticleSelectedPosition != position) {
                            unsetCurrentArticleSelectedHF();
                            setCurrentArticleSelectedHF(position, a);
                            DeleteSelectedArticleDialog();
                        } else {
                            DeleteSelectedArticleDialog();
                        }
                    } else if (activity.iLongPress == 3) {
                        if (activity.ICurrentArticleSelectedPosition != position) {
                            unsetCurrentArticleSelectedHF();
                            setCurrentArticleSelectedHF(position, a);
                            ShowChangeCommDialog();
                        } else {
                            ShowChangeCommDialog();
                        }
                    } else if (activity.iLongPress == 4) {
                        if (activity.ICurrentArticleSelectedPosition != position) {
                            unsetCurrentArticleSelectedHF();
                            setCurrentArticleSelectedHF(position, a);
                        }
                        CambiaLotto(activity.oCurrentArticleSelected);
                    }

                    return true;
                }

            });
        }

        // The FAB menu is built on every view creation: the fragment instance outlives its view
        // when the navigation comes back to it, and FABMenu looks its buttons up in the view it got.
        fabMenu = new FABMenu(activity, view);
        activity.fabBack = new ExtendedFloatingActionButton(activity);
        activity.fabLock = new ExtendedFloatingActionButton(activity);

        // The fabOperatori view is stored as fabLock and the fabOperazioni view as fabBack;
        // onClick dispatches on the view id, so fabOperatori opens authentication and
        // fabOperazioni opens document selection.
        activity.fabLock = (ExtendedFloatingActionButton) view.findViewById(R.id.fabOperatori);
        activity.fabBack = (ExtendedFloatingActionButton) view.findViewById(R.id.fabOperazioni);

        fabMenu.CreaMenufab();

        // Every menu entry, the main FAB included, routes to this fragment's onClick.
        fabMenu.fabMenu.setOnClickListener(this);
        fabMenu.dettagli.setOnClickListener(this);
        fabMenu.trasmetti.setOnClickListener(this);
        fabMenu.delete_one.setOnClickListener(this);
        fabMenu.quantity.setOnClickListener(this);
        fabMenu.imprapide.setOnClickListener(this);
        fabMenu.sw_ditta.setOnClickListener(this);

        // The document and operator buttons are shown and wired only when oGestDoc is set;
        // otherwise they are removed from the layout.
        if (activity.oGestDoc) {
            activity.fabBack.setOnClickListener(this);
            activity.fabLock.setOnClickListener(this);
            activity.fabBack.setVisibility(View.VISIBLE);
            activity.fabLock.setVisibility(View.VISIBLE);
        } else {
            activity.fabBack.setVisibility(View.GONE);
            activity.fabLock.setVisibility(View.GONE);
        }

        activity.hideSoftKeyboard(activity);

        // Processes input from the hidden scanner field; the work is done in onTextChanged and the
        // other two callbacks are empty.
        activity.edBarcodeScanner.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With flagAttivazione "S", each keystroke may trigger a commessa load, but only
                // while the commesse are not yet flagged as loaded, Wi-Fi and a connection are
                // present and oDecodeCommessa is on, so the list is requested once rather than on
                // every character.
                if (activity.flagAttivazione.equals("S")) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            activity.hasActiveInternetConnection();
                        }
                    });

                    if (activity.flagWifi && activity.hasActiveInternetConnection() && !activity.syScan.isFlagCommesse() && activity.oDecodeCommessa) {
                        readCommesseFromDB();
                    }

                }

                if (!s.equals("")) {

                    // Nothing is processed until the text contains the line separator, so
                    // characters build up until the terminator arrives; trim then removes it. For
                    // example "8001234567890" followed by the separator becomes "8001234567890".
                    if (s.toString().contains(System.getProperty("line.separator"))) {
                        String strBarcode = s.toString().trim();
                        Article a = new Article();

                        // EAN-128 path: ParseEAN128 builds the article from the code. A remote
                        // lookup is used when decoding is on and the device is on Wi-Fi, activated
                        // and connected; otherwise the description dialog opens when oInsDescr is
                        // set, else fast scan saves through activity.saveArtMain, else the preview
                        // dialog opens.
                        if (activity.oGestEAN128) {
                            Article articleTemp = activity.ParseEAN128(strBarcode);
                            if ((activity.oDecodeArticleDescription) && activity.flagWifi && activity.flagAttivazione.equals("S") && activity.hasActiveInternetConnection()) {
                                activity.mySqlHelper.getArticleDetail(articleTemp);
                            } else if (activity.oInsDescr) {
                                DialogInserimentoDescrizione(articleTemp);
                            } else {
                                if (activity.oScansioneRapida) {
                                    activity.saveArtMain(articleTemp, true);
                                } else {
                                    DialogVisualizzazioneArticolo(articleTemp);
                                }
                            }
                        } else {
                            // Plain path: the whole code becomes the barcode and is routed with
                            // the same checks, except that fast scan saves through this fragment's
                            // saveArt.
                            a.setBarcode(strBarcode);
                            if ((activity.oDecodeArticleDescription) && activity.flagWifi && activity.flagAttivazione.equals("S") && activity.hasActiveInternetConnection()) {
                                activity.mySqlHelper.getArticleDetail(a);
                            } else {
                                if (activity.oInsDescr) {
                                    DialogInserimentoDescrizione(a);
                                } else if (activity.oScansioneRapida) {
                                    saveArt(a, true);
                                } else {
                                    DialogVisualizzazioneArticolo(a);
                                }
                            }
                        }
                        // Clearing the field calls onTextChanged again with empty text, which has
                        // no separator, so nothing is processed twice; focus goes back to the
                        // field for the next scan.
                        activity.edBarcodeScanner.setText("");
                        activity.edBarcodeScanner.requestFocus();
                        // An open FAB menu is closed after each processed scan.
                        if (!fabMenu.isFABClosed) {
                            fabMenu.closeFABMenu();
                        }

                    }
                    Log.i("onTextChanged", "@" + s.toString() + "@");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The first selection matches where saveArt puts new rows: the first row when inserting at
        // the top, else the last row; an empty list leaves nothing selected.
        if (!activity.oArticleList.isEmpty()) {
            if (activity.oInserisciInTesta) {
                setCurrentArticleSelectedHF(0, activity.oArticleList.get(0));
            } else {
                setCurrentArticleSelectedHF((activity.oArticleList.size() - 1), activity.oArticleList.get((activity.oArticleList.size() - 1)));
            }
        }

        // The fragment manager is kept on the activity; the search button later uses it to replace
        // this fragment.
        activity.fragmentManager = getFragmentManager();

        // The flag is cleared here and set to true only just before the search button opens
        // SearchFragment.
        activity.flagDaPulsante = false;

        return view;
    }

    /**
     * Lets the user attach a free description to a scanned article, which keeps what the scan
     * gave it (with EAN-128 the parsed barcode, quantity and lot). An empty description is
     * accepted. Routing after confirm: with commesse the commessa dialog opens, with fast scan
     * alone the article is saved, and otherwise the preview dialog opens.
     */
    private void DialogInserimentoDescrizione(Article a) {
        try {
            final LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels, set on the layout params only, and are used to inset the text
            // field inside the dialog.
            params.setMargins(70, 15, 70, 15);
            final EditText edittext = new EditText(activity);
            edittext.setInputType(InputType.TYPE_CLASS_TEXT);
            edittext.requestFocus();

            layout.addView(edittext, params);

            AlertDialog alertDialog = new AlertDialog.Builder(activity)
                    .setTitle("Inserimento Descrizione Articolo")
                    .setMessage("E' possibile inserire una descrizione per il barcode selezionato o lasciare il campo vuoto e proseguire. \nSe l'articolo non dovesse essere presente in Business sarà visualizzata nel campo note assimene al barcode dopo l'invio della lista.")
                    .setCancelable(false)
                    .setView(layout)
                    .setIcon(R.mipmap.logobreve3)
                    .setPositiveButton(getString(R.string.lbContinue), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The trimmed text replaces the article's description even when it is
                            // empty.
                            String strArticleDescription = edittext.getText().toString().trim();

                            a.setDesArt(strArticleDescription);

                            if (activity.oDecodeCommessa && !activity.oScansioneRapida) {
                                showCommDialog(a);
                            } else if (activity.oScansioneRapida && !activity.oDecodeCommessa) {
                                saveArt(a, true);
                            } else if (activity.oScansioneRapida && activity.oDecodeCommessa) {
                                showCommDialog(a);
                            } else {
                                DialogVisualizzazioneArticolo(a);
                            }
                            // The keyboard is hidden after the routing call, so a dialog opened by
                            // that call starts with the window set to hide the keyboard.
                            activity.imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
                            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            edittext.clearFocus();
                            dialog.cancel();
                        }

                    })
                    .setNegativeButton(getString(R.string.lbCancels), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            activity.imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
                            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            activity.hideSoftKeyboard(activity);
                            edittext.clearFocus();
                            dialog.cancel();
                        }

                    })
                    .create();
            // The soft keyboard is forced visible for this dialog so the description can be typed
            // at once; both buttons set the activity window back to always hidden.
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            alertDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Preview dialog for a scanned article when no commessa is asked for: it shows code,
     * description, location, stock and price, plus lot controls when ar_geslotto is "S". Insert
     * saves through saveArt with a quantity step and, for an article with getFoundInBusiness true
     * and lot handling on, refuses to save until a lot is chosen. The lot views are published on
     * activity fields rather than kept local.
     */
    private void DialogVisualizzazioneArticolo(final Article oArticleTmp) {
        activity.hideSoftKeyboard(activity);

        final Dialog d = new Dialog(activity);
        d.setCancelable(false);
        d.setContentView(R.layout.dialog_interface_nocommessa);

        final Button inserisci = (Button) d.findViewById(R.id.Inseriscinocommessa);
        final Button annulla = (Button) d.findViewById(R.id.Annullanocommessa);
        final Button btInsLotto = (Button) d.findViewById(R.id.btInserisciLottonocommessa);
        final Button btNuovoLotto = (Button) d.findViewById(R.id.btNuovoLottonocommessa);

        // The listino data source is opened here and is not closed in this method.
        activity.listinoDataSource.open();

        // Price text: exactly one listino shows "€ " and its price, several show a message to see
        // them in the details, and none or a null result keep "Nessun prezzo". Listini are looked
        // up only for articles with getFoundInBusiness true.
        String strPrezzo = "Nessun prezzo";

        if (oArticleTmp.getFoundInBusiness()) {
            List<Listino> listini = activity.listinoDataSource.getListini(oArticleTmp.getCodArt(), activity.oListinoSelezionato);
            if (listini != null) {
                if (listini.size() == 1) {
                    strPrezzo = "€ " + listini.get(0).getPrezzo();
                } else {
                    if (listini.size() != 0) {
                        strPrezzo = "Sono stati selezionati più listini. Inserire l'articolo e visualizzarli dettagli";
                    }
                }
            }
        }

        // Article with getFoundInBusiness false: the barcode stands in for the code, location is
        // hidden and stock is shown as unknown, since no stored data exists for it.
        if (!oArticleTmp.getFoundInBusiness()) {
            TextView textCodice = (TextView) d.findViewById(R.id.textcodenocommessa);
            textCodice.setText(oArticleTmp.getBarcode());

            TextView descrizione = (TextView) d.findViewById(R.id.descrizionenocommessa);
            if (oArticleTmp.getDesArt().equals("")) {
                descrizione.setText("Articolo non presente in Business");
            } else {
                descrizione.setText(oArticleTmp.getDesArt());
            }

            TextView valoreUbicazione = (TextView) d.findViewById(R.id.ubicazionenocommessa);
            TextView ubicazione = (TextView) d.findViewById(R.id.textubicazionenocommessa);
            ubicazione.setVisibility(View.GONE);
            valoreUbicazione.setVisibility(View.GONE);

            TextView giacenza = (TextView) d.findViewById(R.id.giacenzanocommessa);
            giacenza.setText("Sconosciuta");

            TextView lbListino = (TextView) d.findViewById(R.id.textlistinonocommessa);

            // A selected listino of "-1" means none, and both price rows are hidden instead of
            // showing a price.
            if (!activity.oListinoSelezionato.equals("-1")) {
                lbListino.setText(strPrezzo);
            } else {
                TextView listino = (TextView) d.findViewById(R.id.listinonocommessa);
                listino.setVisibility(View.GONE);
                lbListino.setVisibility(View.GONE);
            }

            activity.linearLayout10 = (LinearLayout) d.findViewById(R.id.linearlayout10);

            activity.textViewLotto = (TextView) d.findViewById(R.id.lottonocommessa);
            activity.valoreLotto = (TextView) d.findViewById(R.id.textLottonocommessa);
            constr11 = (ConstraintLayout) d.findViewById(R.id.constraintLayout11);
            btLottiAperti = (ToggleButton) d.findViewById(R.id.btLottiAperti);

            // The lot area, its buttons and the open-lots toggle are visible only when ar_geslotto
            // is exactly "S"; any other value hides them all.
            if (oArticleTmp.getAr_geslotto().equals("S")) {
                activity.textViewLotto.setVisibility(View.VISIBLE);
                activity.valoreLotto.setVisibility(View.VISIBLE);
                activity.linearLayout10.setVisibility(View.VISIBLE);
                constr11.setVisibility(View.VISIBLE);
                btInsLotto.setVisibility(View.VISIBLE);
                btNuovoLotto.setVisibility(View.VISIBLE);
                btLottiAperti.setVisibility(View.VISIBLE);
            } else {
                activity.textViewLotto.setVisibility(View.GONE);
                activity.valoreLotto.setVisibility(View.GONE);
                activity.linearLayout10.setVisibility(View.GONE);
                constr11.setVisibility(View.GONE);
                btInsLotto.setVisibility(View.GONE);
                btNuovoLotto.setVisibility(View.GONE);
                btLottiAperti.setVisibility(View.GONE);
            }

        } else {

            // Article with getFoundInBusiness true: the code, description, location, and unit with
            // stock come from the looked-up data.
            TextView textCodice = (TextView) d.findViewById(R.id.textcodenocommessa);
            textCodice.setText(oArticleTmp.getCodArt());

            TextView descrizione = (TextView) d.findViewById(R.id.descrizionenocommessa);
            descrizione.setText(oArticleTmp.getDesArt());

            TextView valoreUbicazione = (TextView) d.findViewById(R.id.ubicazionenocommessa);

            // An empty location hides both the label and the value rather than showing a blank
            // field.
            if (oArticleTmp.getAr_ubicaz().equals("")) {
                TextView ubicazione = (TextView) d.findViewById(R.id.textubicazionenocommessa);
                ubicazione.setVisibility(View.GONE);
                valoreUbicazione.setVisibility(View.GONE);
            } else {
                valoreUbicazione.setText(oArticleTmp.getAr_ubicaz());
            }

            TextView giacenza = (TextView) d.findViewById(R.id.giacenzanocommessa);
            giacenza.setText(oArticleTmp.getUnMis() + " " + oArticleTmp.getGiacenza());

            TextView lbListino = (TextView) d.findViewById(R.id.textlistinonocommessa);
            if (!activity.oListinoSelezionato.equals("-1")) {
                lbListino.setText(strPrezzo);
            } else {
                TextView listino = (TextView) d.findViewById(R.id.listinonocommessa);
                listino.setVisibility(View.GONE);
                lbListino.setVisibility(View.GONE);
            }

            activity.linearLayout10 = (LinearLayout) d.findViewById(R.id.linearlayout10);

            activity.textViewLotto = (TextView) d.findViewById(R.id.lottonocommessa);
            activity.valoreLotto = (TextView) d.findViewById(R.id.textLottonocommessa);
            constr11 = (ConstraintLayout) d.findViewById(R.id.constraintLayout11);
            btLottiAperti = (ToggleButton) d.findViewById(R.id.btLottiApertiCommessa);

            if (oArticleTmp.getAr_geslotto().equals("S")) {
                activity.textViewLotto.setVisibility(View.VISIBLE);
                activity.valoreLotto.setVisibility(View.VISIBLE);
                activity.linearLayout10.setVisibility(View.VISIBLE);
                btInsLotto.setVisibility(View.VISIBLE);
                btNuovoLotto.setVisibility(View.VISIBLE);
                // A lot already chosen is shown as "{number} text", so lot 12 with text "A5" reads
                // "{12} A5"; a lot number of 0 leaves the field as laid out.
                if (activity.tmpLottoScelto.getAlo_lotto() != 0) {
                    activity.valoreLotto.setText("{" + activity.tmpLottoScelto.getAlo_lotto() + "} " + activity.tmpLottoScelto.getAlo_lottox());
                }
                constr11.setVisibility(View.VISIBLE);
                btLottiAperti.setVisibility(View.VISIBLE);
            } else {
                activity.textViewLotto.setVisibility(View.GONE);
                activity.valoreLotto.setVisibility(View.GONE);
                activity.linearLayout10.setVisibility(View.GONE);
                btInsLotto.setVisibility(View.GONE);
                btNuovoLotto.setVisibility(View.GONE);
                constr11.setVisibility(View.GONE);
                btLottiAperti.setVisibility(View.GONE);
            }

        }

        inserisci.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // quantity is always true here, so saveArt adds one pack on merge and does not
                // take its lot-update branch.
                boolean quantity = true;

                // The lot check runs only for articles with getFoundInBusiness true and
                // ar_geslotto "S". Any non-zero lot number in tmpLottoScelto counts as chosen,
                // including -1 from the new-lot dialog; with 0 a warning is shown and the preview
                // stays open.
                if (oArticleTmp.getFoundInBusiness()) {
                    if (oArticleTmp.getAr_geslotto().equals("S")) {
                        if (activity.tmpLottoScelto.getAlo_lotto() != 0) {
                            oArticleTmp.setAlo_lotto(activity.tmpLottoScelto.getAlo_lotto());
                            oArticleTmp.setAlo_lottox(activity.tmpLottoScelto.getAlo_lottox());
                            activity.imm.hideSoftInputFromWindow(inserisci.getWindowToken(), 0);
                            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                            saveArt(oArticleTmp, quantity);
                            d.cancel();
                        } else {
                            final LinearLayout layout = new LinearLayout(activity);
                            layout.setOrientation(LinearLayout.VERTICAL);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.setMargins(70, 15, 70, 15);

                            AlertDialog alertDialog = new AlertDialog.Builder(activity)
                                    .setTitle("ATTENZIONE!!")
                                    .setMessage("Per questo articolo è attiva la gestione lotti. Perciò è OBBLIGATORIO inserire il lotto.")
                                    .setView(layout)
                                    .setIcon(R.mipmap.logobreve3)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }

                                    })
                                    .create();
                            activity.hideSoftKeyboard(activity);
                            alertDialog.show();

                        }
                    } else {
                        activity.imm.hideSoftInputFromWindow(inserisci.getWindowToken(), 0);
                        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                        saveArt(oArticleTmp, quantity);
                        d.cancel();
                    }
                } else {
                    activity.imm.hideSoftInputFromWindow(inserisci.getWindowToken(), 0);
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    saveArt(oArticleTmp, quantity);
                    d.cancel();
                }
            }
        });

        // Opens a small dialog to define a new lot, with a number and an expiry date, for the
        // article in this preview.
        btNuovoLotto.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final Dialog dlg = new Dialog(d.getContext());
                    dlg.setCancelable(true);
                    dlg.setContentView(R.layout.dialog_insert_lotto);

                    Button conferma = (Button) dlg.findViewById(R.id.btConfermaLotto);

                    final EditText txtLotto = (EditText) dlg.findViewById(R.id.txtLotto);
                    txtLotto.setInputType(InputType.TYPE_CLASS_TEXT);
                    txtLotto.requestFocus();

                    // The calendar uses the Italian locale and collects the date picked in the
                    // date dialog.
                    final Calendar myCalendar = Calendar.getInstance(Locale.ITALY);
                    final EditText edittextData = (EditText) dlg.findViewById(R.id.txtData);
                    ImageButton btOpenCalendar = (ImageButton) dlg.findViewById(R.id.btApriCalendario);

                    edittextData.setClickable(true);
                    edittextData.setCursorVisible(true);
                    edittextData.setFocusable(true);
                    edittextData.setFocusableInTouchMode(true);
                    // The hint shows the default expiry that confirm uses when the date field is
                    // left empty.
                    edittextData.setHint("01/01/2099");

                    final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                            myCalendar.set(Calendar.YEAR, year);
                            myCalendar.set(Calendar.MONTH, monthOfYear);
                            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            updateLabel(edittextData, myCalendar);
                        }

                    };

                    // The date picker comes from a custom layout, with the maximum date set to a
                    // hundred years from now.
                    btOpenCalendar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LayoutInflater inflater = activity.getLayoutInflater();
                            View dialoglayout = inflater.inflate(R.layout.custom_date_picker, null);
                            final DatePicker datePicker = (DatePicker) dialoglayout.findViewById(R.id.datePicker);

                            Calendar c = Calendar.getInstance();
                            c.add(Calendar.YEAR, 100);
                            datePicker.setMaxDate(c.getTimeInMillis());
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setView(dialoglayout);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {

                                    // The date is read from the picker only when OK is pressed and
                                    // is written into the date field as dd/MM/yyyy.
                                    int year = datePicker.getYear();
                                    int month = datePicker.getMonth();
                                    int day = datePicker.getDayOfMonth();

                                    myCalendar.set(Calendar.YEAR, year);
                                    myCalendar.set(Calendar.MONTH, month);
                                    myCalendar.set(Calendar.DAY_OF_MONTH, day);
                                    updateLabel(edittextData, myCalendar);
                                }
                            }).setNegativeButton("Annulla", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

                            builder.create();
                            builder.show();

                        }
                    });

                    conferma.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Number and date are trimmed; an empty date becomes the same default
                            // that the hint shows.
                            String strNumLotto = txtLotto.getText().toString().trim();
                            String strDatScad = edittextData.getText().toString().trim();
                            if (strDatScad.equals("")) {
                                strDatScad = "01/01/2099";
                            }

                            activity.imm.hideSoftInputFromWindow(txtLotto.getWindowToken(), 0);
                            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            activity.hideSoftKeyboard(activity);

                            // The new lot gets number -1, which marks a lot that is not yet in the
                            // database yet is still non-zero, so Insert accepts it. It is stored
                            // both on the activity and on the article, and the label shows "{-1}"
                            // followed by the lot text.
                            activity.tmpLottoScelto = new Lotto();
                            activity.tmpLottoScelto.setLotto(-1, strNumLotto, strDatScad);
                            oArticleTmp.setLotto(activity.tmpLottoScelto);
                            activity.valoreLotto.setText("{-1} " + activity.tmpLottoScelto.getAlo_lottox());
                            dlg.dismiss();
                        }
                    });
                    // The keyboard is shown for the lot number field.
                    activity.showSoftKeyboard(activity);
                    dlg.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Runs after the try block even when building the dialog threw, leaving the window
                // set to always show the keyboard.
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            }
        });

        annulla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears flagBug on cancel, then closes the preview without saving.
                if (activity.flagBug) {
                    activity.flagBug = false;
                }
                d.cancel();
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });

        btInsLotto.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the SQL helper for the article's lots, passing the open-lots toggle state.
                // Here this is the anonymous click listener, so the name passed is that of the
                // listener class nested in HomeFragment.
                activity.mySqlHelper.getAnaLotti(oArticleTmp.getCodArt(), btLottiAperti.isChecked(), this.getClass().getName());

            }
        });

        d.show();
    }

    /**
     * Writes the calendar's date as dd/MM/yyyy in the Italian locale, so the day and month are
     * padded to two digits and the year has four.
     */
    private void updateLabel(EditText editText, Calendar myCalendar) {

        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ITALY);

        editText.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Manual code entry. The typed code goes through the same routing as a scan: a remote lookup
     * closes the dialog and returns early; otherwise the description or preview dialog opens. On
     * the plain path fast scan can also save at once.
     */
    private void showScanManualDialog() {

        final Dialog d = new Dialog(activity);
        d.setCancelable(false);
        d.setContentView(R.layout.dialog_insert);
        final Button inserisci = (Button) d.findViewById(R.id.Inseriscimanuale);
        final Button annulla = (Button) d.findViewById(R.id.Annullamanuale);

        final EditText insertCode = (EditText) d.findViewById(R.id.edittextdialog);
        insertCode.requestFocus();

        inserisci.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String strInsertCodeText = insertCode.getText().toString().trim();

                activity.hideSoftKeyboard(activity);

                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                activity.imm.hideSoftInputFromWindow(inserisci.getWindowToken(), 0);

                Article a = new Article();
                // On the EAN-128 path oScansioneRapida is not checked, so without oInsDescr the
                // preview dialog always opens.
                if (activity.oGestEAN128) {
                    Article articleTemp = activity.ParseEAN128(strInsertCodeText);
                    if ((activity.oDecodeArticleDescription) && activity.flagWifi && activity.flagAttivazione.equals("S") && activity.hasActiveInternetConnection()) {
                        activity.mySqlHelper.getArticleDetail(articleTemp);
                        insertCode.clearFocus();
                        d.cancel();
                        return;
                    }

                    if (activity.oInsDescr) {
                        DialogInserimentoDescrizione(articleTemp);
                    } else {
                        DialogVisualizzazioneArticolo(articleTemp);
                    }
                } else {
                    a.setBarcode(strInsertCodeText);
                    if ((activity.oDecodeArticleDescription) && activity.flagWifi && activity.flagAttivazione.equals("S") && activity.hasActiveInternetConnection()) {
                        activity.mySqlHelper.getArticleDetail(a);
                        insertCode.clearFocus();
                        d.cancel();
                        return;
                    }

                    if (activity.oInsDescr) {
                        DialogInserimentoDescrizione(a);
                    } else if (activity.oScansioneRapida) {
                        saveArt(a, true);
                    } else {
                        DialogVisualizzazioneArticolo(a);
                    }
                }
                // Focus is cleared and the dialog closed after routing, so any dialog opened by
                // the routing call stays on screen.
                insertCode.clearFocus();
                d.cancel();
            }
        });

        annulla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.hideSoftKeyboard(activity);

                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                activity.imm.hideSoftInputFromWindow(inserisci.getWindowToken(), 0);
                insertCode.clearFocus();
                d.cancel();
            }
        });
        d.show();

        // The keyboard is requested after show so the code field can be typed into at once.
        activity.showSoftKeyboard(activity);

    }

    /**
     * Asks for the commessa of a new article before it is saved. The manual numeric entry is used
     * whenever the loaded commessa list is empty or flagAttivazione is not "S"; otherwise a dialog
     * with a spinner of commessa descriptions, the article data and lot controls saves through
     * saveArt.
     */
    private void showCommDialog(Article oArticleTmp) {

        if (((MainActivity.flagWifi == false) && activity.hasActiveInternetConnection() && (activity.syScan.getListCommessa().size() == 0))
                || (activity.syScan.getListCommessa().size() == 0)
                || (!MainActivity.flagAttivazione.equals("S"))) {

            final LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(70, 15, 70, 15);
            final EditText edittext = new EditText(activity);
            // Only numbers can be typed, since the value is taken as a commessa code.
            edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
            edittext.requestFocus();

            layout.addView(edittext, params);

            AlertDialog alertDialog = new AlertDialog.Builder(activity)
                    .setTitle(getString(R.string.lbTitComManuale))
                    .setMessage(getString(R.string.lbComManuale))
                    .setView(layout)
                    .setIcon(R.mipmap.logobreve3)
                    .setPositiveButton(getString(R.string.cmdInsert), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String code = edittext.getText().toString().trim();
                            activity.imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
                            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            activity.hideSoftKeyboard(activity);
                            // The typed code is also kept as the manual commessa, which
                            // returncommCod falls back to when no list is loaded. saveArt reads
                            // the commessa from its description, and a code matching no loaded
                            // description is kept as it is.
                            activity.syScan.setCommessaManuale(code);
                            oArticleTmp.setDescrizioneCommessa(code);
                            saveArt(oArticleTmp, true);
                            edittext.clearFocus();
                            dialog.cancel();
                        }

                    })
                    .setNegativeButton(getString(R.string.lbCancels), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
                            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            activity.hideSoftKeyboard(activity);
                            edittext.clearFocus();
                            dialog.cancel();
                        }

                    })
                    .create();
            activity.showSoftKeyboard(activity);

            alertDialog.show();

            if (activity.syScan.getListCommessa() == null) {
                ArrayList<Commessa> listCommessa = new ArrayList<>();
                activity.syScan.setCommessaGlobale(listCommessa);
                activity.syScan.setFlagCommesse(false);
            }

        } else {
            activity.hideSoftKeyboard(activity);

            // Descriptions are copied in list order, so a spinner position is also an index into
            // getListCommessa; that position is stored with setCommessaposition and later read by
            // saveArt to reorder the commesse.
            String[] commessaArray = new String[activity.syScan.getListCommessa().size()];
            int i = 0;
            for (Commessa commessa : activity.syScan.getListCommessa()) {
                commessaArray[i] = commessa.getDescrizione();
                i++;
            }

            ArrayAdapter<String> spAdapter = new ArrayAdapter<>(
                    activity, android.R.layout.simple_spinner_dropdown_item, commessaArray
            );

            final Dialog d = new Dialog(activity);
            d.setCancelable(false);
            d.setContentView(R.layout.dialog_interface);
            final Button inserisci = (Button) d.findViewById(R.id.Inserisci);
            final Button annulla = (Button) d.findViewById(R.id.Annulla);
            final Button btInsLotto = (Button) d.findViewById(R.id.btInserisciLotto);
            final Button btNuovoLotto = (Button) d.findViewById(R.id.btNuovoLotto);

            final Spinner sp = (Spinner) d.findViewById(R.id.spinner);
            // WRAP_CONTENT params replace whatever the layout gave the spinner.
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            sp.setLayoutParams(params);
            sp.setAdapter(spAdapter);

            TextView code = (TextView) d.findViewById(R.id.textcode);
            TextView descrizione = (TextView) d.findViewById(R.id.descrizione);

            activity.listinoDataSource.open();

            String strPrezzo = "Nessun prezzo";

            if (oArticleTmp.getFoundInBusiness()) {
                List<Listino> listini = activity.listinoDataSource.getListini(oArticleTmp.getCodArt(), activity.oListinoSelezionato);

                if (listini != null) {

                    if (listini.size() == 1) {
                        strPrezzo = "€ " + listini.get(0).getPrezzo();
                    } else {
                        if (listini.size() != 0) {
                            strPrezzo = "Sono stati selezionati più listini. Inserire l'articolo e visualizzarli nei dettagli";
                        }
                    }
                }
            }

            // The missing-article text is used only when getFoundInBusiness is false and the
            // description is empty; a not-found article with a typed description takes the other
            // branch, which shows the barcode when there is no article code.
            if (!oArticleTmp.getFoundInBusiness() && oArticleTmp.getDesArt().equals("")) {
                code.setText(oArticleTmp.getBarcode());
                descrizione.setText("Impossibile associare una descrizione. Manca l'articolo");
                TextView ubicazione = (TextView) d.findViewById(R.id.ubicazione);
                TextView lbUbicazione = (TextView) d.findViewById(R.id.textubicazione);
                lbUbicazione.setVisibility(View.GONE);
                ubicazione.setVisibility(View.GONE);

                TextView valoreGiacenza = (TextView) d.findViewById(R.id.giacenza);
                valoreGiacenza.setText("Sconosciuta");

                TextView lbListino = (TextView) d.findViewById(R.id.textlistino);

                if (!activity.oListinoSelezionato.equals("-1")) {
                    lbListino.setText(strPrezzo);
                } else {
                    TextView listino = (TextView) d.findViewById(R.id.listino);
                    listino.setVisibility(View.GONE);
                    lbListino.setVisibility(View.GONE);
                }
            } else {

                if (!oArticleTmp.getCodArt().equals("")) {
                    code.setText(oArticleTmp.getCodArt());
                } else {
                    code.setText(oArticleTmp.getBarcode());
                }

                descrizione.setText(oArticleTmp.getDesArt());

                TextView ubicazione = (TextView) d.findViewById(R.id.ubicazione);
                if (oArticleTmp.getAr_ubicaz().equals("")) {
                    TextView lbUbicazione = (TextView) d.findViewById(R.id.textubicazione);
                    lbUbicazione.setVisibility(View.GONE);
                    ubicazione.setVisibility(View.GONE);
                } else {
                    ubicazione.setText(oArticleTmp.getAr_ubicaz());
                }

                TextView valoreGiacenza = (TextView) d.findViewById(R.id.giacenza);
                valoreGiacenza.setText(oArticleTmp.getUnMis() + " " + oArticleTmp.getGiacenza());

                TextView lbListino = (TextView) d.findViewById(R.id.textlistino);
                if (!activity.oListinoSelezionato.equals("-1")) {
                    lbListino.setText(strPrezzo);
                } else {
                    TextView listino = (TextView) d.findViewById(R.id.listino);
                    listino.setVisibility(View.GONE);
                    lbListino.setVisibility(View.GONE);
                }
            }

            activity.constraintLayout = (ConstraintLayout) d.findViewById(R.id.constraintLayout10);
            activity.textViewLotto = (TextView) d.findViewById(R.id.lotto);
            activity.valoreLotto = (TextView) d.findViewById(R.id.lbtextLotto);
            btLottiAperti = (ToggleButton) d.findViewById(R.id.btLottiApertiCommessa);

            // Lot controls follow ar_geslotto, as in the preview dialog.
            if (oArticleTmp.getAr_geslotto().equals("S")) {
                activity.textViewLotto.setVisibility(View.VISIBLE);
                activity.valoreLotto.setVisibility(View.VISIBLE);
                activity.constraintLayout.setVisibility(View.VISIBLE);
                btLottiAperti.setVisibility(View.VISIBLE);
            } else {
                activity.textViewLotto.setVisibility(View.GONE);
                activity.valoreLotto.setVisibility(View.GONE);
                activity.constraintLayout.setVisibility(View.GONE);
                btLottiAperti.setVisibility(View.GONE);
            }

            // Saves with the commessa description chosen in the spinner; saveArt turns that
            // description back into a code with ReturnCodicecommessaByDescrizione. Articles with
            // getFoundInBusiness true and lot handling on also need a non-zero lot in
            // tmpLottoScelto, else a warning is shown and the dialog stays open.
            inserisci.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean quantity = true;
                    String commString = "";

                    if (oArticleTmp.getFoundInBusiness()) {
                        if (oArticleTmp.getAr_geslotto().equals("S")) {
                            if (activity.tmpLottoScelto.getAlo_lotto() != 0) {

                                oArticleTmp.setAlo_lotto(activity.tmpLottoScelto.getAlo_lotto());
                                oArticleTmp.setAlo_lottox(activity.tmpLottoScelto.getAlo_lottox());

                                // Lot, commessa description and spinner position are all set
                                // before saveArt reads them.
                                commString = sp.getSelectedItem().toString().trim();
                                activity.syScan.setCommessaposition(sp.getSelectedItemPosition());
                                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                                oArticleTmp.setDescrizioneCommessa(commString);
                                saveArt(oArticleTmp, quantity);
                                d.cancel();
                            } else {
                                final LinearLayout layout = new LinearLayout(activity);
                                layout.setOrientation(LinearLayout.VERTICAL);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                params.setMargins(70, 15, 70, 15);

                                AlertDialog alertDialog = new AlertDialog.Builder(activity)
                                        .setTitle("ATTENZIONE!!")
                                        .setMessage("Per questo articolo è attiva la gestione lotti. Perciò è OBBLIGATORIO inserire il lotto.")
                                        .setView(layout)
                                        .setIcon(R.mipmap.logobreve3)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }

                                        })
                                        .create();
                                activity.hideSoftKeyboard(activity);
                                alertDialog.show();
                            }
                        } else {
                            commString = sp.getSelectedItem().toString().trim();
                            activity.syScan.setCommessaposition(sp.getSelectedItemPosition());

                            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                            oArticleTmp.setDescrizioneCommessa(commString);
                            saveArt(oArticleTmp, quantity);
                            d.cancel();
                        }
                    } else {
                        commString = sp.getSelectedItem().toString().trim();
                        activity.syScan.setCommessaposition(sp.getSelectedItemPosition());

                        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                        oArticleTmp.setDescrizioneCommessa(commString);
                        saveArt(oArticleTmp, quantity);
                        d.cancel();
                    }
                }
            });

            annulla.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears flagBug on cancel and closes without saving.
                    if (activity.flagBug) {
                        activity.flagBug = false;
                    }
                    d.cancel();

                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            });

            btInsLotto.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same lot request as in the preview dialog, with this dialog's open-lots
                    // toggle.
                    activity.mySqlHelper.getAnaLotti(oArticleTmp.getCodArt(), btLottiAperti.isChecked(), this.getClass().getName());
                }
            });
            // New-lot dialog, as in the preview, storing a -1 lot on the activity and on the
            // article.
            btNuovoLotto.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        final Dialog dlg = new Dialog(d.getContext());
                        dlg.setCancelable(true);
                        dlg.setContentView(R.layout.dialog_insert_lotto);

                        Button conferma = (Button) dlg.findViewById(R.id.btConfermaLotto);

                        final EditText txtLotto = (EditText) dlg.findViewById(R.id.txtLotto);
                        txtLotto.setInputType(InputType.TYPE_CLASS_TEXT);
                        txtLotto.requestFocus();

                        final Calendar myCalendar = Calendar.getInstance(Locale.ITALY);
                        final EditText edittextData = (EditText) dlg.findViewById(R.id.txtData);
                        ImageButton btOpenCalendar = (ImageButton) dlg.findViewById(R.id.btApriCalendario);

                        edittextData.setClickable(true);
                        edittextData.setCursorVisible(true);
                        edittextData.setFocusable(true);
                        edittextData.setFocusableInTouchMode(true);
                        edittextData.setHint("01/01/2099");

                        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                myCalendar.set(Calendar.YEAR, year);
                                myCalendar.set(Calendar.MONTH, monthOfYear);
                                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                updateLabel(edittextData, myCalendar);
                            }

                        };

                        btOpenCalendar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LayoutInflater inflater = activity.getLayoutInflater();
                                View dialoglayout = inflater.inflate(R.layout.custom_date_picker, null);
                                final DatePicker datePicker = (DatePicker) dialoglayout.findViewById(R.id.datePicker);

                                Calendar c = Calendar.getInstance();
                                c.add(Calendar.YEAR, 100);
                                datePicker.setMaxDate(c.getTimeInMillis());
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setView(dialoglayout);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {

                                        int year = datePicker.getYear();
                                        int month = datePicker.getMonth();
                                        int day = datePicker.getDayOfMonth();

                                        myCalendar.set(Calendar.YEAR, year);
                                        myCalendar.set(Calendar.MONTH, month);
                                        myCalendar.set(Calendar.DAY_OF_MONTH, day);
                                        updateLabel(edittextData, myCalendar);
                                    }
                                }).setNegativeButton("Annulla", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });

                                builder.create();
                                builder.show();

                            }
                        });

                        conferma.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String strNumLotto = txtLotto.getText().toString().trim();
                                String strDatScad = edittextData.getText().toString().trim();
                                if (strDatScad.equals("")) {
                                    strDatScad = "01/01/2099";
                                }

                                activity.imm.hideSoftInputFromWindow(txtLotto.getWindowToken(), 0);
                                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                activity.hideSoftKeyboard(activity);

                                activity.tmpLottoScelto = new Lotto();
                                activity.tmpLottoScelto.setLotto(-1, strNumLotto, strDatScad);
                                oArticleTmp.setLotto(activity.tmpLottoScelto);
                                activity.valoreLotto.setText("{-1} " + activity.tmpLottoScelto.getAlo_lottox());
                                dlg.dismiss();
                            }
                        });
                        activity.showSoftKeyboard(activity);
                        dlg.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Runs after the try block, leaving the window set to always show the
                    // keyboard.
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                }
            });

            d.show();
        }
    }

    /**
     * Changes the commessa of the already saved selected row and writes it with
     * updateArticleCommessa. The same emptiness and flagAttivazione test as showCommDialog picks
     * manual numeric entry or the spinner, and the list view is refreshed afterwards.
     */
    private void ShowChangeCommDialog() {

        if (((MainActivity.flagWifi == false) && activity.hasActiveInternetConnection() && (activity.syScan.getListCommessa().size() == 0))
                || (activity.syScan.getListCommessa().size() == 0) || (!MainActivity.flagAttivazione.equals("S"))) {
            final LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(70, 15, 70, 15);
            final EditText edittext = new EditText(activity);
            edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
            edittext.requestFocus();

            layout.addView(edittext, params);

            AlertDialog alertDialog = new AlertDialog.Builder(activity)
                    .setTitle(getString(R.string.lbTitComManuale))
                    .setMessage(getString(R.string.lbComManuale))
                    .setView(layout)
                    .setIcon(R.mipmap.logobreve3)
                    .setPositiveButton(getString(R.string.cmdInsert), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // In manual mode the typed text becomes the commessa code, and the
                            // description is set to a fixed label rather than looked up.
                            String code = edittext.getText().toString().trim();
                            activity.oCurrentArticleSelected.setCodiceCommessa(code);
                            activity.oCurrentArticleSelected.setDescrizioneCommessa("Commessa Inserita Manualmente");

                            // The data source is opened only around the update and closed right
                            // after it.
                            activity.articleDataSource.open();
                            activity.articleDataSource.updateArticleCommessa(activity.oCurrentArticleSelected);
                            activity.articleDataSource.close();

                            activity.articleListAdapter.notifyDataSetChanged();

                            activity.imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
                            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                            activity.hideSoftKeyboard(activity);
                            // The typed code is also kept as the manual commessa, the value
                            // returncommCod falls back to when the list is empty.
                            activity.syScan.setCommessaManuale(code);
                            edittext.clearFocus();
                            dialog.cancel();
                        }

                    })
                    .setNegativeButton(getString(R.string.lbCancels), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
                            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            activity.hideSoftKeyboard(activity);
                            edittext.clearFocus();
                            dialog.cancel();
                        }

                    })
                    .create();
            activity.showSoftKeyboard(activity);
            alertDialog.show();

            if (activity.syScan.getListCommessa() == null) {
                ArrayList<Commessa> listCommessa = new ArrayList<>();
                activity.syScan.setCommessaGlobale(listCommessa);
                activity.syScan.setFlagCommesse(false);
            }
        } else {
            activity.hideSoftKeyboard(activity);

            String[] commessaArray = new String[activity.syScan.getListCommessa().size()];
            int i = 0;
            for (Commessa commessa : activity.syScan.getListCommessa()) {
                commessaArray[i] = commessa.getDescrizione();
                i++;
            }

            ArrayAdapter<String> spAdapter = new ArrayAdapter<>(
                    activity, android.R.layout.simple_spinner_dropdown_item, commessaArray
            );

            final Dialog d = new Dialog(activity);
            d.setCancelable(false);
            d.setContentView(R.layout.dialog_interface);
            final Button inserisci = (Button) d.findViewById(R.id.Inserisci);
            // The shared dialog layout is reused here, with the insert button relabelled for
            // editing.
            inserisci.setText("MODIFICA");
            final Button annulla = (Button) d.findViewById(R.id.Annulla);

            final Spinner sp = (Spinner) d.findViewById(R.id.spinner);
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            sp.setLayoutParams(params);
            sp.setAdapter(spAdapter);

            TextView code = (TextView) d.findViewById(R.id.textcode);
            TextView descrizione = (TextView) d.findViewById(R.id.descrizione);

            // An empty description is replaced by a string resource, and an empty article code by
            // the barcode.
            if (!activity.oCurrentArticleSelected.getDesArt().equals("")) {
                descrizione.setText(activity.oCurrentArticleSelected.getDesArt());
            } else {
                descrizione.setText(getString(R.string.lbDescrArtNoConn));
            }

            if (!activity.oCurrentArticleSelected.getCodArt().equals("")) {
                code.setText(activity.oCurrentArticleSelected.getCodArt());
            } else {
                code.setText(activity.oCurrentArticleSelected.getBarcode());
            }

            TextView valoreUbicazione = (TextView) d.findViewById(R.id.ubicazione);

            if (activity.oCurrentArticleSelected.getAr_ubicaz().equals("")) {
                TextView ubicazione = (TextView) d.findViewById(R.id.textubicazione);
                ubicazione.setVisibility(View.GONE);
                valoreUbicazione.setVisibility(View.GONE);
            } else {
                valoreUbicazione.setText(activity.oCurrentArticleSelected.getAr_ubicaz());
            }

            TextView valoreGiacenza = (TextView) d.findViewById(R.id.giacenza);
            valoreGiacenza.setText(activity.oCurrentArticleSelected.getUnMis() + " " + activity.oCurrentArticleSelected.getGiacenza());

            TextView lbListino = (TextView) d.findViewById(R.id.textlistino);
            if (!activity.oListinoSelezionato.equals("-1")) {
                // A new ListinoDataSource replaces the activity's instance before it is opened;
                // here the price is shown without the currency prefix the other dialogs add.
                activity.listinoDataSource = new ListinoDataSource(activity);
                activity.listinoDataSource.open();

                List<Listino> listini = activity.listinoDataSource.getListini(activity.oCurrentArticleSelected.getCodArt(), activity.oListinoSelezionato);
                if (listini != null) {
                    if (listini.size() > 0) {
                        if (listini.size() == 1) {
                            lbListino.setText(listini.get(0).getPrezzo());
                        } else {
                            lbListino.setText("Piu di un listino presente. Aprire i dettagli articolo per visualizzarli");
                        }
                    } else {
                        lbListino.setText("Non è possibile visualizzare il prezzo");
                    }
                } else {
                    lbListino.setText("Non è possibile visualizzare il prezzo");
                }
            } else {
                TextView listino = (TextView) d.findViewById(R.id.listino);
                listino.setVisibility(View.GONE);
                lbListino.setVisibility(View.GONE);
            }

            inserisci.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The description is taken from the spinner and the code is looked up from it,
                    // so both fields of the row change together.
                    String commString = sp.getSelectedItem().toString().trim();

                    activity.oCurrentArticleSelected.setDescrizioneCommessa(commString);
                    activity.oCurrentArticleSelected.setCodiceCommessa(activity.ReturnCodicecommessaByDescrizione(commString));
                    activity.articleDataSource.open();
                    activity.articleDataSource.updateArticleCommessa(activity.oCurrentArticleSelected);
                    activity.articleDataSource.close();

                    activity.articleListAdapter.notifyDataSetChanged();

                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    activity.hideSoftKeyboard(activity);
                    // The chosen description and its spinner position are stored as the current
                    // commessa in syScan.
                    activity.syScan.setCommessaManuale(commString);
                    activity.syScan.setCommessaposition(sp.getSelectedItemPosition());
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    d.cancel();
                }
            });

            annulla.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.cancel();

                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            });

            d.show();
        }
    }

    /**
     * Changes the lot of a row already in the list, and only for rows with ar_geslotto "S"; for
     * any other row nothing happens. Confirm copies tmpLottoScelto onto the row and calls saveArt
     * with its lot-update flag, so the quantity is left as it is.
     */
    private void CambiaLotto(final Article oArticle) {
        if (oArticle.getAr_geslotto().equals("S")) {
            // tmpLottoScelto is replaced with a fresh Lotto, so a lot chosen for an earlier
            // article is not reused here.
            activity.tmpLottoScelto = new Lotto();

            activity.hideSoftKeyboard(activity);

            final Dialog d = new Dialog(activity);
            d.setCancelable(false);
            d.setContentView(R.layout.dialog_interface_nocommessa);

            final Button inserisci = (Button) d.findViewById(R.id.Inseriscinocommessa);
            final Button annulla = (Button) d.findViewById(R.id.Annullanocommessa);
            final Button btInsLotto = (Button) d.findViewById(R.id.btInserisciLottonocommessa);
            final Button btNuovoLotto = (Button) d.findViewById(R.id.btNuovoLottonocommessa);

            // Same price lookup as the preview dialog.
            activity.listinoDataSource.open();

            String strPrezzo = "Nessun prezzo";

            if (oArticle.getFoundInBusiness()) {
                List<Listino> listini = activity.listinoDataSource.getListini(oArticle.getCodArt(), activity.oListinoSelezionato);
                if (listini != null) {
                    if (listini.size() == 1) {
                        strPrezzo = "€ " + listini.get(0).getPrezzo();
                    } else {
                        if (listini.size() != 0) {
                            strPrezzo = "Sono stati selezionati più listini. Inserire l'articolo e visualizzarli dettagli";
                        }
                    }
                }
            }

            TextView textCodice = (TextView) d.findViewById(R.id.textcodenocommessa);
            textCodice.setText(oArticle.getCodArt());

            TextView descrizione = (TextView) d.findViewById(R.id.descrizionenocommessa);
            descrizione.setText(oArticle.getDesArt());

            TextView valoreUbicazione = (TextView) d.findViewById(R.id.ubicazionenocommessa);

            if (oArticle.getAr_ubicaz().equals("")) {
                TextView ubicazione = (TextView) d.findViewById(R.id.textubicazionenocommessa);
                ubicazione.setVisibility(View.GONE);
                valoreUbicazione.setVisibility(View.GONE);
            } else {
                valoreUbicazione.setText(oArticle.getAr_ubicaz());
            }

            TextView giacenza = (TextView) d.findViewById(R.id.giacenzanocommessa);
            giacenza.setText(oArticle.getUnMis() + " " + oArticle.getGiacenza());

            TextView lbListino = (TextView) d.findViewById(R.id.textlistinonocommessa);

            if (!activity.oListinoSelezionato.equals("-1")) {
                lbListino.setText(strPrezzo);
            } else {
                TextView listino = (TextView) d.findViewById(R.id.listinonocommessa);
                listino.setVisibility(View.GONE);
                lbListino.setVisibility(View.GONE);
            }

            activity.linearLayout10 = (LinearLayout) d.findViewById(R.id.linearlayout10);

            activity.textViewLotto = (TextView) d.findViewById(R.id.lottonocommessa);
            activity.valoreLotto = (TextView) d.findViewById(R.id.textLottonocommessa);
            btLottiAperti = (ToggleButton) d.findViewById(R.id.btLottiAperti);

            if (oArticle.getAr_geslotto().equals("S")) {
                activity.textViewLotto.setVisibility(View.VISIBLE);
                activity.valoreLotto.setVisibility(View.VISIBLE);
                activity.linearLayout10.setVisibility(View.VISIBLE);
                btInsLotto.setVisibility(View.VISIBLE);
                btNuovoLotto.setVisibility(View.VISIBLE);
                // The row's current lot, if any, is shown as "{number} text".
                if (oArticle.getAlo_lotto() != 0) {
                    activity.valoreLotto.setText("{" + oArticle.getAlo_lotto() + "} " + oArticle.getAlo_lottox());
                }
                btLottiAperti.setVisibility(View.VISIBLE);
            } else {
                activity.textViewLotto.setVisibility(View.GONE);
                activity.valoreLotto.setVisibility(View.GONE);
                activity.linearLayout10.setVisibility(View.GONE);
                btInsLotto.setVisibility(View.GONE);
                btNuovoLotto.setVisibility(View.GONE);
                btLottiAperti.setVisibility(View.GONE);
            }

            inserisci.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // true is passed both as quantity and as the lot flag, so saveArt takes its
                    // early branch and updates the row at ICurrentArticleSelectedPosition. The
                    // long-press handler selects the pressed row first, so that row is oArticle.
                    boolean bLottoDaDialog = true;

                    // The lot number, text and expiry are copied from tmpLottoScelto, and a lot
                    // number of 0 keeps the dialog open with a warning.
                    if (activity.tmpLottoScelto.getAlo_lotto() != 0) {
                        oArticle.setAlo_lotto(activity.tmpLottoScelto.getAlo_lotto());
                        oArticle.setAlo_lottox(activity.tmpLottoScelto.getAlo_lottox());
                        oArticle.setAlo_datscad(activity.tmpLottoScelto.getAlo_datscad());
                        activity.imm.hideSoftInputFromWindow(inserisci.getWindowToken(), 0);
                        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                        saveArt(oArticle, bLottoDaDialog, bLottoDaDialog);
                        d.cancel();
                    } else {
                        final LinearLayout layout = new LinearLayout(activity);
                        layout.setOrientation(LinearLayout.VERTICAL);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(70, 15, 70, 15);

                        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                                .setTitle("ATTENZIONE!!")
                                .setMessage("Per questo articolo è attiva la gestione lotti. Perciò è OBBLIGATORIO inserire il lotto.")
                                .setView(layout)
                                .setIcon(R.mipmap.logobreve3)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }

                                })
                                .create();
                        activity.hideSoftKeyboard(activity);

                        alertDialog.show();

                    }
                }
            });

            btNuovoLotto.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        final Dialog dlg = new Dialog(d.getContext());
                        dlg.setCancelable(true);
                        dlg.setContentView(R.layout.dialog_insert_lotto);

                        Button conferma = (Button) dlg.findViewById(R.id.btConfermaLotto);

                        final EditText txtLotto = (EditText) dlg.findViewById(R.id.txtLotto);
                        txtLotto.setInputType(InputType.TYPE_CLASS_TEXT);
                        txtLotto.requestFocus();

                        final Calendar myCalendar = Calendar.getInstance(Locale.ITALY);
                        final EditText edittextData = (EditText) dlg.findViewById(R.id.txtData);
                        ImageButton btOpenCalendar = (ImageButton) dlg.findViewById(R.id.btApriCalendario);

                        edittextData.setClickable(true);
                        edittextData.setCursorVisible(true);
                        edittextData.setFocusable(true);
                        edittextData.setFocusableInTouchMode(true);
                        edittextData.setHint("01/01/2099");

                        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                myCalendar.set(Calendar.YEAR, year);
                                myCalendar.set(Calendar.MONTH, monthOfYear);
                                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                updateLabel(edittextData, myCalendar);
                            }

                        };

                        btOpenCalendar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LayoutInflater inflater = activity.getLayoutInflater();
                                View dialoglayout = inflater.inflate(R.layout.custom_date_picker, null);
                                final DatePicker datePicker = (DatePicker) dialoglayout.findViewById(R.id.datePicker);

                                Calendar c = Calendar.getInstance();
                                c.add(Calendar.YEAR, 100);
                                datePicker.setMaxDate(c.getTimeInMillis());
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setView(dialoglayout);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {

                                        int year = datePicker.getYear();
                                        int month = datePicker.getMonth();
                                        int day = datePicker.getDayOfMonth();

                                        myCalendar.set(Calendar.YEAR, year);
                                        myCalendar.set(Calendar.MONTH, month);
                                        myCalendar.set(Calendar.DAY_OF_MONTH, day);
                                        updateLabel(edittextData, myCalendar);
                                    }
                                }).setNegativeButton("Annulla", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });

                                builder.create();
                                builder.show();

                            }
                        });

                        conferma.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String strNumLotto = txtLotto.getText().toString().trim();
                                String strDatScad = edittextData.getText().toString().trim();
                                if (strDatScad.equals("")) {
                                    strDatScad = "01/01/2099";
                                }

                                activity.imm.hideSoftInputFromWindow(txtLotto.getWindowToken(), 0);
                                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                                activity.hideSoftKeyboard(activity);

                                // Unlike the other two dialogs, the new lot is not set on oArticle
                                // here; confirm copies it from tmpLottoScelto.
                                activity.tmpLottoScelto = new Lotto();
                                activity.tmpLottoScelto.setLotto(-1, strNumLotto, strDatScad);
                                activity.valoreLotto.setText("{-1} " + activity.tmpLottoScelto.getAlo_lottox());
                                dlg.dismiss();
                            }
                        });

                        activity.showSoftKeyboard(activity);
                        dlg.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // Runs after the try block, leaving the window set to always show the
                    // keyboard.
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                }
            });

            annulla.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity.flagBug) {
                        activity.flagBug = false;
                    }
                    d.cancel();

                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            });

            btInsLotto.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same lot request as in the other dialogs, for the row's article code.
                    activity.mySqlHelper.getAnaLotti(oArticle.getCodArt(), btLottiAperti.isChecked(), this.getClass().getName());
                }
            });

            d.show();
        }
    }

    // Tells whether an article already in the list is the same line as the scanned one
    private boolean isSameArticle(Article oArticle, Article oArticleTmp) {
        // Rows are matched as follows. Not found: same barcode when one was scanned, else same
        // code and description. Found with a barcode: with lot handling, same barcode and lot
        // text; without oNuovaRigaBarcode, same article code only, so two different barcodes of
        // code "X" add up on one row; else same barcode. Found without a barcode: same code and
        // description, plus the lot text in lot mode.
        if (!oArticleTmp.getFoundInBusiness()) {
            if (!oArticleTmp.getBarcode().equals("")) {
                return oArticle.getBarcode().equals(oArticleTmp.getBarcode());
            }
            return oArticle.getCodArt().equals(oArticleTmp.getCodArt())
                    && oArticle.getDesArt().equals(oArticleTmp.getDesArt());
        }

        if (!oArticleTmp.getBarcode().equals("")) {
            if (activity.oGestLotti && oArticleTmp.getAr_geslotto().equals("S")) {
                return oArticle.getBarcode().equals(oArticleTmp.getBarcode())
                        && oArticleTmp.getAr_geslotto().equals("S") && oArticle.getAr_geslotto().equals("S")
                        && oArticleTmp.getAlo_lottox().equals(oArticle.getAlo_lottox());
            }
            if (!activity.oNuovaRigaBarcode) {
                return oArticle.getCodArt().equals(oArticleTmp.getCodArt());
            }
            return oArticle.getBarcode().equals(oArticleTmp.getBarcode());
        }

        if (activity.oGestLotti && oArticleTmp.getAr_geslotto().equals("S")) {
            return oArticle.getCodArt().equals(oArticleTmp.getCodArt())
                    && oArticle.getDesArt().equals(oArticleTmp.getDesArt())
                    && oArticleTmp.getAr_geslotto().equals("S") && oArticle.getAr_geslotto().equals("S")
                    && oArticleTmp.getAlo_lottox().equals(oArticle.getAlo_lottox());
        }
        return oArticle.getCodArt().equals(oArticleTmp.getCodArt())
                && oArticle.getDesArt().equals(oArticleTmp.getDesArt());
    }

    /**
     * Stores a scanned article and selects the row. With the lot flag true only the lot of the
     * selected row changes. Otherwise, unless oNewGridLine is set, the first row matching
     * isSameArticle is increased; with no match a new row is inserted at the top and moved where
     * settings want it. The rows are written through articleDataSource.
     */
    private void saveArt(Article oArticleTmp, Boolean quantity, Boolean... bLottoDaDialog) {
        int searchPosition = -1;
        // Lot-update path: the lot number, text and expiry of the row at
        // ICurrentArticleSelectedPosition are overwritten and saved. It returns before the
        // selection, scrolling and quantity dialog below, so the quantity does not change.
        if (bLottoDaDialog.length > 0 && bLottoDaDialog[0]) {
            activity.articleDataSource.open();
            Article oArticle = activity.oArticleList.get(activity.ICurrentArticleSelectedPosition);
            oArticle.setAlo_lotto(oArticleTmp.getAlo_lotto());
            oArticle.setAlo_lottox(oArticleTmp.getAlo_lottox());
            oArticle.setAlo_datscad(oArticleTmp.getAlo_datscad());

            activity.articleDataSource.updateArticle(oArticle);
            activity.articleDataSource.close();
            activity.articleListAdapter.notifyDataSetChanged();

            return;
        }

        // With oNewGridLine every scan makes a new row. Otherwise rows with a null barcode, code
        // or description are skipped, and the first matching row wins.
        if (!activity.oNewGridLine) {
            for (int i = 0; i < activity.oArticleList.size(); i++) {
                Article listArticle = activity.oArticleList.get(i);
                if (listArticle != null && listArticle.getBarcode() != null && listArticle.getCodArt() != null
                        && listArticle.getDesArt() != null && isSameArticle(listArticle, oArticleTmp)) {
                    searchPosition = i;
                    break;
                }
            }
        }

        // New row: every scanned field is copied to a fresh Article. The commessa description and
        // its code are copied only when oDecodeCommessa is on.
        Article oArticle = new Article();
        Article returnedArticle;
        activity.articleDataSource.open();
        if (searchPosition == -1) {

            oArticle.setBarcode(oArticleTmp.getBarcode());
            oArticle.setCodArt(oArticleTmp.getCodArt());
            oArticle.setUnMis(oArticleTmp.getUnMis());
            oArticle.setQuant(oArticleTmp.getQuant());
            oArticle.setBc_quantconf(oArticleTmp.getBc_quantconf());
            oArticle.setAr_geslotto(oArticleTmp.getAr_geslotto());
            oArticle.setAlo_lotto(oArticleTmp.getAlo_lotto());
            oArticle.setAlo_lottox(oArticleTmp.getAlo_lottox());
            oArticle.setAlo_datscad(oArticleTmp.getAlo_datscad());

            if (activity.oDecodeCommessa) {
                oArticle.setDescrizioneCommessa(oArticleTmp.getDescrizioneCommessa());
                oArticle.setCodiceCommessa(activity.ReturnCodicecommessaByDescrizione(oArticleTmp.getDescrizioneCommessa()));
            }

            oArticle.setDesArt(oArticleTmp.getDesArt());

            // A new row's stored quantity is bc_quantconf times the scanned quantity. Quantities
            // are kept in base units, not packs. For example, a quantconf of 6 and a scanned
            // quantity of 1 store 6.
            float quant = oArticle.getBc_quantconf() * oArticle.getQuant();
            oArticle.setQuant(quant);

            // The article returned by insertArticle, not the local copy, is what goes into the
            // list and gets selected.
            returnedArticle = activity.articleDataSource.insertArticle(oArticle);

            // A new row always goes in at index 0 first; ImpostaPosizioneArticolo below moves it
            // to the end when rows are added at the bottom.
            activity.oArticleList.add(0, returnedArticle);

            searchPosition = 0;

            // With commesse loaded, OrderCommessebylast is called with the stored spinner
            // position.
            if (activity.oDecodeCommessa) {
                if (activity.syScan.isFlagCommesse()) {
                    activity.OrderCommessebylast(activity.syScan.getCommessaposition());
                }
            }
        } else {
            // Merged row: with no flag or a true flag one pack is added, so a quantity of 12 with
            // quantconf 6 becomes 18; a false flag leaves the quantity as it was.
            returnedArticle = activity.oArticleList.get(searchPosition);
            if (bLottoDaDialog.length > 0) {
                if (!bLottoDaDialog[0]) {
                    float quant = returnedArticle.getQuant();
                    returnedArticle.setQuant(quant);
                } else {
                    float quant = returnedArticle.getQuant() + returnedArticle.getBc_quantconf();
                    returnedArticle.setQuant(quant);
                }
            } else {
                float quant = returnedArticle.getQuant() + returnedArticle.getBc_quantconf();
                returnedArticle.setQuant(quant);
            }

            // The row's commessa code is taken from the scanned article and, with oDecodeCommessa,
            // derived again from its description.
            returnedArticle.setCodiceCommessa(oArticleTmp.getCodiceCommessa());

            if (activity.oDecodeCommessa) {
                returnedArticle.setDescrizioneCommessa(oArticleTmp.getDescrizioneCommessa());
                returnedArticle.setCodiceCommessa(activity.ReturnCodicecommessaByDescrizione(oArticleTmp.getDescrizioneCommessa()));
            }

            // The scanned description replaces the row's own, even when the scanned one is empty.
            returnedArticle.setDesArt(oArticleTmp.getDesArt());

            activity.articleDataSource.updateArticle(returnedArticle);
        }

        activity.articleDataSource.close();

        // ImpostaPosizioneArticolo moves the saved row from searchPosition to the first or last
        // index, and searchPosition follows it so the right row is selected.
        if (activity.oInserisciInTesta) {
            activity.ImpostaPosizioneArticolo(searchPosition, 0);
            searchPosition = 0;
        } else {
            activity.ImpostaPosizioneArticolo(searchPosition, activity.oArticleList.size() - 1);
            searchPosition = activity.oArticleList.size() - 1;
        }

        setCurrentArticleSelectedHF(searchPosition, returnedArticle);

        activity.articleListAdapter.notifyDataSetChanged();

        // With rows added at the bottom, the list scrolls to the last item so the saved row is in
        // view.
        if ((!activity.oInserisciInTesta) && (activity.grArticles != null)) {
            activity.grArticles.smoothScrollToPosition(activity.articleListAdapter.getCount() - 1);
        }

        // With oInserisciQta the quantity dialog opens as a first scan, for the saved row by id.
        if (activity.oInserisciQta) {
            showChangeQuantityArticleDialog(true, returnedArticle.getId());
        }
    }

    /**
     * Asks before deleting the selected row, naming it by article code, else by barcode, else
     * "selezionato" when either of them is null. After the delete the previous row is selected, or
     * the new first row when the first row was removed: deleting position 3 selects 2 and deleting
     * 0 selects the new 0. An empty list leaves no selection.
     */
    private void DeleteSelectedArticleDialog() {
        Article article = activity.oCurrentArticleSelected;
        String articleLabel = "selezionato";
        if ((article.getBarcode() != null) && (article.getCodArt() != null)) {
            if (!article.getCodArt().equals("")) {
                articleLabel = article.getCodArt();
            } else {
                articleLabel = article.getBarcode();
            }
        }

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("Eliminazione articolo");
            builder.setMessage("Eliminare dalla lista l'articolo " + articleLabel + " ?");
            builder.setPositiveButton("Elimina", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The position is read when Elimina is pressed, not when the dialog is built.
                    final Integer articlePosition = activity.ICurrentArticleSelectedPosition;
                    Integer prevArticlePosition = activity.ICurrentArticleSelectedPosition - 1;

                    activity.deleteArticle(articlePosition, activity.oCurrentArticleSelected.getId());

                    if ((activity.oArticleList.size() > 0) && (prevArticlePosition >= 0)) {
                        // These calls go to the activity directly, not through the HF wrappers, so
                        // refreshUI_Home is not run here.
                        activity.setCurrentArticleSelected(prevArticlePosition, activity.oArticleList.get(prevArticlePosition));
                    } else if ((activity.oArticleList.size() > 0) && (prevArticlePosition < 0)) {
                        activity.setCurrentArticleSelected(0, activity.oArticleList.get(0));
                    }
                    dialog.cancel();
                }
            });
            builder.setNegativeButton("Annulla", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    dialog.cancel();

                }
            });
            builder.create().show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the selection on the activity, then refreshes the FAB buttons.
     */
    private void unsetCurrentArticleSelectedHF() {
        activity.unsetCurrentArticleSelected();
        refreshUI_Home();
    }

    /**
     * Selects the row on the activity, then refreshes the FAB buttons.
     */
    private void setCurrentArticleSelectedHF(int position, Article oArticleTmp) {
        activity.setCurrentArticleSelected(position, oArticleTmp);

        refreshUI_Home();
    }

    /**
     * Brings the FAB buttons and the search button in line with the selection and settings.
     * flagDescr asks once for the selection to be applied again. It is set to false before the
     * nested call, because that call enters this method again and would otherwise repeat.
     */
    private void refreshUI_Home() {
        if (activity.flagDescr == true) {
            if (activity.ICurrentArticleSelectedPosition != -1) {
                activity.flagDescr = false;
                setCurrentArticleSelectedHF(activity.ICurrentArticleSelectedPosition, activity.oArticleList.get(activity.ICurrentArticleSelectedPosition));
            } else {
                activity.flagDescr = false;
                unsetCurrentArticleSelectedHF();
            }
        }

        boolean bArticoloSelezionato;
        bArticoloSelezionato = activity.ICurrentArticleSelectedPosition != -1;

        // Delete, quantity and details are enabled only while a row is selected and
        // fabMenu.isFABClosed is false.
        if (bArticoloSelezionato && !fabMenu.isFABClosed) {
            fabMenu.delete_one.setEnabled(bArticoloSelezionato);
            fabMenu.quantity.setEnabled(bArticoloSelezionato);
            fabMenu.dettagli.setEnabled(bArticoloSelezionato);

        } else if (bArticoloSelezionato && fabMenu.isFABClosed) {
            fabMenu.delete_one.setEnabled(false);
            fabMenu.quantity.setEnabled(false);
            fabMenu.dettagli.setEnabled(false);
        } else {
            fabMenu.delete_one.setEnabled(bArticoloSelezionato);
            fabMenu.quantity.setEnabled(bArticoloSelezionato);
            fabMenu.dettagli.setEnabled(bArticoloSelezionato);
        }

        // Search visibility follows the setting every time, so a change made in the quick settings
        // shows up on the next refresh.
        if (activity.oScansioneXDescrizione) {
            cmdXDescr.setVisibility(View.VISIBLE);
            cmdXDescr.setOnClickListener(homeFragment);
        } else {
            cmdXDescr.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the code at that index of the loaded commessa list, or the manual commessa when the
     * list is empty; with a non-empty list the position must be in range, else get throws.
     */
    public String returncommCod(int position) {
        String codice;

        if (activity.syScan.getListCommessa().size() != 0) {
            codice = activity.syScan.getListCommessa().get(position).getCodice();
        } else {
            codice = activity.syScan.getCommessaManuale();
        }

        return codice;
    }

    /**
     * Watches one field of the quick settings dialog, picked in afterTextChanged by the view's id.
     */
    public class CustomWatcher implements TextWatcher {
        private View view;

        protected CustomWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The window is set to pan rather than resize on every text change, so the dialog is
            // not squeezed by the keyboard.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        @Override
        public void onTextChanged(final CharSequence s, int start, int before, int count) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Each edit is committed to the preferences at once: typing "12" writes "1" and then
            // "12". Clearing the field stores "-1", which the dialogs read as no listino and hide
            // the price rows. The flag that asks for a listino is then cleared.
            String text = editable.toString();

            switch (view.getId()) {
                case R.id.edListinoImpRapide:
                    if (text.equals("")) {
                        activity.editor.putString("oListinoSelezionato", "-1");
                    } else {
                        activity.editor.putString("oListinoSelezionato", text);
                    }
                    activity.editor.commit();
                    activity.setDataFromSharedPreference();
                    activity.syScan.setFlagChiediListino(false);
                    break;

            }
        }
    }

    /**
     * Delegates the commessa load to the SQL helper.
     */
    private void readCommesseFromDB() {
        activity.mySqlHelper.getCommessaFromDB();
    }

    /**
     * Sends the list as IBusinessSendType says: 0 through the activity, 1 as a Samba file, and 2,
     * 3 or any other value does nothing.
     */
    private void inviaLista() {

        int sendType = activity.sharedPreferences.getInt("IBusinessSendType", 0);

        switch (sendType) {
            case 0:

                // A chosen list name other than the default marks the list as chosen with its
                // stored id. A new list is sent only when there is neither a chosen-list flag nor
                // a ListaScelta; otherwise the loaded list is updated.
                String strNomeListaScelta = activity.sharedPreferences.getString("ListaSceltaNome", "NUOVA LISTA");
                int iIdListaScelta = activity.sharedPreferences.getInt("ListaSceltaPosizione", 0);
                if (!strNomeListaScelta.equals("NUOVA LISTA")) {
                    activity.flagListaScelta = true;
                    activity.ListaScelta = new SelezioneLista();
                    activity.ListaScelta.setDescr(strNomeListaScelta);
                    activity.ListaScelta.setId(iIdListaScelta);
                }
                if ((!activity.flagListaScelta) && (activity.ListaScelta == null)) {
                    activity.InvioNuovaLista();
                } else {
                    activity.UpdateListaScaricata();
                }
                break;
            case 1:
                sendFileToSambaShare();
                break;
            case 2:
            case 3:
                break;
        }
    }

    /**
     * Asks for the file name and then writes and copies the file. An empty name setting proposes
     * the device name in an editable field; a set name is editable, or, with the counter on, is
     * shown fixed with "_counter" added, so "INV" and counter 4 give "INV_4". The delete-all
     * switch starts checked.
     */
    private void sendFileToSambaShare() {

        String newFileName = "";

        if (activity.sharedPreferences.getString("edNomeFileSamba", "").equals("")) {
            newFileName = activity.oNomeDevice;
        } else {
            newFileName = activity.sharedPreferences.getString("edNomeFileSamba", "");
            if (activity.sharedPreferences.getBoolean("oIncrementaContatoreFile", false)) {
                int iSambaCounter = activity.sharedPreferences.getInt("ITextContatore", 1);
                newFileName += "_" + String.valueOf(iSambaCounter);
            }
        }

        final EditText edFileName = new EditText(activity);
        TextView txtFileName = new TextView(activity);
        String infoText = "Inserire il nome del file per l'invio SAMBA";
        final Switch ckDeleteAll = new Switch(activity);

        if (!activity.sharedPreferences.getString("edNomeFileSamba", "").equals("")) {
            if (activity.sharedPreferences.getBoolean("oIncrementaContatoreFile", false)) {
                infoText = "Nome del file da inviare";
                txtFileName.setText(newFileName);
                txtFileName.setTextSize(20);
            } else {
                edFileName.setText(newFileName);
            }
        } else {
            edFileName.setText(newFileName);
        }

        ckDeleteAll.setText("Eliminare tutti gli articoli dopo l'invio?");

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(30, 15, 30, 15);

        LinearLayout.LayoutParams edparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        edparams.setMargins(30, 0, 30, 30);

        ckDeleteAll.setChecked(true);

        if (!activity.sharedPreferences.getString("edNomeFileSamba", "").equals("")) {
            if (activity.sharedPreferences.getBoolean("oIncrementaContatoreFile", false)) {

                layout.addView(txtFileName, edparams);
                txtFileName.setGravity(Gravity.CENTER);
            } else {
                layout.addView(edFileName, edparams);
            }
        } else {
            layout.addView(edFileName, edparams);

        }

        layout.addView(ckDeleteAll, params);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("Invio File SAMBA")
                .setMessage(infoText)
                .setView(layout)
                .setIcon(R.mipmap.logobreve3)
                .setPositiveButton("Invia", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {


                        // The name is read from whichever view was added to the layout, which
                        // depends on the same two settings as above.
                        String fileName;

                        if (!activity.sharedPreferences.getString("edNomeFileSamba", "").equals("")) {
                            if (activity.sharedPreferences.getBoolean("oIncrementaContatoreFile", false)) {
                                fileName = txtFileName.getText().toString();
                            } else {
                                fileName = edFileName.getText().toString();
                            }
                        } else {
                            fileName = edFileName.getText().toString();
                        }

                        // A blank name shows an error toast and nothing is sent; AlertDialog
                        // buttons close the dialog anyway.
                        if (fileName.trim().equals("")) {
                            MotionToast.Companion.createColorToast(activity,
                                    "INVIO SAMBA",
                                    "E' necessario inserire il nome del file",
                                    MotionToastStyle.ERROR,
                                    MotionToast.GRAVITY_BOTTOM,
                                    MotionToast.LONG_DURATION,
                                    Typeface.defaultFromStyle(Typeface.NORMAL));
                            return;
                        }

                        // The local file is written first, then the same lines go to the share,
                        // and only after that are all articles deleted when the switch is on.
                        createArticlesFile(fileName);
                        copyArticlesFile(fileName);

                        if (ckDeleteAll.isChecked()) {

                            activity.deleteAllArticles();
                        }

                        // The stored counter goes up by one after each send, from 4 to 5, even
                        // when the counter is not part of the name.
                        int iSambaCounter = activity.sharedPreferences.getInt("ITextContatore", 1) + 1;
                        String text = String.valueOf(iSambaCounter);

                        String strText = text.trim();
                        if (strText.equals("")) strText = "0";
                        iSambaCounter = Integer.valueOf(strText);

                        activity.editor.putInt("ITextContatore", iSambaCounter);
                        activity.editor.commit();

                        activity.setDataFromSharedPreference();

                        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    }

                })
                .setNegativeButton(getString(R.string.lbCancels), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                        dialog.cancel();
                    }

                });
        final android.app.AlertDialog alertDialog = builder.create();
        if (!activity.sharedPreferences.getString("edNomeFileSamba", "").equals("")) {
            if (activity.sharedPreferences.getBoolean("oIncrementaContatoreFile", false)) {
                // The keyboard stays hidden when the name cannot be edited and is shown otherwise.
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            } else {
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        } else {
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        alertDialog.show();

    }

    /**
     * Writes one line per article, each ending in "\n", to the configured folder on external
     * storage; the folder is created when missing and an existing file of the same name is
     * overwritten. An IOException is only printed.
     */
    private void createArticlesFile(String fileName) {

        File sdCard = Environment.getExternalStorageDirectory();

        File dir = new File(sdCard, activity.strArticlesFolderName);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        try {

            File articlesFile = new File(dir, fileName + getString(R.string.fileExtension));
            FileWriter writer = new FileWriter(articlesFile);
            String articleLine = "";

            // The whole text is built in memory and written with a single call.
            for (int i = 0; i < activity.oArticleList.size(); i++) {
                articleLine = articleLine + createFileLine(activity.oArticleList.get(i)) + "\n";
            }

            writer.write(articleLine);
            writer.flush();
            writer.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the same lines with "\r\n" endings and hands the text to NSTSambaShare with the name
     * plus the extension, so the shared file and the local one differ only in line endings.
     */
    private void copyArticlesFile(String fileName) {
        String articleLine = "";

        for (int i = 0; i < activity.oArticleList.size(); i++) {
            articleLine = articleLine + createFileLine(activity.oArticleList.get(i)) + "\r\n";
        }

        NSTSambaShare sambaShare = new NSTSambaShare(activity);
        sambaShare.copyFiles(articleLine, fileName + getString(R.string.fileExtension));
    }

    /**
     * Formats one article. Without a separator the code is padded on the right to 18 characters
     * and the quantity text is right-aligned in 16 characters with zeros before it: "ABC" and
     * "12.5" give "ABC" plus 15 spaces and "00000000000012.5". Longer values are not cut. With a
     * separator the fields are joined by it.
     */
    private String createFileLine(Article oArticle) {
        String line = "";

        if (!activity.sharedPreferences.getBoolean("oUsaSeparatore", false)) {

            // The barcode is used when it is not empty, else the article code.
            if (!oArticle.getBarcode().equals("")) {
                line = String.format("%-18s", oArticle.getBarcode());
            } else {
                line = String.format("%-18s", oArticle.getCodArt());
            }

            line = line + String.format("%16s", oArticle.getFormatQuant()).replace(' ', '0');
        } else {

            if (!oArticle.getBarcode().equals("")) {
                line = oArticle.getBarcode();
            } else {
                line = oArticle.getCodArt();
            }

            String separator = activity.sharedPreferences.getString("strTextSeparatore", "");
            // With a "," separator the decimal mark becomes "." so it cannot clash with the
            // separator; any other separator gets ",". With ";" the values give "ABC;12,5".
            line = line + separator + ((",".equals(separator)) ? oArticle.getFormatQuant().replace(' ', '0').replace(",", ".") :
                    oArticle.getFormatQuant().replace(' ', '0').replace(".", ","));
        }

        return line;
    }

    /**
     * Edits the quantity of the row with that id, loaded fresh from the database and made the
     * current article. The dialog works in packs, and the stored quantity is packs times
     * bc_quantconf. After each save the activity is rebuilt so the list shows the stored values.
     */
    private void showChangeQuantityArticleDialog(final boolean firstScan, final long articleId) {

        final EditText qtyInput = new EditText(activity);
        qtyInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Only digits, a minus sign and a dot can be typed.
        qtyInput.setKeyListener(DigitsKeyListener.getInstance("-0123456789."));
        qtyInput.setImeOptions(EditorInfo.IME_ACTION_GO);

        activity.articleDataSource.open();
        final Article oArticleTmp = activity.articleDataSource.getArticleById(articleId);
        activity.articleDataSource.close();

        // The field starts at the stored quantity in packs: 18 with quantconf 6 shows "3.0". A
        // first scan that may merge into a row starts at "1".
        if (!firstScan || activity.oNewGridLine) {
            qtyInput.setText(String.valueOf((oArticleTmp.getQuant()) / (oArticleTmp.getBc_quantconf())));
        } else {
            qtyInput.setText("1");
        }

        qtyInput.setSelectAllOnFocus(true);
        qtyInput.requestFocus();

        final LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(70, 15, 70, 15);
        layout.addView(qtyInput, params);
        String articleLabel = "";
        if ((oArticleTmp.getBarcode() != null)) {
            if (!oArticleTmp.getBarcode().equals("")) {
                articleLabel = oArticleTmp.getBarcode();
            } else {
                articleLabel = oArticleTmp.getCodArt();
            }
        } else {
            articleLabel = oArticleTmp.getCodArt();
        }

        final String finalArticleLabel = articleLabel;

        // The loaded article becomes the current selection, so the handlers below update this
        // object.
        activity.oCurrentArticleSelected = oArticleTmp;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.lbWarning))
                .setMessage(activity.getString(R.string.lbChangeQuantityText) + " \"" + articleLabel + "\"")
                .setView(layout)
                .setIcon(R.mipmap.logobreve3)
                .setPositiveButton(activity.getString(R.string.lbUpdate), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        String strQty = qtyInput.getText().toString();
                        Float fQty;
                        try {
                            fQty = Float.parseFloat(strQty);
                        } catch (NumberFormatException e) {
                            // An empty field, a lone sign or a lone dot is no quantity: the
                            // dialog opens again for the same row, as declining below does.
                            showChangeQuantityArticleDialog(firstScan, oArticleTmp.getId());
                            return;
                        }
                        // Values strictly between -1 and 1, such as 0, 0.5 or -0.5, need a second
                        // confirmation. The confirmed value is still stored as the typed number
                        // times bc_quantconf, so 0.5 with quantconf 6 stores 3.
                        if (fQty < 1 && fQty > -1) {
                            activity.hideSoftKeyboard(activity);
                            qtyInput.clearFocus();

                            AlertDialog quantityDialog = new AlertDialog.Builder(activity)
                                    .setTitle(activity.getString(R.string.lbWarning))
                                    .setMessage("Confermare quantità 0 per l'articolo " + "\"" + finalArticleLabel + "\"")
                                    .setIcon(R.mipmap.logobreve3)
                                    .setPositiveButton(activity.getString(R.string.lbConferma), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            String strQty = qtyInput.getText().toString();

                                            activity.oCurrentArticleSelected.setQuant(Float.parseFloat(strQty) * activity.oCurrentArticleSelected.getBc_quantconf());

                                            activity.articleDataSource.open();
                                            activity.articleDataSource.updateArticleQuant(activity.oCurrentArticleSelected);
                                            activity.articleDataSource.close();

                                            activity.articleListAdapter.notifyDataSetChanged();
                                            activity.articleListAdapter.notifyDataSetInvalidated();

                                            // recreate rebuilds the activity and its fragments, so
                                            // onCreateView runs again and reloads the list from
                                            // the database.
                                            activity.recreate();

                                            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                            dialog.cancel();

                                        }

                                    })
                                    .setNegativeButton(activity.getString(R.string.lbCancels), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            qtyInput.clearFocus();
                                            // Declining the zero confirmation opens the quantity
                                            // dialog again for the same row.
                                            showChangeQuantityArticleDialog(firstScan, oArticleTmp.getId());
                                            dialog.cancel();
                                        }

                                    })
                                    .create();
                            quantityDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                            activity.showSoftKeyboard(activity);
                            quantityDialog.show();
                        } else {

                            Float oldQuant;
                            Float newQuant;
                            // For a first scan that may merge, the typed packs are added to the
                            // stored quantity, so 18 with quantconf 6 and 2 typed gives 30. In
                            // every other case the typed packs replace it.
                            if (firstScan) {
                                if (!activity.oNewGridLine) {
                                    // Adds the entered quantity to the existing one
                                    oldQuant = activity.oCurrentArticleSelected.getQuant();
                                    newQuant = oldQuant + Float.parseFloat(strQty) * activity.oCurrentArticleSelected.getBc_quantconf();
                                    activity.oCurrentArticleSelected.setQuant(newQuant);
                                } else {
                                    activity.oCurrentArticleSelected.setQuant(Float.parseFloat(strQty) * activity.oCurrentArticleSelected.getBc_quantconf());
                                }
                            } else {
                                activity.oCurrentArticleSelected.setQuant(Float.parseFloat(strQty) * activity.oCurrentArticleSelected.getBc_quantconf());
                            }

                            activity.articleDataSource.open();
                            activity.articleDataSource.updateArticleQuant(activity.oCurrentArticleSelected);
                            activity.articleDataSource.close();

                            activity.articleListAdapter.notifyDataSetChanged();
                            activity.articleListAdapter.notifyDataSetInvalidated();

                            // The activity is rebuilt after the update, as on the zero path.
                            activity.recreate();

                            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            activity.imm.hideSoftInputFromWindow(qtyInput.getWindowToken(), 0);
                            qtyInput.clearFocus();
                            dialog.cancel();
                        }
                    }

                })
                .setNegativeButton(activity.getString(R.string.lbCancels), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        activity.imm.hideSoftInputFromWindow(qtyInput.getWindowToken(), 0);
                        qtyInput.clearFocus();
                        dialog.cancel();
                    }

                });
        final android.app.AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        activity.showSoftKeyboard(activity);

        alertDialog.show();
    }

    /**
     * Handles the camera scan result through the ZXing IntentIntegrator. Only RESULT_OK is
     * handled, so a cancelled scan does nothing. parseActivityResult returns null for a request
     * code that is not its own, which shows the error toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null) {
                Article a = new Article();

                String strBarcode = result.getContents().trim();
                if ((activity.oGestEAN128)) {
                    Article articleTemp = activity.ParseEAN128(strBarcode);
                    // Unlike the scanner field, without a remote lookup the camera path always
                    // opens the description dialog, whatever oInsDescr or fast scan say.
                    if ((activity.oDecodeArticleDescription) && activity.flagWifi && activity.flagAttivazione.equals("S") && activity.hasActiveInternetConnection()) {
                        activity.mySqlHelper.getArticleDetail(articleTemp);
                    } else {
                        DialogInserimentoDescrizione(articleTemp);
                    }
                } else {
                    a.setBarcode(strBarcode);
                    if ((activity.oDecodeArticleDescription) && activity.flagWifi && activity.flagAttivazione.equals("S") && activity.hasActiveInternetConnection()) {
                        activity.mySqlHelper.getArticleDetail(a);
                    } else {
                        DialogInserimentoDescrizione(a);
                    }
                }
                if (!fabMenu.isFABClosed) {
                    fabMenu.closeFABMenu();
                }
            } else {
                MotionToast.Companion.createColorToast(activity,
                        "SCANSIONE",
                        getString(R.string.lbErrorScan),
                        MotionToastStyle.ERROR,
                        MotionToast.GRAVITY_BOTTOM,
                        MotionToast.LONG_DURATION,
                        Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * On resume the FAB buttons are refreshed, settings are reloaded and focus goes back to the
     * scanner field, so the next scan lands there.
     */
    @Override
    public void onResume() {
        super.onResume();

        refreshUI_Home();

        activity.setDataFromSharedPreference();

        activity.edBarcodeScanner.requestFocus();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Dispatches every button of this screen by view id. The number given to UpdateFAB picks an
     * animation, and only 1 and 2 animate anything.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fabSendList:
                activity.setDataFromSharedPreference();

                fabMenu.closeFABMenu();

                UpdateFAB updateFabInvio = new UpdateFAB(homeFragment, 5);
                updateFabInvio.execute();

                // Sending needs flagAttivazione "S" and at least one article; otherwise an info or
                // error toast explains why.
                if (activity.flagAttivazione.equals("S")) {
                    if (activity.oArticleList.size() > 0) {
                        inviaLista();
                    } else
                        MotionToast.Companion.createColorToast(activity,
                                "INVIO",
                                "Non ci sono articoli da inviare",
                                MotionToastStyle.INFO,
                                MotionToast.GRAVITY_BOTTOM,
                                MotionToast.LONG_DURATION,
                                Typeface.defaultFromStyle(Typeface.NORMAL));
                } else {
                    MotionToast.Companion.createColorToast(activity,
                            "INVIO",
                            "Impossibile trasmettere, è necessario avere una licenza",
                            MotionToastStyle.ERROR,
                            MotionToast.GRAVITY_BOTTOM,
                            MotionToast.LONG_DURATION,
                            Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                break;
            // The main FAB toggles the menu open or closed.
            case R.id.fabGeneral:
                if (!fabMenu.isFABClosed) {
                    fabMenu.closeFABMenu();
                } else {
                    fabMenu.showFABMenu();
                }
                break;
            case R.id.fabImpRapide:
                if (!fabMenu.isFABClosed) {
                    fabMenu.closeFABMenu();
                }
                UpdateFAB updateFabImpRapide = new UpdateFAB(homeFragment, 8);
                updateFabImpRapide.execute();
                DialogSelezioneImpRapide();
                break;
            case R.id.cmdScanFoto:
                if (!fabMenu.isFABClosed) {
                    fabMenu.closeFABMenu();
                }
                UpdateFAB updateFabScanFoto = new UpdateFAB(homeFragment, 2);
                updateFabScanFoto.execute();

                // Before the camera opens, the commesse are loaded once under the same conditions
                // as in the scanner watcher; the camera itself starts through the permission
                // request.
                if (MainActivity.flagAttivazione.equals("S") && MainActivity.flagWifi
                        && activity.hasActiveInternetConnection()
                        && !activity.syScan.isFlagCommesse()
                        && activity.oDecodeCommessa) {
                    readCommesseFromDB();
                }

                activity.RichiediPermessiCamera();
                break;
            case R.id.cmdCercaPerDescr:
                if (!fabMenu.isFABClosed) {
                    fabMenu.closeFABMenu();
                }
                UpdateFAB updateFabDescr = new UpdateFAB(homeFragment, 3);
                updateFabDescr.execute();
                if (activity.flagAttivazione.equals("S")
                        && activity.flagWifi && activity.hasActiveInternetConnection()
                        && !activity.syScan.isFlagCommesse()
                        && activity.oDecodeCommessa) {
                    readCommesseFromDB();
                }
                // The flag marks that the search screen was opened from this button; onCreateView
                // clears it when the home view is built again.
                activity.flagDaPulsante = true;
                SearchFragment fragmentSearch = new SearchFragment();

                activity.fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = activity.fragmentManager.beginTransaction();
                // The home fragment is replaced inside nav_host_fragment, with no back-stack
                // entry.
                fragmentTransaction.replace(R.id.nav_host_fragment, fragmentSearch, "nav_ricercaperdescrizione");
                fragmentTransaction.commit();

                break;
            case R.id.cmdScanMan:
                UpdateFAB updateFabScanMan = new UpdateFAB(homeFragment, 1);
                updateFabScanMan.execute();
                if (!fabMenu.isFABClosed) {
                    fabMenu.closeFABMenu();
                }
                if (activity.flagAttivazione.equals("S") && activity.flagWifi
                        && activity.hasActiveInternetConnection()
                        && !activity.syScan.isFlagCommesse()
                        && activity.oDecodeCommessa) {
                    readCommesseFromDB();
                }
                showScanManualDialog();
                break;
            case R.id.fabOperatori:
                if (!fabMenu.isFABClosed) {
                    fabMenu.closeFABMenu();
                }
                activity.ApriAutenticazione();
                break;
            case R.id.fabOperazioni:
                if (!fabMenu.isFABClosed) {
                    fabMenu.closeFABMenu();
                }

                try {
                    // Opens document selection and passes flagAttivazione along; any exception is
                    // only printed.
                    Intent selezioneDocumentoIntent = new Intent(activity.getApplicationContext(), SelezioneDocumento.class);
                    selezioneDocumentoIntent.putExtra("flagAttivazione", activity.flagAttivazione);
                    startActivity(selezioneDocumentoIntent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.fabDetail:
                fabMenu.closeFABMenu();
                UpdateFAB updateFabDettagli = new UpdateFAB(homeFragment, 7);
                updateFabDettagli.execute();
                // Details go through the storage permission request, the same path used by
                // long-press code 2 and a right swipe.
                activity.RichiediPermessiArchiviazione();
                break;
            case R.id.fabDelete:
                fabMenu.closeFABMenu();
                UpdateFAB updateFabDelete = new UpdateFAB(homeFragment, 4);
                updateFabDelete.execute();
                DeleteSelectedArticleDialog();
                break;
            case R.id.fabChangeQuantity:
                fabMenu.closeFABMenu();
                UpdateFAB updateFabQuantity = new UpdateFAB(homeFragment, 6);
                updateFabQuantity.execute();
                // Uses the selected row's id; the button is enabled only while a row is selected.
                showChangeQuantityArticleDialog(false, activity.oCurrentArticleSelected.getId());
                break;
            // Swaps the main and second database and ditta in the preferences. The old values are
            // first loaded into activity fields, so each put reads values that have not been
            // overwritten yet. Settings and connection parameters are then reloaded, and the toast
            // shows the ditta now active.
            case R.id.fabswitch:
                if (!fabMenu.isFABClosed) {
                    fabMenu.closeFABMenu();
                }
                activity.setDataFromSharedPreference();

                activity.editor.putString("strSqlDatabase", activity.strSqlDatabase2);
                activity.editor.commit();

                activity.editor.putString("strBusinessDitta", activity.strBusinessDitta2);
                activity.editor.commit();

                activity.editor.putString("strSqlDatabase2", activity.strSqlDatabase);
                activity.editor.commit();

                activity.editor.putString("strBusinessDitta2", activity.strBusinessDitta);
                activity.editor.commit();

                activity.setDataFromSharedPreference();

                activity.mySqlHelper.loadConnectionParams();

                MotionToast.Companion.createColorToast(activity,
                        "CAMBIO DITTA",
                        "Ditta attiva: " + activity.strBusinessDitta,
                        MotionToastStyle.INFO,
                        MotionToast.GRAVITY_BOTTOM,
                        MotionToast.LONG_DURATION,
                        Typeface.defaultFromStyle(Typeface.NORMAL));

                break;
        }
    }

    /**
     * Opens the article detail screen for the selected row, passing its code, barcode, commessa
     * code, description, lot flag, lot number and the activity's oImage as extras.
     */
    public void MostraDettagliArticolo() {
        if (!fabMenu.isFABClosed) {
            fabMenu.closeFABMenu();
        }
        Intent detailIntent = new Intent(activity.getApplicationContext(), ArticleDetailActivity.class);
        detailIntent.putExtra("strBc_codart", activity.oCurrentArticleSelected.getCodArt());
        detailIntent.putExtra("strBc_code", activity.oCurrentArticleSelected.getBarcode());
        detailIntent.putExtra("lsa_commeca", activity.oCurrentArticleSelected.getCodiceCommessa());
        detailIntent.putExtra("des_art", activity.oCurrentArticleSelected.getDesArt());
        detailIntent.putExtra("ar_geslotti", activity.oCurrentArticleSelected.getAr_geslotto());
        detailIntent.putExtra("alo_lotto", activity.oCurrentArticleSelected.getAlo_lotto());
        detailIntent.putExtra("oImage", activity.oImage);
        startActivity(detailIntent);
    }

    /**
     * AsyncTask used to play a button animation: number 1 moves the manual scan button 15 pixels
     * right over 150 ms, 2 runs rotate_multi on the camera button, and any other number does
     * nothing. Exceptions are logged with their message.
     */
    private class UpdateFAB extends AsyncTask<Void, Void, Void> {
        HomeFragment homeFragment;
        Integer number;

        public UpdateFAB(HomeFragment homeFragment, Integer number) {
            this.homeFragment = homeFragment;
            this.number = number;
        }

        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            TranslateAnimation translateAnimation;
            try {
                if (number == 1) {
                    translateAnimation = new TranslateAnimation(0f, 15f, 0f, 0f);
                    translateAnimation.setDuration(150);
                    translateAnimation.setRepeatCount(0);
                    translateAnimation.setRepeatMode(Animation.RESTART);

                    cmdScanMan.startAnimation(translateAnimation);
                }
                if (number == 2) {
                    cmdScanfoto.startAnimation(rotate_multi);
                }
            } catch (Exception ex) {
                Log.e("ERROR", ex.getMessage());
            }
            return null;
        }

        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Quick settings dialog. Each check box commits its preference at once and reloads the
     * settings, so the change applies to the next scan. The listino field saves through
     * CustomWatcher, and the warehouse button asks the SQL helper for the warehouses.
     */
    private void DialogSelezioneImpRapide() {

        activity.setDataFromSharedPreference();

        activity.hideSoftKeyboard(activity);

        final Dialog d = new Dialog(activity);
        d.setCancelable(false);
        d.setContentView(R.layout.imp_rapide_ly);

        Button closeDialog = (Button) d.findViewById(R.id.btcloseImpRapide);

        closeDialog.setClickable(true);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        rbDecodifica = (CheckBox) d.findViewById(R.id.rbAbilitaDecodificaAnagrafica);
        rbLotti = (CheckBox) d.findViewById(R.id.rbLotto);
        rbInsRapido = (CheckBox) d.findViewById(R.id.rbQtaRapida);
        rbRicDescr = (CheckBox) d.findViewById(R.id.rbRicercaDescr);
        btCambiaMagazzino = (Button) d.findViewById(R.id.btCambiaMagazzino);
        edListino = (EditText) d.findViewById(R.id.edListinoImpRapide);
        activity.textMagazzinoImpRapide = (TextView) d.findViewById(R.id.textMagazzino);
        rbAbilitaCommessa = (CheckBox) d.findViewById(R.id.rbAbilitaCommessa);

        // The starting states and the listino text are set before any listener is attached, so
        // filling the dialog does not write to the preferences.
        rbDecodifica.setChecked(activity.oDecodeArticleDescription);
        rbLotti.setChecked(activity.oGestLotti);
        rbInsRapido.setChecked(activity.oInserisciQta);
        rbRicDescr.setChecked(activity.oScansioneXDescrizione);
        edListino.setText(activity.oListinoSelezionato);

        // The listino accepts only digits and a minus sign, so "-1", the value meaning no listino,
        // can be typed.
        edListino.setInputType(InputType.TYPE_CLASS_NUMBER);
        edListino.setKeyListener(DigitsKeyListener.getInstance("-0123456789"));
        edListino.setImeOptions(EditorInfo.IME_ACTION_DONE);

        edListino.setSelectAllOnFocus(false);

        // The warehouse is shown as "{number} description" and the label is kept on the activity
        // as textMagazzinoImpRapide.
        activity.textMagazzinoImpRapide.setText("{" + activity.ISendWarehouseNum + "} " + activity.strSendWarehouseDes);

        edListino.addTextChangedListener(new CustomWatcher(edListino));

        rbAbilitaCommessa.setChecked(activity.oDecodeCommessa);

        rbDecodifica.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                activity.editor.putBoolean("oDecodeArticleDescription", rbDecodifica.isChecked());
                activity.editor.commit();
                activity.setDataFromSharedPreference();
            }
        });

        rbLotti.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                activity.editor.putBoolean("oGestLotti", rbLotti.isChecked());
                activity.editor.commit();
                activity.setDataFromSharedPreference();
            }
        });

        rbInsRapido.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                activity.editor.putBoolean("oInserisciQta", rbInsRapido.isChecked());
                activity.editor.commit();
                activity.setDataFromSharedPreference();
            }
        });

        rbRicDescr.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                activity.editor.putBoolean("oScansioneXDescrizione", rbRicDescr.isChecked());
                activity.editor.commit();
                activity.setDataFromSharedPreference();

                // The search button is shown or hidden at once, without waiting for the next
                // refreshUI_Home.
                if (activity.oScansioneXDescrizione) {
                    cmdXDescr.setVisibility(View.VISIBLE);
                    cmdXDescr.setOnClickListener(homeFragment);
                } else {
                    cmdXDescr.setVisibility(View.GONE);
                }
            }
        });

        btCambiaMagazzino.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.mySqlHelper.getWarehouses();
            }
        });

        rbAbilitaCommessa.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                activity.editor.putBoolean("oDecodeCommessa", rbAbilitaCommessa.isChecked());
                activity.editor.commit();
                activity.setDataFromSharedPreference();
            }
        });

        d.show();
    }
}

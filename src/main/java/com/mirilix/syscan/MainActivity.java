/*
 * Runs the app's main scanning screen. setDataFromSharedPreference copies settings from
 * SharedPreferences into public fields. Scanned articles live both in oArticleList and in a local
 * SQLite store reached through articleDataSource, and articleListAdapter shows them. A camera scan
 * returns in onActivityResult and passes through optional description, commessa and preview
 * dialogs into saveArtMain, while search by description goes through
 * DialogVisualizzazioneArticoloDescr or DialogInserimentoCommessaDescr into saveArtDescr; both
 * merge the scan into an existing row or insert a new one, and may end in the quantity dialog.
 * Remote lookups, commesse, lists, lots and sending go through the static SUSQLHelper, and the
 * static activity reference lets static methods and other classes reach the current instance.
 */
package com.mirilix.syscan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.mirilix.syscan.activate.ActivateDataSource;
import com.mirilix.syscan.activate.model.ActivateUser;
import com.mirilix.syscan.connectivity.NetworkReceiver;
import com.mirilix.syscan.connectivity.SUSQLHelper;
import com.mirilix.syscan.model.Article;
import com.mirilix.syscan.model.ArticleDataSource;
import com.mirilix.syscan.model.ArticleDescriptionDataSource;
import com.mirilix.syscan.model.ArticleListAdapter;
import com.mirilix.syscan.model.ArticoliPerRicercaDescrizione;
import com.mirilix.syscan.model.Commessa;
import com.mirilix.syscan.model.DatiOperatore;
import com.mirilix.syscan.model.DatiTpbf;
import com.mirilix.syscan.model.DatiTpbfDatasource;
import com.mirilix.syscan.model.ListViewAdapter;
import com.mirilix.syscan.model.Listino;
import com.mirilix.syscan.model.ListinoDataSource;
import com.mirilix.syscan.model.Lotto;
import com.mirilix.syscan.model.MyArrayViewAdapter;
import com.mirilix.syscan.model.MyRecyclerViewAdapter;
import com.mirilix.syscan.model.OperatoriDataSource;
import com.mirilix.syscan.model.SelezioneLista;
import com.mirilix.syscan.navbar.Home.HomeFragment;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import www.sanju.motiontoast.MotionToast;
import www.sanju.motiontoast.MotionToastStyle;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

/**
 * Implements MyRecyclerViewAdapter.ItemClickListener so that a tap on a remote list row reaches
 * onItemClick, which starts downloading that list. The class-wide suppressions silence lint for
 * the deprecated calls used throughout (NetworkInfo, onActivityResult, toggleSoftInput and others)
 * and for ignored return values.
 */
@SuppressLint("ClickableViewAccessibility")
@SuppressWarnings({"ResultOfMethodCallIgnored", "deprecation"})
public class MainActivity extends AppCompatActivity implements MyRecyclerViewAdapter.ItemClickListener {

    // Private self reference, used inside lambdas and listeners. The static activity below points
    // to the same object once onCreate has run, but each new instance overwrites it. Static
    // methods such as VerificaAttivazione and WifiConnection therefore act on the most recently
    // created MainActivity.
    private MainActivity activity_;
    public static MainActivity activity;

    // Definizione delle costanti per l'ID della richiesta di permessi: ID_RICHIESTA_PERMISSION_READ sta per lettura
    // mentre ID_RICHIESTA_PERMISSION_WRITE sta per scrittura
    private static final int ID_RICHIESTA_PERMISSION = 100;
    // Request codes passed to requestPermissions and matched again in onRequestPermissionsResult,
    // each tied to its follow-up step: 100 camera then scan, 1000 phone state then activation
    // screen, 25 image read from API 29 then details, 20 read then write, 30 write then details.
    // Two equal codes would make the switch run the wrong follow-up.
    private static final int ID_RICHIESTA_PERMISSION_IMPOSTAZIONI = 1000;
    private static final int ID_RICHIESTA_PERMISSION_READ_API29 = 25;
    private static final int ID_RICHIESTA_PERMISSION_READ = 20;
    private static final int ID_RICHIESTA_PERMISSION_WRITE = 30;

    // Definizione delle variabili per lo stato dei permessi.
    // statoPermission ottiene il permesso per la camera
    // statoPermissionREAD ottiene il permesso per la lettura di dati da file
    // statoPermissionWRITE ottiene il permesso per scivere dati in un file
    public int statoPermission;
    // Cached check result for READ_PHONE_STATE, the permission that RichiediPermessiStato needs
    // before it opens the activation screen. Each Richiedi method checks its permission again
    // rather than relying on these cached values.
    private int statoPermissionIMEI;
    private int statoPermissionREAD;
    private int statoPermissionWRITE;

    // Operator code from the "IcodOperat" preference, default -1. When oGestOperat is on,
    // InvioNuovaLista looks this operator up and stores it in syScan.datiSelezionati before the
    // send dialog opens.
    public int IcodOperat;

    // Id of the toolbar home/up button. onOptionsItemSelected routes it to onSupportNavigateUp,
    // which refreshes the drawer header and menu visibility before navigating.
    private static final int IDnavbar = android.R.id.home;

    public int i; //  MAIN ACTIVITY. Incremento di visualizzazione numero di lista
    // Holds the last dialog built by InvioNuovaLista or UpdateListaScaricata; each call replaces
    // it with a new one.
    private AlertDialog sendDialog;

    //  SAMBA
    public String strNomeFileSAMBA, edSambaServerIp, edSambaDomain, edSambaUser, edSambaPassword, edSambaFolder;
    // Export-file options, loaded by setDataFromSharedPreference from preference keys of the same
    // name.
    public boolean oIncrementaContatoreFile, oUsaSeparatore;
    public String strArticolo;

    // Boxed Booleans that stay null until setDataFromSharedPreference assigns them. onCreate runs
    // that load before any of them is read. Conditions such as !oNewGridLine unbox the value, so
    // any new code path must load the settings first.
    public Boolean oNewGridLine, oDecodeArticleDescription, oDecodeCommessa, oEliminaDopoInvio, oScansioneRapida, oScansioneXDescrizione, oDisabilitaScanMan, oInserisciQta, oGestDoc, oGestOperat, oAssociaArticoloInLista, oPrelevaCommessaDaProgetto, oInsDescr, oNuovaRigaBarcode, oGestLotti, oDisabilMenu, oImage, oGestEAN128, oChiediCambioListino;
    // Primitive flags, false until they are loaded. oInserisciInTesta is read with default true,
    // so new rows go to the top of the list unless the setting is turned off. oMultipleList splits
    // a send into one list per commessa.
    public boolean oIncrement, oInserisciInTesta, oScegliAssociazione, oMultipleList, oTool, oSwitch, oCreaBarcode;
    // oNomeDevice defaults to Build.MODEL and prefills list names. oListinoSelezionato holds text,
    // where "-1" means no price list and makes the preview dialogs hide their price rows. orario
    // is the zero-padded HH:mm string that GeneraOrarioAttuale refreshes before lists are sent.
    public String oNomeDevice, oListinoSelezionato, orario;


    // Remote database settings, each trimmed on load so that leading or trailing spaces are
    // dropped. When the key is missing, strSqlArcproc falls back to ARCPROC and strNumSwipe to
    // "0".
    public String strSqlIp, strSqlInstance, strSqlPort, strSqlDatabase, strSqlUser, strSqlPassword, strBusinessDitta, strSqlArcproc, strBusinessDitta2, strSqlDatabase2, strNumSwipe;


    // Integer modes read from preferences. IBusinessScanType defaults to 2. When IBusinessSendType
    // is 0, onSupportNavigateUp shows the create-list menu entry; any other value hides it.
    // ISendWarehouseNum is the warehouse number passed to each addNewList and updateList call in
    // this class.
    public int ISendWarehouseNum, IBusinessScanType, IBusinessSendType, ITipoGestionale, IArticleSqlDescriptionDecodePosition;

    //  TPBF
    public boolean bTpbf;
    // Read from the "iLongPress" preference, default -1, on each setDataFromSharedPreference call.
    public int iLongPress = -1;

    // Boxed flags loaded from the bQuant, bCommessa, bDettagli and bElimina preference keys; null
    // until the first load.
    public Boolean bQuant, bCommessa, bDettagli, bElimina;

    // strSendWarehouseDes defaults to a fixed placeholder text, and its preference is blanked
    // whenever a remote list is downloaded. strTextContatore is the integer preference
    // ITextContatore (default 1) turned into text, so 7 becomes "7".
    public String strSendWarehouseDes, strTextContatore, strTextSeparatore;

    // Folder name taken from the SDCardArticlesFolder string resource in onCreate.
    public String strArticlesFolderName;

    public DatiOperatore datiOperatore;
    // The preferences file named by R.string.sharedPreferenceFileName. It is created lazily by
    // onCreate or setDataFromSharedPreference, whichever runs first. editor is a single Editor
    // reused for every write in this class; each batch ends in commit(), which writes
    // synchronously before returning.
    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;

    // Set to true just after the scanner activity is launched, so that the onPause caused by the
    // scanner keeps the SQL connection open. onPause sets it back to false, so any later pause
    // closes the connection again.
    public boolean isNewBarCodeScan = false;

    // Built in onCreate with nav_home as the only top-level destination and the drawer attached.
    // navigateUp therefore opens the drawer on the home destination and goes back from any other
    // destination.
    public AppBarConfiguration mAppBarConfiguration;

    // Activation status read by VerificaAttivazione in onCreate and onResume. Only the value "S"
    // enables remote lookups, loading remote lists and the commessa spinner, and hides the
    // activate menu item.
    public static String flagAttivazione;
    // Wi-Fi state last reported to WifiConnection; false until that method is called. The scan
    // routing in onActivityResult and the commessa dialogs test it before using the server.
    public static boolean flagWifi;

    // Input method service fetched once in onCreate. Dialogs use it to hide the keyboard through
    // their own text field's window token.
    public InputMethodManager imm;

    // Shared remote-database helper. onCreate first copies the previous instance's helper into
    // syScan (null on first launch), then builds a new helper, stores it in syScan and loads its
    // connection parameters. After that, syScan and this field hold the same object.
    public static SUSQLHelper mySqlHelper;

    // articleDataSource is created by RecuperaArticoliInDB. Each method in this class that uses it
    // opens it and closes it again within the same call.
    public ArticleDataSource articleDataSource;
    public ArticleListAdapter articleListAdapter;
    // Backs the remote list picker. onItemClick and ScaricaArticoliDellaListaSelezionata take the
    // chosen SelezioneLista from adapter.getItem(position).
    public MyRecyclerViewAdapter adapter;
    public ArticleDescriptionDataSource articleDescriptionDataSource;

    // Local price-list store. The preview dialogs open it only around one getListini call,
    // filtered by the article code and oListinoSelezionato.
    public ListinoDataSource listinoDataSource;
    public List<Listino> Listini;

    // In-memory copy of the local article rows, shown by articleListAdapter. Each insert, update
    // or delete here changes both this list and the SQLite store, so list indexes and database
    // rows must stay in step. RecuperaArticoliInDB loads it in the order that the head-insert
    // setting asks for.
    public List<Article> oArticleList;

    // Current hour (0–23) and minute (0–59), captured by GeneraOrarioAttuale.
    public int hour, min;

    public String operatore;
    // The row that the quantity dialog and the details screen work on. unsetCurrentArticleSelected
    // replaces it with a blank Article at position -1, so callers see an empty article rather than
    // a stale one after deletions.
    public Article oCurrentArticleSelected;
    // The Application object cast to SYScan. It carries state that outlives this activity: the
    // commesse list, the chosen commessa position, the current activity and the first-open flags.
    public SYScan syScan;

    // Support fragment manager. onBackPressed and reimpostaHomeFragment use it to find and replace
    // the home fragment by tagFragmentHome.
    public FragmentManager fragmentManager;

    // Beep sound loaded from the barcodebeep raw resource at the end of onCreate. The scanner's
    // own beep is turned off in startBarcodeScan.
    public MediaPlayer mediaPlayer;

    public Toolbar toolbar;

    //  RIFERIMENTI
    public TextView lbArticleListTitle, textMagazzinoImpRapide, textdescrmag, textcodicemag;
    // Options menu kept from onCreateOptionsMenu, so its items can be changed after the menu is
    // created.
    public Menu menu;

    //  EDIT TEXT
    public EditText edBarcodeScanner;

    //  LAYOUT MANAGER
    public LinearLayoutManager layoutManager;

    public RecyclerView recyclerView;

    // grArticles is the scanned-articles list view. When new rows go to the bottom, saveArtMain
    // scrolls it to the last row, checking it for null first.
    public ListView grArticles, listSearch;

    public SwipeLayout grArticlesSW;


    //  FAB
    public ExtendedFloatingActionButton fabLock, fabBack;

    //  RECIVER
    public NetworkReceiver receiver = new NetworkReceiver();

    public ListViewAdapter adapterSearch;


    // Today as a dd/MM/yy string. It is computed only in onCreate, so onResume compares the stored
    // date against the day this activity was created.
    public String oggi = "";
    public Date today;
    public SimpleDateFormat simpleDateFormat;

    // Reused dialog builder. InvioNuovaLista and UpdateListaScaricata assign a fresh builder to it
    // on each call, so no button or view carries over between dialogs.
    private AlertDialog.Builder builder;

    // Legacy connectivity broadcast action. The receiver is registered with it in onCreate and
    // onResume and unregistered in onPause.
    IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
    public List<ArticoliPerRicercaDescrizione> articlelistSearch = new ArrayList<>();

    //  NAVBAR
    public NavigationView navigationView;

    //  MainActivityPosition
    public int ICurrentArticleSelectedPosition = -1;

    // Copied from the "delete after sending" switch when a send or update is confirmed, just
    // before the helper call. It keeps its last value until the next confirmation, starting from
    // true.
    public boolean checkboxSendDeleteArticles = true;
    // Views of the lot dialog that opened most recently. DialogVisualizzazioneArticoloDescr and
    // DialogInserimentoCommessaDescr reassign them each time they run, so the new-lot callback
    // writes its label into the latest dialog.
    public ConstraintLayout constraintLayout;
    public TextView textViewLotto, valoreLotto;
    public LinearLayout linearLayout10;
    // True once a remote list's articles have been requested; ResetListaSelezionata sets it back
    // to false.
    public boolean flagListaScelta = false;
    // Set to true by saveArtDescr just before it leaves the search screen through onBackPressed.
    public boolean flagDescr = false;
    // Cleared when either description-search dialog is cancelled.
    public boolean flagBug = false;
    // While true, onBackPressed only puts a new HomeFragment in place and never calls the default
    // back handling.
    public boolean flagDaPulsante = false;
    // The remote list downloaded last, or null when none is chosen. UpdateListaScaricata updates
    // that list by its id when it is set, and creates a new list when it is null.
    public SelezioneLista ListaScelta = null;
    // Remote list headers searched by name in RestituisciListaDaNome; this field must be set
    // before that call.
    public List<SelezioneLista> ListeSelezionateTestate;
    public boolean flagPressionePulsanteTest = false;
    // Positions of remote list rows tapped while the app is activated, appended once per tap,
    // duplicates included.
    public List<Integer> positionArray = new ArrayList<>();
    // Toggle in the lot dialogs. Its checked state is passed to getAnaLotti when the lot picker is
    // opened.
    ToggleButton btLottiAperti;
    public SelezioneLista oSelezioneLista;
    // Lot chosen in the lot dialogs. The insert buttons treat getAlo_lotto() != 0 as a lot having
    // been chosen. A lot typed by hand is stored with id -1, so it passes that test without an id
    // from the server.
    public Lotto tmpLottoScelto = new Lotto();
    public NavController navController;
    // Fragment tag shared by the lookup in onBackPressed and the replace in reimpostaHomeFragment;
    // the two must use the same value to find each other's fragment.
    public String tagFragmentHome = "";

    // Builds the screen in a fixed order. First come application state and static references, then
    // window styling and layout, today's date, preferences, navigation, activation status, the
    // connectivity receiver, cached permission states, the new SQL helper and local stores. After
    // those come the current time, the optional price-list and authentication prompts, a
    // preselected row and the beep player. Settings must be loaded before the o* fields below are
    // read, and activity must be set before VerificaAttivazione runs.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the manifest to name SYScan as the application class; any other class
        // would throw ClassCastException here.
        syScan = (SYScan) getApplication();
        // Runs before the new helper is built further down. On a first launch it stores null, and
        // on a recreate it stores the previous instance's helper until that replacement.
        syScan.mySQLHelper = mySqlHelper;
        // Must come before VerificaAttivazione and anything else that reads MainActivity.activity.
        activity = this;
        activity_ = this;
        this.fragmentManager = this.getSupportFragmentManager();

        // setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // FLAG_TRANSLUCENT_STATUS cleared, hence the two flag calls before it.
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimary));

        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setVisibility(View.VISIBLE);

        //  OTTENERE DATA E ORA ATTUALE
        today = new Date(System.currentTimeMillis());
        // Two-digit day, month and year separated by slashes; the format must match what onResume
        // stores under DataOdierna, or every resume would count as a new day.
        simpleDateFormat = new SimpleDateFormat("dd/MM/yy");
        oggi = simpleDateFormat.format(today);

        // Same lazy creation as in setDataFromSharedPreference, so whichever runs first creates
        // the preferences and the editor.
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences(getString(R.string.sharedPreferenceFileName), Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
        }

        strArticlesFolderName = getString(R.string.SDCardArticlesFolder);

        // Must run before the o* fields are read further down; for example, oInserisciInTesta
        // decides the preselected row.
        setDataFromSharedPreference();

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the keyboard closed when the screen opens; the dialogs switch the mode to visible
        // and back.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        /*  ----------------------------  */
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer menu is driven by the NavController of nav_host_fragment. Tapping an entry
        // navigates to the destination with the same id.
        navigationView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                new int[]{R.id.nav_home
                }).setDrawerLayout(drawer).build();

        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);


        // Sets flagAttivazione before onCreateOptionsMenu compares it with "S".
        VerificaAttivazione();

        /*  ---------------------------  */

        oCurrentArticleSelected = new Article();
        syScan.setFlagCommesse(false);

        //  REGISTRAZIONE RECEIVER
        registerReceiver(receiver, filter);

        //  STATO DEI PERMESSI
        statoPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        // Only cached here. Each Richiedi method checks its permission again before it acts.
        statoPermissionIMEI = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        statoPermissionREAD = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        statoPermissionWRITE = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Order matters: the helper is built, then registered in syScan, then given its connection
        // parameters. Code that reaches the helper through syScan gets this new instance.
        mySqlHelper = new SUSQLHelper(this, syScan);
        syScan.setMySQLHelper(mySqlHelper);
        mySqlHelper.loadConnectionParams();


        // Local stores for article descriptions and price lists; the price-list store is opened
        // only around single queries in the preview dialogs.
        articleDescriptionDataSource = new ArticleDescriptionDataSource(this);
        listinoDataSource = new ListinoDataSource(this);

        //  OTTENERE ORARIO ATTUALE
        runOnUiThread(MainActivity.this::GeneraOrarioAttuale);

        // Asks for the price list only when the setting is on and a list other than "-1" or "0" is
        // stored. syScan's flag is cleared afterwards, so a recreate of this activity does not ask
        // again until the flag is set back.
        if (sharedPreferences.getBoolean("oChiediCambioListino", false) && !sharedPreferences.getString("oListinoSelezionato", "-1").equals("-1") && !sharedPreferences.getString("oListinoSelezionato", "-1").equals("0")) {
            if (syScan.getFlagChiediListino()) {
                DialogSelezionaListino();
                syScan.setFlagChiediListino(false);
            }
        }


        // With document management on, the authentication screen opens once per application
        // process, since ApriAutenticazione sets syScan.bAppAperta.
        if (sharedPreferences.getBoolean("oGestDoc", false)) {
            if (!syScan.isbAppAperta()) {
                ApriAutenticazione();
            }

        }

        // When rows are already loaded, selects the one at the insertion end: index 0 with head
        // insertion, otherwise the last index. This needs articleListAdapter to be assigned.
        if ((oArticleList != null) && !(oArticleList.isEmpty())) {

            if (oInserisciInTesta) {
                setCurrentArticleSelected(0, oArticleList.get(0));
            } else {
                setCurrentArticleSelected(oArticleList.size() - 1, oArticleList.get(oArticleList.size() - 1));
            }
        }

        // The player must exist before any code plays the beep.
        mediaPlayer = MediaPlayer.create(this, R.raw.barcodebeep);

    }

    //  Metodo per verificare la connessione
    @SuppressLint("MissingPermission")
    public boolean isNetworkAvailable() {
        // Looks only at the Wi-Fi network's NetworkInfo, so a device on mobile data alone returns
        // false. The result is the connection state of that network, not a test of reaching the
        // server.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        //noinspection RedundantIfStatement
        if (info.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    //  Metodo per controllare la connessione internet
    public boolean hasActiveInternetConnection() {
        // Relaxes StrictMode for the calling thread, and the relaxed policy stays in place after
        // this call returns. No request is made: the result is exactly what isNetworkAvailable
        // returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        if (isNetworkAvailable()) {
            return true;
        } else {
            return false;
        }
    }


    // Splits a barcode of the form barcode|quantity|lot into at most three parts. "8001|2,5|L42"
    // gives barcode "8001", quantity 2.5 (the comma becomes a dot) and lot text "L42" with lot id
    // -1. Because the limit is 3, "A|1|X|Y" keeps "X|Y" as the lot. A string without "|" keeps the
    // whole text as barcode. A quantity that fails to parse, such as "1.234,5" or an empty part,
    // throws inside the loop and is caught: the later parts are skipped and the article's default
    // quantity stays.
    public Article ParseEAN128(String barcode) {
        Article article = new Article();
        article.setBarcode(barcode);
        try {
            if (!barcode.equals("") && barcode.contains("|")) {
                int indiceParte = 0;
                String[] arr = barcode.split("\\|", 3);
                for (String parte : arr) {
                    if (indiceParte == 0) {
                        article.setBarcode(parte);
                    }
                    if (indiceParte == 1) {
                        if (parte.contains(",")) {
                            parte = parte.replace(",", ".");
                        }
                        article.setQuant(Float.parseFloat(parte));
                    }
                    if (indiceParte == 2) {
                        article.setAlo_lotto(-1);
                        article.setAlo_lottox(parte);
                    }
                    indiceParte++;
                }
            } else {
                article.setBarcode(barcode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return article;
    }

    // Opens the authentication screen and passes it the activation status. The local intent named
    // i hides the field i inside this method. Setting bAppAperta stops onCreate from opening the
    // screen again in the same process.
    public void ApriAutenticazione() {
        try {
            Intent i = new Intent(activity.getApplicationContext(), Autenticazione.class);
            i.putExtra("flagAttivazione", MainActivity.flagAttivazione);
            startActivity(i);
            syScan.bAppAperta = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Non-cancelable numeric dialog, prefilled with the stored price list and fully selected on
    // focus. The digits key listener replaces the number input type's key handling and allows
    // minus, digits and dot. Insert stores the trimmed text, or "-1" when it is blank, commits,
    // and reloads the settings so that oListinoSelezionato changes at once. Cancel leaves the
    // stored value as it was.
    public void DialogSelezionaListino() {
        try {
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(70, 15, 70, 15);

            final EditText inputList = new EditText(this);
            inputList.setInputType(InputType.TYPE_CLASS_NUMBER);
            inputList.setKeyListener(DigitsKeyListener.getInstance("-0123456789."));
            inputList.setText(sharedPreferences.getString("oListinoSelezionato", "-1"));
            inputList.setSelectAllOnFocus(true);
            inputList.requestFocus();
            layout.addView(inputList, params);

            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.lbSelezionaListino))
                    .setIcon(R.mipmap.logobreve3)
                    .setMessage(getString(R.string.lblListino))
                    .setCancelable(false)
                    .setView(layout)
                    .setPositiveButton(getString(R.string.cmdInsert), (dialogInterface, id) -> {
                        final String strListino = inputList.getText().toString().trim();
                        imm.hideSoftInputFromWindow(inputList.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                        if (strListino.equals("")) {
                            editor.putString("oListinoSelezionato", "-1");
                        } else {
                            editor.putString("oListinoSelezionato", strListino);
                        }
                        editor.commit();
                        setDataFromSharedPreference();
                        inputList.clearFocus();
                        dialogInterface.cancel();
                    })
                    .setNegativeButton(getString(R.string.lbCancels), (dialogInterface, which) -> {
                        imm.hideSoftInputFromWindow(inputList.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        hideSoftKeyboard(activity_);
                        inputList.clearFocus();
                        dialogInterface.cancel();
                    })
                    .create();

            // The dialog window asks for the keyboard on open, so the field can be edited at once.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Clears syScan's current activity only when it still points to this instance. A newer
    // activity that registered itself in onResume keeps its registration when this one pauses or
    // is destroyed later.
    private void clearReferences() {
        Activity currActivity = syScan.getCurrentActivity();
        if (this.equals(currActivity))
            syScan.setCurrentActivity(null);
    }

    // A new TimePicker starts at the current time, so its hour (0–23) and minute give the time
    // now. The four branches zero-pad whichever part is below 10: 9 and 5 give "09:05", 14 and 7
    // give "14:07", 9 and 30 give "09:30", 14 and 30 give "14:30".
    public void GeneraOrarioAttuale() {
        TimePicker timePicker = new TimePicker(activity_);
        hour = timePicker.getHour();
        min = timePicker.getMinute();
        if (min < 10 && hour >= 10) {
            orario = hour + ":0" + min;
        } else if (min < 10 && hour < 10) {
            orario = "0" + hour + ":0" + min;
        } else if (min >= 10 && hour < 10) {
            orario = "0" + hour + ":" + min;
        } else {
            orario = hour + ":" + min;
        }
    }

    // Does nothing when no view has focus, because the window token is taken from the focused
    // view.
    public static void hideSoftKeyboard(Activity activity) {
        if (activity.getCurrentFocus() == null) {
            return;
        }
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    // toggleSoftInput flips the keyboard state rather than only showing it, so a call while the
    // keyboard is already up can hide it.
    public static void showSoftKeyboard(Context activity) {
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    // Static, so it reads the instance through MainActivity.activity, which must already be set.
    // The data source is opened only around the single read that sets flagAttivazione.
    public static void VerificaAttivazione() {
        ActivateDataSource activateDataSource = new ActivateDataSource(activity);
        activateDataSource.open();
        flagAttivazione = activateDataSource.verificaAttivazione();
        activateDataSource.close();
    }

    // True only when the date stored under DataOdierna equals data exactly. A missing key returns
    // the fixed fallback string instead.
    public boolean ControllaDataOdierna(String data) {
        String dataSalvata = sharedPreferences.getString("DataOdierna", "01/01/99");
        return dataSalvata.equals(data);
    }

    // Keeps the menu for later use and hides the activate item once the app is activated
    // (flagAttivazione "S"). flagAttivazione must already be set, which onCreate does.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.main, menu);

        MenuItem action_activate = menu.findItem(R.id.action_activate);
        menu.findItem(R.id.action_delete);


        if (flagAttivazione.equals("S")) {
            action_activate.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {

        // Reloads settings so that strBusinessDitta, oScansioneXDescrizione and IBusinessSendType
        // below reflect the latest saved values.
        setDataFromSharedPreference();
        TextView titleBusDitta = (TextView) findViewById(R.id.titleBusDitta);
        titleBusDitta.setText("DITTA: " + strBusinessDitta);

        TextView lbRagioneSociale = (TextView) findViewById(R.id.textRagsoc);
        TextView lbPartiva = (TextView) findViewById(R.id.textParIva);

        ActivateDataSource activateDataSource = new ActivateDataSource(activity_);
        activateDataSource.open();
        ArrayList<ActivateUser> utentiAttivazione = new ArrayList<>();
        // The returned list replaces the empty one. Only its first entry is shown, and the labels
        // keep their old text when the list is null or empty.
        utentiAttivazione = activateDataSource.ReturnUserlistAttivazione();
        activateDataSource.close();
        if (utentiAttivazione != null && !utentiAttivazione.isEmpty()) {
            lbRagioneSociale.setText("RAG. SOC.: " + utentiAttivazione.get(0).getRagsoc());
            lbPartiva.setText("PAR. IVA: " + utentiAttivazione.get(0).getPariva());
        }
        hideSoftKeyboard(this);

        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);

        //  SETTARE VISIBILITA'
        navigationView = findViewById(R.id.nav_view);
        // The SQL entry is hidden on each call to this method, whatever the settings.
        navigationView.getMenu().findItem(R.id.nav_SQL).setVisible(false);


        if (!oScansioneXDescrizione) {
            navigationView = findViewById(R.id.nav_view);
            navigationView.getMenu().findItem(R.id.nav_cercaperdescrizione).setVisible(false);
        } else {
            navigationView = findViewById(R.id.nav_view);
            navigationView.getMenu().findItem(R.id.nav_cercaperdescrizione).setVisible(true);
        }

        // The create-list entry is shown only for send type 0.
        if (IBusinessSendType == 0) {
            navigationView = findViewById(R.id.nav_view);
            navigationView.getMenu().findItem(R.id.nav_crealista).setVisible(true);
        } else {
            navigationView = findViewById(R.id.nav_view);
            navigationView.getMenu().findItem(R.id.nav_crealista).setVisible(false);
        }

        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    //  Chiude la connessione SQL quando il wifi non è disponibile
    public static void WifiConnection(boolean wifiFlag) {
        // Stores the Wi-Fi state first, then closes the SQL connection only when Wi-Fi is off, the
        // app is activated and article or commessa decoding is on. For example, Wi-Fi false with
        // activation "S" and decoding on reaches the close; Wi-Fi true returns at once. The method
        // reads MainActivity.activity, so it needs an instance with loaded settings.
        flagWifi = wifiFlag;
        if (!(flagAttivazione.equals("S") && (MainActivity.activity.oDecodeArticleDescription || MainActivity.activity.oDecodeCommessa)) || wifiFlag) {
            return;
        }
        if (mySqlHelper != null) {
            mySqlHelper.CloseSqlConnection();
        }
    }

    // Plain start of the activation screen; RichiediPermessiStato calls it only once
    // READ_PHONE_STATE is granted.
    public void openActivateActivity() {
        Intent intent = new Intent(this, ActivateActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_activate:
                // The activation screen opens only after the phone-state permission check,
                // directly or from onRequestPermissionsResult.
                RichiediPermessiStato();
                break;

            case R.id.action_delete:
                // An empty or null list shows an info toast instead of the confirmation dialog.
                if (oArticleList == null || oArticleList.size() == 0) {
                    MotionToast.Companion.createColorToast(activity,
                            "ELIMINAZIONE",
                            "Non ci sono articoli da eliminare",
                            MotionToastStyle.INFO,
                            Gravity.BOTTOM,
                            MotionToast.LONG_DURATION,
                            Typeface.defaultFromStyle(Typeface.NORMAL));
                } else {
                    DeleteAllArticlesDialog();
                }
                break;

            case IDnavbar:
                // Keeps the keyboard hidden, then reuses the drawer refresh and up navigation of
                // onSupportNavigateUp.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                onSupportNavigateUp();
                break;
        }
        return true;
    }

    //  Metodo per eliminare un elemento della lista
    public void deleteArticle(int position, long id) {
        //  CANCELLAZIONE ARTICOLO DAL DATABASE SQLITE
        articleDataSource.open();
        // Deletes by database id first, then removes the list entry at position. The caller must
        // pass the position and id of the same row, or the two copies drift apart.
        articleDataSource.deleteArticle(id);
        articleDataSource.close();

        //  CANCELLAZIONE ARTICOLO DALL'ARRAY DI OGGETTI ARTICOLO
        oArticleList.remove(position);
        // Positions shift after a removal, so the selection is cleared rather than left pointing
        // at a different row.
        articleListAdapter.notifyDataSetChanged();
        unsetCurrentArticleSelected();
    }

    //  Metodo per eliminare tutti gli articoli dalla lista in base alla scelta
    public void DeleteAllArticlesDialog() {
        // Confirmation dialog: Elimina runs deleteAllArticles, while Annulla only closes the
        // dialog and keeps the keyboard hidden.
        try {
            final AlertDialog.Builder builder = new AlertDialog
                    .Builder(this)
                    .setTitle("Eliminazione articoli");
            builder.setMessage("Eliminare dalla lista tutti gli articoli?");
            builder.setIcon(R.mipmap.logobreve3);
            builder.setPositiveButton("Elimina", (dialog, which) -> {
                deleteAllArticles();
                dialog.cancel();
            });
            builder.setNegativeButton("Annulla", (dialog, which) -> {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.cancel();
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //  Metodo per eliminare tutti gli articoli dalla lista
    public void deleteAllArticles() {
        //  CANCELLAZIONE ARTICOLO DAL DATABASE SQLITE
        articleDataSource.open();
        // Empties the store, then both oArticleList and the adapter's contents, and clears the
        // selection, so the screen, memory and database all show an empty list.
        articleDataSource.deleteAllArticles();
        articleDataSource.close();

        //  CANCELLAZIONE ARTICOLO DALL'ARRAY DI OGGETTI ARTICOLO
        oArticleList.clear();
        articleListAdapter.clear();
        articleListAdapter.notifyDataSetChanged();
        unsetCurrentArticleSelected();
    }

    // Stores the article and its position, and tells the adapter which row to highlight. position
    // must be the row's index in the displayed order. notifyDataSetInvalidated makes the list
    // redraw all rows.
    public void setCurrentArticleSelected(int position, Article article) {
        this.oCurrentArticleSelected = article;
        this.ICurrentArticleSelectedPosition = position;
        articleListAdapter.setSelectedItem(position);
        articleListAdapter.notifyDataSetInvalidated();
    }

    // Uses a blank Article rather than null, so code that reads the current article after a delete
    // gets empty values.
    public void unsetCurrentArticleSelected() {
        this.oCurrentArticleSelected = new Article();
        ICurrentArticleSelectedPosition = -1;
        articleListAdapter.setSelectedItem(-1);
        articleListAdapter.notifyDataSetInvalidated();
    }

    // Copies every preference into its field, with the default after each key. It can be called
    // again at any time and does nothing else, so code calls it after commits to pick up new
    // values. Several keys differ from their field names (edNomeFileSamba for strNomeFileSAMBA,
    // ITextContatore for strTextContatore), so renaming a field must keep its key.
    public void setDataFromSharedPreference() {

        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences(getString(R.string.sharedPreferenceFileName), Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
        }

        oNewGridLine = sharedPreferences.getBoolean("oNewGridLine", false);
        oDecodeArticleDescription = sharedPreferences.getBoolean("oDecodeArticleDescription", false);
        oDecodeCommessa = sharedPreferences.getBoolean("oDecodeCommessa", false);
        // The device name falls back to the phone model when no name was saved.
        oNomeDevice = sharedPreferences.getString("oNomeDevice", Build.MODEL);
        oIncrement = sharedPreferences.getBoolean("oIncrement", false);
        oMultipleList = sharedPreferences.getBoolean("oMultipleList", false);
        oScansioneRapida = sharedPreferences.getBoolean("oScansioneRapida", false);
        oScansioneXDescrizione = sharedPreferences.getBoolean("oScansioneXDescrizione", false);
        // "-1" means no price list; the preview dialogs hide their price rows for this value.
        oListinoSelezionato = sharedPreferences.getString("oListinoSelezionato", "-1");
        oDisabilitaScanMan = sharedPreferences.getBoolean("oDisabilitaScanMan", false);
        IBusinessScanType = sharedPreferences.getInt("IBusinessScanType", 2);
        oInserisciQta = sharedPreferences.getBoolean("oInserisciQta", false);
        ISendWarehouseNum = sharedPreferences.getInt("ISendWarehouseNum", 0);
        strSendWarehouseDes = sharedPreferences.getString("strSendWarehouseDes", "Magazzino fittizio per giacenze totali");
        oGestDoc = sharedPreferences.getBoolean("oGestDoc", false);
        IcodOperat = sharedPreferences.getInt("IcodOperat", -1);
        oGestOperat = sharedPreferences.getBoolean("oGestOperat", false);
        oAssociaArticoloInLista = sharedPreferences.getBoolean("oAssociaArticoloInLista", false);
        oPrelevaCommessaDaProgetto = sharedPreferences.getBoolean("oPrelevaCommessaDaProgetto", false);
        // Defaults to true, so the description dialog appears for offline scans unless it is
        // turned off.
        oInsDescr = sharedPreferences.getBoolean("oInsDescr", true);
        oNuovaRigaBarcode = sharedPreferences.getBoolean("oNuovaRigaBarcode", false);
        oTool = sharedPreferences.getBoolean("oTool", false);
        oSwitch = sharedPreferences.getBoolean("oSwitch", false);
        strSqlIp = sharedPreferences.getString("strSqlIp", "").trim();
        strSqlInstance = sharedPreferences.getString("strSqlInstance", "").trim();
        strSqlPort = sharedPreferences.getString("strSqlPort", "").trim();
        strSqlDatabase = sharedPreferences.getString("strSqlDatabase", "").trim();
        strSqlUser = sharedPreferences.getString("strSqlUser", "").trim();
        strSqlPassword = sharedPreferences.getString("strSqlPassword", "").trim();
        strBusinessDitta = sharedPreferences.getString("strBusinessDitta", "").trim();
        strSqlArcproc = sharedPreferences.getString("strSqlArcproc", "ARCPROC").trim();
        strBusinessDitta2 = sharedPreferences.getString("strBusinessDitta2", "").trim();
        strSqlDatabase2 = sharedPreferences.getString("strSqlDatabase2", "").trim();
        bQuant = sharedPreferences.getBoolean("bQuant", false);
        bCommessa = sharedPreferences.getBoolean("bCommessa", false);
        bDettagli = sharedPreferences.getBoolean("bDettagli", false);
        bElimina = sharedPreferences.getBoolean("bElimina", false);
        oGestLotti = sharedPreferences.getBoolean("oGestLotti", false);
        strNumSwipe = sharedPreferences.getString("strNumSwipe", "0").trim();
        oDisabilMenu = sharedPreferences.getBoolean("oDisabilMenu", false);
        oImage = sharedPreferences.getBoolean("oImage", false);
        strArticolo = sharedPreferences.getString("strArticolo", "NC");
        oGestEAN128 = sharedPreferences.getBoolean("oGestEAN128", false);
        oChiediCambioListino = sharedPreferences.getBoolean("oChiediCambioListino", false);
        IBusinessSendType = sharedPreferences.getInt("IBusinessSendType", 0);

        //  SAMBA
        strNomeFileSAMBA = sharedPreferences.getString("edNomeFileSamba", "").trim();
        edSambaServerIp = sharedPreferences.getString("edSambaServerIp", "").trim();
        edSambaDomain = sharedPreferences.getString("edSambaDomain", "").trim();
        edSambaUser = sharedPreferences.getString("edSambaUser", "").trim();
        edSambaPassword = sharedPreferences.getString("edSambaPassword", "").trim();
        edSambaFolder = sharedPreferences.getString("edSambaFolder", "").trim();
        oIncrementaContatoreFile = sharedPreferences.getBoolean("oIncrementaContatoreFile", false);
        strTextContatore = String.valueOf(sharedPreferences.getInt("ITextContatore", 1)).trim();
        oUsaSeparatore = sharedPreferences.getBoolean("oUsaSeparatore", false);
        strTextSeparatore = sharedPreferences.getString("strTextSeparatore", "").trim();

        ITipoGestionale = sharedPreferences.getInt("ITipoGestionale", 0);
        oCreaBarcode = sharedPreferences.getBoolean("oCreaBarcode", false);
        oScegliAssociazione = sharedPreferences.getBoolean("oScegliAssociazione", false);
        // Defaults to true: with no saved value, new rows go to the head of the list.
        oInserisciInTesta = sharedPreferences.getBoolean("oInserisciInTesta", true);
        // Sets the starting state of the "delete after sending" switch in InvioNuovaLista and
        // UpdateListaScaricata.
        oEliminaDopoInvio = sharedPreferences.getBoolean("oEliminaDopoInvio", true);
        bTpbf = sharedPreferences.getBoolean("bTpbf", false);
        iLongPress = sharedPreferences.getInt("iLongPress", -1);
    }

    // Downloads the remote list at position into the local list, with three cases. A non-empty
    // local list gets a confirmation that warns the local rows will be deleted, and then deletes
    // them. An empty list gets a confirmation without deleting. A null list gets no dialog and
    // loads at once. Each load may fetch commesse first, then requests the list's articles, sets
    // flagListaScelta and stores the list's name, id and warehouse, blanking the warehouse
    // description. ISendWarehouseNum picks up the stored warehouse at the next
    // setDataFromSharedPreference.
    public void ScaricaArticoliDellaListaSelezionata(int position) {
        if (oArticleList != null) {
            if (oArticleList.size() != 0) {
                ListaScelta = new SelezioneLista();
                this.ListaScelta = this.adapter.getItem(position);

                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle("Inserimento nuova lista selezionata")
                        .setIcon(R.mipmap.logobreve3)
                        .setMessage("Lista selezionata:\n" + this.ListaScelta.getDescr() + "\n\nProcedendo con l'operazione verranno ELIMINATI tutti gli articoli SUL DISPOSITIVO precedentemente scaricati.\nProcedere?")
                        .setPositiveButton("Procedi", (dialogInterface, id) -> {
                            // Deleting first keeps rows from the previous list out of the
                            // downloaded one.
                            deleteAllArticles();

                            if (oDecodeCommessa) {
                                mySqlHelper.getCommessaFromDB();
                            }
                            mySqlHelper.getArticlesByList(ListaScelta);
                            flagListaScelta = true;
                            editor.putString("ListaSceltaNome", ListaScelta.getDescr());
                            editor.putInt("ListaSceltaPosizione", ListaScelta.getId());
                            editor.putInt("ISendWarehouseNum", ListaScelta.getMagNum());
                            editor.putString("strSendWarehouseDes", "");
                            editor.commit();
                            dialogInterface.cancel();
                        })
                        .setNegativeButton(getString(R.string.lbCancels), (dialogInterface, which) -> {
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            dialogInterface.cancel();
                        })
                        .create();
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                dialog.show();
            } else {
                ListaScelta = new SelezioneLista();
                this.ListaScelta = this.adapter.getItem(position);

                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle("Inserimento nuova lista selezionata")
                        .setIcon(R.mipmap.logobreve3)
                        .setMessage("Lista selezionata:\n" + this.ListaScelta.getDescr())
                        .setPositiveButton("Procedi", (dialogInterface, id) -> {
                            if (oDecodeCommessa) {
                                mySqlHelper.getCommessaFromDB();
                            }
                            mySqlHelper.getArticlesByList(ListaScelta);
                            flagListaScelta = true;
                            editor.putString("ListaSceltaNome", ListaScelta.getDescr());
                            editor.putInt("ListaSceltaPosizione", ListaScelta.getId());
                            editor.putInt("ISendWarehouseNum", ListaScelta.getMagNum());
                            editor.putString("strSendWarehouseDes", "");
                            editor.commit();
                            dialogInterface.cancel();
                        })
                        .setNegativeButton(getString(R.string.lbCancels), (dialogInterface, which) -> {
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            dialogInterface.cancel();
                        })
                        .create();
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                dialog.show();
            }
        } else {
            // A null list is replaced by an empty one, so the downloaded rows have a list to go
            // into.
            oArticleList = new ArrayList<>();
            if (oDecodeCommessa) {
                mySqlHelper.getCommessaFromDB();
            }
            this.ListaScelta = new SelezioneLista();
            this.ListaScelta = this.adapter.getItem(position);
            mySqlHelper.getArticlesByList(ListaScelta);
            flagListaScelta = true;
            editor.putString("ListaSceltaNome", this.ListaScelta.getDescr());
            editor.putInt("ListaSceltaPosizione", this.ListaScelta.getId());
            editor.putInt("ISendWarehouseNum", this.ListaScelta.getMagNum());
            editor.putString("strSendWarehouseDes", "");
            editor.commit();
        }
    }

    public void caricaListeDaDB() {
        // Delegates to the helper, which loads the remote list headers.
        mySqlHelper.getSelezionaListe();
    }

    // Linear search that keeps the last match, so with duplicate names the later entry wins. With
    // no match it returns a new, empty SelezioneLista rather than null.
    public SelezioneLista RestituisciListaDaNome(String nomeLista) {
        SelezioneLista lista = new SelezioneLista();
        for (SelezioneLista curr : this.ListeSelezionateTestate) {
            if (curr.getDescr().equals(nomeLista)) {
                lista = curr;
            }
        }
        return lista;
    }

    // Returns the description of the last commessa whose code equals the argument, or "" when none
    // matches or the list is empty.
    public String getDescrizioneCommessaDaCodice(String codiceCommessa) {
        String descrizioneCommessa = "";
        if (syScan.getListCommessa().size() != 0) {
            for (Commessa Curr : syScan.getListCommessa()) {
                if (Curr.getCodice().equals(codiceCommessa)) {
                    descrizioneCommessa = Curr.getDescrizione();
                }
            }
        }
        return descrizioneCommessa;
    }

    public void CloseFragment() {
        // Goes through the overridden onBackPressed, so the home-fragment rules below apply.
        activity.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (flagDaPulsante) {
            reimpostaHomeFragment();
        } else {
            if (this.fragmentManager != null) {
                if (this.fragmentManager.findFragmentByTag(tagFragmentHome) != null) {
                    if (this.fragmentManager.findFragmentByTag(tagFragmentHome).isVisible()) {
                        super.onBackPressed(); // normal behavior when Activity is open and Fragment is closed
                    } else {
                        super.onBackPressed();
                        reimpostaHomeFragment();
                    }
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    // Replaces the navigation host's content with a new HomeFragment tagged tagFragmentHome, so
    // that onBackPressed can find it later. Any exception from the transaction, such as a commit
    // after the state is saved, is swallowed and the current fragment stays.
    public void reimpostaHomeFragment() {
        try {
            HomeFragment homeFragment = new HomeFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.nav_host_fragment, homeFragment, tagFragmentHome);
            fragmentTransaction.commit();
        } catch (Exception e) {
        }
    }

    // Forgets the downloaded list: clears the flag and ListaScelta, and commits the name "NUOVA
    // LISTA". The position key is put after that commit, so it reaches storage with the next
    // commit() made through the shared editor. When conAvviso is false, the list title is rebuilt
    // from the name just committed.
    public void ResetListaSelezionata(boolean conAvviso) {
        flagListaScelta = false;
        ListaScelta = null;
        editor.putString("ListaSceltaNome", "NUOVA LISTA");
        editor.commit();
        editor.putInt("ListaSceltaPosizione", 0);
        if (!conAvviso) {
            lbArticleListTitle = (TextView) findViewById(R.id.lbArticleListTitle);
            String nomeListaScelta = activity.sharedPreferences.getString("ListaSceltaNome", "NUOVA LISTA");
            lbArticleListTitle.setText(getText(R.string.elenco_articoli_scansionati) + " della lista { " + nomeListaScelta + " }");
        }
    }

    // Returns the distinct commessa descriptions of the articles in first-seen order. For
    // descriptions A, B, A and "" the result is [A, B, ""]. The first article is added by the size
    // check after the inner loop; later ones are added only when no equal entry exists. An empty
    // article list gives an empty result.
    public List<String> IdividuaCommesseUtilizzate(List<Article> articles) {
        List<String> Commesse = new ArrayList<>();
        boolean giaPresente = false;

        for (int a = 0; a <= articles.size() - 1; a++) {
            String commessaAttuale = articles.get(a).getDescrizioneCommessa();
            if (Commesse.size() != 0) {
                for (int b = 0; b < Commesse.size(); b++) {
                    if (Commesse.get(b).equals(commessaAttuale)) {
                        giaPresente = true;
                        break;
                    } else {
                        giaPresente = false;
                    }
                }
                if (!giaPresente) {
                    Commesse.add(commessaAttuale);
                }
            }
            if (Commesse.size() == 0) {
                Commesse.add(commessaAttuale);
            }
        }
        return Commesse;
    }

    //  Metodo per inviare la lista degli articoli
    public void InvioNuovaLista() {
        // Reloads settings so that oGestDoc, oGestOperat, oMultipleList, bTpbf and
        // ISendWarehouseNum reflect the latest saved values.
        setDataFromSharedPreference();

        // Without document management, the dialog asks for a list name, may offer a document-type
        // spinner, and has a delete switch that starts from oEliminaDopoInvio. With document
        // management, only the delete switch is shown, starting checked, and lists are sent with
        // an empty name.
        if (!oGestDoc) {

            // The operator record is looked up by IcodOperat and stored in syScan before the
            // dialog opens.
            if (oGestOperat) {
                final OperatoriDataSource operatoreDataSource = new OperatoriDataSource(this);
                operatoreDataSource.open();
                DatiOperatore operatore = operatoreDataSource.getOperatore(IcodOperat);
                syScan.datiSelezionati.setDatiOperatore(operatore);
                operatoreDataSource.close();
            }

            final EditText inputNomelista = new EditText(activity);
            final Switch ckDeleteAll = new Switch(activity);
            ckDeleteAll.setText("Eliminare tutti gli articoli dopo l'invio");
            inputNomelista.setText(oNomeDevice);
            inputNomelista.setSelectAllOnFocus(true);
            inputNomelista.requestFocus();
            // The switch starts from oEliminaDopoInvio; the state it has on confirmation ends up
            // in checkboxSendDeleteArticles.
            ckDeleteAll.setChecked(activity_.oEliminaDopoInvio);
            ckDeleteAll.setId(R.id.ckDelete);

            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(20, 15, 15, 15);
            LinearLayout.LayoutParams paramsNomeLista = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsNomeLista.setMargins(70, 15, 70, 15);

//  INIZIO ESPORTAZIONE INVENTARIO - PER IL BF
            final Spinner spinner = new Spinner(activity);
            MyArrayViewAdapter adp;
            // With bTpbf on, a spinner of document types is placed above the name field.
            if (bTpbf) {
                spinner.setEnabled(true);
                List<DatiTpbf> tpbfs = new ArrayList<>();
                DatiTpbfDatasource datiTpbfDatasource = new DatiTpbfDatasource(activity);
                datiTpbfDatasource.open();
                // If reading the types throws, tpbfs keeps its empty list and the spinner has no
                // items.
                try {
                    tpbfs = datiTpbfDatasource.getListaDatiTpbf();
                    datiTpbfDatasource.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Labels go into the array shown by the spinner, and the records go in alongside
                // them, so the adapter can map a spinner position back to a type code through
                // getItemCodBf.
                String[] tpbfDaInserire = new String[tpbfs.size()];
                List<String> lst = new ArrayList<>();
                int c = 0;
                for (DatiTpbf a : tpbfs) {
                    tpbfDaInserire[c] = a.getDesTpbf();
                    lst.add(a.getDesTpbf());
                    c++;
                }
                adp = new MyArrayViewAdapter(
                        this,
                        android.R.layout.simple_spinner_dropdown_item,
                        tpbfDaInserire,
                        tpbfs);

                spinner.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
                spinner.setAdapter(adp);
                // A Spinner also reports its first selection once it is laid out, so strTpbf and
                // the name field are set as soon as the dialog appears.
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // On selecting a spinner item
                        if (adp.getItemCodBf(spinner.getSelectedItemPosition()) == -1) {
                            mySqlHelper.strTpbf = "";
                            inputNomelista.setEnabled(true);
                            inputNomelista.setText(oNomeDevice);
                            inputNomelista.selectAll();
                        } else {
                            inputNomelista.setEnabled(false);
                            mySqlHelper.strTpbf = String.valueOf(adp.getItemCodBf(position));
                            String item = String.valueOf(spinner.getSelectedItem());
                            inputNomelista.setText(item);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }
                });
            }
//  FINE ESPORTAZIONE INVENTARIO - PER IL BF
            if (bTpbf) {

                // Controls are added in display order: spinner (when present), name field, then
                // switch.
                layout.addView(spinner);
                layout.addView(inputNomelista, paramsNomeLista);
                layout.addView(ckDeleteAll, params);
            } else {
                layout.addView(inputNomelista, paramsNomeLista);
                layout.addView(ckDeleteAll, params);
            }
            setDataFromSharedPreference();

            // Confirming sends either one list, or one list per commessa when oMultipleList is on.
            // Cancel only hides the keyboard.
            builder = new AlertDialog
                    .Builder(this)
                    .setTitle(getString(R.string.lbSendNewListTitle))
                    .setMessage(getString(R.string.lbSendNewList))
                    .setView(layout)
                    .setIcon(R.mipmap.logobreve3)
                    .setPositiveButton(getString(R.string.cmdAdd), (dialog, id) -> {
                        // Refreshes orario first, then sends every article under the typed name.
                        if (!oMultipleList) {
                            GeneraOrarioAttuale();
                            checkboxSendDeleteArticles = ckDeleteAll.isChecked();
                            String nomeLista = inputNomelista.getText().toString();
                            mySqlHelper.addNewList(nomeLista, ISendWarehouseNum, oArticleList, oNomeDevice);
                            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        } else {
                            checkboxSendDeleteArticles = ckDeleteAll.isChecked();
                            // Each distinct commessa gets its own list with only its articles. The
                            // name is the typed name, with " - " and the commessa added unless the
                            // commessa is blank. For name Dev1 and commesse A, A and "", two lists
                            // are sent: "Dev1 - A" with two articles and "Dev1" with one.
                            final List<String> Commesse = IdividuaCommesseUtilizzate(oArticleList);
                            for (String a : Commesse) {
                                List<Article> tmpList = new ArrayList<>();
                                for (Article b : oArticleList) {
                                    if (b.getDescrizioneCommessa().equals(a)) {
                                        tmpList.add(b);
                                    }
                                }
                                String nomeLista = "";
                                if (a.equals("")) {
                                    nomeLista = inputNomelista.getText().toString();
                                } else {
                                    nomeLista = inputNomelista.getText().toString() + " - " + a;
                                }
                                mySqlHelper.addNewList(nomeLista, ISendWarehouseNum, tmpList, oNomeDevice);
                                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            }
                        }
                        dialog.cancel();
                    })
                    .setNegativeButton(getString(R.string.lbCancels), (dialog, id) -> {
                        imm.hideSoftInputFromWindow(inputNomelista.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        dialog.cancel();
                    });

            inputNomelista.setSelectAllOnFocus(true);
            sendDialog = builder.create();
            // The dialog asks for the keyboard on open, so the prefilled name can be overwritten
            // at once.
            sendDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            sendDialog.show();

        } else {

            final Switch ckDeleteAll = new Switch(activity);
            ckDeleteAll.setText("Eliminare tutti gli articoli dopo l'invio");
            // In this branch the switch starts checked regardless of oEliminaDopoInvio.
            ckDeleteAll.setChecked(true);
            ckDeleteAll.setId(R.id.ckDelete);

            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(20, 15, 15, 15);
            LinearLayout.LayoutParams paramsNomeLista = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsNomeLista.setMargins(70, 15, 70, 15);
            layout.addView(ckDeleteAll, params);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            setDataFromSharedPreference();

            builder = new AlertDialog
                    .Builder(this)
                    .setTitle("Invio Documento")
                    .setMessage("")
                    .setView(layout)
                    .setIcon(R.mipmap.logobreve3)
                    .setPositiveButton(getString(R.string.cmdAdd), (dialog, id) -> {
                        if (!oMultipleList) {
                            GeneraOrarioAttuale();
                            checkboxSendDeleteArticles = ckDeleteAll.isChecked();
                            String nomeLista = "";
                            // With document management, lists are sent with an empty name, and
                            // this branch does not refresh orario first.
                            mySqlHelper.addNewList(nomeLista, ISendWarehouseNum, oArticleList, oNomeDevice);
                            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        } else {
                            checkboxSendDeleteArticles = ckDeleteAll.isChecked();
                            // Same split by commessa as above, but every list gets the empty name.
                            final List<String> Commesse = IdividuaCommesseUtilizzate(oArticleList);
                            for (String a : Commesse) {
                                List<Article> tmpList = new ArrayList<>();
                                for (Article b : oArticleList) {
                                    if (b.getDescrizioneCommessa().equals(a)) {
                                        tmpList.add(b);
                                    }
                                }
                                String nomeLista = "";
                                mySqlHelper.addNewList(nomeLista, ISendWarehouseNum, tmpList, oNomeDevice);
                                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            }
                        }
                        dialog.cancel();
                    })
                    .setNegativeButton(getString(R.string.lbCancels), (dialog, id) -> {
                        hideSoftKeyboard(activity_);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        dialog.cancel();
                    });

            sendDialog = builder.create();
            sendDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            sendDialog.show();
        }
    }

    // Sends the articles back into the selected remote list. With ListaScelta set, the list is
    // updated by its id and the warehouse stored when it was downloaded (ISendWarehouseNum), and
    // "overwrite existing articles" starts checked. Without it, a new list is created instead,
    // with that warehouse, and the selection is reset. The "delete after sending" box starts as
    // oEliminaDopoInvio says, as in SendList.
    public void UpdateListaScaricata() {
        // The "delete after sending" box starts from oEliminaDopoInvio; its state is copied into
        // checkboxSendDeleteArticles only when the user confirms.
        CheckBox ckDeleteAll = new CheckBox(this);
        ckDeleteAll.setText("Eliminare tutti gli articoli dopo l'invio");
        ckDeleteAll.setChecked(activity_.oEliminaDopoInvio);

        CheckBox ckDeleteList = new CheckBox(this);
        LinearLayout layout = new LinearLayout(this);
        final EditText inputNomelista = new EditText(this);

        if (ListaScelta != null) {

            TextView tNomeLista = new TextView(this);
            tNomeLista.setText(this.ListaScelta.getDescr());
            tNomeLista.setTextSize(18);
            ckDeleteAll.setId(R.id.ckDelete);

            ckDeleteList.setText("Sovrascrivere gli articoli presenti nella lista");
            ckDeleteList.setChecked(true);

            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(15, 15, 15, 15);

            LinearLayout.LayoutParams paramsNomeLista = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsNomeLista.setMargins(100, 15, 0, 15);
            layout.addView(tNomeLista, paramsNomeLista);
            layout.addView(ckDeleteAll, params);
            layout.addView(ckDeleteList, params);

            builder = new AlertDialog
                    .Builder(this)
                    .setTitle("Modifica lista selezionata")
                    .setMessage("Modificare la lista selezionata scelta? Se si, cliccare su Procedi, altrimenti premere Annulla e nella sezione 'Crea Lista' selezionare il pulsante 'Nuova lista'")
                    .setView(layout)
                    .setIcon(R.mipmap.logobreve3)
                    .setPositiveButton("Procedi", (dialog, which) -> {
                        // ckDeleteList's state is passed to updateList as the overwrite choice,
                        // and ListaScelta's id picks the remote list.
                        checkboxSendDeleteArticles = ckDeleteAll.isChecked();
                        int id = ListaScelta.getId();
                        mySqlHelper.updateList(id, ISendWarehouseNum, oArticleList, ckDeleteList.isChecked());
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        dialog.cancel();
                    })
                    .setNegativeButton(getString(R.string.lbCancels), (dialog, id) -> {
                        imm.hideSoftInputFromWindow(inputNomelista.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        dialog.cancel();
                    });
            sendDialog = builder.create();
            sendDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            sendDialog.show();

        } else {
            inputNomelista.setText(oNomeDevice);
            inputNomelista.setSelectAllOnFocus(true);
            inputNomelista.requestFocus();
            ckDeleteAll.setId(R.id.ckDelete);

            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(15, 15, 15, 15);
            LinearLayout.LayoutParams paramsNomeLista = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsNomeLista.setMargins(70, 15, 70, 15);
            layout.addView(inputNomelista, paramsNomeLista);
            layout.addView(ckDeleteAll, params);

            builder = new AlertDialog
                    .Builder(this)
                    .setTitle(getString(R.string.lbSendNewListTitle))
                    .setMessage("Non è stato possibile recuperare il nome della lista da modificare. Selezionarne uno nuovo")
                    .setView(layout)
                    .setIcon(R.mipmap.logobreve3)
                    .setPositiveButton(getString(R.string.cmdAdd), (dialog, id) -> {
                        checkboxSendDeleteArticles = ckDeleteAll.isChecked();

                        GeneraOrarioAttuale();
                        mySqlHelper.addNewList(inputNomelista.getText().toString(), ISendWarehouseNum, oArticleList, oNomeDevice);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                        dialog.cancel();
                    })
                    .setNegativeButton(getString(R.string.lbCancels), (dialog, id) -> {
                        imm.hideSoftInputFromWindow(inputNomelista.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        dialog.cancel();
                    });

            sendDialog = builder.create();
            sendDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            sendDialog.show();

            // Runs as soon as the dialog is shown, not when it is confirmed, so the selection is
            // already reset even if the user cancels.
            ResetListaSelezionata(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        syScan.setCurrentActivity(this);

        registerReceiver(receiver, filter);
        VerificaAttivazione();

        // On the first resume of a new day, the stored counter "i" and the field i are reset to 1.
        // On the same day, the field i is reloaded from it. onPause and onDestroy write i back
        // when oIncrement is on.
        if (!(ControllaDataOdierna(oggi))) {
            //  Se la data odierna è diversa dall'ultima aperura dell'app
            editor.putString("DataOdierna", oggi);
            // The date is committed before the counter; both use the same shared editor.
            editor.commit();
            editor.putInt("i", 1);
            editor.commit();
            i = 1;
        } else {
            i = sharedPreferences.getInt("i", 1);
        }

        setDataFromSharedPreference();
    }

    @Override
    public void onItemClick(View view, int position) {
        if (flagAttivazione.equals("S")) {
            positionArray.add(position);
            view.setBackgroundColor(Color.YELLOW);
            setDataFromSharedPreference();
            if (oMultipleList) {
                AlertDialog.Builder builder = new AlertDialog
                        .Builder(activity)
                        .setTitle("Attenzione!");
                builder.setIcon(R.mipmap.logobreve3);
                builder.setMessage("Premendo su Continua, sarà possibile inserire solamente articoli associati alla commessa della lista selezionata. Per creare una nuova lista, premere sul pulsante Nuova Lista o disabilitare l'invio multiplo");
                builder.setCancelable(false);
                builder.setPositiveButton("Continua", (dialog, which) -> {
                    ScaricaArticoliDellaListaSelezionata(position);
                    dialog.cancel();
                });
                builder.setNegativeButton("Annulla", (dialog, which) -> dialog.cancel());
                AlertDialog dialog = builder.create();
                dialog.show();

            } else {
                ScaricaArticoliDellaListaSelezionata(position);
            }

        } else {
            MotionToast.Companion.createColorToast(activity,
                    "CARICAMENTO",
                    "Impossibile caricare liste da Business. E' necessario avere una licenza",
                    MotionToastStyle.ERROR,
                    Gravity.BOTTOM,
                    MotionToast.LONG_DURATION,
                    Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    // Maps a commessa description to its code. It compares each stored description, trimmed, with
    // the argument as given, and the last match wins. When nothing matches, the argument comes
    // back unchanged, so a code typed by hand passes through as its own code: with C01 described
    // as "Site A ", "Site A" gives C01 and "123" gives "123".
    public String ReturnCodicecommessaByDescrizione(String Descrizione) {
        String CodiceCommessa = Descrizione;
        if ((syScan.getListCommessa() != null) && (syScan.getListCommessa().size() != 0)) {
            for (int i = 0; i < syScan.getListCommessa().size(); i++) {
                if (syScan.getListCommessa().get(i).getDescrizione().trim().equals(Descrizione)) {
                    CodiceCommessa = syScan.getListCommessa().get(i).getCodice();
                }
            }
        }
        return CodiceCommessa;
    }

    // Moves the commessa at position to the front, so the last one picked appears first in the
    // next spinner: [A, B, C] with position 2 becomes [C, A, B]. position must be a valid index in
    // the current list.
    public void OrderCommessebylast(int position) {
        if ((syScan.getListCommessa() != null) && (syScan.getListCommessa().size() != 0)) {
            Commessa tmp = syScan.getListCommessa().get(position);
            syScan.RemoveItemInCommessa(position);
            syScan.AddItemInCommessa(tmp, 0);
        }
    }

    //  LETTURA BARCODE
    private void startBarcodeScan() {
        // Launches the ZXing capture activity in any orientation with its beep turned off; the
        // result comes back through onActivityResult.
        IntentIntegrator scanIntegrator = new IntentIntegrator(this);
        scanIntegrator.setCaptureActivity(AnyOrientationCaptureActivity.class);
        scanIntegrator.setPrompt("Scan barcode");
        scanIntegrator.setOrientationLocked(false);
        scanIntegrator.setBeepEnabled(false);
        scanIntegrator.initiateScan();
        // Set after the launch, so the onPause that the scanner causes keeps the SQL connection
        // open.
        isNewBarCodeScan = true;
    }

    public void MostraDettagliArticolo() {
        // Passes the selected row's fields as extras under fixed key names.
        // oCurrentArticleSelected must be the intended row; with no selection it is a blank
        // Article.
        Intent intent = new Intent(getApplicationContext(), ArticleDetailActivity.class);
        intent.putExtra("strBc_codart", oCurrentArticleSelected.getCodArt());
        intent.putExtra("strBc_code", oCurrentArticleSelected.getBarcode());
        intent.putExtra("lsa_commeca", oCurrentArticleSelected.getCodiceCommessa());
        intent.putExtra("des_art", oCurrentArticleSelected.getDesArt());
        intent.putExtra("ar_geslotti", oCurrentArticleSelected.getAr_geslotto());
        intent.putExtra("alo_lotto", oCurrentArticleSelected.getAlo_lotto());
        intent.putExtra("ID_Article", oCurrentArticleSelected.getId());
        intent.putExtra("oImage", oImage);
        startActivity(intent);
    }

    // A non-granted state requests READ_PHONE_STATE with code 1000, and onRequestPermissionsResult
    // opens the activation screen on a grant. A granted state opens it directly.
    public void RichiediPermessiStato() {  // Richiede i permessi sullo stato
        statoPermissionIMEI = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (statoPermissionIMEI != PackageManager.PERMISSION_GRANTED && statoPermissionIMEI != PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, ID_RICHIESTA_PERMISSION_IMPOSTAZIONI);
        } else if (statoPermissionIMEI != PackageManager.PERMISSION_GRANTED && statoPermissionIMEI == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, ID_RICHIESTA_PERMISSION_IMPOSTAZIONI);
        } else if (statoPermissionIMEI == PackageManager.PERMISSION_GRANTED) {
            openActivateActivity();
        }
    }

    // A non-granted state requests the camera with code 100, and startBarcodeScan runs from
    // onRequestPermissionsResult on a grant. A granted state starts the scan directly.
    public void RichiediPermessiCamera() {  //  Richiede i permessi sulla camera
        statoPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (statoPermission != PackageManager.PERMISSION_GRANTED && statoPermission != PackageManager.PERMISSION_DENIED) {
            //Chiedo il permesso
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, ID_RICHIESTA_PERMISSION);
        } else if (statoPermission != PackageManager.PERMISSION_GRANTED && statoPermission == PackageManager.PERMISSION_DENIED) {
            //Richiedo il permesso
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, ID_RICHIESTA_PERMISSION);
        } else if (statoPermission == PackageManager.PERMISSION_GRANTED) { //permesso acettato, manda il barcode
            startBarcodeScan();
        }
    }

    // From API 29 (Q), the image-read permission is checked and a grant opens the details
    // directly: the image-media permission from API 33, which has it, read storage before that.
    // Below Q, read storage is needed first, then write storage through
    // RichiediPermessiArchiviazioneWrite, then the details.
    public void RichiediPermessiArchiviazione() {  //  Richiede i permessi sulla lettura

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Both permission names use request code 25. onRequestPermissionsResult checks
            // permissions[0] again, so it reads back whichever permission was requested.
            String permessoImmagini = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
            statoPermissionREAD = ContextCompat.checkSelfPermission(this, permessoImmagini);
            if (statoPermissionREAD != PackageManager.PERMISSION_GRANTED && statoPermissionREAD != PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(this, new String[]{permessoImmagini}, ID_RICHIESTA_PERMISSION_READ_API29);
            } else if (statoPermissionREAD != PackageManager.PERMISSION_GRANTED && statoPermissionREAD == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(this, new String[]{permessoImmagini}, ID_RICHIESTA_PERMISSION_READ_API29);
            } else if (statoPermissionREAD == PackageManager.PERMISSION_GRANTED) {
                this.MostraDettagliArticolo();
            }

        } else {
            statoPermissionREAD = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (statoPermissionREAD != PackageManager.PERMISSION_GRANTED && statoPermissionREAD != PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, ID_RICHIESTA_PERMISSION_READ);
            } else if (statoPermissionREAD != PackageManager.PERMISSION_GRANTED && statoPermissionREAD == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, ID_RICHIESTA_PERMISSION_READ);
            } else if (statoPermissionREAD == PackageManager.PERMISSION_GRANTED) {
                this.RichiediPermessiArchiviazioneWrite();
            }
        }
    }

    // Any non-granted write state requests WRITE_EXTERNAL_STORAGE with code 30. A granted state
    // opens the article details.
    public void RichiediPermessiArchiviazioneWrite() {  // Richiede i permessi sulla writes
        statoPermissionWRITE = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (statoPermissionWRITE != PackageManager.PERMISSION_GRANTED && statoPermissionREAD != PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ID_RICHIESTA_PERMISSION_WRITE);
        } else if (statoPermissionWRITE != PackageManager.PERMISSION_GRANTED && statoPermissionREAD == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ID_RICHIESTA_PERMISSION_WRITE);
        } else if (statoPermissionWRITE == PackageManager.PERMISSION_GRANTED) {
            this.MostraDettagliArticolo();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case ID_RICHIESTA_PERMISSION_READ_API29:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    statoPermissionREAD = ContextCompat.checkSelfPermission(this, permissions[0]);
                    this.MostraDettagliArticolo();
                }
                break;

            case ID_RICHIESTA_PERMISSION_READ:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    statoPermissionREAD = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    this.RichiediPermessiArchiviazioneWrite();
                }
                break;

            case ID_RICHIESTA_PERMISSION_WRITE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    statoPermissionWRITE = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    this.MostraDettagliArticolo();
                }
                break;

            case ID_RICHIESTA_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    statoPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                    startBarcodeScan();
                }
                break;

            case ID_RICHIESTA_PERMISSION_IMPOSTAZIONI:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    statoPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
                    openActivateActivity();
                }
                break;
        }

    }

    // Asks for an optional description for a scanned article not looked up on the server, then
    // routes it. Commessa decoding on, with or without quick scan, opens the commessa dialog.
    // Quick scan alone saves directly. Otherwise the preview dialog opens. An empty description is
    // allowed.
    private void DialogInserimentoDescrizioneMain(Article a) {
        try {

            // Keeps the keyboard up for the description field; both buttons set the mode back to
            // hidden.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(70, 15, 70, 15);

            // A plain text field with no default, so an empty description is accepted as it is.
            final EditText inputList = new EditText(activity);
            inputList.setInputType(InputType.TYPE_CLASS_TEXT);
            inputList.requestFocus();
            layout.addView(inputList, params);

            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle("Inserimento Descrizione Articolo")
                    .setMessage("E' possibile inserire una descrizione per il barcode selezionato o lasciare il campo vuoto e proseguire. \nSe l'articolo non dovesse essere presente in Business sarà visualizzata nel campo note assimene al barcode dopo l'invio della lista.")
                    .setCancelable(false)
                    .setView(layout)
                    .setIcon(R.mipmap.logobreve3)
                    .setPositiveButton(getString(R.string.lbContinue), (dialogInterface, id) -> {
                        String descrizione = inputList.getText().toString().trim();
                        // The article keeps what the scan gave it (in the EAN-128 path the parsed
                        // barcode, quantity and lot) and takes the description.
                        a.setDesArt(descrizione);
                        if (activity.oDecodeCommessa && !activity.oScansioneRapida) {
                            showCommDialogMain(a);
                        } else if (activity.oScansioneRapida && !activity.oDecodeCommessa) {
                            saveArtMain(a, true);
                        } else if (activity.oScansioneRapida && activity.oDecodeCommessa) {
                            showCommDialogMain(a);
                        } else {
                            DialogVisualizzazioneArticoloMain(a);
                        }

                        activity.imm.hideSoftInputFromWindow(inputList.getWindowToken(), 0);
                        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        inputList.clearFocus();
                        dialogInterface.cancel();
                    })
                    .setNegativeButton(getString(R.string.lbCancels), (dialogInterface, which) -> {
                        activity.imm.hideSoftInputFromWindow(inputList.getWindowToken(), 0);
                        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        hideSoftKeyboard(activity);
                        inputList.clearFocus();
                        dialogInterface.cancel();
                    })
                    .create();

            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        //  RICHIAMO SCANBARCODE
        if (RESULT_OK == resultCode) {

            // ZXing returns null for a request code that is not its own; that case shows the
            // scan-error toast.
            IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

            if (scanningResult != null) {
                //  PRENDE IL SINGOLO BARCODE
                String scanContent = scanningResult.getContents().trim();

                Article article = new Article();

                if (oGestEAN128) {
                    article = ParseEAN128(scanContent);

                    // A remote lookup needs all four conditions together; getArticleDetail then
                    // takes the article from here.
                    if (oDecodeArticleDescription && flagWifi && flagAttivazione.equals("S") && activity.hasActiveInternetConnection()) {
                        mySqlHelper.getArticleDetail(article);
                    } else {
                        this.DialogInserimentoDescrizioneMain(article);
                    }
                } else {
                    //  L'ARTICOLO RICEVE IL BARCODE
                    article.setBarcode(scanContent);

                    // The negated conditions: any one of them failing keeps the scan offline.
                    if (!oDecodeArticleDescription || !flagWifi || !flagAttivazione.equals("S") || !activity.hasActiveInternetConnection()) {
                        if (oInsDescr) {
                            this.DialogInserimentoDescrizioneMain(article);
                        } else {
                            // A fixed placeholder description is set when asking is off. The
                            // routing that follows is the same as the description dialog's:
                            // commessa dialog when decoding commesse, direct save for quick scan
                            // alone, preview otherwise.
                            article.setDesArt("DESCRIZIONE NON INSERITA");
                            if (activity.oDecodeCommessa && !activity.oScansioneRapida) {
                                showCommDialogMain(article);
                            } else if (activity.oScansioneRapida && !activity.oDecodeCommessa) {
                                saveArtMain(article, true);
                            } else if (activity.oScansioneRapida && activity.oDecodeCommessa){
                                showCommDialogMain(article);
                            } else {
                                this.DialogVisualizzazioneArticoloMain(article);
                            }
                        }
                    } else {
                        mySqlHelper.getArticleDetail(article);
                    }
                }
            } else {
                MotionToast.Companion.createColorToast(activity,
                        "SCANSIONE",
                        getString(R.string.lbErrorScan),
                        MotionToastStyle.ERROR,
                        Gravity.BOTTOM,
                        MotionToast.LONG_DURATION,
                        Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

    // Unless each scan gets its own row (oNewGridLine), it looks for a row to merge into, and the
    // first match wins. Rows with a null barcode, code or description are skipped. For an article
    // found on the server with a barcode: a lot-managed article with lot handling on needs the
    // same barcode and lot text; otherwise the same code merges, or the same barcode when
    // oNuovaRigaBarcode is on. Without a barcode, code and description must match, plus the lot
    // text for lots. For an article not found, the barcode must match, or code and description
    // when there is no barcode.
    public void saveArtMain(Article oArticleTmp, Boolean NewArt) {
        //  CERCA ARTICOLO
        int articleIndex = -1;
        if (!oNewGridLine) {
            for (int a = 0; a < activity.oArticleList.size(); a++) {
                Article currentArticle = activity.oArticleList.get(a);
                if ((currentArticle != null)
                        && (currentArticle.getBarcode() != null)
                        && (currentArticle.getCodArt() != null)
                        && (currentArticle.getDesArt() != null)) {

                    boolean bFound = false;

                    if (oArticleTmp.getFoundInBusiness()) {
                        if (!oArticleTmp.getBarcode().equals("")) {
                            if (activity.oGestLotti && oArticleTmp.getAr_geslotto().equals("S")) {
                                bFound = currentArticle.getBarcode().equals(oArticleTmp.getBarcode()) && oArticleTmp.getAr_geslotto().equals("S") && currentArticle.getAr_geslotto().equals("S") && oArticleTmp.getAlo_lottox().equals(currentArticle.getAlo_lottox());
                            } else if (!activity.oNuovaRigaBarcode) {
                                // With oNuovaRigaBarcode off, two different barcodes of the same
                                // article code merge into one row. With it on, the branch below
                                // keeps them as separate rows.
                                bFound = currentArticle.getCodArt().equals(oArticleTmp.getCodArt());
                            } else {
                                bFound = currentArticle.getBarcode().equals(oArticleTmp.getBarcode());
                            }
                        } else {
                            if (activity.oGestLotti && oArticleTmp.getAr_geslotto().equals("S")) {
                                bFound = currentArticle.getCodArt().equals(oArticleTmp.getCodArt()) && currentArticle.getDesArt().equals(oArticleTmp.getDesArt()) && oArticleTmp.getAr_geslotto().equals("S") && currentArticle.getAr_geslotto().equals("S") && oArticleTmp.getAlo_lottox().equals(currentArticle.getAlo_lottox());
                            } else {
                                bFound = currentArticle.getCodArt().equals(oArticleTmp.getCodArt()) && currentArticle.getDesArt().equals(oArticleTmp.getDesArt());
                            }
                        }
                    } else {
                        if (!oArticleTmp.getBarcode().equals("")) {
                            bFound = currentArticle.getBarcode().equals(oArticleTmp.getBarcode());
                        } else {
                            bFound = currentArticle.getCodArt().equals(oArticleTmp.getCodArt()) && currentArticle.getDesArt().equals(oArticleTmp.getDesArt());
                        }
                    }

                    if (bFound) {
                        articleIndex = a;
                        break;
                    }
                }
            }
        }

        Article savedArt = new Article();
        // What this scan adds to the row, taken off again when the quantity dialog follows.
        float quantitaScansione;

        //  CREA / AGGIORNA ARTICOLO
        articleDataSource.open();
        if (articleIndex == -1) {
            //  CREA NUOVO ARTICOLO
            savedArt.setBarcode(oArticleTmp.getBarcode());

            // The new row gets commessa values only when decoding is on, with the code derived
            // from the chosen description; otherwise its commessa fields keep the Article
            // defaults.
            String art_commeca = oArticleTmp.getCodiceCommessa();
            if (oDecodeCommessa) {
                savedArt.setDescrizioneCommessa(oArticleTmp.getDescrizioneCommessa());
                art_commeca = ReturnCodicecommessaByDescrizione(oArticleTmp.getDescrizioneCommessa());
                savedArt.setCodiceCommessa(art_commeca);
            }

            savedArt.setDesArt(oArticleTmp.getDesArt());
            // Barcode, commessa, description, quantity and lot come from oArticleTmp (an EAN-128
            // scan carries its own quantity and lot; any other scan has 1 and no lot). The
            // quantity is multiplied by savedArt's own initial pack quantity (getBc_quantconf).
            savedArt.setQuant(oArticleTmp.getQuant() * Float.valueOf(savedArt.getBc_quantconf()));
            savedArt.setLotto(oArticleTmp.getLotto());
            quantitaScansione = savedArt.getQuant();

            //  CREA ARTICOLO
            savedArt = articleDataSource.insertArticle(savedArt);
            // New rows enter at index 0, and the move further down places them at the configured
            // end.
            oArticleList.add(0, savedArt);
            // The commessa just used moves to the front of the shared list, using the spinner
            // position stored when it was picked.
            if (oDecodeCommessa) {
                if (syScan.isFlagCommesse()) {
                    OrderCommessebylast(syScan.getCommessaposition());
                }
            }
            articleIndex = 0;
        } else {
            //  AGGIORNA ARTICOLO
            savedArt = oArticleList.get(articleIndex);
            // A repeated scan adds its quantity in packs, one pack unless an EAN-128 scan says
            // otherwise: quantity 3 with pack 6 becomes 9. The commessa code and description are
            // replaced by the new scan's values.
            quantitaScansione = oArticleTmp.getQuant() * savedArt.getBc_quantconf();
            savedArt.setQuant(savedArt.getQuant() + quantitaScansione);
            savedArt.setCodiceCommessa(oArticleTmp.getCodiceCommessa());

            if (oDecodeCommessa) {
                savedArt.setDescrizioneCommessa(oArticleTmp.getDescrizioneCommessa());
                savedArt.setCodiceCommessa(ReturnCodicecommessaByDescrizione(oArticleTmp.getDescrizioneCommessa()));
            }
            // The row's description is replaced by the scan's, including a placeholder or an empty
            // text typed in the description dialog.
            savedArt.setDesArt(oArticleTmp.getDesArt());
            articleDataSource.updateArticle(savedArt);
        }
        articleDataSource.close();
        //  AGGIORNA LISTA
        int selectedPosition = 0;
        if (activity.oInserisciInTesta) {
            activity.ImpostaPosizioneArticolo(articleIndex, 0);
        } else {
            activity.ImpostaPosizioneArticolo(articleIndex, activity.oArticleList.size() - 1);
            selectedPosition = activity.oArticleList.size() - 1;
        }
        setCurrentArticleSelected(selectedPosition, savedArt);

        articleListAdapter.notifyDataSetChanged();
        if (!oInserisciInTesta) {
            if (grArticles != null) grArticles.smoothScrollToPosition(articleListAdapter.getCount() - 1);
        }


        //  LANCIA DIALOG PER LA MODIFICA DELLA QUANTITA'
        if (oInserisciQta) {
            showChangeQuantityArticleDialog(true, quantitaScansione);
        }
    }


    // Works on oCurrentArticleSelected, which the caller must select first. A merged new scan is
    // prefilled with "1" (packs); any other case shows the current quantity. The title shows the
    // barcode, or the article code when the barcode is empty or null. The typed number is
    // multiplied by the pack quantity, except in the zero confirmation, which stores the typed
    // value as it is: 0.5 stays 0.5.
    private void showChangeQuantityArticleDialog(boolean NewArt, float quantitaScansione) {
        final EditText inputQuantity = new EditText(activity);
        inputQuantity.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The digits key listener replaces the number input type's key handling and allows minus,
        // digits and dot. A text such as "1.2.3" can still be entered and fails to parse below.
        inputQuantity.setKeyListener(DigitsKeyListener.getInstance("-0123456789."));
        if (NewArt && !oNewGridLine) {
            inputQuantity.setText("1");
        } else {
            inputQuantity.setText(String.valueOf(activity.oCurrentArticleSelected.getQuant()));
        }
        //  Seleziona tutto il testo all'interno della EditText
        inputQuantity.setSelectAllOnFocus(true);

        //  Focus sulla EditText
        inputQuantity.requestFocus();

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(70, 15, 70, 15);
        layout.addView(inputQuantity, params);

        String articleSelected = "";
        if (oCurrentArticleSelected.getBarcode() != null) {
            if (!oCurrentArticleSelected.getBarcode().equals("")) {
                articleSelected = oCurrentArticleSelected.getBarcode();
            } else {
                articleSelected = oCurrentArticleSelected.getCodArt();
            }
        } else {
            articleSelected = oCurrentArticleSelected.getCodArt();
        }
        final String finalArticleSelected = articleSelected;

        final AlertDialog dialog = new AlertDialog
                .Builder(activity)
                .setTitle(getString(R.string.lbWarning))
                .setMessage(getString(R.string.lbChangeQuantityText) + " \"" + articleSelected + "\"")
                .setView(layout)
                .setPositiveButton(getString(R.string.lbUpdate), (dialogInterface, id) -> {

                    //  RECUPERA LA NUOVA QUANTITA' DALL'EDIT TEXT
                    final String quantity = inputQuantity.getText().toString();

                    // Values strictly between -1 and 1, such as 0, 0.5 or -0.3, count as zero and
                    // need a second confirmation. Cancelling that confirmation reopens this
                    // dialog, and so does a text that is no number (empty, "." or "-").
                    Float Quantita;
                    try {
                        Quantita = Float.parseFloat(quantity);
                    } catch (NumberFormatException e) {
                        showChangeQuantityArticleDialog(NewArt, quantitaScansione);
                        return;
                    }
                    //  SE LA QUANTITA' E' UGUALE A ZERO
                    if ((Quantita < 1) && (Quantita > -1)) {
                        hideSoftKeyboard(activity);
                        inputQuantity.clearFocus();
                        AlertDialog dialogConferma = new AlertDialog.Builder(activity)
                                .setTitle(getString(R.string.lbWarning))
                                .setMessage("Confermare quantità 0 per l'articolo \"" + finalArticleSelected + "\"")
                                .setIcon(R.mipmap.logobreve3)
                                .setPositiveButton(getString(R.string.lbConferma), (confermaInterface, which) -> {
                                    String quantitaConfermata = inputQuantity.getText().toString();
                                    // Stores the text that was confirmed, so 0.5 stays 0.5, with
                                    // no pack multiplication and without taking off the scan's
                                    // amount.
                                    oCurrentArticleSelected.setQuant(Float.parseFloat(quantitaConfermata));

                                    //  AGGIORNA LA LISTA DEGLI ARTICOLI
                                    articleDataSource.open();                                                            //  SQL
                                    articleDataSource.updateArticleQuant(activity.oCurrentArticleSelected);       //  SQL
                                    articleDataSource.close();
                                    articleListAdapter.notifyDataSetChanged();
                                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                    confermaInterface.cancel();
                                }).setNegativeButton(getString(R.string.lbCancels), (confermaInterface, which) -> {
                                    inputQuantity.clearFocus();
                                    showChangeQuantityArticleDialog(NewArt, quantitaScansione);
                                    confermaInterface.cancel();
                                }).create();
                        dialogConferma.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                        showSoftKeyboard(activity);
                        dialogConferma.show();
                    } else {
                        if (NewArt) {
                            if (!oNewGridLine) {
                                // This is a new scan merged into an existing row. It removes what
                                // the scan counted (quantitaScansione) and adds the typed amount
                                // in packs. Example: quantity 5 after a scan of one pack of 3,
                                // typed 2, gives 5 − 3 + 2 × 3 = 8.
                                Float quantitaPrecedente = activity.oCurrentArticleSelected.getQuant() - quantitaScansione;
                                quantitaPrecedente = quantitaPrecedente + Float.parseFloat(quantity) * activity.oCurrentArticleSelected.getBc_quantconf();
                                activity.oCurrentArticleSelected.setQuant(quantitaPrecedente);
                            } else {
                                // A row created for this scan alone takes the typed amount in
                                // packs: 2 typed with pack 6 gives 12.
                                activity.oCurrentArticleSelected.setQuant(Float.parseFloat(quantity) * activity.oCurrentArticleSelected.getBc_quantconf());
                            }
                        } else {
                            activity.oCurrentArticleSelected.setQuant(Float.parseFloat(quantity) * activity.oCurrentArticleSelected.getBc_quantconf());
                        }

                        //  AGGIORNA LA LISTA DEGLI ARTICOLI
                        articleDataSource.open();                                                            //  SQL
                        articleDataSource.updateArticleQuant(activity.oCurrentArticleSelected);       //  SQL
                        articleDataSource.close();
                        articleListAdapter.notifyDataSetChanged();
                        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        imm.hideSoftInputFromWindow(inputQuantity.getWindowToken(), 0);

                        inputQuantity.clearFocus();

                        dialogInterface.cancel();
                    }
                })
                .setNegativeButton(getString(R.string.lbCancels), (dialogInterface, which) -> {
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    imm.hideSoftInputFromWindow(inputQuantity.getWindowToken(), 0);
                    inputQuantity.clearFocus();
                    dialogInterface.cancel();
                })
                .create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Toggles the keyboard just before the dialog shows, so the number can be typed at once.
        showSoftKeyboard(this);
        dialog.show();
    }

    // The second test already requires a non-empty commessa list, so the spinner dialog opens
    // exactly when commesse are loaded and the app is activated. Otherwise a manual code dialog
    // opens. Both paths end in saveArtMain with the commessa stored in the article's description
    // field.
    public void showCommDialogMain(Article oArticleTmp) {
        if ((flagWifi || !activity.hasActiveInternetConnection() || syScan.getListCommessa().size() != 0) && syScan.getListCommessa().size() != 0 && (flagAttivazione.equals("S"))) {
            hideSoftKeyboard(this);
            // Descriptions keep the list order, so a spinner position is also an index into
            // syScan's list, which OrderCommessebylast relies on.
            String[] myResArray = new String[syScan.getListCommessa().size()];

            int c = 0;
            for (Commessa a : syScan.getListCommessa()) {
                myResArray[c] = a.getDescrizione();
                c++;
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    this,
                    android.R.layout.simple_spinner_dropdown_item,
                    myResArray);
            final Dialog d = new Dialog(this);
            d.setCancelable(false);

            d.setContentView(R.layout.dialog_interface);
            Button inserisci = (Button) d.findViewById(R.id.Inserisci);
            Button annulla = (Button) d.findViewById(R.id.Annulla);
            final Spinner sp = (Spinner) d.findViewById(R.id.spinner);
            sp.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
            sp.setAdapter(adapter);

            TextView codiceArticoloScansionato = (TextView) d.findViewById(R.id.textcode);
            TextView DescrizioneArticoloScansionato = (TextView) d.findViewById(R.id.descrizione);
            codiceArticoloScansionato.setText(oArticleTmp.getBarcode());
            // getDesArt must not be null here. An empty description shows the no-connection text
            // instead.
            if (!oArticleTmp.getDesArt().equals("")) {
                DescrizioneArticoloScansionato.setText(oArticleTmp.getDesArt());
            } else {
                DescrizioneArticoloScansionato.setText(getString(R.string.lbDescrArtNoConn));
            }

            TextView ubicazioneArticoloScansionato = (TextView) d.findViewById(R.id.ubicazione);
            TextView textubicazioneArticoloScansionato = (TextView) d.findViewById(R.id.textubicazione);
            // Location, stock, price and lot rows are hidden, since this dialog shows only the
            // scanned barcode and description.
            textubicazioneArticoloScansionato.setVisibility(View.GONE);
            ubicazioneArticoloScansionato.setVisibility(View.GONE);

            TextView giacenzaArticoloScansionato = (TextView) d.findViewById(R.id.giacenza);
            giacenzaArticoloScansionato.setVisibility(View.GONE);

            TextView textListino = (TextView) d.findViewById(R.id.textlistino);
            TextView subtextListino = (TextView) d.findViewById(R.id.listino);
            textListino.setVisibility(View.GONE);
            subtextListino.setVisibility(View.GONE);

            Button btInserisciLotto = (Button) d.findViewById(R.id.btInserisciLotto);
            LinearLayout linearLayout10 = (LinearLayout) d.findViewById(R.id.linearlayout10);
            TextView textViewLotto = (TextView) d.findViewById(R.id.lotto);
            TextView valoreLotto = (TextView) d.findViewById(R.id.textLotto);

            textViewLotto.setVisibility(GONE);
            valoreLotto.setVisibility(GONE);
            linearLayout10.setVisibility(GONE);
            btInserisciLotto.setVisibility(GONE);

            inserisci.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imm.hideSoftInputFromWindow(inserisci.getWindowToken(), 0);
                    // The spinner label becomes the article's commessa description; saveArtMain
                    // turns it into a code through ReturnCodicecommessaByDescrizione.
                    String DescrizioneADDB = sp.getSelectedItem().toString().trim();
                    // Stored so that saveArtMain can move this commessa to the front after
                    // inserting a new row.
                    syScan.setCommessaposition(sp.getSelectedItemPosition());
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    oArticleTmp.setDescrizioneCommessa(DescrizioneADDB);
                    saveArtMain(oArticleTmp, true);
                    d.cancel();
                }
            });

            annulla.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View daclose) {
                    d.cancel();
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            });
            d.show();
        } else {

            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(70, 15, 70, 15);

            // Number input only, so the manual commessa code is typed as digits.
            final EditText inputComm = new EditText(this);
            inputComm.setInputType(InputType.TYPE_CLASS_NUMBER);
            inputComm.requestFocus();
            layout.addView(inputComm, params);

            AlertDialog sendDialog = new AlertDialog
                    .Builder(this)
                    .setTitle(getString(R.string.lbTitComManuale))
                    .setMessage(getString(R.string.lbComManuale))
                    .setView(layout)
                    .setIcon(R.mipmap.logobreve3)
                    .setPositiveButton(getString(R.string.cmdInsert), (dialog, id) -> {
                        final String codiceCommessa = inputComm.getText().toString().trim();
                        imm.hideSoftInputFromWindow(inputComm.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        hideSoftKeyboard(activity_);
                        syScan.setCommessaManuale(codiceCommessa);
                        // saveArtMain reads the commessa from its description; a code matching
                        // no loaded description is kept as it is.
                        oArticleTmp.setDescrizioneCommessa(codiceCommessa);
                        saveArtMain(oArticleTmp, true);
                        inputComm.clearFocus();
                        dialog.cancel();
                    })
                    .setNegativeButton(getString(R.string.lbCancels), (dialog, which) -> {
                        imm.hideSoftInputFromWindow(inputComm.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        hideSoftKeyboard(activity_);
                        inputComm.clearFocus();
                        dialog.cancel();
                    })
                    .create();
            showSoftKeyboard(activity_);
            sendDialog.show();

            // Runs after the dialog is shown. A null commessa list is replaced by an empty one and
            // the commesse flag is cleared.
            if (syScan.getListCommessa() == null) {
                ArrayList<Commessa> commesse = new ArrayList<>();
                syScan.setCommessaGlobale(commesse);
                syScan.setFlagCommesse(false);
            }
        }
    }


    // Non-cancelable preview for a scan that saveArtMain has not stored yet. Location, stock,
    // price and lot controls are hidden. Inserisci saves the scan, and Annulla drops it without
    // touching the list.
    public void DialogVisualizzazioneArticoloMain(Article oArticleTmp) {
        hideSoftKeyboard(this);
        final Dialog d = new Dialog(this);
        d.setCancelable(false); // this set to false
        d.setContentView(R.layout.dialog_interface_nocommessa);

        final Button Inserisci = (Button) d.findViewById(R.id.Inseriscinocommessa);
        Button annulla = (Button) d.findViewById(R.id.Annullanocommessa);

        TextView codiceArticoloScansionato = (TextView) d.findViewById(R.id.textcodenocommessa);
        codiceArticoloScansionato.setText(oArticleTmp.getBarcode());

        TextView DescrizioneArticoloScansionato = (TextView) d.findViewById(R.id.descrizionenocommessa);
        if (!oArticleTmp.getDesArt().equals("")) {
            DescrizioneArticoloScansionato.setText(oArticleTmp.getDesArt());
        } else {
            DescrizioneArticoloScansionato.setText(getString(R.string.lbDescrArtNoConn));
        }

        TextView ubicazioneArticoloScansionato = (TextView) d.findViewById(R.id.ubicazionenocommessa);
        TextView textubicazioneArticoloScansionato = (TextView) d.findViewById(R.id.textubicazionenocommessa);
        ubicazioneArticoloScansionato.setVisibility(View.GONE);
        textubicazioneArticoloScansionato.setVisibility(View.GONE);

        TextView giacenzaArticoloScansionato = (TextView) d.findViewById(R.id.giacenzanocommessa);
        giacenzaArticoloScansionato.setVisibility(View.GONE);

        TextView textListino = (TextView) d.findViewById(R.id.textlistinonocommessa);
        TextView subtextListino = (TextView) d.findViewById(R.id.listinonocommessa);
        subtextListino.setVisibility(View.GONE);
        textListino.setVisibility(View.GONE);

        Button btInserisciLotto = (Button) d.findViewById(R.id.btInserisciLottonocommessa);
        Button btNuovoLotto = (Button) d.findViewById(R.id.btNuovoLottonocommessa);
        ConstraintLayout constraintLayout11 = (ConstraintLayout) d.findViewById(R.id.constraintLayout11);
        LinearLayout linearLayout10 = (LinearLayout) d.findViewById(R.id.linearlayout10);
        TextView textViewLotto = (TextView) d.findViewById(R.id.lottonocommessa);
        TextView valoreLotto = (TextView) d.findViewById(R.id.textLottonocommessa);

        textViewLotto.setVisibility(GONE);
        valoreLotto.setVisibility(GONE);
        linearLayout10.setVisibility(GONE);

        btInserisciLotto.setVisibility(GONE);
        btNuovoLotto.setVisibility(GONE);
        constraintLayout11.setVisibility(GONE);

        Inserisci.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View view) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                saveArtMain(oArticleTmp, true);
                d.cancel();
            }
        });

        annulla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View daclose) {
                d.cancel();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
        d.show();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onPause() {
        clearReferences();
        super.onPause();
        unregisterReceiver(receiver);

        if (!isNewBarCodeScan) {
            if (mySqlHelper != null) {
                mySqlHelper.CloseSqlConnection();
            }
        }

        isNewBarCodeScan = false;

        if (oIncrement) {
            editor.putInt("i", i);
            editor.commit();
        }
    }

    @Override
    protected void onDestroy() {
        clearReferences();
        super.onDestroy();
        if (oIncrement) {
            editor.putInt("i", i);
            editor.commit();
        }
    }

    @Override
    public void recreate() {
        super.recreate();
    }

    // Metodo per visualizzare l'articolo se scansionato per descrizione
    @SuppressLint({"InflateParams"})
    public void DialogVisualizzazioneArticoloDescr(final Article oArticle) {
        // Preview for an article picked by description search. Found articles show code,
        // description, location, stock and price; others show the barcode and fallback texts. Lot
        // controls appear for lot-managed articles. Inserisci calls saveArtDescr with an empty
        // commessa, but a found lot-managed article needs a chosen lot first and otherwise gets a
        // warning.
        hideSoftKeyboard(activity);
        final Dialog d = new Dialog(activity);
        d.setCancelable(false); // this set to false
        d.setContentView(R.layout.dialog_interface_nocommessa);

        final Button Inserisci = (Button) d.findViewById(R.id.Inseriscinocommessa);
        Button annulla = (Button) d.findViewById(R.id.Annullanocommessa);
        Button btInserisciLotto = (Button) d.findViewById(R.id.btInserisciLottonocommessa);
        Button btNuovoLotto = (Button) d.findViewById(R.id.btNuovoLottonocommessa);

        // Price text: exactly one matching list shows "€ " and its price; several show a
        // see-details message; none, a null result, or an article not found keep "Nessun prezzo".
        activity.listinoDataSource.open();
        // GESTIONE PREZZO E LISTINO
        String prezzo = "Nessun prezzo";
        List<Listino> displayListino;
        if (oArticle.getFoundInBusiness()) {
            displayListino = activity.listinoDataSource.getListini(oArticle.getCodArt(), activity.oListinoSelezionato);
            if (displayListino != null) {
                if (displayListino.size() == 1) {
                    prezzo = "€ " + displayListino.get(0).getPrezzo();
                } else if (displayListino.size() != 0) {
                    prezzo = "Sono stati selezionati più listini. Inserire l'articolo e visualizzarli dettagli";
                }
            }
        }
        activity.listinoDataSource.close();

        //  SE NON HA TROVATO L'ARTICOLO IN SQL SERVER
        if (!oArticle.getFoundInBusiness()) {

            TextView codiceArticoloScansionato = (TextView) d.findViewById(R.id.textcodenocommessa),
                    DescrizioneArticoloScansionato = d.findViewById(R.id.descrizionenocommessa),
                    ubicazioneArticoloScansionato = d.findViewById(R.id.ubicazionenocommessa),
                    textubicazioneArticoloScansionato = d.findViewById(R.id.textubicazionenocommessa),
                    giacenzaArticoloScansionato = d.findViewById(R.id.giacenzanocommessa),
                    listinoArticoloTrovatoArticoloScansionato = d.findViewById(R.id.textlistinonocommessa);

            codiceArticoloScansionato.setText(oArticle.getBarcode());
            if (oArticle.getDesArt().equals("")) {
                DescrizioneArticoloScansionato.setText("Articolo non presente in Business");
            } else {
                DescrizioneArticoloScansionato.setText(oArticle.getDesArt());
            }

            textubicazioneArticoloScansionato.setVisibility(View.GONE);
            ubicazioneArticoloScansionato.setVisibility(View.GONE);

            giacenzaArticoloScansionato.setText("Sconosciuta");

            if (!activity.oListinoSelezionato.equals("-1")) {
                listinoArticoloTrovatoArticoloScansionato.setText(prezzo);
            } else {
                final TextView subtextListino = (TextView) d.findViewById(R.id.listinonocommessa);
                subtextListino.setVisibility(View.GONE);
                listinoArticoloTrovatoArticoloScansionato.setVisibility(View.GONE);
            }

            // Kept in fields rather than locals, so the new-lot callback reads the label of the
            // dialog that opened most recently.
            linearLayout10 = (LinearLayout) d.findViewById(R.id.linearlayout10);
            textViewLotto = (TextView) d.findViewById(R.id.lottonocommessa);
            valoreLotto = (TextView) d.findViewById(R.id.textLottonocommessa);
            // The two branches use different toggle ids, btLottiAperti here and
            // btLottiApertiCommessa below.
            btLottiAperti = (ToggleButton) d.findViewById(R.id.btLottiAperti);
            if (oArticle.getAr_geslotto().equals("S")) {
                textViewLotto.setVisibility(VISIBLE);
                valoreLotto.setVisibility(VISIBLE);
                linearLayout10.setVisibility(VISIBLE);
                btInserisciLotto.setVisibility(VISIBLE);
                btNuovoLotto.setVisibility(VISIBLE);
                btLottiAperti.setVisibility(VISIBLE);

            } else {
                textViewLotto.setVisibility(GONE);
                valoreLotto.setVisibility(GONE);
                linearLayout10.setVisibility(GONE);
                btInserisciLotto.setVisibility(GONE);
                btNuovoLotto.setVisibility(GONE);
                btLottiAperti.setVisibility(GONE);
            }

        } else {

            final TextView codiceArticoloScansionato = (TextView) d.findViewById(R.id.textcodenocommessa),
                    DescrizioneArticoloScansionato = d.findViewById(R.id.descrizionenocommessa),
                    ubicazioneArticoloScansionato = d.findViewById(R.id.ubicazionenocommessa),
                    textubicazioneArticoloScansionato = d.findViewById(R.id.textubicazionenocommessa),
                    giacenzaArticoloScansionato = d.findViewById(R.id.giacenzanocommessa),
                    listinoArticoloTrovatoArticoloScansionato = d.findViewById(R.id.textlistinonocommessa);

            codiceArticoloScansionato.setText(oArticle.getCodArt());
            DescrizioneArticoloScansionato.setText(oArticle.getDesArt());

            if (oArticle.getAr_ubicaz().equals("")) {
                textubicazioneArticoloScansionato.setVisibility(View.GONE);
                ubicazioneArticoloScansionato.setVisibility(View.GONE);
            } else {
                ubicazioneArticoloScansionato.setText(oArticle.getAr_ubicaz());
            }

            giacenzaArticoloScansionato.setText(oArticle.getUnMis() + " " + String.valueOf(oArticle.getGiacenza()));

            if (!activity.oListinoSelezionato.equals("-1")) {
                listinoArticoloTrovatoArticoloScansionato.setText(prezzo);
            } else {
                final TextView subtextListino = (TextView) d.findViewById(R.id.listinonocommessa);
                subtextListino.setVisibility(View.GONE);
                listinoArticoloTrovatoArticoloScansionato.setVisibility(View.GONE);
            }

            linearLayout10 = (LinearLayout) d.findViewById(R.id.linearlayout10);
            textViewLotto = (TextView) d.findViewById(R.id.lottonocommessa);
            valoreLotto = (TextView) d.findViewById(R.id.textLottonocommessa);
            btLottiAperti = (ToggleButton) d.findViewById(R.id.btLottiApertiCommessa);

            if (oArticle.getAr_geslotto().equals("S")) {

                textViewLotto.setVisibility(VISIBLE);
                valoreLotto.setVisibility(VISIBLE);
                linearLayout10.setVisibility(VISIBLE);
                btInserisciLotto.setVisibility(VISIBLE);
                btNuovoLotto.setVisibility(VISIBLE);


                // Shows a lot already chosen as "{id} text", for example id 12 with text L7 gives
                // "{12} L7". Id 0 leaves the label as it is.
                if (activity.tmpLottoScelto.getAlo_lotto() != 0)
                    valoreLotto.setText("{" + activity.tmpLottoScelto.getAlo_lotto() + "} " + activity.tmpLottoScelto.getAlo_lottox());

                btLottiAperti.setVisibility(VISIBLE);
            } else {
                textViewLotto.setVisibility(View.GONE);
                valoreLotto.setVisibility(View.GONE);
                linearLayout10.setVisibility(View.GONE);
                btInserisciLotto.setVisibility(View.GONE);
                btNuovoLotto.setVisibility(View.GONE);
                btLottiAperti.setVisibility(View.GONE);
            }
        }

        Inserisci.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only articles found on the server that manage lots need a chosen lot. Every
                // other article is saved at once.
                if (oArticle.getFoundInBusiness() && oArticle.getAr_geslotto().equals("S")) {
                    if (activity.tmpLottoScelto.getAlo_lotto() != 0) {
                        oArticle.setAlo_lotto(activity.tmpLottoScelto.getAlo_lotto());
                        oArticle.setAlo_lottox(activity.tmpLottoScelto.getAlo_lottox());
                        activity.imm.hideSoftInputFromWindow(Inserisci.getWindowToken(), 0);
                        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        // An empty commessa is passed; with decoding on, saveArtDescr maps it
                        // through ReturnCodicecommessaByDescrizione, which returns it unchanged
                        // when nothing matches.
                        saveArtDescr(oArticle, "", true);
                        d.cancel();
                    } else {
                        LinearLayout layout = new LinearLayout(activity);
                        layout.setOrientation(LinearLayout.VERTICAL);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.WRAP_CONTENT
                        );
                        params.setMargins(70, 15, 70, 15);

                        AlertDialog dialog = new AlertDialog
                                .Builder(activity)
                                .setTitle("ATTENZIONE!!")
                                .setMessage("Per questo articolo è attiva la gestione lotti. Perciò è OBBLIGATORIO inserire il lotto.")
                                .setView(layout)
                                .setIcon(R.mipmap.logobreve3)
                                .setPositiveButton("OK", (dialogInterface, id) -> dialogInterface.cancel())
                                .create();
                        hideSoftKeyboard(activity);
                        dialog.show();
                    }
                } else {
                    activity.imm.hideSoftInputFromWindow(Inserisci.getWindowToken(), 0);
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    saveArtDescr(oArticle, "", true);
                    d.cancel();
                }
            }
        });

        // Lets the user type a lot. It is stored with id -1, so the insert check (id != 0) accepts
        // it, and it is copied to the article and shown as "{-1} text".
        btNuovoLotto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    LinearLayout layout = new LinearLayout(activity);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.WRAP_CONTENT
                    );
                    params.setMargins(70, 15, 70, 15);

                    final EditText inputList = new EditText(activity);
                    inputList.setInputType(InputType.TYPE_CLASS_TEXT);
                    inputList.requestFocus();
                    layout.addView(inputList, params);

                    final AlertDialog dialog = new AlertDialog
                            .Builder(activity)
                            .setTitle("Inserimento Nuovo Lotto")
                            .setMessage("Inserire il lotto. In fase di invio della lista verrà caricato nell'anagrafica lotti dell'articolo associato")
                            .setView(layout)
                            .setIcon(R.mipmap.logobreve3)
                            .setPositiveButton(activity.getString(R.string.cmdInsert), (dialogInterface, id) -> {
                                final String strLotto = inputList.getText().toString().trim();
                                activity.imm.hideSoftInputFromWindow(inputList.getWindowToken(), 0);
                                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                hideSoftKeyboard(activity);

                                activity.tmpLottoScelto = new Lotto();
                                activity.tmpLottoScelto.setAlo_lottox(strLotto);
                                activity.tmpLottoScelto.setAlo_lotto(-1);

                                oArticle.setAlo_lotto(activity.tmpLottoScelto.getAlo_lotto());
                                oArticle.setAlo_lottox(activity.tmpLottoScelto.getAlo_lottox());

                                valoreLotto.setText("{" + "-1" + "} " + activity.tmpLottoScelto.getAlo_lottox());
                            })
                            .setNegativeButton(activity.getString(R.string.lbCancels), (dialogInterface, which) -> {
                                activity.imm.hideSoftInputFromWindow(inputList.getWindowToken(), 0);
                                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                hideSoftKeyboard(activity);
                                inputList.clearFocus();
                                dialogInterface.cancel();
                            })
                            .create();
                    showSoftKeyboard(activity);
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // After the new-lot dialog is shown, the window mode is switched to an
                // always-visible keyboard.
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });

        annulla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View daclose) {
                // Cancelling drops the article and clears flagBug; nothing is saved.
                if (activity.flagBug) {
                    activity.flagBug = false;
                }
                d.cancel();
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });

        btInserisciLotto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle's state and this listener's class name are passed to the lot lookup.
                // Inside an anonymous class, getClass().getName() gives that anonymous class's
                // name, not MainActivity's.
                mySqlHelper.getAnaLotti(oArticle.getCodArt(), btLottiAperti.isChecked(), this.getClass().getName());
            }
        });

        d.show();
    }

    // Same layout as DialogVisualizzazioneArticoloDescr, with a commessa spinner added. It uses
    // the same test as showCommDialogMain: loaded commesse and activation give the spinner,
    // otherwise a manual numeric code dialog. Both paths end in saveArtDescr with the commessa
    // description.
    @SuppressLint("InflateParams")
    public void DialogInserimentoCommessaDescr(final Article oArticle) {
        //  SE TROVA LA COMMESSA NEL DB SQL
        if ((flagWifi || !activity.hasActiveInternetConnection() || syScan.getListCommessa().size() != 0) && syScan.getListCommessa().size() != 0 && flagAttivazione.equals("S")) {
            hideSoftKeyboard(activity);
            String[] myResArray = new String[syScan.getListCommessa().size()];

            int c = 0;
            for (Commessa a : syScan.getListCommessa()) {
                myResArray[c] = a.getDescrizione();
                c++;
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(activity,
                    android.R.layout.simple_spinner_dropdown_item, myResArray
            );
            final Dialog d = new Dialog(activity);
            d.setCancelable(false);
            d.setContentView(R.layout.dialog_interface);

            Button inserisci = (Button) d.findViewById(R.id.Inserisci);
            Button annulla = (Button) d.findViewById(R.id.Annulla);
            Button btInserisciLotto = (Button) d.findViewById(R.id.btInserisciLotto);
            Button btNuovoLotto = (Button) d.findViewById(R.id.btNuovoLotto);
            final Spinner sp = (Spinner) d.findViewById(R.id.spinner);
            sp.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
            sp.setAdapter(adapter);

            TextView codiceArticoloScansionato = (TextView) d.findViewById(R.id.textcode);
            TextView DescrizioneArticoloScansionato = (TextView) d.findViewById(R.id.descrizione);

            activity.listinoDataSource.open();
            // GESTIONE PREZZO E LISTINO
            String prezzo = "Nessun prezzo";
            List<Listino> displayListino;
            if (oArticle.getFoundInBusiness()) {
                displayListino = activity.listinoDataSource.getListini(oArticle.getCodArt(), activity.oListinoSelezionato);
                if (displayListino != null) {
                    if (displayListino.size() == 1) {
                        prezzo = "€ " + displayListino.get(0).getPrezzo();
                    } else if (displayListino.size() != 0) {
                        prezzo = "Sono stati selezionati più listini. Inserire l'articolo e visualizzarli nei dettagli";
                    }
                }
            }
            activity.listinoDataSource.close();

            // Only an article that was not found and has an empty description gets the placeholder
            // texts. A not-found article with a description takes the other branch and shows its
            // own fields.
            if (!oArticle.getFoundInBusiness() && oArticle.getDesArt().equals("")) {
                codiceArticoloScansionato.setText(oArticle.getBarcode());
                DescrizioneArticoloScansionato.setText("Impossibile associare una descrizione. Manca l'articolo");

                TextView ubicazioneArticoloScansionato = (TextView) d.findViewById(R.id.ubicazione);
                TextView textubicazioneArticoloScansionato = (TextView) d.findViewById(R.id.textubicazione);
                textubicazioneArticoloScansionato.setVisibility(View.GONE);
                ubicazioneArticoloScansionato.setVisibility(View.GONE);

                TextView giacenzaArticoloScansionato = (TextView) d.findViewById(R.id.giacenza);
                giacenzaArticoloScansionato.setText("Sconosciuta");

                if (!activity.oListinoSelezionato.equals("-1")) {
                    TextView listinoArticoloTrovatoArticoloScansionato = (TextView) d.findViewById(R.id.textlistino);
                    listinoArticoloTrovatoArticoloScansionato.setText(prezzo);
                } else {
                    final TextView subtextListino = (TextView) d.findViewById(R.id.listino);
                    subtextListino.setVisibility(View.GONE);
                    TextView subtext = (TextView) d.findViewById(R.id.textlistino);
                    subtext.setVisibility(View.GONE);
                }
            } else {

                // The article code is shown when present, otherwise the barcode.
                if (!oArticle.getCodArt().equals("")) {
                    codiceArticoloScansionato.setText(oArticle.getCodArt());
                } else {
                    codiceArticoloScansionato.setText(oArticle.getBarcode());
                }

                DescrizioneArticoloScansionato.setText(oArticle.getDesArt());

                TextView ubicazioneArticoloScansionato = (TextView) d.findViewById(R.id.ubicazione);
                if (oArticle.getAr_ubicaz().equals("")) {
                    TextView subtextUbicazione = (TextView) d.findViewById(R.id.textubicazione);
                    subtextUbicazione.setVisibility(View.GONE);
                    ubicazioneArticoloScansionato.setVisibility(View.GONE);
                } else {
                    ubicazioneArticoloScansionato.setText(oArticle.getAr_ubicaz());
                }

                ((TextView) d.findViewById(R.id.giacenza)).setText(oArticle.getUnMis() + " " + String.valueOf(oArticle.getGiacenza()));

                if (!activity.oListinoSelezionato.equals("-1")) {
                    TextView listinoArticoloTrovatoArticoloScansionato = (TextView) d.findViewById(R.id.textlistino);
                    listinoArticoloTrovatoArticoloScansionato.setText(prezzo);
                } else {
                    final TextView subtextListino = (TextView) d.findViewById(R.id.listino);
                    subtextListino.setVisibility(View.GONE);
                    TextView subtext = (TextView) d.findViewById(R.id.textlistino);
                    subtext.setVisibility(View.GONE);
                }
            }

            // This layout uses its own lot view ids (constraintLayout10, lbtextLotto), which
            // differ from those of the no-commessa layout.
            constraintLayout = (ConstraintLayout) d.findViewById(R.id.constraintLayout10);
            textViewLotto = (TextView) d.findViewById(R.id.lotto);
            valoreLotto = (TextView) d.findViewById(R.id.lbtextLotto);
            btLottiAperti = (ToggleButton) d.findViewById(R.id.btLottiApertiCommessa);

            if (oArticle.getAr_geslotto().equals("S")) {
                textViewLotto.setVisibility(VISIBLE);
                valoreLotto.setVisibility(VISIBLE);
                constraintLayout.setVisibility(VISIBLE);
                btLottiAperti.setVisibility(VISIBLE);
            } else {
                textViewLotto.setVisibility(GONE);
                valoreLotto.setVisibility(GONE);
                constraintLayout.setVisibility(GONE);
                btLottiAperti.setVisibility(GONE);
            }

            inserisci.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (oArticle.getFoundInBusiness() && oArticle.getAr_geslotto().equals("S")) {
                        if (activity.tmpLottoScelto.getAlo_lotto() != 0) {
                            oArticle.setAlo_lotto(activity.tmpLottoScelto.getAlo_lotto());
                            oArticle.setAlo_lottox(activity.tmpLottoScelto.getAlo_lottox());
                            // The spinner's label and position are read only after a lot is
                            // confirmed, so a cancelled warning changes nothing.
                            String DescrizioneADDB = sp.getSelectedItem().toString().trim();
                            oArticle.setDescrizioneCommessa(DescrizioneADDB);
                            syScan.setCommessaposition(sp.getSelectedItemPosition());
                            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            saveArtDescr(oArticle, DescrizioneADDB, true);
                            d.cancel();
                        } else {
                            LinearLayout layout = new LinearLayout(activity);
                            layout.setOrientation(LinearLayout.VERTICAL);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    WindowManager.LayoutParams.MATCH_PARENT,
                                    WindowManager.LayoutParams.WRAP_CONTENT
                            );
                            params.setMargins(70, 15, 70, 15);

                            AlertDialog dialog = new AlertDialog.Builder(activity)
                                    .setTitle("ATTENZIONE!!")
                                    .setMessage("Per questo articolo è attiva la gestione lotti. Perciò è OBBLIGATORIO inserire il lotto.")
                                    .setView(layout)
                                    .setIcon(R.mipmap.logobreve3)
                            .setPositiveButton("OK", (dialogInterface, which) -> dialogInterface.cancel()).create();
                            hideSoftKeyboard(activity);
                            dialog.show();
                        }
                    } else {
                        final String DescrizioneADDB = sp.getSelectedItem().toString().trim();
                        oArticle.setDescrizioneCommessa(DescrizioneADDB);
                        syScan.setCommessaposition(sp.getSelectedItemPosition());
                        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        saveArtDescr(oArticle, DescrizioneADDB, true);
                        d.cancel();
                    }
                }
            });

            annulla.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View daclose) {
                    if (activity.flagBug) {
                        activity.flagBug = false;
                    }
                    d.cancel();
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            });

            btInserisciLotto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mySqlHelper.getAnaLotti(oArticle.getCodArt(), btLottiAperti.isChecked(), this.getClass().getName());
                }
            });

            btNuovoLotto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        LinearLayout layout = new LinearLayout(activity);
                        layout.setOrientation(LinearLayout.VERTICAL);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.WRAP_CONTENT
                        );
                        params.setMargins(70, 15, 70, 15);

                        final EditText inputList = new EditText(activity);
                        inputList.setInputType(InputType.TYPE_CLASS_TEXT);
                        inputList.requestFocus();
                        layout.addView(inputList, params);

                        final AlertDialog dialog = new AlertDialog
                                .Builder(activity)
                                .setTitle("Inserimento Nuovo Lotto")
                                .setMessage("Inserire il lotto. In fase di invio della lista verrà caricato nell'anagrafica lotti dell'articolo associato")
                                .setView(layout)
                                .setIcon(R.mipmap.logobreve3)
                                .setPositiveButton(activity.getString(R.string.cmdInsert), (dialogInterface, id) -> {
                                    final String strLotto = inputList.getText().toString().trim();
                                    activity.imm.hideSoftInputFromWindow(inputList.getWindowToken(), 0);
                                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                    hideSoftKeyboard(activity);

                                    activity.tmpLottoScelto = new Lotto();
                                    activity.tmpLottoScelto.setAlo_lottox(strLotto);
                                    activity.tmpLottoScelto.setAlo_lotto(-1);

                                    oArticle.setAlo_lotto(activity.tmpLottoScelto.getAlo_lotto());
                                    oArticle.setAlo_lottox(activity.tmpLottoScelto.getAlo_lottox());

                                    // Same "{-1} text" label as the other lot dialog; it is
                                    // written to the valoreLotto field, which this method set to
                                    // its own lot label.
                                    valoreLotto.setText("{" + "-1" + "} " + activity.tmpLottoScelto.getAlo_lottox());
                                })
                                .setNegativeButton(activity.getString(R.string.lbCancels), (dialogInterface, which) -> {
                                    activity.imm.hideSoftInputFromWindow(inputList.getWindowToken(), 0);
                                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                    hideSoftKeyboard(activity);
                                    inputList.clearFocus();
                                    dialogInterface.cancel();
                                })
                                .create();
                        showSoftKeyboard(activity);
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            });
            d.show();


        } else { //  SE NON SONO PRESENTI COMMESSE NEL DB SQL

            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(70, 15, 70, 15);

            final EditText InputCommessa = new EditText(activity);
            InputCommessa.setInputType(InputType.TYPE_CLASS_NUMBER);
            InputCommessa.requestFocus();
            layout.addView(InputCommessa, params);

            AlertDialog sendDialog = new AlertDialog
                    .Builder(this)
                    .setTitle(getString(R.string.lbTitComManuale))
                    .setMessage(getString(R.string.lbComManuale))
                    .setView(layout)
                    .setIcon(R.mipmap.logobreve3)
                    .setPositiveButton(getString(R.string.cmdInsert), (dialog, id) -> {

                        final String codiceCommessa = InputCommessa.getText().toString().trim();
                        imm.hideSoftInputFromWindow(InputCommessa.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        hideSoftKeyboard(activity_);
                        syScan.setCommessaManuale(codiceCommessa);
                        // The typed code goes in as the commessa description. With no matching
                        // description, ReturnCodicecommessaByDescrizione returns it unchanged as
                        // the code.
                        saveArtDescr(oArticle, codiceCommessa, true);
                        InputCommessa.clearFocus();
                        dialog.cancel();
                    })
                    .setNegativeButton(getString(R.string.lbCancels), (dialog, which) -> {
                        imm.hideSoftInputFromWindow(InputCommessa.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        hideSoftKeyboard(activity_);
                        InputCommessa.clearFocus();
                        dialog.cancel();
                    })
                    .create();

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            showSoftKeyboard(activity_);
            sendDialog.show();

            if (syScan.getListCommessa() == null) {
                ArrayList<Commessa> commesse = new ArrayList<>();
                syScan.setCommessaGlobale(commesse);
                syScan.setFlagCommesse(false);
            }
        }
    }

    /**
     * Metodo per salvare l'articolo dopo la scelta della descrizione se impostato Scansione per descrizione
     */
    public void saveArtDescr(Article oArticleTmp, String descrizioneCommessa, Boolean NewArt) {
        //  CERCA ARTICOLO
        int articleIndex = -1;
        // Merge rules differ from saveArtMain. An article found on the server with a barcode needs
        // barcode, code and description all equal, and lot text and oNuovaRigaBarcode are not
        // considered. Other cases match the barcode, or code and description. The first match
        // wins, and rows with null fields are skipped.
        if (!oNewGridLine) {
            for (int a = 0; a < oArticleList.size(); a++) {
                Article currentArticle = oArticleList.get(a);
                if ((currentArticle != null)
                        && (currentArticle.getBarcode() != null)
                        && (currentArticle.getCodArt() != null)
                        && (currentArticle.getDesArt() != null)) {

                    boolean bFound = false;
                    if (oArticleTmp.getFoundInBusiness()) {
                        if (!oArticleTmp.getBarcode().equals("")) {
                            bFound = currentArticle.getBarcode().equals(oArticleTmp.getBarcode()) && currentArticle.getCodArt().equals(oArticleTmp.getCodArt()) && currentArticle.getDesArt().equals(oArticleTmp.getDesArt());
                        } else {
                            bFound = currentArticle.getCodArt().equals(oArticleTmp.getCodArt()) && currentArticle.getDesArt().equals(oArticleTmp.getDesArt());
                        }
                    } else {
                        if (!oArticleTmp.getBarcode().equals("")) {
                            bFound = currentArticle.getBarcode().equals(oArticleTmp.getBarcode());
                        } else {
                            bFound = currentArticle.getCodArt().equals(oArticleTmp.getCodArt()) && currentArticle.getDesArt().equals(oArticleTmp.getDesArt());
                        }
                    }

                    if (bFound) {
                        articleIndex = a;
                        break;
                    }
                }
            }
        }

        Article savedArt;

        //  CREA / AGGIORNA ARTICOLO
        articleDataSource.open();
        // A new row inserts oArticleTmp itself with its own quantity. With decoding on, the
        // commessa description and derived code are set on that object first.
        if (articleIndex == -1) {

            if (oDecodeCommessa) {

                oArticleTmp.setDescrizioneCommessa(descrizioneCommessa);
                oArticleTmp.setCodiceCommessa(ReturnCodicecommessaByDescrizione(descrizioneCommessa));
            }

            //  CREA NUOVO ARTICOLO
            savedArt = articleDataSource.insertArticle(oArticleTmp);
            oArticleList.add(0, savedArt);
            if (oDecodeCommessa) {
                if (syScan.isFlagCommesse()) {
                    OrderCommessebylast(syScan.getCommessaposition());
                }
            }
            articleIndex = 0;
        } else {

            savedArt = oArticleList.get(articleIndex);
            // A repeated pick adds exactly 1, whatever the pack quantity: a row at 4 becomes 5.
            savedArt.setQuant(savedArt.getQuant() + 1);

            if (oDecodeCommessa) {

                savedArt.setDescrizioneCommessa(descrizioneCommessa);
                savedArt.setCodiceCommessa(ReturnCodicecommessaByDescrizione(descrizioneCommessa));
            }

            // Unlike saveArtMain, an update also moves the chosen commessa to the front.
            if (oDecodeCommessa) {
                if (syScan.isFlagCommesse()) {
                    OrderCommessebylast(syScan.getCommessaposition());
                }
            }
            articleDataSource.updateArticle(savedArt);
        }
        articleDataSource.close();
        //  AGGIORNA LISTA
        if (oInserisciInTesta) {
            ImpostaPosizioneArticolo(articleIndex, 0);
            setCurrentArticleSelected(0, savedArt);
        } else {
            ImpostaPosizioneArticolo(articleIndex, oArticleList.size() - 1);
            setCurrentArticleSelected(oArticleList.size() - 1, savedArt);
        }

        hideSoftKeyboard(this);
        // Overwrites the position just stored, so in tail mode this field reads 0 while the
        // adapter highlights the last row.
        ICurrentArticleSelectedPosition = 0;
        flagDescr = true;
        // Sets flagDescr, then leaves the search screen through the overridden onBackPressed.
        this.onBackPressed();

        //  LANCIA DIALOG PER LA MODIFICA DELLA QUANTITA'
        if (oInserisciQta) {
            // Passes 1 as the scan's amount. A merged row at 5 (4 plus this pick) with pack 1 and
            // 3 typed becomes 5 − 1 + 3 = 7.
            showChangeQuantityArticleDialog(true, 1);
        }
    }

    /**
     * Metodo per recuperare lista articoli dal database sqlite
     */
    public void RecuperaArticoliInDB() {
        // Creates the data source that all later open/close pairs use, so this must run before any
        // save or delete. It loads every stored row, newest first when the head-insert preference
        // is on (default true).
        articleDataSource = new ArticleDataSource(this);
        articleDataSource.open();
        oArticleList = articleDataSource.getAllArticles(sharedPreferences.getBoolean("oInserisciInTesta", true));
        articleDataSource.close();
    }

    //  Metodo per spostare l'articolo scelto nella posizione indicata
    public void ImpostaPosizioneArticolo(int position, int to) {
        // Removes the row, then inserts it at to, which indexes the list after the removal. [A, B,
        // C, D] from 2 to 0 gives [C, A, B, D]; from 1 to 3 gives [A, C, D, B]. An empty list is
        // left alone, and position must be valid.
        if (oArticleList.size() > 0) {
            Article articolo = oArticleList.get(position);

            oArticleList.remove(position);
            oArticleList.add(to, articolo);
        }
    }
}

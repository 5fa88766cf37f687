/*
 * Screen for editing the SQL Server connection settings, backed by a private shared-preferences
 * file. onCreate reads the saved values into the public string fields, copies them into ten text
 * fields and then attaches a CustomWatcher to each field. From then on every edit is committed
 * straight back to the preferences. The test button reloads the fields from the preferences and
 * hands this activity to the application-wide SUSQLHelper to load parameters and open two
 * connections. The other button opens a dialog describing the local SQLite database.
 */
package com.mirilix.syscan.navbar.ConfiguraSQL;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.mirilix.syscan.MainActivity;
import com.mirilix.syscan.R;
import com.mirilix.syscan.SYScan;
import com.mirilix.syscan.connectivity.SUSQLHelper;
import com.mirilix.syscan.connectivity.SUSQLiteHelper;

public class ConfiguraSQLActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set to this in onCreate. The watcher and the dialog callbacks reach the editor and the
     * window through it, so it must be assigned before any of them runs.
     */
    private ConfiguraSQLActivity activity;
    /**
     * Set to true on every press of the test button; nothing in this class clears it.
     */
    private boolean flagPressionePulsanteTest;

    ImageButton cmdSQLiteDB;
    Button cmdTestSqlConnection;

    public SYScan syScan;
    public String oListinoSelezionato;
    public String oNomeDevice;
    private String strArticlesFolderName;
    public String strSendWarehouseDes;

    // shared preferences
    public SharedPreferences sharedPreferences;
    /**
     * One editor, created together with sharedPreferences and shared by all ten watchers.
     */
    public SharedPreferences.Editor editor;
    /**
     * Trimmed copies of the saved settings, refreshed only by setDataFromSharedPreference. Typing
     * updates the preference file, not these fields, until the next refresh.
     */
    public String strSqlIp;
    public String strSqlInstance;
    public String strSqlPort;
    public String strSqlDatabase;
    public String strSqlUser;
    public String strSqlPassword;
    public String strBusinessDitta;
    public String strSqlArcproc;
    public String strBusinessDitta2;
    public String strSqlDatabase2;

    /**
     * Static, and overwritten by each onCreate with the helper held by the application object.
     */
    public static SUSQLHelper mySqlHelper;

    public ConfiguraSQLActivity(){
        super();
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_sql);

       // Variabili che riportano le informazioni shared preferences dell'ultimo salvataggio
        activity = this;
        // The cast requires the manifest's application class to be SYScan; any other class throws
        // ClassCastException here.
        syScan = ((SYScan) getApplication());
        mySqlHelper = syScan.mySQLHelper;
        // 1) prendo shared preferences
        if (this.sharedPreferences == null){
            // Preferences and editor are created lazily. setDataFromSharedPreference repeats the
            // same null check, so either method can run first.
            this.sharedPreferences = getSharedPreferences(getString(R.string.sharedPreferenceFileName), Context.MODE_PRIVATE);
            this.editor = this.sharedPreferences.edit();
        }

        strArticlesFolderName = this.getString(R.string.SDCardArticlesFolder);
        // Fills the string fields before they are copied into the text fields further down;
        // without it those fields would still be null.
        setDataFromSharedPreference();

        MainActivity.hideSoftKeyboard(activity);

        // inizializzo i dati della schermata di config SQL dalle shared pref
        setDataFromSharedPreference();


        // --------------------------------------------------------------
        // Gestione listener pulsanti
        // --------------------------------------------------------------
        // gestione tasti
        cmdTestSqlConnection = (Button) findViewById(R.id.testConnessione);
        // The activity itself is the click listener for both buttons; onClick tells them apart by
        // view id.
        cmdTestSqlConnection.setOnClickListener(this);
        cmdSQLiteDB = (ImageButton) findViewById(R.id.btImpSQLite);
        cmdSQLiteDB.setOnClickListener(this);
        // --------------------------------------------------------------
        // --------------------------------------------------------------

        // gestione edittext
        EditText edSqlIP = (EditText) findViewById(R.id.edSqlServerIP);
        EditText edSqlInstance = (EditText) findViewById(R.id.edSqlServerInstance);
        EditText edSqlPort = (EditText) findViewById(R.id.edSqlServerPort);
        EditText edSqlDatabase = (EditText) findViewById(R.id.edSqlDatabase);
        EditText edSqlUser = (EditText) findViewById(R.id.edSqlUser);
        EditText edSqlPassword = (EditText) findViewById(R.id.edSqlPassword);
        EditText edBusinessDitta = (EditText) findViewById(R.id.edBusinessDitta);
        EditText edSqlArcproc = (EditText) findViewById(R.id.edSqlArcproc);
        EditText edBusinessDitta2 = (EditText) findViewById(R.id.edBusinessDitta2);
        EditText edSqlDatabase2 = (EditText) findViewById(R.id.edSqlDatabase2);

        // The keyboard's action key moves focus to the next field instead of closing input.
        edSqlIP.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        edSqlInstance.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        edSqlPort.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        edSqlDatabase.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        edSqlUser.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        edSqlPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        edBusinessDitta.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        edSqlArcproc.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        edBusinessDitta2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        edSqlDatabase2.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        // Focusing a field keeps its existing text unselected, so a tap places the cursor rather
        // than selecting everything.
        edSqlIP.setSelectAllOnFocus(false);
        edSqlInstance.setSelectAllOnFocus(false);
        edSqlPort.setSelectAllOnFocus(false);
        edSqlDatabase.setSelectAllOnFocus(false);
        edSqlUser.setSelectAllOnFocus(false);
        edSqlPassword.setSelectAllOnFocus(false);
        edBusinessDitta.setSelectAllOnFocus(false);
        edSqlArcproc.setSelectAllOnFocus(false);
        edBusinessDitta2.setSelectAllOnFocus(false);
        edSqlDatabase2.setSelectAllOnFocus(false);

        // Texts are set before the watchers are added, so filling the form writes nothing back.
        // Reversed, each setText would fire afterTextChanged and commit the trimmed value.
        edSqlIP.setText(this.activity.strSqlIp);
        edSqlInstance.setText(this.activity.strSqlInstance);
        edSqlPort.setText(this.activity.strSqlPort);
        edSqlDatabase.setText(this.activity.strSqlDatabase);
        edSqlUser.setText(this.activity.strSqlUser);
        edSqlPassword.setText(this.activity.strSqlPassword);
        edBusinessDitta.setText(this.activity.strBusinessDitta);
        edSqlArcproc.setText(this.activity.strSqlArcproc);
        edBusinessDitta2.setText(this.activity.strBusinessDitta2);
        edSqlDatabase2.setText(this.activity.strSqlDatabase2);

        // Each watcher keeps its own field, so afterTextChanged can pick the matching preference
        // key.
        edSqlIP.addTextChangedListener(new CustomWatcher(edSqlIP));
        edSqlInstance.addTextChangedListener(new CustomWatcher(edSqlInstance));
        edSqlPort.addTextChangedListener(new CustomWatcher(edSqlPort));
        edSqlDatabase.addTextChangedListener(new CustomWatcher(edSqlDatabase));
        edSqlUser.addTextChangedListener(new CustomWatcher(edSqlUser));
        edSqlPassword.addTextChangedListener(new CustomWatcher(edSqlPassword));
        edBusinessDitta.addTextChangedListener(new CustomWatcher(edBusinessDitta));
        edSqlArcproc.addTextChangedListener(new CustomWatcher(edSqlArcproc));
        edBusinessDitta2.addTextChangedListener(new CustomWatcher(edBusinessDitta2));
        edSqlDatabase2.addTextChangedListener(new CustomWatcher(edSqlDatabase2));
    } // end method (onCreate)

    @Override
    public void onClick(View pView) {
        switch (pView.getId()) {
            case R.id.testConnessione:
                MainActivity.hideSoftKeyboard(activity);
                this.flagPressionePulsanteTest = true;
                // Reloads the fields first, so the helper works with the trimmed values the
                // watchers last committed. The helper then loads the parameters, opens the main
                // connection and then the ARCPROC one, and finally prints its message, in that
                // order.
                setDataFromSharedPreference();
                mySqlHelper.loadConnectionParams();
                mySqlHelper.OpenSqlConnection_ConfiguraSQL(activity);
                mySqlHelper.OpenArcprocSqlConnection_ConfiguraSQL(activity);
                mySqlHelper.printMsgSuccess(true);
                break;
            case R.id.btImpSQLite:
                MainActivity.hideSoftKeyboard(activity);
                // A fresh helper for each press, closed once the four values have been read.
                SUSQLiteHelper sqLiteHelper = new SUSQLiteHelper(activity);

                String msg = "";
                msg += "SQLite DB name: " + sqLiteHelper.getDatabaseName();
                msg += "\nSQLite DB Version: " + sqLiteHelper.getReadableDatabase().getVersion();
                // The value labelled as size is SQLiteDatabase.getPageSize(), which is the
                // database page size in bytes.
                msg += "\nSQLite DB Size: " + sqLiteHelper.getReadableDatabase().getPageSize();
                msg += "\nSQLite DB Path: " + sqLiteHelper.getReadableDatabase().getPath();
                sqLiteHelper.close();
                // An empty vertical layout set as the dialog's custom view; nothing is added to
                // it.
                LinearLayout layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.VERTICAL);

                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle("Info SQLite")
                        .setMessage(msg)
                        .setView(layout)
                        .setIcon(R.mipmap.logobreve3);
                builder.setNegativeButton("Chiudi", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Hides the keyboard on the activity's window before the dialog is
                        // dismissed.
                        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        dialog.cancel();
                    }
                });

                AlertDialog alertDialog = builder.create();
                // The dialog's window only exists after create(), so the keyboard mode must be set
                // between create() and show().
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                alertDialog.show();
                break;
        }
    } // end method (onClick)




    // Per la gestione shared preferences


    public class CustomWatcher implements TextWatcher {
        /**
         * The field this watcher listens to; its id picks the key written in afterTextChanged.
         */
        private View view;

        protected CustomWatcher(View v){
            this.view = v;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Writes the field's whole text under its key and commits synchronously, so every
         * keystroke is a disk write. Text is stored untrimmed and trimmed only when read: typing "
         * 1433" stores " 1433", and setDataFromSharedPreference reads it back as "1433".
         */
        public void afterTextChanged(Editable s) {
            String txt = s.toString();
            switch (this.view.getId()){
                case R.id.edSqlServerIP:
                    activity.editor.putString("strSqlIp", txt);
                    activity.editor.commit();
                    break;
                case R.id.edSqlServerInstance:
                    activity.editor.putString("strSqlInstance", txt);
                    activity.editor.commit();
                    break;
                case R.id.edSqlServerPort:
                    activity.editor.putString("strSqlPort", txt);
                    activity.editor.commit();
                    break;
                case R.id.edSqlDatabase:
                    activity.editor.putString("strSqlDatabase", txt);
                    activity.editor.commit();
                    break;
                case R.id.edSqlUser:
                    activity.editor.putString("strSqlUser", txt);
                    activity.editor.commit();
                    break;
                case R.id.edSqlPassword:
                    activity.editor.putString("strSqlPassword", txt);
                    activity.editor.commit();
                    break;
                case R.id.edBusinessDitta:
                    activity.editor.putString("strBusinessDitta", txt);
                    activity.editor.commit();
                    break;
                case R.id.edSqlArcproc:
                    activity.editor.putString("strSqlArcproc", txt);
                    activity.editor.commit();
                    break;
                case R.id.edBusinessDitta2:
                    activity.editor.putString("strBusinessDitta2", txt);
                    activity.editor.commit();
                    break;
                case R.id.edSqlDatabase2:
                    activity.editor.putString("strSqlDatabase2", txt);
                    activity.editor.commit();
                    break;
                // A view with any other id writes nothing.
                default: break;
            }
        }
    } // end class (CustomWatcher)

    // Recupero le informazioni strSqlIp, strSqlInstance, strSqlPort... dalle shared preferences
    public void setDataFromSharedPreference(){
        // Same lazy setup as in onCreate, so this method also works if it is called before
        // onCreate's block.
        if ((this.sharedPreferences == null)) {
            this.sharedPreferences = getSharedPreferences(getString(R.string.sharedPreferenceFileName), Context.MODE_PRIVATE);
            this.editor = this.sharedPreferences.edit();
        }
        // A missing key reads as "", and every value is trimmed of surrounding whitespace.
        this.strSqlIp = this.sharedPreferences.getString("strSqlIp", "").trim();
        this.strSqlInstance = this.sharedPreferences.getString("strSqlInstance", "").trim();
        this.strSqlPort = this.sharedPreferences.getString("strSqlPort", "").trim();
        this.strSqlDatabase = this.sharedPreferences.getString("strSqlDatabase", "").trim();
        this.strSqlUser = this.sharedPreferences.getString("strSqlUser", "").trim();
        this.strSqlPassword = this.sharedPreferences.getString("strSqlPassword", "").trim();
        this.strBusinessDitta = this.sharedPreferences.getString("strBusinessDitta", "").trim();
        // The only non-empty default: before the user edits this field it reads "ARCPROC".
        this.strSqlArcproc = this.sharedPreferences.getString("strSqlArcproc", "ARCPROC").trim();
        this.strBusinessDitta2 = this.sharedPreferences.getString("strBusinessDitta2", "").trim();
        this.strSqlDatabase2 = this.sharedPreferences.getString("strSqlDatabase2", "").trim();
    }


}

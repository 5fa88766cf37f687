/*
 * Loads the app's settings from one private SharedPreferences file into public fields, then builds
 * a tabbed settings screen from a SectionsPagerAdapter (given the activity itself), a ViewPager
 * and a TabLayout. The fields serve as the settings state for this screen;
 * setDataFromSharedPreference refills all of them from storage, and the code reruns it after each
 * write so fields and file stay in step. DialogSelezioneToggleRapidi stores which action a long
 * press on a row should trigger, as one integer under "iLongPress". Its five checkboxes behave as
 * a single choice. A static helper hides the soft keyboard, and another method opens
 * ActivateActivity.
 */
package com.mirilix.syscan.navbar.NewImpostazioniAppActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mirilix.syscan.ActivateActivity;
import com.mirilix.syscan.R;
import com.mirilix.syscan.SYScan;
import com.mirilix.syscan.connectivity.SUSQLHelper;
import com.mirilix.syscan.navbar.NewImpostazioniAppActivity.ui.main.SectionsPagerAdapter;

public class NewImpostazioniAppActivity extends AppCompatActivity {
    public TextView txtCodiceMaga;
    public TextView txtDesMaga;
    public TextView lblNome;
    public TextView textMagazzinoImpRapide;
    public Spinner sceltaScan;
    public ConstraintLayout lyMagazzino;
    public Spinner sceltaSend;
    public Spinner sceltaGestionale;
    public EditText editTextNumSwipe;
    /**
     * Created once in onCreate and shared by the dialog listeners. It must not be used before
     * onCreate has run.
     */
    public SharedPreferences.Editor editor;
    public SharedPreferences sharedPreferences;
    public ConstraintLayout constraintLayout;
    public ConstraintLayout constraintButton;
    public ImageButton btGestRapide;
    public ImageButton btMaga;
    public TextView textcredit;
    public Switch toggleRow;
    public Switch toggleDetail;
    public Switch toggleGestLotti;
    public Switch toggleSwitch;
    public Switch toggleDisabiMenu;
    public Switch toggleDisScanMan;
    public Switch toggleImage;
    public Switch toggleIncrement;
    public Switch toggleInsDescr;
    public Switch toggleCommessa;
    public Switch toggleNuovarigaBarcode;
    public Switch toggleTool;
    public Switch togglePrelevaCommessaDaProgetto;
    public Switch toggleEAN128;
    public ConstraintLayout lyConstraint10_Listino;
    public Switch toggleGestOperatore;
    public Switch toggleChiediCambioListino;
    public Switch toggleGestDoc;
    public Switch toggleSalvaBarcode;
    public Switch toggleInsQta;
    public ConstraintLayout lyImpoBusiness;
    public Switch toggleAssociaArticoloInLista;
    public Switch toggleScegliAssociazione;
    public ConstraintLayout lySLista;
    public ConstraintLayout lySAMBA;
    public Switch toggleScansioneRapida;
    public Switch toggleScansioneXDescr;
    public Switch toggleSendMultipleList;
    public Switch toggleIncrementaNumeroFile;
    public Button btOperatori;
    public Button btImage;
    public Button btOperazioni;
    public Button btLicenza;
    public TextView textscan;
    public TextView TextViewOperat;
    public TextView TextViewDesOperat;
    public ImageButton btOperat;
    public EditText editTextSeparatore;
    public EditText editTextContatore;
    public EditText editTextNome;
    public EditText editTextArticolo;
    public EditText editTextListino;
    public String strArticolo;
    public String strBusinessDitta;
    public String strSqlArcproc;
    public String strBusinessDitta2;
    public boolean oUsaSeparatore;
    public int IcodOperat;
    public String edSambaServerIp;
    public String edSambaDomain;
    public String edSambaUser;
    public String edSambaPassword;

    public String oNomeDevice;
    public boolean oMultipleList;
    public boolean oIncrementaContatoreFile;
    public boolean oTool;

    /**
     * Static, so it holds whatever helper the most recent onCreate copied from the SYScan
     * application object, and it can be reached without an instance of this activity.
     */
    public static SUSQLHelper mySqlHelper;
    /**
     * Set at the end of onCreate. DialogSelezioneToggleRapidi builds its Dialog on this reference
     * and passes it to hideSoftKeyboard, so that method needs onCreate to have finished first.
     */
    public NewImpostazioniAppActivity activity;
    public String strTextSeparatore;
    public String strTextContatore;
    public SYScan syScan;
    public int ITipoGestionale;
    public String strSqlIp;
    public String strSqlInstance;
    public String strSqlPort;
    public String strSqlDatabase;
    public String strSqlUser;
    public String strSqlPassword;
    public String strNomeFileSAMBA;
    public String strNumSwipe;
    public Boolean bQuant;
    public Boolean bCommessa;
    public Boolean bDettagli;
    public Boolean bElimina;
    public Boolean bCambiaLotto;
    public int IBusinessScanType;
    public Boolean oDecodeArticleDescription;
    public Boolean oDecodeCommessa;
    public Boolean oNewGridLine;
    public Boolean oDisabilMenu;
    public Boolean oPrelevaCommessaDaProgetto;
    public Boolean oImage;
    public Boolean oGestDoc;
    public Boolean oGestOperat;
    public Boolean oGestLotti;
    public Boolean oGestEAN128;
    public boolean oSwitch;
    public Boolean oInsDescr;
    public Boolean oNuovaRigaBarcode;
    public Boolean oInserisciQta;
    public int IBusinessSendType;
    public Boolean oEliminaDopoInvio;
    public int ISendWarehouseNum;
    public String strSendWarehouseDes;
    public String oListinoSelezionato;
    public boolean oCreaBarcode;
    public Boolean oScansioneRapida;
    public Boolean oScansioneXDescrizione;
    public boolean oIncrement;
    public Boolean bTpbf;
    public Boolean oChiediCambioListino;
    public Boolean oDisabilitaScanMan;
    public Boolean oScegliAssociazione;
    public Boolean oAssociaArticoloInLista;
    public Boolean oInserisciInTesta;

    public String[] opzioniScan = {"Fotocamera", "Scanner Integrato"};
    /**
     * The initial 0 does not last: setDataFromSharedPreference overwrites it with the stored
     * value, or with -1 when the key is absent. With -1, the dialog opens with no box checked. The
     * dialog maps the codes this way: 0 change quantity, 1 delete, 2 details, 3 change commessa, 4
     * change lot.
     */
    public Integer iLongPress = 0;

    public CheckBox chkQuant;
    public CheckBox chkCommessa;
    public CheckBox chkDettagli;
    public CheckBox chkCambiaLotto;
    public CheckBox chkElimina;
    public String strSqlDatabase2;
    public String edSambaFolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_impostazioni_app);
        // The cast requires the manifest's application class to be SYScan; otherwise it throws
        // ClassCastException.
        syScan = (SYScan) getApplication();
        mySqlHelper = syScan.mySQLHelper;

        // Inizializza le SharedPreferences
        sharedPreferences = getSharedPreferences(getString(R.string.sharedPreferenceFileName), Context.MODE_PRIVATE);
        // sharedPreferences and editor must be set before setDataFromSharedPreference on the next
        // line, which reads through sharedPreferences and would fail on null.
        editor = sharedPreferences.edit();

        // Carica i dati dalle SharedPreferences
        setDataFromSharedPreference();

        // Crea e assegna l'adapter per ViewPager
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(sectionsPagerAdapter);

        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        activity=this;
        // On a freshly created screen there is usually no focused view yet, in which case the
        // helper returns without doing anything.
        hideSoftKeyboard(this);
    }



    /**
     * Each key is read with a default, so a missing key yields that default rather than an error.
     * A key saved with a different type makes the getter throw ClassCastException. The Boolean
     * wrapper fields are autoboxed here, so they are null only until the first call.
     */
    public void setDataFromSharedPreference() {
        oNewGridLine = sharedPreferences.getBoolean("oNewGridLine", false);
        oDecodeArticleDescription= sharedPreferences.getBoolean("oDecodeArticleDescription", false);
        oDecodeCommessa= sharedPreferences.getBoolean("oDecodeCommessa", false);
        // When no device name has been saved, it defaults to the hardware model reported by the
        // platform.
        oNomeDevice= sharedPreferences.getString("oNomeDevice", Build.MODEL);
        oIncrement= sharedPreferences.getBoolean("oIncrement", false);
        oMultipleList = sharedPreferences.getBoolean("oMultipleList", false);
        oScansioneRapida = sharedPreferences.getBoolean("oScansioneRapida", false);
        oScansioneXDescrizione = sharedPreferences.getBoolean("oScansioneXDescrizione", false);
        // The selected price list is kept as a string, and "-1" is the value when none has been
        // saved.
        oListinoSelezionato =  sharedPreferences.getString("oListinoSelezionato", "-1");


        //Scan Disabilita disabilita scanner Manuale
        oDisabilitaScanMan = sharedPreferences.getBoolean("oDisabilitaScanMan", false);;
        // Unlike the other integer settings, which default to 0 or -1, the scan type defaults to
        // 2.
        IBusinessScanType = sharedPreferences.getInt("IBusinessScanType", 2);;

        oInserisciQta = sharedPreferences.getBoolean("oInserisciQta", false);;

        ISendWarehouseNum=  sharedPreferences.getInt("ISendWarehouseNum", 0);
        // Warehouse number 0 comes paired with a default description, so a fresh install shows a
        // named warehouse rather than an empty one.
        strSendWarehouseDes=   sharedPreferences.getString("strSendWarehouseDes", "Magazzino fittizio per giacenze totali");


        //Gestione documenti di magazzino
        oGestDoc =  sharedPreferences.getBoolean("oGestDoc", false);;

        //gestione operatore
        IcodOperat =  sharedPreferences.getInt("IcodOperat", -1);
        oGestOperat =  sharedPreferences.getBoolean("oGestOperat", false);;

        //Associa Articolo a Lista attuale
        oAssociaArticoloInLista =  sharedPreferences.getBoolean("oAssociaArticoloInLista", false);
        oPrelevaCommessaDaProgetto=  sharedPreferences.getBoolean("oPrelevaCommessaDaProgetto", false);;
        // This is one of only three booleans here that default to true; the others are
        // oInserisciInTesta and oEliminaDopoInvio.
        oInsDescr=  sharedPreferences.getBoolean("oInsDescr", true);;
        oNuovaRigaBarcode=  sharedPreferences.getBoolean("oNuovaRigaBarcode", false);
        oTool=  sharedPreferences.getBoolean("oTool", false);
        oSwitch=  sharedPreferences.getBoolean("oSwitch", false);

        // Connection strings are trimmed, so stray spaces typed into a saved value are removed
        // before use. An empty string stands for a setting that has not been saved.
        strSqlIp= sharedPreferences.getString("strSqlIp", "").trim();
        strSqlInstance= sharedPreferences.getString("strSqlInstance", "").trim();
        strSqlPort= sharedPreferences.getString("strSqlPort", "").trim();
        strSqlDatabase= sharedPreferences.getString("strSqlDatabase", "").trim();
        strSqlUser= sharedPreferences.getString("strSqlUser", "").trim();
        strSqlPassword= sharedPreferences.getString("strSqlPassword", "").trim();
        strBusinessDitta= sharedPreferences.getString("strBusinessDitta", "").trim();
        // The table name defaults to "ARCPROC" when unset, so this value is never empty unless an
        // empty string was saved explicitly.
        strSqlArcproc= sharedPreferences.getString("strSqlArcproc", "ARCPROC").trim();


        strBusinessDitta2= sharedPreferences.getString("strBusinessDitta2", "").trim();
        strSqlDatabase2= sharedPreferences.getString("strSqlDatabase2", "").trim();
        bQuant= sharedPreferences.getBoolean("bQuant", false);
        bCommessa= sharedPreferences.getBoolean("bCommessa", false);
        bDettagli= sharedPreferences.getBoolean("bDettagli", false);
        bElimina= sharedPreferences.getBoolean("bElimina", false);
        oGestLotti= sharedPreferences.getBoolean("oGestLotti", false);
        // The swipe count is stored as text, with "0" when nothing has been saved, and is not
        // parsed here.
        strNumSwipe= sharedPreferences.getString("strNumSwipe", "0").trim();
        oDisabilMenu= sharedPreferences.getBoolean("oDisabilMenu", false);
        oImage= sharedPreferences.getBoolean("oImage", false);
        strArticolo= sharedPreferences.getString("strArticolo", "NC");

        oGestEAN128= sharedPreferences.getBoolean("oGestEAN128", false);
        oChiediCambioListino= sharedPreferences.getBoolean("oChiediCambioListino", false);
        IBusinessSendType= sharedPreferences.getInt("IBusinessSendType", 0);

        // The key name differs from the field name. Code that saves the file name must write
        // "edNomeFileSamba", not "strNomeFileSAMBA".
        strNomeFileSAMBA= sharedPreferences.getString("edNomeFileSamba", "").trim();
        edSambaServerIp= sharedPreferences.getString("edSambaServerIp", "").trim();
        edSambaDomain= sharedPreferences.getString("edSambaDomain", "").trim();
        edSambaUser= sharedPreferences.getString("edSambaUser", "").trim();
        edSambaPassword= sharedPreferences.getString("edSambaPassword", "").trim();
        edSambaFolder= sharedPreferences.getString("edSambaFolder", "").trim();

        oIncrementaContatoreFile= sharedPreferences.getBoolean("oIncrementaContatoreFile", false);
        // The counter is stored as an int under "ITextContatore" and turned into text here. With
        // no saved value, the int 1 becomes "1".
        strTextContatore= String.valueOf(sharedPreferences.getInt("ITextContatore", 1)).trim();
        oUsaSeparatore=  sharedPreferences.getBoolean("oUsaSeparatore", false);
        strTextSeparatore= sharedPreferences.getString("strTextSeparatore", "").trim();
        ITipoGestionale= sharedPreferences.getInt("ITipoGestionale", 0);
        oCreaBarcode=  sharedPreferences.getBoolean("oCreaBarcode", false);
        oScegliAssociazione=  sharedPreferences.getBoolean("oScegliAssociazione", false);
        oInserisciInTesta=  sharedPreferences.getBoolean("oInserisciInTesta", true);
        oEliminaDopoInvio =    sharedPreferences.getBoolean("oEliminaDopoInvio", true);
        bTpbf= sharedPreferences.getBoolean("bTpbf", false);
        // Read last. After each dialog commit, this is the value the checkbox state is built from.
        iLongPress= sharedPreferences.getInt("iLongPress", -1);
    }



    // Dialog per scegliere l'azione del long press sulle righe (una sola scelta attiva)
    public void DialogSelezioneToggleRapidi() {
        // Rereading storage makes iLongPress match the last committed choice, even if other fields
        // changed since onCreate.
        setDataFromSharedPreference();

        hideSoftKeyboard(activity);
        final Dialog d;
        d = new Dialog(activity);
        // Back presses and outside touches are ignored, so the close button below is the only way
        // to dismiss the dialog.
        d.setCancelable(false);
        d.setContentView(R.layout.toggle_rapidi_ly);
        final Button button = (Button) d.findViewById(R.id.btcloseGest);


        button.setClickable(true);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing saves nothing extra, because each checkbox commits its choice as soon
                // as it is checked.
                d.dismiss();
            }
        });

        chkQuant = d.findViewById(R.id.rbChangeQuantity);
                chkDettagli = d.findViewById(R.id.rbDettagli);
                chkCommessa = d.findViewById(R.id.rbCambiaCommessa);
                chkElimina = d.findViewById(R.id.rbElimina);
                chkCambiaLotto = d.findViewById(R.id.rbCambiaLotto);

                // At most one of these five tests matches, since iLongPress holds one code. Any
                // value outside 0 to 4, such as the -1 default, leaves every box unchecked. These
                // initial setChecked calls run before any listener is attached, so opening the
                // dialog writes nothing to storage.
                if (activity.iLongPress == 0) {
                    chkQuant.setChecked(true);
                } else {
                    chkQuant.setChecked(false);
                }

                if (activity.iLongPress == 1) {
                    chkElimina.setChecked(true);
                } else {
                    chkElimina.setChecked(false);
                }

                if (activity.iLongPress == 2) {
                    chkDettagli.setChecked(true);
                } else {
                    chkDettagli.setChecked(false);
                }

                if (activity.iLongPress == 3) {
                    chkCommessa.setChecked(true);
                } else {
                    chkCommessa.setChecked(false);
                }

                if (activity.iLongPress == 4) {
                    chkCambiaLotto.setChecked(true);
                } else {
                    chkCambiaLotto.setChecked(false);
                }

                // Each listener acts only when its box becomes checked. It unchecks the other
                // four, which fire their own listeners with false and do nothing, then commits its
                // own code. For example, checking details while quantity is checked stores 2.
                // Unchecking the current box stores nothing, so the saved choice stays as it was
                // even though no box is shown checked.
                chkQuant.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            chkElimina.setChecked(false);
                            chkDettagli.setChecked(false);
                            chkCommessa.setChecked(false);
                            chkCambiaLotto.setChecked(false);

                            // commit() writes synchronously before the reload on the next line, so
                            // the reload reads the new value back into iLongPress.
                            activity.editor.putInt("iLongPress", 0).commit();
                            activity.setDataFromSharedPreference();
                        }
                    }
                });
                // Same pattern as the quantity box, but this one stores code 2.
                chkDettagli.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            chkElimina.setChecked(false);
                            chkQuant.setChecked(false);
                            chkCommessa.setChecked(false);
                            chkCambiaLotto.setChecked(false);

                            activity.editor.putInt("iLongPress", 2).commit();
                            activity.setDataFromSharedPreference();
                        }
                    }
                });

                // Same pattern, storing code 3.
                chkCommessa.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            chkElimina.setChecked(false);
                            chkQuant.setChecked(false);
                            chkDettagli.setChecked(false);
                            chkCambiaLotto.setChecked(false);

                            activity.editor.putInt("iLongPress", 3).commit();
                            activity.setDataFromSharedPreference();
                        }
                    }
                });

                // Same pattern, storing code 1. The codes do not follow the on-screen order of the
                // boxes.
                chkElimina.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            chkDettagli.setChecked(false);
                            chkQuant.setChecked(false);
                            chkCommessa.setChecked(false);
                            chkCambiaLotto.setChecked(false);

                            activity.editor.putInt("iLongPress", 1).commit();
                            activity.setDataFromSharedPreference();
                        }
                    }
                });
                // Same pattern, storing code 4.
                chkCambiaLotto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            chkDettagli.setChecked(false);
                            chkQuant.setChecked(false);
                            chkCommessa.setChecked(false);
                            chkElimina.setChecked(false);

                            activity.editor.putInt("iLongPress", 4).commit();
                            activity.setDataFromSharedPreference();
                        }
                    }
                });



        // Shown only after the initial state and all listeners are set up, so the user cannot
        // interact with a half-built dialog.
        d.show();
    }

    /**
     * Hides the keyboard for whichever view in the given activity has focus. It is static, so
     * other code can call it with any Activity.
     */
    public static void hideSoftKeyboard(Activity activity) {
        // With no focused view there is no window token to pass below, so the method returns and
        // leaves the keyboard as it is.
        if (activity.getCurrentFocus() == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.
                getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The flags value 0 requests a plain hide with no extra conditions.
        inputMethodManager.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(), 0);

    }
    /**
     * Starts ActivateActivity with an explicit intent that carries no extras. This activity is not
     * finished, so it stays on the back stack beneath the new screen.
     */
    public void openActivateActivity() {
        Intent intent = new Intent(this, ActivateActivity.class);
        startActivity(intent);
    }
}

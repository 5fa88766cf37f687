/*
 * Application subclass holding state shared by all activities: global job-order and warehouse
 * lists, the current job-order position, the manually entered job-order code, flags, the SQL
 * helper and the session's DatiSelezionati. Activities reach it by casting getApplication(), as
 * Autenticazione does. The state lives in memory for the process lifetime and nothing here writes
 * it to storage.
 */
package com.mirilix.syscan;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

import com.mirilix.syscan.connectivity.SUSQLHelper;
import com.mirilix.syscan.model.Commessa;
import com.mirilix.syscan.model.Warehouse;
import com.mirilix.syscan.navbar.NewImpostazioniAppActivity.NewImpostazioniAppActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a companion class for holding the shared data/state through out
 * whole application.
 * Also, this class holds a simple variable mCurrentActivity which helps
 * you to keep track of the current activity of the application at all time.
 */
public class SYScan extends Application {


    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;
    private Activity mCurrentActivity = null;
    private boolean flagChiediListino = false;
    public SUSQLHelper mySQLHelper;
    private MainActivity mainActivity;
    public boolean bAppAperta = false;
    public String CommessaManuale = "";
    public int Commessaposition = 0;
    /**
     * The getter returns this live list, not a copy, so changes made through it or through the add
     * and remove methods are seen by every holder of the reference.
     */
    public List<Commessa> CommessaGlobale = new ArrayList<Commessa>();
    public boolean flagCommesse = false;
    public List<Warehouse> MagazziniGlobale = new ArrayList<Warehouse>();
    private ArticleDetailActivity articleDetailActivity;
    private ActivateActivity activateActivity;
    public NewImpostazioniAppActivity newImpostazioniAppActivity;
    /**
     * The single session-selection object; Autenticazione writes the chosen operator into it.
     */
    public DatiSelezionati datiSelezionati = new DatiSelezionati();




    /**
     * Runs before onCreate and only logs.
     */
    public SYScan() {
        Log.i("main", "Constructor fired");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The field starts false, but onCreate sets it true, so each new process starts asking for
        // a price list.
        flagChiediListino = true;
        Log.i("main", "onCreate fired");
    }

    //region setter/getter for mySqlHelper
    public void setMySQLHelper(SUSQLHelper mysqlhelper) {
        mySQLHelper = mysqlhelper;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity mCurrentActivity) {
        this.mCurrentActivity = mCurrentActivity;
    }

    public boolean getFlagChiediListino() {
        return flagChiediListino;
    }

    public void setFlagChiediListino(boolean flagChiediListino) {
        this.flagChiediListino = flagChiediListino;
    }

    //endregion
    //region Lista Commesse
    public List<Commessa> getListCommessa(){
        return CommessaGlobale;
    }
    public void RemoveItemInCommessa(int position){
        // Removes by index; a position outside 0..size-1 throws IndexOutOfBoundsException.
        CommessaGlobale.remove(position);
    }
    public void AddItemInCommessa(Commessa _Commessa, int position){
        // Inserts at the index and shifts later entries; position must be between 0 and the
        // current size.
        CommessaGlobale.add(position, _Commessa);
    }
    public void AddItemInCommessa(Commessa _Commessa){
        CommessaGlobale.add(_Commessa);
    }
    /**
     * Replaces the reference, so a list obtained earlier from getListCommessa no longer reflects
     * the global one.
     */
    public void setCommessaGlobale(List<Commessa> _commessa){ this.CommessaGlobale = _commessa; }
    //endregion
    //region Lista Magazzini
    public List<Warehouse> getMagazziniGlobale(){
        return MagazziniGlobale;
    }
    /**
     * Also replaces the reference rather than copying the elements.
     */
    public void setMagazziniGlobale(List<Warehouse> _Magazzini){ this.MagazziniGlobale = _Magazzini; }
    //endregion
    //  codice commessa in fase di scansione manuale
    public String getCommessaManuale(){
        return this.CommessaManuale;
    }
    public void setCommessaManuale(String newcommessamanuale){
        this.CommessaManuale = newcommessamanuale;
    }

    public boolean isFlagCommesse(){
        return flagCommesse;
    }
    public void setFlagCommesse(boolean valore){
        flagCommesse = valore;
    }
    //aggiungo getter commessaposition
    public int getCommessaposition(){
        return this.Commessaposition;
    }
    public void setCommessaposition(int pos){
        Commessaposition = pos;
    }

    public boolean isbAppAperta() {
        return bAppAperta;
    }

    public void setbAppAperta(boolean bAppAperta) {
        this.bAppAperta = bAppAperta;
    }
}

/*
 * Keeps the device's license activation record in a local SQLite table and reads company data from
 * a remote SQL Server over jTDS to prefill the activation form. Activation runs in this order:
 * insertActivation empties the table, VerificaDatiDB starts a background license check through
 * ActivateRepository, and CallbackAttivazione then writes one row flagged "S" or "N" and shows a
 * toast. verificaAttivazione re-checks the first stored row against the current device. The remote
 * side uses AsyncTasks that share the conn and connArcproc fields and the settings that initSQL
 * loads from SharedPreferences. open() must be called before any method that touches the local
 * table.
 */
package com.mirilix.syscan.activate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.snackbar.Snackbar;
import com.mirilix.syscan.ActivateActivity;
import com.mirilix.syscan.MainActivity;
import com.mirilix.syscan.R;
import com.mirilix.syscan.SYScan;
import com.mirilix.syscan.activate.model.ActivateUser;
import com.mirilix.syscan.connectivity.SUSQLiteHelper;
import com.mirilix.syscan.model.Commessa;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import www.sanju.motiontoast.MotionToast;
import www.sanju.motiontoast.MotionToastStyle;

public class ActivateDataSource {

    // Database fields
    private SQLiteDatabase database;
    /**
     * Written by the background license check and read later on the UI thread by
     * CallbackAttivazione.
     */
    public boolean activation;
    private SUSQLiteHelper dbHelper;
    public Context activity;
    /**
     * cursorToActivateUser reads these by position (1 to 4), so reordering this array changes
     * which value lands in which ActivateUser field; the "data" column written elsewhere is not
     * read back here.
     */
    private String[] strColumns= { "id_riga",  "ragsoc", "pariva", "cod_att", "flag" };
    private String strTable = "attivazione";
    public SYScan syScan;
    public ActivateUser user;
    private SharedPreferences sharedPreferences;
    /**
     * Opened by OpenSQLConnection and reused by the getDatiAzienda task; it stays null until a
     * connection attempt succeeds on the background thread.
     */
    private Connection conn = null;
    /**
     * Holds a separate connection to the database named by strSqlArcproc, on the same server and
     * with the same credentials as conn.
     */
    private Connection connArcproc = null;
    private String strSqlIp;
    private String strSqlPort;
    private String strSqlInstance;
    private String strSqlDatabase;
    private String strSqlUser;
    private String strSqlPassword;
    private String strSqlArcproc;
    private String strBusinessDitta;
    private Boolean oPrintMsgSuccess = false;
    /**
     * Set on the UI thread when either connection task finishes, to that task's success value.
     */
    public boolean bConnect = false;
    /**
     * Filled when the company-data task finishes, even when the query found no row.
     */
    public Commessa datiAzienda;
    public boolean bLicenzaCorretta = false;
    public boolean bDatiCorretti = false;
    /**
     * Must be set through insertActivation before VerificaDatiDB or the company-data task runs,
     * since their dialogs, toasts and form fields all go through it.
     */
    public ActivateActivity activateActivity;
    /**
     * Reads the connection settings right away, but does not open the local database; call open()
     * first.
     */
    public ActivateDataSource(Context context) {
        dbHelper = new SUSQLiteHelper(context);
        activity = context;
        initSQL();
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Every existing row is deleted first, so after a successful check the table holds just the
     * row that CallbackAttivazione inserts. That row is written later, when the asynchronous check
     * ends, not before this method returns.
     */
    public void insertActivation(ActivateUser userActivate, ActivateActivity activateActivity)
    {
        this.activateActivity = activateActivity;
        database.delete(strTable, null,null);

        this.user = userActivate;
        VerificaDatiDB();
    }

    /**
     * Returns every row in table order. On an empty table, moveToFirst fails and isAfterLast is
     * already true, so the loop never runs and the list comes back empty.
     */
    public ArrayList<ActivateUser> ReturnUserlistAttivazione() {

        ArrayList<ActivateUser> userList = new ArrayList<ActivateUser>();

        // lookup dati attivazione
        Cursor cursor = null;

        cursor = database.query(strTable,
                strColumns, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ActivateUser userAttivazione = cursorToActivateUser(cursor);
            userList.add(userAttivazione);
            cursor.moveToNext();
        }
        cursor.close();
        return userList;
    }

    /**
     * Only the first row counts. The result is "S" only when its flag is "S" and the code,
     * recomputed from the stored name, VAT number and the current device id, still matches. On a
     * mismatch the table is reset to a single "N" row. For example, an empty table gives "N"
     * without calling the repository.
     */
    public String verificaAttivazione() {

        ArrayList<ActivateUser> userList = ReturnUserlistAttivazione();
        String strFlag="N";

        if(userList.size()!=0) {
            if (userList != null) {

                if (userList.get(0).getFlag().equals("S"))
                {
                    ActivateRepository repository = new ActivateRepository(activity);
                    boolean bValida  = repository.verificaLicenza(userList.get(0));

                    if(bValida){
                        strFlag =  "S";
                    }else
                    {
                        // licenza non valida: setto flag negativo e cancello vecchio user
                        setLicenseNegative();

                    }

                }
            }
        }

        return strFlag;
    }

    /**
     * Leaves exactly one row, holding only a flag "N" and today's date (day/month/two-digit year).
     * A later read fills the other fields with placeholder text through cursorToActivateUser.
     */
    public void setLicenseNegative()
    {
        System.out.println("Deleted all");
        database.delete(strTable, null,null);

        ContentValues values = new ContentValues();
        values.put("data", new SimpleDateFormat("dd/MM/yy").format(new Date()));
        values.put("flag","N");
        database.insert(strTable, null,
                values);

    }


    /**
     * Column 0 (id_riga) is skipped. Null columns get placeholder text, and a null flag becomes
     * "N". Values are upper-cased, so a stored flag "s" still equals "S" in verificaAttivazione.
     */
    private ActivateUser cursorToActivateUser(Cursor cursor) {
        ActivateUser activateUser =  new ActivateUser();


        if(cursor.isNull(1)){
            activateUser.setRagsoc("NOME AZIENDA");
        }else{
            activateUser.setRagsoc(cursor.getString(1).toUpperCase());
        }
        if(cursor.isNull(2)){
            activateUser.setPariva("PARTITA IVA AZIENDA");
        }else{
            activateUser.setPariva(cursor.getString(2).toUpperCase());
        }
        if(cursor.isNull(3)){
            activateUser.setLicense_code("CODICE LICENZA");
        }else{
            activateUser.setLicense_code(cursor.getString(3).toUpperCase());
        }

        if(cursor.isNull(4)){
            activateUser.setFlag("N");
        }else{
            activateUser.setFlag(cursor.getString(4).toUpperCase());
        }

        return activateUser;
    }

    public void initSQL(){
        // The preference file name comes from a string resource and is opened in private mode, so
        // the same file is shared with any code using that resource.
        sharedPreferences = activity.getSharedPreferences(activity.getString(R.string.sharedPreferenceFileName), Context.MODE_PRIVATE);
        loadConnectionParams();
    }

    /**
     * Every value is trimmed. Missing keys become empty strings, except the second database name,
     * which defaults to "ARCPROC".
     */
    public void loadConnectionParams(){
        strSqlIp = sharedPreferences.getString("strSqlIp", "").trim();
        strSqlPort = sharedPreferences.getString("strSqlPort", "").trim();

        strSqlInstance = sharedPreferences.getString("strSqlInstance", "").trim();
        strSqlDatabase = sharedPreferences.getString("strSqlDatabase", "").trim();
        strSqlUser = sharedPreferences.getString("strSqlUser", "").trim();
        strSqlPassword = sharedPreferences.getString("strSqlPassword", "").trim();
        strSqlArcproc = sharedPreferences.getString("strSqlArcproc", "ARCPROC").trim();
        strBusinessDitta = sharedPreferences.getString("strBusinessDitta", "").trim();
    }
    /**
     * Returns at once; conn is only assigned on the background thread, so callers cannot use it
     * right after this call.
     */
    public void OpenSqlConnection(){
        new ActivateDataSource.OpenSQLConnection(activity).execute(strSqlIp, strSqlPort, strSqlInstance, strSqlDatabase, strSqlUser, strSqlPassword);
    }
    public void OpenArcprocSqlConnection(){
        new ActivateDataSource.OpenArcprcSQLConnection(activity).execute(strSqlIp, strSqlPort, strSqlInstance, strSqlArcproc, strSqlUser, strSqlPassword);
    }
    /**
     * Close failures are only printed. The fields keep their Connection objects, but the open
     * tasks test isClosed() and reconnect when needed.
     */
    public void CloseSqlConnection(){
        if(this.conn != null){
            try {
                this.conn.close();
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        if(this.connArcproc != null){
            try {
                this.connArcproc.close();
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * When no open connection exists, it opens one first and chains the company-data query in the
     * open task's onPostExecute, so the query only runs after a successful connect. isClosed() may
     * throw, which is caught here and only printed.
     */
    public void getDatiAzienda(){
        try {
            if(this.conn == null || this.conn.isClosed()){
                // The company data is read once the connection is open, without waiting for it on the UI thread.
                new ActivateDataSource.OpenSQLConnection(activity){
                    @Override
                    protected void onPostExecute(Boolean bCallMethod) {
                        super.onPostExecute(bCallMethod);
                        // False both when a required setting is empty and when connecting threw,
                        // so in either case no query is started.
                        if(bCallMethod){
                            new ActivateDataSource.getDatiAzienda(activity).execute();
                        }
                    }
                }.execute(strSqlIp, strSqlPort, strSqlInstance, strSqlDatabase, strSqlUser, strSqlPassword);
            }else{
                new ActivateDataSource.getDatiAzienda(activity).execute();
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    //region           VERIFICA DATI DB SQL REMOTO
    private class ExecuteVerificaDatiDB extends AsyncTask<Void, Void, Void> {
        /**
         * Shown on activateActivity and dismissed in onPostExecute.
         */
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = ProgressDialog.show(activateActivity, "VERIFICA", "Verifica dati azienda e licenza in corso", true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                // VIENE VERIFICATA LA LICENZA TRAMITE I DATI PASSATI
                ActivateRepository repository = new ActivateRepository(activity);
                // Both outer fields are written on the background thread and read in onPostExecute
                // on the UI thread. If the check throws, the exception is printed and the fields
                // keep their earlier values.
                activation  = repository.verificaLicenza(user);
                bLicenzaCorretta = activation;

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            progress.dismiss();

            CallbackAttivazione(activateActivity, bLicenzaCorretta);
        }
    }
    /**
     * execute() returns at once, so UpdateActivity runs before the license result is known; the
     * result arrives later through CallbackAttivazione.
     */
    public void VerificaDatiDB()
    {
        ExecuteVerificaDatiDB executeVerificaDatiDB = new ExecuteVerificaDatiDB();
        executeVerificaDatiDB.execute();

        activateActivity.UpdateActivity();

    }

    /**
     * The bLicenzaCorretta parameter hides the field of the same name, so the assignments below
     * change only the local copy that is returned. A row with flag "S", the user's data and the
     * date is inserted only when both the parameter and the activation field are true. Every
     * branch closes the data source held by activateActivity, so open() is needed again before
     * further table access.
     */
    @SuppressLint("SimpleDateFormat")
    public boolean CallbackAttivazione(Activity activity, boolean bLicenzaCorretta)
    {

        if(bLicenzaCorretta){
            if (this.activation) {

                ContentValues values = new ContentValues();
                values.put("ragsoc", user.getRagsoc());
                values.put("pariva", user.getPariva());
                values.put("cod_att",user.getLicense_code());
                values.put("flag","S");
                // The date is stored as day/month/two-digit year, the same format
                // setLicenseNegative uses.
                values.put("data", new SimpleDateFormat("dd/MM/yy").format(new Date()));

                database.insert(strTable, null,
                        values);

                MotionToast.Companion.createColorToast(activateActivity, "ATTIVAZIONE LICENZA", "Licenza Attivata Correttamente",
                        MotionToastStyle.SUCCESS,
                        MotionToast.GRAVITY_BOTTOM,
                        MotionToast.LONG_DURATION,
                        Typeface.defaultFromStyle(Typeface.NORMAL));

            } else {
                // se lincenza è errata setto flag ad N

                ContentValues values = new ContentValues();
                values.put("flag", "N");
                values.put("data", new SimpleDateFormat("dd/MM/yy").format(new Date()));
                database.insert(strTable, null,
                        values);


                MotionToast.Companion.createColorToast(activateActivity, "ATTIVAZIONE LICENZA", "Licenza Non Attivata",
                        MotionToastStyle.ERROR,
                        MotionToast.GRAVITY_BOTTOM,
                        MotionToast.LONG_DURATION, Typeface.defaultFromStyle(Typeface.NORMAL));

                bLicenzaCorretta = false;
            }
            activateActivity.activateDataSource.close();
        }else
        {
            // This toast takes its font from a resource; the other two use the default typeface.
            MotionToast.Companion.createColorToast(activateActivity, "ATTIVAZIONE LICENZA", "Licenza Errata",
                    MotionToastStyle.ERROR,
                    MotionToast.GRAVITY_BOTTOM,
                    MotionToast.LONG_DURATION,
                    ResourcesCompat.getFont(this.activity.getApplicationContext(), R.font.helvetica_regular));

            bLicenzaCorretta = false;

            activateActivity.activateDataSource.close();
        }
        return bLicenzaCorretta;


    }
    //endregion

//region          CONNESSIONE SQL

    @SuppressLint("StaticFieldLeak")
    private class OpenArcprcSQLConnection extends AsyncTask<String, Void, Boolean> {

        private ProgressDialog progress;
        private String strMessage = "";
        private boolean bSuccess = true;
        private ActivateActivity activity;

        public OpenArcprcSQLConnection(Context activity) {
            this.activity = (ActivateActivity) activity;
        }
        @Override
        protected void onPreExecute() {
            this.progress = ProgressDialog.show(activity, activity.getString(R.string.lbSqlOpenConnection), this.activity.getString(R.string.lbSqlOpenConnectionRun), true);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Settings are checked in the order user, IP, port, and only the first empty one is
            // reported. The database name and password are not checked, so an empty database name
            // produces a URL ending in "/".
            Boolean oResult = false;
            String strSqlIp = params[0];
            String strSqlPort = params[1];
            String strSqlInstance = params[2];
            String strSqlDatabase = params[3];
            String strSqlUser = params[4];
            String strSqlPassword = params[5];

            Log.e("strSqlIp ", strSqlIp);
            Log.e("strSqlPort ", strSqlPort);
            Log.e("strSqlArcproc", strSqlDatabase);
            Log.e("strSqlUser", strSqlUser);

            Log.e("strSqlServerInstance", strSqlInstance);

            //Verifiche dei parametri per la connessione
            if(strSqlUser.equals("")){
                strMessage = "Il nome utente di SQL non è stato impostato correttamente";
                bSuccess = false;
                return oResult;
            }
            if(strSqlIp.equals("")){
                strMessage = "L'ip di connessione al database SQL non è stato impostato  correttamente";
                bSuccess = false;
                return oResult;
            }
            if(strSqlPort.equals("")){
                strMessage = "La porta di connessionea al database SQL non è stata impostata correttamente";
                bSuccess = false;
                return oResult;
            }

            try{
                // Loading the class registers the jTDS driver with DriverManager before
                // getConnection is called.
                Class.forName("net.sourceforge.jtds.jdbc.Driver");
                // An open connection is reused, so repeated calls do not open a second one.
                if(connArcproc ==null || connArcproc.isClosed()) {
                    // The login timeout is static in DriverManager, so it applies to every later
                    // getConnection call in the process.
                    DriverManager.setLoginTimeout(5); //5 seconds
                    String connString = "jdbc:jtds:sqlserver://" + strSqlIp + ":" + strSqlPort + "/" + strSqlDatabase;
                    if(!strSqlInstance.equals("")){
                        connString = connString + ";instance=" + strSqlInstance;
                    }
                    Log.e("connString", connString);
                    connArcproc = DriverManager.getConnection(connString, strSqlUser, strSqlPassword);
                }
                strMessage = "OK";
            }
            catch (java.sql.SQLException se) {
                Log.e("SQLException ", se.getMessage());
                strMessage = se.getMessage();
                bSuccess = false;
            }
            catch (ClassNotFoundException e) {
                Log.e("ClassNotFoundException ", e.getMessage());
                strMessage = e.getMessage();
                bSuccess = false;
            }
            catch (Exception e) {
                Log.e("Exception ", e.getMessage());
                strMessage = e.getMessage();
                bSuccess = false;
            }


            // True only when every check passed and no exception was thrown.
            return bSuccess;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(Boolean result) {
            progress.dismiss();

            bConnect = bSuccess;

            if(!bSuccess){
                // Assumes the activity layout has a nav_host_fragment view to anchor the Snackbar.
                Snackbar.make(activity.findViewById(R.id.nav_host_fragment), strMessage, Snackbar.LENGTH_SHORT)
                        .setAction("Action", null).show();
            }
        }

    }
    /**
     * Same checks and URL format as the second-database task, but it stores into conn and accepts
     * any Context. Only MainActivity and ActivateActivity get an error Snackbar.
     */
    @SuppressLint("StaticFieldLeak")
    private class OpenSQLConnection extends AsyncTask<String, Void, Boolean> {

        private ProgressDialog progress;
        private String strMessage = "";
        private boolean bSuccess = true;
        private Context activity;

        public OpenSQLConnection(Context activity) {
            this.activity = activity;
        }
        @Override
        protected void onPreExecute() {
            this.progress = ProgressDialog.show(activity, activity.getString(R.string.lbSqlOpenConnection), this.activity.getString(R.string.lbSqlOpenConnectionRun), true);
        }

        @Override
        protected Boolean doInBackground(String... params) {

            Boolean oResult = false;
            String strSqlIp = params[0];
            String strSqlPort = params[1];
            String strSqlInstance = params[2];
            String strSqlDatabase = params[3];
            String strSqlUser = params[4];
            String strSqlPassword = params[5];

            Log.e("strSqlIp ", strSqlIp);
            Log.e("strSqlPort ", strSqlPort);
            Log.e("strSqlDatabase", strSqlDatabase);
            Log.e("strSqlUser", strSqlUser);

            Log.e("strSqlServerInstance", strSqlInstance);

            //Verifiche dei parametri per la connessione
            if(strSqlUser.equals("")){
                strMessage = "Il nome utente di SQL non è stato impostato correttamente";
                bSuccess = false;
                return oResult;
            }
            if(strSqlIp.equals("")){
                strMessage = "L'ip di connessione al database SQL non è stato impostato  correttamente";
                bSuccess = false;
                return oResult;
            }
            if(strSqlPort.equals("")){
                strMessage = "La porta di connessionea al database SQL non è stata impostata correttamente";
                bSuccess = false;
                return oResult;
            }

            try{
                Class.forName("net.sourceforge.jtds.jdbc.Driver");
                // The shared conn field is reused when already open, and the company-data task
                // reads it directly.
                if(conn ==null || conn.isClosed()) {
                    DriverManager.setLoginTimeout(5); //5 seconds
                    String connString = "jdbc:jtds:sqlserver://" + strSqlIp + ":" + strSqlPort + "/" + strSqlDatabase;
                    if(!strSqlInstance.equals("")){
                        connString = connString + ";instance=" + strSqlInstance;
                    }
                    Log.e("connString", connString);
                    conn = DriverManager.getConnection(connString, strSqlUser, strSqlPassword);
                }
                strMessage = "OK";
            }
            catch (java.sql.SQLException se) {
                Log.e("SQLException ", se.getMessage());
                strMessage = se.getMessage();
                bSuccess = false;
            }
            catch (ClassNotFoundException e) {
                Log.e("ClassNotFoundException ", e.getMessage());
                strMessage = e.getMessage();
                bSuccess = false;
            }
            catch (Exception e) {
                Log.e("Exception ", e.getMessage());
                strMessage = e.getMessage();
                bSuccess = false;
            }


            return bSuccess;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(Boolean result) {
            progress.dismiss();

            if(!bSuccess){
                String className = activity.getClass().getName();
                // Compares the class name, case-insensitively, with the app package plus the
                // activity name. With package "p" and class "p.MainActivity", both sides become
                // "P.MAINACTIVITY". Activities outside the package root match neither branch, so
                // no message is shown.
                if (className.toUpperCase().equals(activity.getPackageName().toUpperCase() + ".MAINACTIVITY")){
                    Snackbar.make(((MainActivity) activity).findViewById(R.id.nav_host_fragment), strMessage, Snackbar.LENGTH_SHORT)
                            .setAction("Action", null).show();
                }else if(className.toUpperCase().equals(activity.getPackageName().toUpperCase() + ".ACTIVATEACTIVITY")){
                    Snackbar.make(((ActivateActivity) activity).findViewById(R.id.nav_host_fragment), strMessage, Snackbar.LENGTH_SHORT)
                            .setAction("Action", null).show();
                }

            }

            bConnect = bSuccess;
        }

    }
    /**
     * conn must already be open when this runs: only java.sql.SQLException is caught, and
     * getDatiAzienda() is the method that makes sure of this. The result goes to datiAzienda and
     * to the activation form.
     */
    @SuppressLint("StaticFieldLeak")
    private class getDatiAzienda extends AsyncTask<Void, Void, Commessa> {

        private ProgressDialog progress;
        private String strMessage = "";
        private Context activity;

        public getDatiAzienda(Context activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is shown on activateActivity, not on the context passed to the
            // constructor.
            this.progress = ProgressDialog.show(activateActivity, activity.getString(R.string.lbExecuteSQLQueryTitle), activity.getString(R.string.lbExecuteSQLQueryTitleRun), true);
        }

        @Override
        protected Commessa doInBackground(Void... voids) {

            Commessa pCommessa = new Commessa();

            // apici raddoppiati per non alterare la query
            String sql = "set dateformat dmy;" +
                    "SELECT * " +
                    " FROM "+ strSqlDatabase +".dbo.tabanaz" +
                    " WHERE tabanaz.codditt = '" + strBusinessDitta.replace("'", "''") + "'" ;

            try
            {
                Log.e("getDatiAzienda", sql);
                Statement stmt = conn.createStatement();
                ResultSet rs = stmt.executeQuery(sql);
                Commessa wkCommessa = new Commessa();
                // When several rows match, the last one's values are kept.
                while(rs.next()){
                    wkCommessa.setDescrizione(rs.getString("tb_azrags1"));
                    String piva = rs.getString("tb_azpiva");
                    // Falls back to tb_azcodf when the VAT column is null or empty.
                    if(piva == null || piva.equals("")){
                        piva = rs.getString("tb_azcodf");
                    }
                    wkCommessa.setCodice(piva);
                }
                rs.close();
                stmt.close();
                // Values are copied into the returned object only after the read succeeds, so an
                // SQLException returns the fresh, unfilled Commessa.
                pCommessa.setCodice(wkCommessa.getCodice());
                pCommessa.setDescrizione(wkCommessa.getDescrizione());

                if(oPrintMsgSuccess){

                    String className = activity.getClass().getName();
                    if (className.toUpperCase().equals(activity.getPackageName().toUpperCase() + ".MAINACTIVITY")){
                        Snackbar.make(((MainActivity) activity).findViewById(R.id.nav_host_fragment), strMessage, Snackbar.LENGTH_SHORT)
                                .setAction("Action", null).show();
                    }else if(className.toUpperCase().equals(activity.getPackageName().toUpperCase() + ".ACTIVATEACTIVITY")){
                        Snackbar.make(((ActivateActivity) activity).findViewById(R.id.nav_host_fragment), strMessage, Snackbar.LENGTH_SHORT)
                                .setAction("Action", null).show();
                    }
                }
            }catch(java.sql.SQLException se){
                Log.e("ERROR", se.getMessage());
                // This text is what onPostExecute later shows as a Snackbar.
                strMessage = se.getMessage();
            }
            return pCommessa;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(Commessa result) {
            progress.dismiss();
            // Stored even when empty, so a later reader of datiAzienda cannot tell a missing row
            // from a failed query.
            datiAzienda = result;
            // With no record found the description stays empty and the form is left as it is.
            if (result.getDescrizione() != null && !result.getDescrizione().equals("")) {
                activateActivity.ragsoc.setText(result.getDescrizione());
                activateActivity.pariva.setText(result.getCodice());
            }
            // strMessage starts empty and is set only in the SQLException handler, so this
            // Snackbar appears only after a query error.
            if(!strMessage.equals("")) {
                String className = activity.getClass().getName();
                if (className.toUpperCase().equals(activity.getPackageName().toUpperCase() + ".MAINACTIVITY")) {
                    Snackbar.make(((MainActivity) activity).findViewById(R.id.nav_host_fragment), strMessage, Snackbar.LENGTH_SHORT)
                            .setAction("Action", null).show();
                } else if (className.toUpperCase().equals(activity.getPackageName().toUpperCase() + ".ACTIVATEACTIVITY")) {
                    Snackbar.make(((ActivateActivity) activity).findViewById(R.id.nav_host_fragment), strMessage, Snackbar.LENGTH_SHORT)
                            .setAction("Action", null).show();
                }
            }
        }

    }
    // endregion
}

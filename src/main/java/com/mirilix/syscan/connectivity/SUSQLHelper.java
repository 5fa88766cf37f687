/*
 * Reads from and writes to SQL Server databases over JDBC with the jTDS driver. Two shared
 * connections are used: conn for the main database named in the preferences, and connArcproc for
 * the operators database, ARCPROC by default. Each query runs as an inner AsyncTask. The task
 * shows a progress dialog, does the JDBC work in doInBackground, and passes its result to the
 * CallbackSQL implementation in onPostExecute on the UI thread. Each public entry point checks
 * whether its connection is open and, if not, opens it and then starts the query. addNewList and
 * updateList write a list header and its rows through AddArticle, which may also create lots with
 * NuovoLotto and barcode rows.
 */
package com.mirilix.syscan.connectivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.mirilix.syscan.MainActivity;
import com.mirilix.syscan.R;
import com.mirilix.syscan.SYScan;
import com.mirilix.syscan.implementsSU.ImplCallbackSQL;
import com.mirilix.syscan.interfaceSU.CallbackSQL;
import com.mirilix.syscan.model.Article;
import com.mirilix.syscan.model.ArticoliPerRicercaDescrizione;
import com.mirilix.syscan.model.Commessa;
import com.mirilix.syscan.model.DatiDocumento;
import com.mirilix.syscan.model.DatiOperatore;
import com.mirilix.syscan.model.DatiTpbf;
import com.mirilix.syscan.model.Listino;
import com.mirilix.syscan.model.Lotto;
import com.mirilix.syscan.model.SelezioneLista;
import com.mirilix.syscan.model.Warehouse;
import com.mirilix.syscan.navbar.ConfiguraSQL.ConfiguraSQLActivity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import www.sanju.motiontoast.MotionToast;
import www.sanju.motiontoast.MotionToastStyle;

/**
 * One instance holds the state that every task relies on. The inner task classes are non-static,
 * so they read the settings and write conn and connArcproc directly. A connection opened by one
 * task is therefore reused by every later task until it is closed.
 */
public class SUSQLHelper {

    /**
     * Null until the first successful open and then reused while isClosed() is false.
     * OpenSQLConnection and OpenSQLConnection_ConfiguraSQL assign it on a background thread. Every
     * main-database query task reads it.
     */
    private Connection conn = null; // connessione al database di Business
    /**
     * Only getOperatori queries through this connection. OpenArcprcSQLConnection and its
     * configuration-screen variant are the only code that assigns it.
     */
    private Connection connArcproc = null; // connessione al database ARCPROC (operatori)
    /**
     * Built once in the constructor and shared by all tasks. Every onPostExecute that delivers
     * results calls into it on the UI thread.
     */
    private CallbackSQL callbackSQL;
    /**
     * When true, most tasks add a success toast, OpenSQLConnection may fire ConnessioneAvvenuta,
     * and addNewList appends a success line to its message. It is false until printMsgSuccess is
     * called, and a task reads it at the moment it runs.
     */
    private Boolean oPrintMsgSuccess = false;

    /**
     * Besides hosting dialogs and toasts, the activity supplies shared values that the queries
     * read: ISendWarehouseNum, today, oggi, orario, the lot and document flags, and the Listini
     * list that getListiniFromDB fills.
     */
    private MainActivity activity;
    // Code of the TPBF type chosen in the send dialog, empty for manual entry.
    public String strTpbf = "";

    /**
     * These settings are trimmed copies of the preferences. They are refreshed only by
     * loadConnectionParams, so a changed preference has no effect until that method runs again.
     */
    private String strSqlIp;
    private String strSqlPort;
    private String strSqlDatabase;
    private String strSqlUser;
    private String strSqlPassword;
    private String strSqlServerInstance;

    /**
     * Company code used in the codditt filter of every main-database query. It is written
     * upper-cased into the codditt column of each inserted row.
     */
    private String strBusinessDitta;

    /**
     * Settings file named by the sharedPreferenceFileName resource. AddArticle reads strArticolo
     * and oCreaBarcode from it, and SetDesArt reads oBusinessConcatArticoDesInt.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Name of the operators database. It falls back to ARCPROC when the key is missing and is
     * placed in the database slot of the connection URL.
     */
    private String strSqlArcproc;

    public SYScan syScan;

    /**
     * The preferences must be assigned before loadConnectionParams, because that method reads
     * them. No connection is opened here. The first query, or an explicit Open call, opens one.
     */
    public SUSQLHelper(MainActivity activity, SYScan appSyScan) {
        this.activity = activity;
        syScan = appSyScan;
        callbackSQL = new ImplCallbackSQL(activity,appSyScan);
        sharedPreferences = activity.getSharedPreferences(activity.getString(R.string.sharedPreferenceFileName), Context.MODE_PRIVATE);
        loadConnectionParams();
    }

    /**
     * Affects only tasks that read the flag after this call. A task already past its check keeps
     * the behaviour it chose.
     */
    public void printMsgSuccess(Boolean oFlag) {
        oPrintMsgSuccess = oFlag;
    }

    /**
     * A missing key becomes an empty string, except the operators database name. An empty user, IP
     * or port is not rejected here; the open tasks report it later as an error toast. Any open
     * connection is left untouched, so new settings are used only after CloseSqlConnection.
     */
    public void loadConnectionParams() {
        strSqlIp = sharedPreferences.getString("strSqlIp", "").trim();
        strSqlPort = sharedPreferences.getString("strSqlPort", "").trim();
        strSqlServerInstance = sharedPreferences.getString("strSqlInstance", "").trim();
        strSqlDatabase = sharedPreferences.getString("strSqlDatabase", "").trim();
        strSqlUser = sharedPreferences.getString("strSqlUser", "").trim();
        strSqlPassword = sharedPreferences.getString("strSqlPassword", "").trim();
        strSqlArcproc = sharedPreferences.getString("strSqlArcproc", "ARCPROC").trim();
        strBusinessDitta = sharedPreferences.getString("strBusinessDitta", "").trim();
    }

    /**
     * Returns at once without waiting. The six arguments must keep this order because
     * doInBackground reads them by index: IP, port, instance, database, user, password.
     */
    public void OpenSqlConnection() {
        new OpenSQLConnection(activity).execute(strSqlIp, strSqlPort, strSqlServerInstance, strSqlDatabase, strSqlUser, strSqlPassword);
    }

    /**
     * Same argument order as OpenSqlConnection, but the database slot carries strSqlArcproc, so
     * the opened connection goes to connArcproc.
     */
    public void OpenArcprocSqlConnection() {
        new OpenArcprcSQLConnection(activity).execute(strSqlIp, strSqlPort, strSqlServerInstance, strSqlArcproc, strSqlUser, strSqlPassword);
    }

    /**
     * Opens the same conn field as OpenSqlConnection. The dialog, the error toast and the success
     * callback are attached to the configuration screen instead of the main activity.
     */
    public void OpenSqlConnection_ConfiguraSQL(ConfiguraSQLActivity activity) {
        new OpenSQLConnection_ConfiguraSQL(activity).execute(strSqlIp, strSqlPort, strSqlServerInstance, strSqlDatabase, strSqlUser, strSqlPassword);
    }

    /**
     * Configuration-screen counterpart for connArcproc. It only reports failures; success passes
     * without a toast or callback.
     */
    public void OpenArcprocSqlConnection_ConfiguraSQL(ConfiguraSQLActivity activity) {
        new OpenArcprcSQLConnection_ConfiguraSQL(activity).execute(strSqlIp, strSqlPort, strSqlServerInstance, strSqlArcproc, strSqlUser, strSqlPassword);
    }

    /**
     * Each connection is closed separately, so a failure on the first still lets the second close.
     * The fields keep their closed objects, and the isClosed checks in the entry points then
     * reopen them on the next query.
     */
    public void CloseSqlConnection() {
        if (conn != null) {
            try {
                conn.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (connArcproc != null) {
            try {
                connArcproc.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Each entry point below runs its task on the open business connection. If conn is null or
     * closed, openConnectionThen first opens one in the background, without waiting for it on the
     * UI thread, and starts the query task once it has opened. When opening fails, the query task is never
     * started and no callback for it fires.
     */
    private void openConnectionThen(Runnable query) {
        // The anonymous subclass runs the query only after the open succeeds. super.onPostExecute
        // runs first, so the progress dialog is dismissed and any error toast is shown before the
        // query task starts. bRet is the bSuccess value returned by doInBackground.
        new OpenSQLConnection(activity) {
            @Override
            protected void onPostExecute(Boolean bRet) {
                super.onPostExecute(bRet);
                if (bRet) {
                    query.run();
                }
            }
        }.execute(strSqlIp, strSqlPort, strSqlServerInstance, strSqlDatabase, strSqlUser, strSqlPassword);
    }

    /**
     * Pattern shared by every main-database entry point. If conn is open, the task starts at once.
     * Otherwise the task is chained behind openConnectionThen. isClosed can throw SQLException,
     * which is only printed, and then no task runs and no callback fires.
     */
    public void getArticleMetadata() {
        try {
            if ((conn != null) && (!conn.isClosed())) {
                new getArticleMetadata(activity).execute();
            } else {
                openConnectionThen(() -> new getArticleMetadata(activity).execute());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * oArticle carries the scanned code and, for EAN-128 reads, the quantity and lot text that the
     * task copies into the result.
     */
    public void getArticleDetail(Article oArticle) {
        try {
            if ((conn != null) && (!conn.isClosed())) {
                new getArticleDetail(activity, oArticle).execute();
            } else {
                openConnectionThen(() -> new getArticleDetail(activity, oArticle).execute());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the article by the code already in oArticle. The task fills that same object, so
     * the caller's instance is changed.
     */
    public void getArticleDetail_Articolo(Article oArticle) {
        try {
            if ((conn != null) && (!conn.isClosed())) {
                new getArticleDetail_Articolo(activity, oArticle).execute();
            } else {
                openConnectionThen(() -> new getArticleDetail_Articolo(activity, oArticle).execute());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void getSelezionaListe() {
        try {
            if ((conn != null) && (!conn.isClosed())) {
                new getSelezionaListe(activity).execute();
            } else {
                openConnectionThen(() -> new getSelezionaListe(activity).execute());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void getWarehouses() {
        try {
            if ((conn != null) && (!conn.isClosed())) {
                new getWarehouses(activity).execute();
            } else {
                openConnectionThen(() -> new getWarehouses(activity).execute());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * bLottiAperti limits the result to lots with positive stock. nomeChiamante is passed
     * unchanged to callbackSQLLottos so the receiver can tell which caller asked.
     */
    public void getAnaLotti(String article, Boolean bLottiAperti, String nomeChiamante) {
        try {
            if ((conn != null) && (!conn.isClosed())) {
                new getAnaLotti(activity, article, bLottiAperti, nomeChiamante).execute();
            } else {
                openConnectionThen(() -> new getAnaLotti(activity, article, bLottiAperti, nomeChiamante).execute());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new list on the server and sends oArticles as its rows. The list number is
     * computed on the server, not passed in.
     */
    public void addNewList(String strListName, int IWarehouseNum, List<Article> oArticles, String strDeviceName) {
        try {
            if ((conn != null) && (!conn.isClosed())) {
                new addNewList(activity, strListName, IWarehouseNum, oArticles, strDeviceName).execute();
            } else {
                openConnectionThen(() -> new addNewList(activity, strListName, IWarehouseNum, oArticles, strDeviceName).execute());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds oArticles to an existing list. With bDeleteAll the list's current rows are deleted
     * first, so the list ends up holding only the articles sent now.
     */
    public void updateList(int IListNum, int IWarehouseNum, List<Article> oArticles, boolean bDeleteAll) {
        try {
            if ((conn != null) && (!conn.isClosed())) {
                new updateList(activity, IListNum, IWarehouseNum, oArticles, bDeleteAll).execute();
            } else {
                openConnectionThen(() -> new updateList(activity, IListNum, IWarehouseNum, oArticles, bDeleteAll).execute());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The rows come from the list whose id is oSelezioneLista.getId().
     */
    public void getArticlesByList(SelezioneLista oSelezioneLista) {
        try {
            if ((conn != null) && (!conn.isClosed())) {
                new getArticlesByList(activity, oSelezioneLista).execute();
            } else {
                openConnectionThen(() -> new getArticlesByList(activity, oSelezioneLista).execute());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void getCommessaFromDB() {
        try {
            if ((conn != null) && (!conn.isClosed())) {
                new getCommessaFromDB(activity).execute();
            } else {
                openConnectionThen(() -> new getCommessaFromDB(activity).execute());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * openConnectionThen only opens conn, so this entry point repeats the same chaining inline
     * with OpenArcprcSQLConnection and the operators database name. The query task starts only
     * when the open reports success.
     */
    public void getOperatori(boolean bAutenticazione) {
        try {
            if ((connArcproc != null) && (!connArcproc.isClosed())) {
                new getOperatori(activity, bAutenticazione).execute();
            } else {
                new OpenArcprcSQLConnection(activity) {
                    @Override
                    protected void onPostExecute(Boolean bRet) {
                        super.onPostExecute(bRet);
                        if (bRet) {
                            new getOperatori(activity, bAutenticazione).execute();
                        }
                    }
                }.execute(strSqlIp, strSqlPort, strSqlServerInstance, strSqlArcproc, strSqlUser, strSqlPassword);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }


    public void getTipiOperazioni() {
        try {
            if ((conn != null) && (!conn.isClosed())) {
                new getTipiOperazioni(activity).execute();
            } else {
                openConnectionThen(() -> new getTipiOperazioni(activity).execute());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void getMagazziniFurgone() {
        try {
            if ((conn != null) && (!conn.isClosed())) {
                new getMagazziniFurgone(activity).execute();
            } else {
                openConnectionThen(() -> new getMagazziniFurgone(activity).execute());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void getTpbf() {
        try {
            if ((conn != null) && (!conn.isClosed())) {
                new getTpbf(activity).execute();
            } else {
                openConnectionThen(() -> new getTpbf(activity).execute());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens conn in the background. The three early returns and the three catch blocks set
     * bSuccess to false and fill strMessage. onPostExecute decides what to show from those fields,
     * not from its result argument.
     */
    private class OpenSQLConnection extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog progress;
        private boolean bSuccess = true;
        private String strMessage = "";
        private MainActivity activity;

        public OpenSQLConnection(MainActivity activity) {
            this.activity = activity;
        }

        /**
         * Runs on the UI thread before doInBackground and shows an indeterminate progress dialog.
         * onPostExecute dismisses it, so the dialog stays up for the whole login timeout when the
         * server does not answer.
         */
        protected void onPreExecute() {
            progress = ProgressDialog.show(activity,activity.getString(R.string.lbSqlOpenConnection), activity.getString(R.string.lbSqlOpenConnectionRun), true);
        }

        @Override
        protected Boolean doInBackground(String... strParams) {
            // Value returned by the early validation exits; it stays false.
            Boolean bReturn = false;
            String strSqlIp = strParams[0];
            String strSqlPort = strParams[1];
            String strSqlServerInstance = strParams[2];
            String strSqlDatabase = strParams[3];
            String strSqlUser = strParams[4];
            String strSqlPassword = strParams[5];
            Log.e("strSqlIp ", strSqlIp);
            Log.e("strSqlPort ", strSqlPort);
            Log.e("strSqlDatabase", strSqlDatabase);
            Log.e("strSqlUser", strSqlUser);
            Log.e("strSqlServerInstance", strSqlServerInstance);

            // Checked in the order user, IP, port, and the first empty one sets the message. The
            // database and instance may be empty. An empty instance simply leaves the instance
            // option out of the URL.
            if (strSqlUser.equals("")) {
                strMessage = "Il nome utente di SQL non è stato impostato correttamente";
                bSuccess = false;
                return bReturn;
            }
            if (strSqlIp.equals("")) {
                strMessage = "L'ip di connessione al database SQL non è stato impostato  correttamente";
                bSuccess = false;
                return bReturn;
            }
            if (strSqlPort.equals("")) {
                strMessage = "La porta di connessionea al database SQL non è stata impostata correttamente";
                bSuccess = false;
                return bReturn;
            }
            try {
                // Loading the driver class registers jTDS with DriverManager. If the library is
                // not packaged, this throws ClassNotFoundException and the task reports that
                // message.
                Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
                // An already open connection is kept as it is and the task still reports success.
                // Reopening with different settings therefore needs CloseSqlConnection first.
                if ((conn == null) || (conn.isClosed())) {
                    // DriverManager's login timeout is global to the process and is given in
                    // seconds, so a login attempt is abandoned after 10 seconds.
                    DriverManager.setLoginTimeout(10);
                    String connString = "jdbc:jtds:sqlserver://" + strSqlIp + ":" + strSqlPort + "/" + strSqlDatabase;
                    if (!strSqlServerInstance.equals(""))
                        connString += ";instance=" + strSqlServerInstance;
                    Log.e("connString", connString);
                    conn = DriverManager.getConnection(connString, strSqlUser, strSqlPassword);
                }
                strMessage = "OK";
            } catch (SQLException e) {
                Log.e("SQLException ", e.getMessage());
                strMessage = e.getMessage();
                bSuccess = false;
            } catch (ClassNotFoundException e) {
                Log.e("ClassNotFoundException ", e.getMessage());
                strMessage =  e.getMessage();
                bSuccess = false;
            } catch (Exception e) {
                Log.e("Exception ", e.getMessage());
                strMessage =  e.getMessage();
                bSuccess = false;
            }
            // True only when no validation exit or catch block ran.
            return (bSuccess);
        }

        /**
         * No task in this class calls publishProgress, so these empty handlers never receive
         * calls.
         */
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Boolean result) {
            progress.dismiss();
            if ((bSuccess) && (oPrintMsgSuccess) ) {
                if (activity.flagPressionePulsanteTest)
                    callbackSQL.ConnessioneAvvenuta(activity,bSuccess);
            } else if (!bSuccess) {


                MotionToast.Companion.createColorToast(activity, "CONNESSIONE ARCHIVIO", strMessage,
                        MotionToastStyle.ERROR,
                        Gravity.BOTTOM,
                        MotionToast.LONG_DURATION,
                        Typeface.defaultFromStyle(Typeface.NORMAL));


            }
        }
    }

    /**
     * Same validation and connect steps as OpenSQLConnection, but it assigns connArcproc. Its
     * onPostExecute has no success path, only the error toast.
     */
    private class OpenArcprcSQLConnection extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog progress;
        private boolean bSuccess = true;
        private String strMessage = "";
        private MainActivity activity;

        public OpenArcprcSQLConnection(MainActivity activity) {
            this.activity = activity;
        }

        protected void onPreExecute() {
            progress = ProgressDialog.show(activity,activity.getString(R.string.lbSqlOpenConnection), activity.getString(R.string.lbSqlOpenConnectionRun), true);
        }

        @Override
        protected Boolean doInBackground(String... strParams) {
            Boolean bReturn = false;
            String strSqlIp = strParams[0];
            String strSqlPort = strParams[1];
            String strSqlServerInstance = strParams[2];
            String strSqlDatabase = strParams[3];
            String strSqlUser = strParams[4];
            String strSqlPassword = strParams[5];
            Log.e("strSqlIp ", strSqlIp);
            Log.e("strSqlPort ", strSqlPort);
            Log.e("strSqlArcproc", strSqlDatabase);
            Log.e("strSqlUser", strSqlUser);
            Log.e("strSqlServerInstance", strSqlServerInstance);

            if (strSqlUser.equals("")) {
                strMessage = "Il nome utente di SQL non è stato impostato correttamente";
                bSuccess = false;
                return bReturn;
            }
            if (strSqlIp.equals("")) {
                strMessage = "L'ip di connessione al database SQL non è stato impostato  correttamente";
                bSuccess = false;
                return bReturn;
            }
            if (strSqlPort.equals("")) {
                strMessage = "La porta di connessionea al database SQL non è stata impostata correttamente";
                bSuccess = false;
                return bReturn;
            }
            try {
                // Loading the class is enough to register the driver here; no instance is created.
                Class.forName("net.sourceforge.jtds.jdbc.Driver");
                if ((connArcproc == null) || (connArcproc.isClosed())) {
                    DriverManager.setLoginTimeout(10);
                    String connString = "jdbc:jtds:sqlserver://" + strSqlIp + ":" + strSqlPort + "/" + strSqlDatabase;
                    if (!strSqlServerInstance.equals(""))
                        connString += ";instance=" + strSqlServerInstance;
                    Log.e("connString", connString);
                    connArcproc = DriverManager.getConnection(connString, strSqlUser, strSqlPassword);
                }
                strMessage = "OK";
            } catch (SQLException e) {
                Log.e("SQLException ", e.getMessage());
                strMessage = e.getMessage();
                bSuccess = false;
            } catch (ClassNotFoundException e) {
                Log.e("ClassNotFoundException ", e.getMessage());
                strMessage =  e.getMessage();
                bSuccess = false;
            } catch (Exception e) {
                Log.e("Exception ", e.getMessage());
                strMessage =  e.getMessage();
                bSuccess = false;
            }
            return (bSuccess);
        }

        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Boolean result) {
            progress.dismiss();
            if (!bSuccess)
                MotionToast.Companion.createColorToast(activity, "CONNESSIONE ARCPROC", strMessage,
                        MotionToastStyle.ERROR,
                        Gravity.BOTTOM,
                        MotionToast.LONG_DURATION,
                        Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    /**
     * Opens the shared conn field, so a successful test from the configuration screen also leaves
     * conn ready for the main activity's queries.
     */
    private class OpenSQLConnection_ConfiguraSQL extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog progress;
        private boolean bSuccess = true;
        private String strMessage = "";
        private ConfiguraSQLActivity activity;

        public OpenSQLConnection_ConfiguraSQL(ConfiguraSQLActivity activity) {
            this.activity = activity;
        }

        protected void onPreExecute() {
            progress = ProgressDialog.show(activity,activity.getString(R.string.lbSqlOpenConnection), activity.getString(R.string.lbSqlOpenConnectionRun), true);
        }

        @Override
        protected Boolean doInBackground(String... strParams) {
            Boolean bReturn = false;
            String strSqlIp = strParams[0];
            String strSqlPort = strParams[1];
            String strSqlServerInstance = strParams[2];
            String strSqlDatabase = strParams[3];
            String strSqlUser = strParams[4];
            String strSqlPassword = strParams[5];
            Log.e("strSqlIp ", strSqlIp);
            Log.e("strSqlPort ", strSqlPort);
            Log.e("strSqlDatabase", strSqlDatabase);
            Log.e("strSqlUser", strSqlUser);
            Log.e("strSqlServerInstance", strSqlServerInstance);

            if (strSqlUser.equals("")) {
                strMessage = "Il nome utente di SQL non è stato impostato correttamente";
                bSuccess = false;
                return bReturn;
            }
            if (strSqlIp.equals("")) {
                strMessage = "L'ip di connessione al database SQL non è stato impostato  correttamente";
                bSuccess = false;
                return bReturn;
            }
            if (strSqlPort.equals("")) {
                strMessage = "La porta di connessionea al database SQL non è stata impostata correttamente";
                bSuccess = false;
                return bReturn;
            }
            try {
                Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
                if ((conn == null) || (conn.isClosed())) {
                    DriverManager.setLoginTimeout(10);
                    String connString = "jdbc:jtds:sqlserver://" + strSqlIp + ":" + strSqlPort + "/" + strSqlDatabase;
                    if (!strSqlServerInstance.equals(""))
                        connString += ";instance=" + strSqlServerInstance;
                    Log.e("connString", connString);
                    conn = DriverManager.getConnection(connString, strSqlUser, strSqlPassword);
                }
                strMessage = "OK";
            } catch (SQLException e) {
                Log.e("SQLException ", e.getMessage());
                strMessage = e.getMessage();
                bSuccess = false;
            } catch (ClassNotFoundException e) {
                Log.e("ClassNotFoundException ", e.getMessage());
                strMessage =  e.getMessage();
                bSuccess = false;
            } catch (Exception e) {
                Log.e("Exception ", e.getMessage());
                strMessage =  e.getMessage();
                bSuccess = false;
            }
            return (bSuccess);
        }

        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Boolean result) {
            progress.dismiss();
            if (!bSuccess)
                MotionToast.Companion.createColorToast(activity, "CONNESSIONE ARCHIVIO", strMessage,
                        MotionToastStyle.ERROR,
                        Gravity.BOTTOM,
                        MotionToast.LONG_DURATION,
                        Typeface.defaultFromStyle(Typeface.NORMAL));
            // Unlike the main-activity variant, this success callback does not depend on
            // oPrintMsgSuccess.
            if (bSuccess)
                callbackSQL.ConnessioneAvvenutaConfiguraSQL(activity, bSuccess);
        }
    }

    /**
     * Opens connArcproc for the configuration screen. Only failures are reported.
     */
    private class OpenArcprcSQLConnection_ConfiguraSQL extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog progress;
        private boolean bSuccess = true;
        private String strMessage = "";
        private ConfiguraSQLActivity activity;

        public OpenArcprcSQLConnection_ConfiguraSQL(ConfiguraSQLActivity activity) {
            this.activity = activity;
        }

        protected void onPreExecute() {
            progress = ProgressDialog.show(activity,activity.getString(R.string.lbSqlOpenConnection), activity.getString(R.string.lbSqlOpenConnectionRun), true);
        }

        @Override
        protected Boolean doInBackground(String... strParams) {
            Boolean bReturn = false;
            String strSqlIp = strParams[0];
            String strSqlPort = strParams[1];
            String strSqlServerInstance = strParams[2];
            String strSqlDatabase = strParams[3];
            String strSqlUser = strParams[4];
            String strSqlPassword = strParams[5];
            Log.e("strSqlIp ", strSqlIp);
            Log.e("strSqlPort ", strSqlPort);
            Log.e("strSqlArcproc", strSqlDatabase);
            Log.e("strSqlUser", strSqlUser);
            Log.e("strSqlServerInstance", strSqlServerInstance);

            if (strSqlUser.equals("")) {
                strMessage = "Il nome utente di SQL non è stato impostato correttamente";
                bSuccess = false;
                return bReturn;
            }
            if (strSqlIp.equals("")) {
                strMessage = "L'ip di connessione al database SQL non è stato impostato  correttamente";
                bSuccess = false;
                return bReturn;
            }
            if (strSqlPort.equals("")) {
                strMessage = "La porta di connessionea al database SQL non è stata impostata correttamente";
                bSuccess = false;
                return bReturn;
            }
            try {
                Class.forName("net.sourceforge.jtds.jdbc.Driver");
                if ((connArcproc == null) || (connArcproc.isClosed())) {
                    DriverManager.setLoginTimeout(10);
                    String connString = "jdbc:jtds:sqlserver://" + strSqlIp + ":" + strSqlPort + "/" + strSqlDatabase;
                    if (!strSqlServerInstance.equals(""))
                        connString += ";instance=" + strSqlServerInstance;
                    Log.e("connString", connString);
                    connArcproc = DriverManager.getConnection(connString, strSqlUser, strSqlPassword);
                }
                strMessage = "OK";
            } catch (SQLException e) {
                Log.e("SQLException ", e.getMessage());
                strMessage = e.getMessage();
                bSuccess = false;
            } catch (ClassNotFoundException e) {
                Log.e("ClassNotFoundException ", e.getMessage());
                strMessage =  e.getMessage();
                bSuccess = false;
            } catch (Exception e) {
                Log.e("Exception ", e.getMessage());
                strMessage =  e.getMessage();
                bSuccess = false;
            }
            return (bSuccess);
        }

        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Boolean result) {
            progress.dismiss();
            if (!bSuccess)
                MotionToast.Companion.createColorToast(activity, "CONNESSIONE ARCPROC", strMessage,
                        MotionToastStyle.ERROR,
                        Gravity.BOTTOM,
                        MotionToast.LONG_DURATION,
                        Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    /**
     * Loads code and description of the company's articles for search by description. Only rows
     * whose ar_blocco is non-null and not S pass the filter, because SQL treats a comparison with
     * NULL as unknown.
     */
    private class getArticleMetadata extends AsyncTask<Void, Void, List<ArticoliPerRicercaDescrizione>> {
        private ProgressDialog progress;
        private boolean bSuccess = true;
        private String strMessage = "";
        private MainActivity activity;

        public getArticleMetadata(MainActivity activity) {
            this.activity = activity;
        }

        protected void onPreExecute() {
            progress = ProgressDialog.show(activity,activity.getString(R.string.lbExecuteSaveMeta), activity.getString(R.string.lbExecuteSQLQueryTitleRun), true);
        }

        @Override
        protected List<ArticoliPerRicercaDescrizione> doInBackground(Void... values) {
            // The database name prefixes the table, for example DB1.dbo.artico, so the query works
            // whatever database the connection itself points to.
            String strQuery = "SELECT ar_codart, ar_descr FROM " + strSqlDatabase + ".dbo.artico " +
                    "WHERE artico.codditt = '" + strBusinessDitta + "' and ar_blocco <> 'S'";

            List<ArticoliPerRicercaDescrizione> oArticlesMetadata = new ArrayList<ArticoliPerRicercaDescrizione>();
            try {
                Log.e("getArticleMetadata", strQuery);
                Statement statement = conn.createStatement();
                ResultSet rs = statement.executeQuery(strQuery);
                while (rs.next()) {
                    ArticoliPerRicercaDescrizione oArticleMetadatum = new ArticoliPerRicercaDescrizione();
                    oArticleMetadatum.setCodice(rs.getString("ar_codart"));
                    oArticleMetadatum.setDescrizione(rs.getString("ar_descr"));
                    oArticlesMetadata.add(oArticleMetadatum);
                }
            } catch (Exception ex) {
                Log.e("ERROR", ex.getMessage());
                strMessage = ex.getMessage();
                bSuccess = false;
            }
            // On error the callback gets the rows read so far, possibly none, and the message is
            // shown.
            return oArticlesMetadata;
        }

        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(List<ArticoliPerRicercaDescrizione> result) {
            progress.dismiss();
            // Called even after an error, with whatever rows were read. The warning toast follows
            // the callback.
            callbackSQL.callbackSQLArticleMetadata(result);
            if (!bSuccess)
                MotionToast.Companion.createColorToast(activity, "ANAGRAFICA ARTICOLI", strMessage,
                        MotionToastStyle.WARNING,
                        Gravity.BOTTOM,
                        MotionToast.LONG_DURATION,
                        Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    /**
     * Resolves a scanned code in steps. First readArticleDetailData looks it up. If the article is
     * found and a price list is configured, getListiniFromDB fills activity.Listini. If lot
     * management is on, ar_geslotti decides the lot flag. For EAN-128 reads of lot-managed
     * articles, quantity and lot text come from the scan.
     */
    private class getArticleDetail extends AsyncTask<Void, Void, Article> {
        private ProgressDialog progress;
        private Article oArticle;
        private String strMessage = "";
        private MainActivity activity;
        private boolean bGestLotto =false;

        public getArticleDetail(MainActivity activity, Article oArticle) {
            this.activity = activity;
            this.oArticle = oArticle;
        }

        protected void onPreExecute() {
            progress = ProgressDialog.show(activity,activity.getString(R.string.lbExecuteSQLQueryTitle), activity.getString(R.string.lbExecuteSQLQueryTitleRun), true);
        }

        @Override
        protected Article doInBackground(Void... params) {
            Article oArticleTmp = new Article();

            // readArticleDetailData tries the code as a barcode, then as an article code. It
            // returns an Article in every case; the found flag tells whether either lookup
            // matched.
            oArticleTmp = readArticleDetailData(oArticle.getBarcode());

            // if product is found in business and price list is set in settings, we read its price lists
            if (oArticleTmp.getFoundInBusiness()) {
                // The default -1 means no price list is selected. 0 selects every valid list; any
                // other value names one list.
                if (!activity.sharedPreferences.getString("oListinoSelezionato", "-1").equals("-1")) {
                    getListiniFromDB(activity, oArticleTmp.getCodArt());
                }
            }

            // With the oGestLotti preference off, bGestLotto stays false and ar_geslotto keeps
            // whatever the lookup left.
            if (activity.sharedPreferences.getBoolean("oGestLotti",false)){

                // Both branches below write the flag as S or N so later code, such as AddArticle's
                // lot check, can compare the text.
                bGestLotto = getFlagLotto(activity,oArticleTmp.getCodArt());

                if(bGestLotto){
                    oArticleTmp.setAr_geslotto("S");
                    bGestLotto =true;
                }else{
                    bGestLotto =false;
                    oArticleTmp.setAr_geslotto("N");
                }

            }

            // The database lookup returns neither quantity nor lot, so both come from the scanned
            // object. verificaPresenzaLotto returns -1 when the lot text is not in analotti, and
            // AddArticle later creates the lot for -1.
            if ( ( activity.oGestEAN128) && (bGestLotto) && (oArticle.getAlo_lottox() != "") ){
                oArticleTmp.setQuant(oArticle.getQuant());
                oArticleTmp.setAlo_lotto(verificaPresenzaLotto(oArticleTmp.getCodArt(),oArticle.getAlo_lottox()));
                oArticleTmp.setAlo_lottox(oArticle.getAlo_lottox());

            }



            return oArticleTmp;
        }

        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Article result) {
            progress.dismiss();

              // A blocked article only raises a warning. No callback fires, so the caller receives
              // nothing and any price lists just read are not delivered.
              if(result.getBlocco()){

                  MotionToast.Companion.createColorToast(activity, "DATI ARTICOLO", "ARTICOLO '"+ result.getCodArt() + "' BLOCCATO!",
                          MotionToastStyle.WARNING,
                          Gravity.BOTTOM,
                          MotionToast.LONG_DURATION,
                          ResourcesCompat.getFont(activity.getApplicationContext(), www.sanju.motiontoast.R.font.helvetica_regular));

              }else {

                  if (!result.getFoundInBusiness()) {
                      // We copy the barcode we tried to use because we have not the code in business
                      result.setBarcode(oArticle.getBarcode());
                  }

                  // if price list has been set
                  if (!activity.sharedPreferences.getString("oListinoSelezionato", "-1").equals("-1"))
                      callbackSQL.callbackSQLListino(activity, activity.Listini);

                  // call to callback for return data read
                  callbackSQL.callbackSQLArticleDetail(activity, result, bGestLotto);

                  // if error is triggered, we show an info message
                  if (!strMessage.equals(""))
                      MotionToast.Companion.createColorToast(activity, "SELEZIONA LISTINO", strMessage,
                              MotionToastStyle.WARNING,
                              Gravity.BOTTOM,
                              MotionToast.LONG_DURATION,
                              ResourcesCompat.getFont(activity.getApplicationContext(), www.sanju.motiontoast.R.font.helvetica_regular));

              }

        }
    }

    /**
     * Looks up an article by the code already set in the given object. Unlike getArticleDetail, it
     * does not check for a barcode match or a blocked article, so onPostExecute always calls back.
     */
    private class getArticleDetail_Articolo extends AsyncTask<Void, Void, Article> {
        private ProgressDialog progress;
        private Article oArticleTmp;
        private String strMessage = "";
        private MainActivity activity;
        private boolean bGestLotto =false;

        public getArticleDetail_Articolo(MainActivity activity, Article oArticle) {
            this.activity = activity;
            this.oArticleTmp = oArticle;
        }

        protected void onPreExecute() {
            progress = ProgressDialog.show(activity,activity.getString(R.string.lbExecuteSQLQueryTitle), activity.getString(R.string.lbExecuteSQLQueryTitleRun), true);
        }

        @Override
        protected Article doInBackground(Void... params) {
            Article oArticle = new Article();

            // readArticleDetailData_Articlo writes into and returns the same object it receives,
            // so oArticle and oArticleTmp refer to one instance from here on.
            oArticle = readArticleDetailData_Articlo(oArticleTmp);

            // if product is found in business and price list is set in settings, we read its price lists
            if (oArticle.getFoundInBusiness()) {
                if (!activity.sharedPreferences.getString("oListinoSelezionato", "-1").equals("-1")) {
                    getListiniFromDB(activity, oArticle.getCodArt());
                }
            }

            if (activity.sharedPreferences.getBoolean("oGestLotti",false)){

                bGestLotto = getFlagLotto(activity,oArticle.getCodArt());

                if(bGestLotto){
                    oArticle.setAr_geslotto("S");
                    bGestLotto =true;
                }else{
                    bGestLotto =false;
                    oArticle.setAr_geslotto("N");
                }

            }

            // Same EAN-128 lot step as in getArticleDetail. Quantity and lot text are read from
            // oArticleTmp, which is now the same object as oArticle.
            if (( activity.oGestEAN128) && (bGestLotto) && (oArticleTmp.getAlo_lottox() != "") ){
                oArticle.setQuant(oArticleTmp.getQuant());
                oArticle.setAlo_lotto(verificaPresenzaLotto(oArticle.getCodArt(),oArticleTmp.getAlo_lottox()));
                oArticle.setAlo_lottox(oArticleTmp.getAlo_lottox());
            }


            return oArticle;
        }

        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Article result) {
            progress.dismiss();

            if (!result.getFoundInBusiness()) {
                // We copy the barcode we tried to use because we have not the code in business
                result.setBarcode(oArticleTmp.getBarcode());
            }

            // if price list has been set
            if (!activity.sharedPreferences.getString("oListinoSelezionato", "-1").equals("-1"))
                callbackSQL.callbackSQLListino(activity, activity.Listini);

            // call to callback for return data read
            callbackSQL.callbackSQLArticleDetail(activity, result, bGestLotto);

            // if error is triggered, we show an info message
            if (!strMessage.equals(""))
                MotionToast.Companion.createColorToast(activity, "SELEZIONA LISTINO", strMessage,
                        MotionToastStyle.WARNING,
                        Gravity.BOTTOM,
                        MotionToast.LONG_DURATION,
                        Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }


    /**
     * Loads every list of the company, newest list number first. xx_term is the first 10
     * characters of the notes column, where addNewList stores the device name. A device named
     * TERMINAL-0001 therefore shows as TERMINAL-0.
     */
    private class getSelezionaListe extends AsyncTask<String, Void, List<SelezioneLista>> {
        private ProgressDialog progress;
        private boolean bSuccess = true;
        private String strMessage = "";
        private MainActivity activity;


        public getSelezionaListe(MainActivity activity) {
            this.activity = activity;
        }

        protected void onPreExecute() {
            progress = ProgressDialog.show(activity,activity.getString(R.string.lbExecuteSQLQueryTitle), activity.getString(R.string.lbExecuteSQLQueryTitleRun), true);
        }

        @Override
        protected List<SelezioneLista> doInBackground(String... strParams) {
            // isnull turns missing descriptions and notes into empty strings, so the getString
            // calls below return text rather than null for those columns.
            String strQuery = "SELECT tb_codlsar, isnull(tb_deslsar,'') as tb_deslsar, tb_status, tb_codmagap,  " +
                    "SUBSTRING(isnull(tb_lsarnote, ''), 1, 10) as xx_term " +
                    "FROM " + strSqlDatabase + ".dbo.tablsar " +
                    "WHERE tablsar.codditt = '" + strBusinessDitta + "' ORDER BY tb_codlsar desc";

            List<SelezioneLista> oListe = new ArrayList<SelezioneLista>();
            try {
                Log.e("getListe", strQuery);
                Statement statement = conn.createStatement();
                ResultSet rs = statement.executeQuery(strQuery);
                while (rs.next()) {
                    SelezioneLista oSelezioneLista = new SelezioneLista();
                    oSelezioneLista.setId(rs.getInt("tb_codlsar"));
                    oSelezioneLista.setDescr(rs.getString("tb_deslsar"));
                    oSelezioneLista.setStatus(rs.getString("tb_status"));
                    oSelezioneLista.setMagNum(rs.getInt("tb_codmagap"));
                    oSelezioneLista.setXxterm(rs.getString("xx_term"));
                    oListe.add(oSelezioneLista);
                }
                // doInBackground is not on the main thread, so the success toast is posted with
                // runOnUiThread.
                if (oPrintMsgSuccess )
                    activity.runOnUiThread(() -> MotionToast.Companion.createColorToast(activity, "PRELEVA LISTE", "Query eseguita correttamente",
                            MotionToastStyle.SUCCESS,
                            Gravity.BOTTOM,
                            MotionToast.LONG_DURATION,
                            Typeface.defaultFromStyle(Typeface.NORMAL)));
            } catch (Exception ex) {
                Log.e("ERROR", ex.getMessage());
                strMessage = ex.getMessage();
                bSuccess = false;
            }
            return oListe;
        }

        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(List<SelezioneLista> result) {
            progress.dismiss();
            // Called on success and on failure alike, with the flag telling which. The warning
            // follows only when a message was captured.
            callbackSQL.callbackSQLSelezioneListe(activity, result, bSuccess);
            if (!strMessage.equals(""))
                MotionToast.Companion.createColorToast(activity, "PRELEVA LISTE", strMessage,
                        MotionToastStyle.WARNING,
                        Gravity.BOTTOM,
                        MotionToast.LONG_DURATION,
                        Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    /**
     * Loads all warehouses of the company. Only the code and description columns of SELECT * are
     * read. Errors are not shown here; the callback receives bSuccess to act on.
     */
    private class getWarehouses extends AsyncTask<String, Void, List<Warehouse>> {
        private ProgressDialog progress;
        private boolean bSuccess = true;
        private String strMessage = "";
        private MainActivity activity;

        public getWarehouses(MainActivity activity) {
            this.activity = activity;
        }

        protected void onPreExecute() {
            progress = ProgressDialog.show(activity,activity.getString(R.string.lbExecuteSQLQueryTitle), activity.getString(R.string.lbExecuteSQLQueryTitleRun), true);
        }

        @Override
        protected List<Warehouse> doInBackground(String... params) {
            String strQuery = "SELECT *  FROM " + strSqlDatabase + ".dbo.tabmaga " +
                    "WHERE tabmaga.codditt = '" + strBusinessDitta + "'";

            List<Warehouse> warehouses = new ArrayList<Warehouse>();
            try {
                Log.e("getWarehouse", strQuery);
                Statement statement = conn.createStatement();
                ResultSet rs = statement.executeQuery(strQuery);
                while (rs.next()) {
                    Warehouse oWarehouse = new Warehouse();
                    oWarehouse.setId(rs.getInt("tb_codmaga"));
                    oWarehouse.setDes(rs.getString("tb_desmaga"));
                    warehouses.add(oWarehouse);
                }
                if (oPrintMsgSuccess )
                    activity.runOnUiThread(() -> MotionToast.Companion.createColorToast(activity, "PRELEVA MAGAZZINI", "Query eseguita correttamente",
                            MotionToastStyle.SUCCESS,
                            Gravity.BOTTOM,
                            MotionToast.LONG_DURATION,
                            Typeface.defaultFromStyle(Typeface.NORMAL)));
            } catch (Exception ex) {
                Log.e("ERROR", ex.getMessage());
                strMessage = ex.getMessage();
                bSuccess = false;
            }

            return warehouses;
        }

        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(List<Warehouse> result) {
            progress.dismiss();
            callbackSQL.callbackSQLWarehouses(activity, result, bSuccess);
        }
    }

    /**
     * Lists the lots of one article together with their stock in the warehouse
     * activity.ISendWarehouseNum. The warehouse condition sits in the WHERE clause of a left join.
     * Lots with no lotcpro row therefore have a NULL lp_magaz and drop out, so only lots with a
     * stock row in that warehouse are returned.
     */
    private class getAnaLotti extends AsyncTask<String, Void, List<Lotto>> {
        private ProgressDialog progress;
        private boolean bSuccess = true;
        private Boolean bLottiAperti = true;
        private String strMessage = "";
        private MainActivity activity;
        private String strArticle = "";
        private String nomeChiamante;

        public getAnaLotti(MainActivity activity, String strArticle, Boolean bLottiAperti, String nomeChiamante) {
            this.activity = activity;
            this.strArticle = strArticle;
            this.bLottiAperti = bLottiAperti;
            this.nomeChiamante = nomeChiamante;
        }

        protected void onPreExecute() {
            progress = ProgressDialog.show(activity,activity.getString(R.string.lbExecuteSQLQueryTitle), activity.getString(R.string.lbExecuteSQLQueryTitleRun), true);
        }

        @Override
        protected List<Lotto> doInBackground(String... params) {

            // The expiry date is rebuilt as day/month/year without leading zeros: day 5 of month 3
            // becomes 5/3/ followed by the year. set dateformat dmy runs as a separate statement
            // in the same batch.
            String strQuery = "set dateformat dmy;" +
                    "SELECT CAST(DAY(alo_dtscad) as varchar) + '/' + CAST(MONTH(alo_dtscad) as varchar) + '/' + CAST(YEAR(alo_dtscad) as varchar) as alo_datscad, *  FROM " + strSqlDatabase + ".dbo.analotti "+
                    "left outer join lotcpro "+
                    "on lotcpro.codditt = analotti.codditt "+
                    "and lp_codart = alo_codart "+
                    "and alo_lotto = lp_lotto "+
                    " WHERE analotti.codditt = '" + strBusinessDitta + "' "+
                    "and alo_codart = ? "+
                    "and lp_magaz = "+activity.ISendWarehouseNum;

            // Appended after the warehouse condition, so it joins the same WHERE clause.
            if (bLottiAperti){
                strQuery+= " and lp_esist > 0" ;
            }


            List<Lotto> oLotti = new ArrayList<Lotto>();
            try {
                Log.e("getLotto", strQuery);
                PreparedStatement preparedStatement = conn.prepareStatement(strQuery);
                // The article code is the only bound parameter; the company code and warehouse
                // number are part of the query text.
                preparedStatement.setString(1, strArticle);
                ResultSet rs = preparedStatement.executeQuery();
                while (rs.next()) {
                    Lotto oLotto = new Lotto();
                    oLotto.setAlo_lotto(rs.getInt("alo_lotto"));
                    oLotto.setAlo_lottox(rs.getString("alo_lottox"));
                    oLotto.setGiacenza(rs.getFloat("lp_esist"));
                    oLotto.setAlo_datscad(rs.getString("alo_datscad"));
                    oLotti.add(oLotto);
                }
                if (oPrintMsgSuccess )
                    activity.runOnUiThread(() -> MotionToast.Companion.createColorToast(activity, "PRELEVA LOTTI", "Query eseguita correttamente",
                            MotionToastStyle.SUCCESS,
                            Gravity.BOTTOM,
                            MotionToast.LONG_DURATION,
                            Typeface.defaultFromStyle(Typeface.NORMAL)));
            } catch (Exception ex) {
                Log.e("ERROR", ex.getMessage());
                strMessage = ex.getMessage();
                bSuccess = false;
            }
            return oLotti;
        }

        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(List<Lotto> result) {
            progress.dismiss();
            // No error toast here; a failure reaches the receiver only through bSuccess.
            callbackSQL.callbackSQLLottos(result, bSuccess, nomeChiamante);
        }
    }

    /**
     * Sends a new list in order. It takes the next free list number, writes the tablsar header
     * with status C, then writes one listsar row per article through AddArticle. Each statement
     * runs separately, so the header stays even if some or all rows fail. oArticlesIns and
     * oArticlesErr collect the articles by outcome.
     */
    private class addNewList extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progress;
        private List<Article> oArticles;
        private ArrayList<Article> oArticlesIns = new ArrayList<Article>();
        private ArrayList<Article> oArticlesErr = new ArrayList<Article>();
        private boolean bSuccess = true;
        private String strMessage = "";
        private int IWarehouseNum;
        private String strListName = "";
        private int BarcodeNonInBusinessCounter = 0;
        private MainActivity activity;
        private String strDeviceName;
        private String NomeListaIntero="";
        /**
         * Copied from the outer field when the task object is constructed. A later change to
         * SUSQLHelper.strTpbf does not affect a task already built.
         */
        public String strTpbf=SUSQLHelper.this.strTpbf;




        public addNewList(MainActivity activity, String strListName, int IWarehouseNum, List<Article> oArticles, String strDeviceName) {
            this.activity = activity;
            this.strListName = strListName;
            this.oArticles = oArticles;
            this.IWarehouseNum = IWarehouseNum;
            this.strDeviceName = strDeviceName;
        }

        protected void onPreExecute() {
            progress = ProgressDialog.show(activity,activity.getString(R.string.lbExecuteSQLQueryTitle), activity.getString(R.string.lbExecuteSQLQueryTitleRun), true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Starts as the given name, a dash and the date in dd/MM/yy. For name A this gives A -
            // followed by an eight-character date. The branches below extend or replace it.
            NomeListaIntero=strListName+" - "+new SimpleDateFormat("dd/MM/yy").format(new Date());

            // Runs before activity.orario is read by the naming branches below. It is called from
            // the background thread.
            activity.GeneraOrarioAttuale();
            // ISNULL makes the first list of a company number 1; otherwise the number is one above
            // the highest, so 41 gives 42.
            String strQuery = "SELECT ISNULL(MAX(tb_codlsar)+1, 1) as codlsar " +
                    " FROM " + strSqlDatabase + ".dbo.tablsar " +
                    "WHERE tablsar.codditt = '" + strBusinessDitta + "'";

            try {
                Log.e("addNewList", strQuery);
                Statement statement = conn.createStatement();
                ResultSet rs = statement.executeQuery(strQuery);
                int IListNum = -1;
                while (rs.next()) {
                    IListNum = rs.getInt("codlsar");
                }
                // IListNum stays -1 only when the query returns no row. The header and rows are
                // then skipped and lbListAddError is reported.
                if (IListNum >= 0) {
                    strQuery = "INSERT INTO " + strSqlDatabase + ".dbo.tablsar  "+
                            "(codditt, tb_codlsar, tb_deslsar, tb_codmagap, tb_dtcomp, tb_status, tb_lsarnote, tb_riferim, tb_opnomest) " +
                            "VALUES  (?, ?, ?, ?,GETDATE(), ?, ?, ?, ?)";
                    Log.e("addNewList", strQuery);


                    // Three naming modes. With oIncrement, the counter activity.i is put in front,
                    // the time is appended and the counter is increased. With oGestDoc, the
                    // selected document's button name replaces the name; strListName keeps the
                    // bare button name as a fallback and the time is appended. Otherwise only the
                    // time is appended. Example: oIncrement, i 3, name A and time T give 3 - A -
                    // date - T.
                    if (activity.oIncrement){
                        NomeListaIntero=activity.i+" - "+NomeListaIntero+" - "+activity.orario;
                        activity.i++;
                    }else if (activity.oGestDoc){
                        strListName=activity.syScan.datiSelezionati.getDatiDocumento().getNomepulsante();
                        NomeListaIntero=strListName;
                        strListName=NomeListaIntero;
                        NomeListaIntero+=" - "+activity.orario;

                    }else{
                        NomeListaIntero+=" - "+activity.orario;

                    }
                    PreparedStatement preparedStatement = conn.prepareStatement(strQuery);
                    preparedStatement.setString(1, strBusinessDitta.toUpperCase());
                    preparedStatement.setInt(2, IListNum);

                    // Names over 50 characters are not sent. The shorter strListName is used
                    // instead, which is the user's name or, with oGestDoc, the button name.
                    if(NomeListaIntero.length()<=50){
                        preparedStatement.setString(3, NomeListaIntero);
                    }else{
                        preparedStatement.setString(3, strListName);

                    }

                    // With oGestDoc, the warehouse comes from the selection unless its code is -1,
                    // in which case the passed IWarehouseNum is used. The document id goes into
                    // the reference column, with id 0 written as an empty string.
                    if (activity.oGestDoc){
                        if (((SYScan) activity.getApplication()).datiSelezionati.getCodMagaz()==-1){
                            preparedStatement.setInt(4, IWarehouseNum);

                        }else {
                            preparedStatement.setInt(4, ((SYScan) activity.getApplication()).datiSelezionati.getCodMagaz());

                        }

                        // Comparing the text form with "0" matches only an id of zero.
                        if (String.valueOf(((SYScan) activity.getApplication()).datiSelezionati.getDatiDocumento().getID()).equals("0")){
                            preparedStatement.setString(7, "");
                        }else{
                            preparedStatement.setString(7, String.valueOf(((SYScan) activity.getApplication()).datiSelezionati.getDatiDocumento().getID()));
                        }

                    }else{
                        preparedStatement.setInt(4, IWarehouseNum);
                        // With bTpbf set, the chosen type's code becomes the list reference.
                        if (activity.bTpbf){
                            preparedStatement.setString(7,strTpbf);
                        }else{
                            preparedStatement.setString(7,"");
                        }


                    }

                    // New lists are written with status C. The device name goes into the notes
                    // column, from which getSelezionaListe later shows its first 10 characters.
                    // The operator name is taken from the selected DatiOperatore.
                    preparedStatement.setString(5, "C");
                    preparedStatement.setString(6, strDeviceName);
                    preparedStatement.setString(8, String.valueOf(((SYScan) activity.getApplication()).datiSelezionati.getDatiOperatore().getOperatore()));

                    preparedStatement.executeUpdate();

                    // Rows are numbered from 1 in the order of oArticles, so the first article is
                    // row 1.
                    for (int i = 0; i < oArticles.size(); i++) {
                        Article oArticle = oArticles.get(i);
                        // AddArticle may change oArticle, filling its code, description, stock or
                        // lot number, before the article is added to one of the result lists.
                        String strResult = AddArticle(conn, oArticle, IListNum, i + 1);
                        // Both 1 and 2 count as sent. 2 also increases
                        // BarcodeNonInBusinessCounter, which the callback receives. Any other
                        // string is an error text and is appended to strMessage with a trailing
                        // space.
                        switch (strResult) {
                            case "1":
                                oArticlesIns.add(oArticle);
                                break;
                            case "2":
                                oArticlesIns.add(oArticle);
                                BarcodeNonInBusinessCounter++;
                                break;
                            default:
                                strMessage += strResult + " ";
                                oArticlesErr.add(oArticle);
                        }
                    }
                    // The success line names NomeListaIntero even when the header received the
                    // shorter fallback name.
                    if (oPrintMsgSuccess)
                        strMessage += activity.getString(R.string.lbListAddSuccess,NomeListaIntero);

                } else {
                    strMessage += activity.getString(R.string.lbListAddError);
                    bSuccess = false;
                }
                if (oPrintMsgSuccess )
                    activity.runOnUiThread(() -> MotionToast.Companion.createColorToast(activity, "INVIO NUOVA LISTA", "Query eseguita correttamente",
                            MotionToastStyle.SUCCESS,
                            Gravity.BOTTOM,
                            MotionToast.LONG_DURATION,
                            Typeface.defaultFromStyle(Typeface.NORMAL)));
            } catch (SQLException ex) {
                // The exception message replaces any per-article errors gathered so far. Articles
                // already written stay in oArticlesIns and are still passed to the callback.
                strMessage = ex.getMessage();
                bSuccess = false;
            }
            return null;
        }

        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Void result) {
            progress.dismiss();
            // The callback gets the final name, including time and counter prefixes.
            callbackSQL.callbackSQLAddNewList(activity, oArticlesIns, bSuccess, strMessage, BarcodeNonInBusinessCounter, NomeListaIntero);
            // The callback shows the collected messages only when the whole send failed.
            if (bSuccess && !oArticlesErr.isEmpty())
                MotionToast.Companion.createColorToast(activity, "INVIO NUOVA LISTA", strMessage,
                        MotionToastStyle.WARNING,
                        Gravity.BOTTOM,
                        MotionToast.LONG_DURATION,
                        Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    /**
     * Appends articles to an existing list. The list must exist exactly once for this company,
     * warehouse and number. Optionally its rows are deleted first. New rows continue from
     * MAX(lsa_riga)+1, so a list holding rows 1 to 7 receives three articles as rows 8, 9 and 10.
     */
    private class updateList extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progress;
        private List<Article> oArticles;
        private ArrayList<Article> oArticlesIns = new ArrayList<Article>();
        private ArrayList<Article> oArticlesErr = new ArrayList<Article>();
        private boolean bSuccess = true;
        private boolean bZoomListe = false;
        private boolean bDeleteAll;
        private String strMessage = "";
        private int IListNum;
        private int IWarehouseNum;
        private MainActivity activity;
        private int BarcodeNonInBusinessCounter = 0;

        public updateList(MainActivity activity, int IListNum, int IWarehouseNum, List<Article> oArticles, boolean bDeleteAll) {
            this.activity = activity;
            this.IListNum = IListNum;
            this.oArticles = oArticles;
            this.IWarehouseNum = IWarehouseNum;
            this.bDeleteAll = bDeleteAll;
        }

        protected void onPreExecute() {
            progress = ProgressDialog.show(activity,activity.getString(R.string.lbExecuteSQLQueryTitle), activity.getString(R.string.lbExecuteSQLQueryTitleRun), true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            String strQuery = "SELECT count(*) as IExist " +
                    " FROM " + strSqlDatabase + ".dbo.tablsar " +
                    "WHERE tablsar.codditt = '" + strBusinessDitta + "' " +
                    " AND tablsar.tb_codmagap = " + IWarehouseNum + " and tb_codlsar = " + IListNum;
            try {
                Log.e("updateList", strQuery);
                Statement statement = conn.createStatement();
                ResultSet rs = statement.executeQuery(strQuery);
                int count = 0;
                while (rs.next()) {
                    count = rs.getInt("IExist");
                }
                // A list that exists under a different warehouse counts as 0 here and is reported
                // with lbListUpdateError, without any rows being written.
                if (count == 1) {
                    if(bDeleteAll){
                        strQuery = "DELETE " +
                                " FROM " + strSqlDatabase + ".dbo.listsar " +
                                "WHERE listsar.codditt = '" + strBusinessDitta + "' " +
                                " AND listsar.lsa_codlsar = " + IListNum;
                        // The delete runs before the next row number is read. The MAX then finds
                        // no rows, ISNULL yields 1, and numbering restarts at 1.
                        statement.execute(strQuery);
                    }





                    strQuery = "SELECT ISNULL(MAX(lsa_riga)+1, 1) as IRow " +
                            " FROM " + strSqlDatabase + ".dbo.listsar " +
                            "WHERE listsar.codditt = '" + strBusinessDitta + "' " +
                            " AND listsar.lsa_codlsar = " + IListNum;
                    Log.e("updateList", strQuery);
                    rs = statement.executeQuery(strQuery);
                    int IRow = 0;
                    while (rs.next()) {
                        IRow = rs.getInt("IRow");
                    }
                    for (int i = 0; i < oArticles.size(); i++) {
                        Article oArticle = oArticles.get(i);
                        // IRow is already the next free number, so the first article takes IRow
                        // itself, unlike addNewList's i + 1.
                        String strResult = AddArticle(conn, oArticle, IListNum, IRow + i);
                        switch (strResult) {
                            case "1":
                                oArticlesIns.add(oArticle);
                                break;
                            case "2":
                                oArticlesIns.add(oArticle);
                                BarcodeNonInBusinessCounter++;
                                break;
                            default:
                                strMessage += strResult + " ";
                                oArticlesErr.add(oArticle);
                        }
                    }
                    // A plain Toast can only be made on the main thread.
                    if (oPrintMsgSuccess)
                        activity.runOnUiThread(() -> Toast.makeText(activity, activity.getString(R.string.lbListAddSuccess), Toast.LENGTH_SHORT).show());
                } else {
                    strMessage += activity.getString(R.string.lbListUpdateError);
                    bSuccess = false;
                }
                if (oPrintMsgSuccess )
                    activity.runOnUiThread(() -> MotionToast.Companion.createColorToast(activity, "AGGIORNAMENTO LISTA", "Query eseguita correttamente",
                            MotionToastStyle.SUCCESS,
                            Gravity.BOTTOM,
                            MotionToast.LONG_DURATION,
                            Typeface.defaultFromStyle(Typeface.NORMAL)));
            } catch (SQLException ex) {
                strMessage = ex.getMessage();
                bSuccess = false;
            }
            return null;
        }

        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Void result) {
            progress.dismiss();
            // The warning toast appears whenever strMessage is non-empty, which covers per-article
            // errors even when bSuccess is still true.
            callbackSQL.callbackSQLUpdateList(activity, oArticlesIns, bSuccess, BarcodeNonInBusinessCounter, strMessage);

            if (!strMessage.equals("")) {
                MotionToast.Companion.createColorToast(activity, "AGGIORNAMENTO LISTA", strMessage,
                        MotionToastStyle.WARNING,
                        Gravity.BOTTOM,
                        MotionToast.LONG_DURATION,
                        Typeface.defaultFromStyle(Typeface.NORMAL));
            }


        }
    }

    /**
     * Reads the rows of one list, joined to artico for article data and, via a left join, to
     * analotti for lot text and expiry. The artico join is an inner join, so rows whose code has
     * no artico entry are not returned. Stock is read with one extra query per row.
     */
    private class getArticlesByList extends AsyncTask<String, Void, List<Article>> {
        private ProgressDialog progress;
        private boolean bSuccess = true;
        private String strMessage = "";
        private MainActivity activity;
        private SelezioneLista oSelezioneLista;

        public getArticlesByList(MainActivity activity, SelezioneLista oSelezioneLista) {
            this.activity = activity;
            this.oSelezioneLista = oSelezioneLista;
        }

        protected void onPreExecute() {
            progress = ProgressDialog.show(activity,activity.getString(R.string.lbExecuteSQLQueryTitle), activity.getString(R.string.lbExecuteSQLQueryTitleRun), true);
        }

        @Override
        protected List<Article> doInBackground(String... params) {
            // Expiry is formatted as in getAnaLotti, day/month/year without leading zeros.
            String strQuery = "set dateformat dmy;" +
                    "SELECT CAST(DAY(alo_dtscad) as varchar) + '/' + CAST(MONTH(alo_dtscad) as varchar) + '/' + CAST(YEAR(alo_dtscad) as varchar) as alo_datscad, *  FROM " +
                    strSqlDatabase + ".dbo.listsar " +
                    " INNER JOIN " + strSqlDatabase + ".dbo.artico ON listsar.codditt = dbo.artico.codditt AND listsar.lsa_codart = artico.ar_codart"+
                    " LEFT OUTER JOIN "+ strSqlDatabase +".dbo.analotti on analotti.codditt = listsar.codditt " +
                            "AND artico.ar_codart = analotti.alo_codart AND analotti.alo_lotto = listsar.lsa_lotto" +
                    " WHERE listsar.codditt = '" + strBusinessDitta + "'" +
                    " AND listsar.lsa_codlsar = " + oSelezioneLista.getId();

            List<Article> oArticles = new ArrayList<Article>();
            try {
                Log.e("getArticlesByList", strQuery);
                Statement statement = conn.createStatement();
                ResultSet rs = statement.executeQuery(strQuery);
                while (rs.next()) {
                    Article oArticle = new Article();

                    // The displayed code is lsa_barcode when it holds text. Otherwise it is
                    // lsa_note, which AddArticle fills with the description for rows sent under
                    // the generic code. Otherwise it is empty.
                    if ((rs.getString("lsa_barcode") != null) && (!rs.getString("lsa_barcode").equals("")))
                        oArticle.setBarcode(rs.getString("lsa_barcode"));
                    else if (rs.getString("lsa_note") != null)
                        oArticle.setBarcode(rs.getString("lsa_note"));
                    else
                        oArticle.setBarcode("");
                    oArticle.setCodArt(rs.getString("ar_codart"));
                    oArticle.setUnMis(rs.getString("ar_unmis"));
                    oArticle.setDesArt(rs.getString("ar_descr"));
                    oArticle.setUnMis(rs.getString("ar_unmis"));
                    oArticle.setQuant(rs.getFloat("lsa_esist"));

                    // A NULL or empty job code is normalised to an empty string.
                    if ((rs.getString("lsa_commeca") == null) || (rs.getString("lsa_commeca").equals(""))) {
                        oArticle.setCodiceCommessa("");
                    } else
                        oArticle.setCodiceCommessa(rs.getString("lsa_commeca"));
                    oArticle.setAr_geslotto(rs.getString("ar_geslotti"));
                    oArticle.setAlo_lotto(rs.getInt("lsa_lotto"));
                    oArticle.setAlo_lottox(rs.getString("alo_lottox"));
                    oArticle.setAlo_datscad(rs.getString("alo_datscad"));
                    // Every returned row is marked as found, including rows written under the
                    // generic article code.
                    oArticle.setFoundInBusiness(true);
                    // The next statement reuses the strQuery variable. The list query has already
                    // been executed, so rs is not affected.
                    strQuery = "SELECT top 1 * FROM " + strSqlDatabase + ".dbo.artprox WHERE codditt='" + strBusinessDitta + "' AND apx_codart=?";
                    Log.e("getArticleDetail", strQuery);
                    PreparedStatement statementGiacenza = conn.prepareStatement(strQuery);
                    statementGiacenza.setString(1, oArticle.getCodArt());
                    ResultSet rsGiacenza = statementGiacenza.executeQuery();
                    // top 1 yields at most one row. When the article has no artprox row, its stock
                    // is left unset.
                    while (rsGiacenza.next()) {
                        oArticle.setGiacenza(rsGiacenza.getString("apx_esist"));
                    }
                    statementGiacenza.close();
                    oArticles.add(oArticle);
                }
                if (oPrintMsgSuccess )
                    activity.runOnUiThread(() -> MotionToast.Companion.createColorToast(activity, "CARICAMENTO ARTICOLI", "Query eseguita correttamente",
                            MotionToastStyle.SUCCESS,
                            Gravity.BOTTOM,
                            MotionToast.LONG_DURATION,
                            Typeface.defaultFromStyle(Typeface.NORMAL)));
            } catch (Exception ex) {
                Log.e("ERROR", ex.getMessage());
                strMessage = ex.getMessage();
                bSuccess = false;
            }
            return oArticles;
        }

        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(List<Article> result) {
            progress.dismiss();
            callbackSQL.callbackSQLArticleByList(activity, result, bSuccess);

            if (!strMessage.equals("")) {
                MotionToast.Companion.createColorToast(activity, "CARICAMENTO ARTICOLI", strMessage,
                        MotionToastStyle.WARNING,
                        Gravity.BOTTOM,
                        MotionToast.LONG_DURATION,
                        Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

    /**
     * Loads job codes from one of two sources, chosen by oPrelevaCommessaDaProgetto. Without the
     * flag, it reads commess rows whose closing date is after activity.oggi. With it, it reads
     * active projects from impreven grouped by description and opening date, newest first, taking
     * the highest job code of each group.
     */
    private class getCommessaFromDB extends AsyncTask<Void, Void, ArrayList<Commessa>> {
        private ProgressDialog progress;
        private MainActivity activity;
        private String strMessage="";

        public getCommessaFromDB(MainActivity activity){
            this.activity = activity;
        }

        protected void onPreExecute() {
            progress = ProgressDialog.show(activity,activity.getString(R.string.lbExecuteSQLQueryTitle), activity.getString(R.string.lbExecuteSQLQueryTitleRun), true);
        }

        @Override
        protected ArrayList<Commessa> doInBackground(Void... params) {

            String strQuery = "";
            ArrayList<Commessa> oCommesse = new ArrayList<>();

            activity.setDataFromSharedPreference(); // We load data from Preferences
            // The flag and activity.oggi are read after the reload above, so a preference changed
            // since the last load is used.
            if (!activity.oPrelevaCommessaDaProgetto)
                strQuery = "set dateformat dmy;SELECT co_comme, co_descr1" +
                        "  FROM " + strSqlDatabase + ".dbo.commess" +
                        " WHERE commess.codditt = '" + strBusinessDitta + "'" +
                        " and co_dtchiu > '" + activity.oggi + "'";
            else
                strQuery = "set dateformat dmy; SELECT MAX(ipr_commeca) as co_comme, ipr_descr1 as co_descr1" +
                        "  FROM " + strSqlDatabase + ".dbo.impreven " +
                        " WHERE impreven.codditt = '" + strBusinessDitta + "'" +
                        " and ipr_status = 'A' " +
                        " group by ipr_descr1, ipr_dtaper " +
                        " order by ipr_dtaper desc ";

            try {
                Log.e("getCommessaFromDB", strQuery);
                Statement statement = conn.createStatement();
                ResultSet rs = statement.executeQuery(strQuery);
                while (rs.next()) {
                    Commessa oCommessa = new Commessa();
                    oCommessa.setCodice(rs.getString("co_comme"));
                    oCommessa.setDescrizione(rs.getString("co_descr1"));
                    oCommesse.add(oCommessa);
                }
                if (oPrintMsgSuccess )
                    activity.runOnUiThread(() -> MotionToast.Companion.createColorToast(activity, "CARICAMENTO COMMESSE", "Query eseguita correttamente",
                            MotionToastStyle.SUCCESS,
                            Gravity.BOTTOM,
                            MotionToast.LONG_DURATION,
                            Typeface.defaultFromStyle(Typeface.NORMAL)));
            } catch (SQLException ex) {
                // The callback gets an empty or partial list; the message is shown after it.
                Log.e("ERROR", ex.getMessage());
                strMessage = ex.getMessage();
            }
            return oCommesse;
        }

        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(ArrayList<Commessa> result) {
            progress.dismiss();
            // Called with whatever was read, even after an error. The error is then shown as an
            // info toast.
            callbackSQL.callbackSQLcommessa(activity, result);
            if (!strMessage.equals(""))
                MotionToast.Companion.createColorToast(activity, "CARICAMENTO COMMESSE", strMessage,
                        MotionToastStyle.INFO,
                        Gravity.BOTTOM,
                        MotionToast.LONG_DURATION,
                        Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    /**
     * Reads every operator from the OPERAT table of the operators database through connArcproc,
     * with no company filter. codOper is a running index in read order, 0, 1, 2 and so on, not a
     * database column. The full name joins the two description columns with a space.
     */
    private class getOperatori extends AsyncTask<Void, Void, List<DatiOperatore>> {
        private ProgressDialog progress;
        private boolean bSuccess = true;
        private boolean bAutenticazione;
        private String strMessage = "";
        private MainActivity activity;

        public getOperatori(MainActivity activity,boolean bAutenticazione) {
            this.activity = activity;
            this.bAutenticazione= bAutenticazione;
        }

        protected void onPreExecute() {
            progress = ProgressDialog.show(activity,"Salvataggio operatori", activity.getString(R.string.lbExecuteSQLQueryTitleRun), true);
        }

        @Override
        protected List<DatiOperatore> doInBackground(Void... params) {
            String strQuery = "SELECT OpNome, OpDescont, OpDescont2 FROM " + strSqlArcproc + ".dbo.OPERAT";

            List<DatiOperatore> datiOperatori = new ArrayList<DatiOperatore>();
            try {
                Log.e("getOperatori", strQuery);
                Statement statement = connArcproc.createStatement();
                ResultSet rs = statement.executeQuery(strQuery);
                int IRifOp = 0;
                while (rs.next()) {
                    DatiOperatore oDatiOperatore = new DatiOperatore();
                    oDatiOperatore.setCodOper(IRifOp);
                    oDatiOperatore.setOperatore(rs.getString("OpNome"));
                    oDatiOperatore.setNomeCompleto(rs.getString("OpDescont") + " " + rs.getString("OpDescont2"));
                    datiOperatori.add(oDatiOperatore);
                    IRifOp += 1;
                }
            } catch (Exception ex) {
                Log.e("ERROR", ex.getMessage());
                strMessage = ex.getMessage();
                bSuccess = false;
            }
            return datiOperatori;
        }

        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(List<DatiOperatore> result) {
            progress.dismiss();
            // bAutenticazione is passed through unchanged to the receiver. A failure shows no
            // toast; only success is announced.
            callbackSQL.callbackSQLDatiOperatori(result,bAutenticazione);

            if (bSuccess){
                MotionToast.Companion.createColorToast(activity, "CARICAMENTO DATI OPERATORI", "Operatori caricati correttamente da Business",
                        MotionToastStyle.SUCCESS,
                        Gravity.BOTTOM,
                        MotionToast.LONG_DURATION,
                        Typeface.defaultFromStyle(Typeface.NORMAL));
            }

        }
    }

    /**
     * Loads the operation types used as document buttons. Rows are grouped by code and type,
     * keeping the highest description of each pair, and ordered by code. addNewList later uses a
     * selected entry's button name as the list name and its id as the reference.
     */
    private class getTipiOperazioni extends AsyncTask<Void, Void, List<DatiDocumento>> {
        private ProgressDialog progress;
        private boolean bSuccess = true;
        private boolean bAutenticazione;
        private String strMessage = "";
        private MainActivity activity;

        public getTipiOperazioni(MainActivity activity) {
            this.activity = activity;
            this.bAutenticazione= false;
        }

        protected void onPreExecute() {
            progress = ProgressDialog.show(activity,"Salvataggio operatori", activity.getString(R.string.lbExecuteSQLQueryTitleRun), true);
        }

        @Override
        protected  List<DatiDocumento> doInBackground(Void... params) {
            String strQuery =  "SELECT tb_codhhop, MAX(tb_deshhop) as tb_deshhop, tb_hhtipo FROM " + strSqlDatabase + ".dbo.tabhhop where tabhhop.codditt = '" + strBusinessDitta + "' group by tb_codhhop, tb_hhtipo  order by tb_codhhop" ;
            List<DatiDocumento> oDatiDocumenti = new ArrayList<DatiDocumento>();

            try {
                Log.e("getDatiDocumento", strQuery);
                Statement statement = conn.createStatement();
                ResultSet rs = statement.executeQuery(strQuery);
                while (rs.next()) {
                    DatiDocumento datiDocumento = new DatiDocumento();
                    datiDocumento.setID(rs.getInt("tb_codhhop"));
                    datiDocumento.setNomepulsante(rs.getString("tb_deshhop"));
                    datiDocumento.setTipoDiDocumento(rs.getString("tb_hhtipo"));
                    oDatiDocumenti.add(datiDocumento);
                }
            } catch (Exception ex) {
                Log.e("ERROR", ex.getMessage());
                strMessage = ex.getMessage();
                bSuccess = false;
            }
            return oDatiDocumenti;
        }

        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(List<DatiDocumento> result) {
            progress.dismiss();
            // The callback gets the list even after an error, possibly empty or partial. Only
            // success is announced.
            callbackSQL.callbackSQLDatiDocumento(result);
            if (bSuccess){
                MotionToast.Companion.createColorToast(activity, "CARICAMENTO DATI DOCUMENTO", "Tipi di Documenti e Operazioni caricati correttamente da Business",
                        MotionToastStyle.SUCCESS,
                        Gravity.BOTTOM,
                        MotionToast.LONG_DURATION,
                        Typeface.defaultFromStyle(Typeface.NORMAL));
            }

        }
    }

    /**
     * Loads the tabtpbf types whose description contains a caret. Every caret is removed for
     * display, so A^B shows as AB. A fixed entry with code -1 is then added to the end for manual
     * entry.
     */
    private class getTpbf extends AsyncTask<Void, Void, List<DatiTpbf>> {
        private ProgressDialog progress;
        private boolean bSuccess = true;
        private boolean bAutenticazione;
        private String strMessage = "";
        private MainActivity activity;

        public getTpbf(MainActivity activity) {
            this.activity = activity;
            this.bAutenticazione= false;
        }

        protected void onPreExecute() {
            progress = ProgressDialog.show(activity,"Salvataggio operatori", activity.getString(R.string.lbExecuteSQLQueryTitleRun), true);
        }

        @Override
        protected  List<DatiTpbf> doInBackground(Void... params) {
            String strQuery =  "SELECT * FROM " + strSqlDatabase + ".dbo.tabtpbf where tb_destpbf like '%^%' ";
            List<DatiTpbf> oTpbf = new ArrayList<DatiTpbf>();

            try {
                Log.e("getTpbf", strQuery);
                Statement statement = conn.createStatement();
                ResultSet rs = statement.executeQuery(strQuery);
                while (rs.next()) {
                    DatiTpbf datiTpbf = new DatiTpbf();
                    datiTpbf.setCodTpbf(rs.getInt("tb_codtpbf"));
                    datiTpbf.setDesTpbf(rs.getString("tb_destpbf").replace("^",""));
                    oTpbf.add(datiTpbf);
                }
                // This entry is added only when the query succeeds; after an error, the list holds
                // just the rows read before the failure.
                DatiTpbf datiTpbf= new DatiTpbf();
                datiTpbf.setCodTpbf(-1);
                datiTpbf.setDesTpbf("INSERIMENTO MANUALE");
                oTpbf.add(datiTpbf);

            } catch (Exception ex) {
                Log.e("ERROR", ex.getMessage());
                strMessage = ex.getMessage();
                bSuccess = false;
            }
            return oTpbf;
        }

        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(List<DatiTpbf> result) {
            progress.dismiss();
            callbackSQL.callbackSQLDatiTpbf(result);
            if (bSuccess){
                MotionToast.Companion.createColorToast(activity, "CARICAMENTO DATI INVIO", "Dati Tipi B.F. caricati correttamente",
                        MotionToastStyle.SUCCESS,
                        Gravity.BOTTOM,
                        MotionToast.LONG_DURATION,
                        Typeface.defaultFromStyle(Typeface.NORMAL));
            }

        }
    }
    /**
     * Loads only the company's warehouses flagged tb_hhfurg = S. Unlike getWarehouses, the
     * callback fires only on success; a failure shows a warning toast instead.
     */
    private class getMagazziniFurgone extends AsyncTask<String, Void, List<Warehouse>> {
        private ProgressDialog progress;
        private boolean bSuccess = true;
        private String strMessage = "";
        private MainActivity activity;

        public getMagazziniFurgone(MainActivity activity) {
            this.activity = activity;
        }

        protected void onPreExecute() {
            progress = ProgressDialog.show(activity,activity.getString(R.string.lbExecuteSQLQueryTitle), activity.getString(R.string.lbExecuteSQLQueryTitleRun), true);
        }

        @Override
        protected List<Warehouse> doInBackground(String... params) {
            String strQuery = "SELECT *  FROM " + strSqlDatabase + ".dbo.tabmaga " +
                    "WHERE tabmaga.codditt = '" + strBusinessDitta + "' and tb_hhfurg = 'S'";
            List<Warehouse> warehouses = new ArrayList<Warehouse>();
            try {
                Log.e("getMagazFurg", strQuery);
                Statement statement = conn.createStatement();
                ResultSet rs = statement.executeQuery(strQuery);
                while (rs.next()) {
                    Warehouse oWarehouse = new Warehouse();
                    oWarehouse.setId(rs.getInt("tb_codmaga"));
                    oWarehouse.setDes(rs.getString("tb_desmaga"));
                    warehouses.add(oWarehouse);
                }
                if (oPrintMsgSuccess )
                    activity.runOnUiThread(() -> MotionToast.Companion.createColorToast(activity, "PRELEVA MAGAZ. FURGONI", "Query eseguita correttamente",
                            MotionToastStyle.SUCCESS,
                            Gravity.BOTTOM,
                            MotionToast.LONG_DURATION,
                            Typeface.defaultFromStyle(Typeface.NORMAL)));
            } catch (Exception ex) {
                Log.e("ERROR", ex.getMessage());
                strMessage = ex.getMessage();
                bSuccess = false;
            }

            return warehouses;
        }

        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(List<Warehouse> result) {
            progress.dismiss();

            if (bSuccess)
                callbackSQL.callbackSQLMagazFurg(activity, result);
            if (!bSuccess)
                MotionToast.Companion.createColorToast(activity, "PRELEVA MAGAZ. FURGONI", strMessage,
                        MotionToastStyle.WARNING,
                        Gravity.BOTTOM,
                        MotionToast.LONG_DURATION,
                        Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }


    // QUESTA FUNZIONE AGGIUNGE L'ARTICOLO LETTO ALLA LISTA SPECIFICATA
    // VENGONO RITORNATI I SEGUENTI VALORI:
    // 1 - INSERIMENTO CORRETTO
    // 2 - ARTICOLO NON TROVATO IN BUSINESS, INSERITO CON IL CODICE GENERICO E LA DESCRIZIONE NELLE NOTE
    // ALTRIMENTI VIENE RITORNATO IL MESSAGGIO DI ERRORE
    public String AddArticle(Connection dbConn, Article oArticle, int IListNum, int IRow) {
        // Rules followed below. An article that arrives found is sent with its own code. One that
        // is not found is looked up through readArticleDetailData, which also accepts an article
        // code, unless it already has both a non-blank barcode and a code. After a lookup,
        // bloInsCorrectly equals the lookup's found flag. The row is sent under the generic code
        // only when the article is still not found and bloInsCorrectly is false.
        String strResult;

        // VARIABILI USATE
        boolean bloInsCorrectly = false;
        // When true, and the oCreaBarcode preference is on, a barcode row is added after the list
        // row is written. It is set for articles that arrive found and for unfound ones carrying
        // both a barcode and a code; the lookup paths leave it false.
        boolean bBarcodeNonInBusiness = false;
        String strSqlQuery = "";

        // CONTROLLO SE IL PRODOTTO è STATO GIA TROVATO IN BUSINESS
        // SE NON E' STATO TROVATO, CERCO ARTICOLO E DESCRIZIONE IN BUSINESS TRAMITE BARCODE O CODICE ARTICOLO
        if (oArticle.getFoundInBusiness() == false) {
            // A null barcode, an empty one, or one made only of spaces all enter this block; the
            // inner checks below separate them.
            if (oArticle.getBarcode() == null || oArticle.getBarcode().trim().equals("")) {
                if (oArticle.getBarcode() != null) {
                    // Exactly empty barcode: the article code is passed to readArticleDetailData,
                    // whose fallback query matches ar_codart.
                    if (oArticle.getBarcode().equals("")) {
                        Article oArticleTmp = new Article();
                        oArticleTmp = readArticleDetailData(oArticle.getCodArt());
                        bloInsCorrectly = false;
                        // The looked-up code replaces the local one. The description is filled
                        // only when the local one is empty, so a description typed on the device
                        // is kept. Stock is always overwritten.
                        oArticle.setCodArt(oArticleTmp.getCodArt());
                        if (oArticle.getDesArt().equals(""))
                            oArticle.setDesArt(oArticleTmp.getDesArt());
                        oArticle.setGiacenza(oArticleTmp.getGiacenza());
                        oArticle.setFoundInBusiness(oArticleTmp.getFoundInBusiness());
                        bloInsCorrectly = oArticleTmp.getFoundInBusiness();
                    } else if (oArticle.getCodArt().equals("")) {
                        Article oArticleTmp = new Article();
                        oArticleTmp = readArticleDetailData(oArticle.getBarcode());
                        bloInsCorrectly = false;
                        oArticle.setCodArt(oArticleTmp.getCodArt());
                        if (oArticle.getDesArt().equals(""))
                            oArticle.setDesArt(oArticleTmp.getDesArt());
                        oArticle.setGiacenza(oArticleTmp.getGiacenza());
                        oArticle.setFoundInBusiness(oArticleTmp.getFoundInBusiness());
                        bloInsCorrectly = oArticleTmp.getFoundInBusiness();
                    } else {
                        // A barcode of spaces only with a code: the article is marked found
                        // without any lookup and sent with its own code.
                        oArticle.setFoundInBusiness(true);
                        bloInsCorrectly = true;
                    }
                } else {
                    Article oArticleTmp = new Article();

                    // A null barcode: the lookup uses the article code.
                    oArticleTmp = readArticleDetailData(oArticle.getCodArt());

                    bloInsCorrectly = false;
                    oArticle.setCodArt(oArticleTmp.getCodArt());
                    if (oArticle.getDesArt().equals(""))
                        oArticle.setDesArt(oArticleTmp.getDesArt());
                    oArticle.setGiacenza(oArticleTmp.getGiacenza());
                    oArticle.setFoundInBusiness(oArticleTmp.getFoundInBusiness());
                    bloInsCorrectly = oArticleTmp.getFoundInBusiness();
                }
            } else if (oArticle.getBarcode().equals("") || !oArticle.getCodArt().equals("")) {
                bloInsCorrectly = true;
                bBarcodeNonInBusiness = true;
            } else {
                // Non-blank barcode and no code: the barcode is looked up, and the found code
                // fills the article.
                Article oArticleTmp = new Article();
                oArticleTmp = readArticleDetailData(oArticle.getBarcode());
                bloInsCorrectly = false;
                oArticle.setCodArt(oArticleTmp.getCodArt());
                if (oArticle.getDesArt().equals(""))
                    oArticle.setDesArt(oArticleTmp.getDesArt());
                oArticle.setGiacenza(oArticleTmp.getGiacenza());
                oArticle.setFoundInBusiness(oArticleTmp.getFoundInBusiness());
                bloInsCorrectly = oArticleTmp.getFoundInBusiness();
            }
        }
        else {
            // Articles found earlier skip the lookup and are sent with their stored code.
            bloInsCorrectly = true;
            bBarcodeNonInBusiness = true;
        }



        // SE L'ARTICOLO NON E' STATO TROVATO IN BUSINESS, LO INVIO CON IL CODICE GENERICO E LA DESCRIZIONE NELLE NOTE
        if (oArticle.getFoundInBusiness() == false && bloInsCorrectly == false) {

            if (oArticle.getFoundInBusiness() == false && bloInsCorrectly == false) {
                strSqlQuery = "INSERT INTO "
                        + strSqlDatabase
                        + ".dbo.listsar  "
                        + "(codditt, lsa_codart, lsa_codlsar, lsa_note, lsa_riga, lsa_trattato, lsa_esist, lsa_commeca, lsa_barcode) "
                        + "VALUES  "
                        + "(?, ?, ?, ?, ?, ?, ?, ?, ?)";
                try {
                    // For generic rows, the description goes into the notes column. An empty
                    // description leaves the notes empty.
                    String strNote = "";
                    if (!oArticle.getDesArt().equals(""))
                        strNote = oArticle.getDesArt();

                    // LOGGO LA QUERY
                    PreparedStatement preparedStatementLog = dbConn.prepareStatement(strSqlQuery);
                    Log.e("addArticle", strSqlQuery);
                    preparedStatementLog.clearParameters();

                    PreparedStatement preparedStatement = dbConn.prepareStatement(strSqlQuery);
                    preparedStatement.setString(1, strBusinessDitta.toUpperCase());
                    // The generic article code comes from the strArticolo preference, NC when
                    // unset. The scanned barcode is kept in lsa_barcode so the row can still be
                    // identified.
                    preparedStatement.setString(2, sharedPreferences.getString("strArticolo", "NC"));
                    preparedStatement.setInt(3, IListNum);
                    preparedStatement.setString(4, strNote);
                    preparedStatement.setInt(5, IRow);
                    preparedStatement.setString(6, "S");
                    preparedStatement.setFloat(7, oArticle.getQuant());
                    preparedStatement.setString(8, oArticle.getCodiceCommessa());
                    preparedStatement.setString(9, oArticle.getBarcode());
                    preparedStatement.executeUpdate();
                    // 2 tells the caller the row was written under the generic code.
                    strResult = "2";
                } catch (Exception ex) {
                    strResult = ex.getMessage();
                }
            } else {
                strSqlQuery = "INSERT INTO " + strSqlDatabase + ".dbo.listsar  "
                        + "(codditt, lsa_codart, lsa_codlsar, lsa_note, lsa_riga, lsa_trattato, lsa_esist, lsa_commeca, lsa_barcode) "
                        + "VALUES  "
                        + "(?, ?, ?, ?, ?, ?, ?, ?, ?)";
                try {
                    String strNote = "";
                    if (!oArticle.getDesArt().equals(""))
                        strNote = oArticle.getDesArt();

                    // LOGGO LA QUERY
                    PreparedStatement preparedStatementLog = dbConn.prepareStatement(strSqlQuery);
                    Log.e("addArticle", strSqlQuery);
                    preparedStatementLog.clearParameters();

                    PreparedStatement preparedStatement = dbConn.prepareStatement(strSqlQuery);
                    preparedStatement.setString(1, strBusinessDitta.toUpperCase());
                    preparedStatement.setString(2, sharedPreferences.getString("strArticolo", "NC"));
                    preparedStatement.setInt(3, IListNum);
                    preparedStatement.setString(4, strNote);
                    preparedStatement.setInt(5, IRow);
                    preparedStatement.setString(6, "S");
                    preparedStatement.setFloat(7, oArticle.getQuant());
                    preparedStatement.setString(8, oArticle.getCodiceCommessa());
                    preparedStatement.setString(9, oArticle.getBarcode());
                    preparedStatement.executeUpdate();
                    strResult = "2";
                } catch (Exception ex) {
                    strResult = ex.getMessage();
                }

            }
        } else {
            // Lot -1 means verificaPresenzaLotto found no lot for the scanned lot text, so one is
            // created in analotti first. NuovoLotto returns -1 when it fails, and the article then
            // counts as failed, with no row and its local lot left as it was.
            if (oArticle.getAlo_lotto()== -1){
                oArticle.setAlo_lotto(NuovoLotto(dbConn,oArticle));
                if (oArticle.getAlo_lotto() == -1)
                    return "Lotto " + oArticle.getAlo_lottox() + " non creato per l'articolo " + oArticle.getCodArt();
                // The new lot number is written back to the local article store, and oArticle is
                // replaced by what updateArticle returns before the row is written.
                activity.articleDataSource.open();
                oArticle =activity.articleDataSource.updateArticle(oArticle);
                activity.articleDataSource.close();
            }

            // Rows for known articles carry the lot column instead of notes. No description is
            // written, since artico supplies it when the list is read back.
            strSqlQuery = "INSERT INTO " + strSqlDatabase + ".dbo.listsar  "
                    + "(codditt, lsa_codart, lsa_codlsar, lsa_barcode, lsa_riga, lsa_trattato, lsa_esist, lsa_commeca, lsa_lotto) "
                    + "VALUES  "
                    + "(?, ?, ?, ?, ?, ?, ?, ?, ?)";
            try {
                // LOGGO LA QUERY
                PreparedStatement preparedStatementLog = dbConn.prepareStatement(strSqlQuery);
                Log.e("addArticle", strSqlQuery);


                preparedStatementLog.clearParameters();
                PreparedStatement preparedStatement = dbConn.prepareStatement(strSqlQuery);
                preparedStatement.setString(1, strBusinessDitta.toUpperCase());
                preparedStatement.setString(2, oArticle.getCodArt());
                preparedStatement.setInt(3, IListNum);
                preparedStatement.setString(4, oArticle.getBarcode());
                preparedStatement.setInt(5, IRow);
                preparedStatement.setString(6, "S");
                preparedStatement.setFloat(7, oArticle.getQuant());
                preparedStatement.setString(8, oArticle.getCodiceCommessa());

                // The lot number is sent only for lot-managed articles; every other article gets
                // lot 0.
                if (oArticle.getAr_geslotto().equals("S")){
                    preparedStatement.setInt(9,oArticle.getAlo_lotto());
                }
                else {
                    preparedStatement.setInt(9,0);
                }
                preparedStatement.executeUpdate();

                // SE RICHIESTO, CREO IN BUSINESS IL BARCODE DELL'ARTICOLO QUANDO NON ESISTE ANCORA
                if (bBarcodeNonInBusiness==true) {
                    // Runs only when both flags allow it, and only after the list row has been
                    // written successfully.
                    if  (sharedPreferences.getBoolean("oCreaBarcode", false) == true)
                {
                    boolean bBarcodeExist = false;

                    // All barcodes of the article are read, and the loop below checks whether any
                    // equals the one being sent. Objects.equals keeps a NULL bc_code from
                    // throwing.
                    strSqlQuery = "SELECT *  FROM " + strSqlDatabase + ".dbo.barcode  WHERE  barcode.codditt='" + strBusinessDitta + "' and bc_codart = ?";
                    PreparedStatement statementBarcode = dbConn.prepareStatement(strSqlQuery);
                    statementBarcode.setString(1, oArticle.getCodArt());
                    ResultSet rsBarcode = statementBarcode.executeQuery();

                    while (rsBarcode.next()) {
                        if (Objects.equals(rsBarcode.getString("bc_code"), oArticle.getBarcode())) {
                            bBarcodeExist = true;
                        }
                    }

                    if (!bBarcodeExist) {
                        // The new barcode row uses pack quantity 1, divisor 1, type E, zero times
                        // and activity.today for every date column. The unit of measure is the
                        // article's own.
                        strSqlQuery = "set dateformat dmy;INSERT INTO " + strSqlDatabase + ".dbo.barcode  "
                                + "(codditt, bc_codart, bc_datins, bc_code, bc_unmis, bc_quant, bc_orins, bc_datagg, bc_oragg, bc_tipo, bc_tagl, bc_fase, bc_divisore, bc_ultagg) "
                                + "VALUES  "
                                + "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ,? ,?)";
                        try {


                            // LOGGO LA QUERY
                            PreparedStatement preparedStatementLogBarcode = dbConn.prepareStatement(strSqlQuery);
                            Log.e("addBarcode", strSqlQuery);
                            preparedStatementLogBarcode.clearParameters();

                            PreparedStatement preparedStatementBarcode = dbConn.prepareStatement(strSqlQuery);
                            preparedStatementBarcode.setString(1, strBusinessDitta.toUpperCase());
                            preparedStatementBarcode.setString(2, oArticle.getCodArt());
                            preparedStatementBarcode.setDate(3, activity.today);
                            preparedStatementBarcode.setString(4, oArticle.getBarcode());
                            preparedStatementBarcode.setString(5, oArticle.getUnMis());
                            preparedStatementBarcode.setFloat(6, 1);
                            preparedStatementBarcode.setInt(7, 0);
                            preparedStatementBarcode.setDate(8, activity.today);
                            preparedStatementBarcode.setInt(9, 0);
                            preparedStatementBarcode.setString(10, "E");
                            preparedStatementBarcode.setString(11, "");

                            preparedStatementBarcode.setInt(12, 0);
                            preparedStatementBarcode.setFloat(13, 1);
                            preparedStatementBarcode.setDate(14, activity.today);
                            preparedStatementBarcode.executeUpdate();


                        } catch (Exception ex) {

                            // The listsar row above is already written, so the article still
                            // counts as sent; the missing barcode is only logged.
                            Log.e("addBarcode", ex.getMessage());
                        }


                    }
                }
                }

                // "1" is reached once the list row is written, whether or not a barcode row was added.
                strResult = "1";
            } catch (Exception ex) {
                strResult = ex.getMessage();
            }
        }
        return strResult;
    }

    /**
     * Creates a lot in analotti and returns its number. On any failure it returns -1.
     */
    public int NuovoLotto(Connection dbConn,Article oArticle){
        // The next lot number is one above the highest lot of the whole company, not of this
        // article. If the company has no lots, MAX returns NULL and getInt reads it as 0, so the
        // first lot created is 0.
        String strSqlMaxLottoQuery = "SELECT MAX(alo_lotto) + 1 as alo_lotto FROM " + strSqlDatabase + ".dbo.analotti " +
                " WHERE  analotti.codditt='" + strBusinessDitta + "'";

        try {
            Statement statementMaxLotto = dbConn.createStatement();
            ResultSet rsMaxLotto = statementMaxLotto.executeQuery(strSqlMaxLottoQuery);
            int alo_lottoCreato = 0;
            while (rsMaxLotto.next()) {

                alo_lottoCreato= rsMaxLotto.getInt("alo_lotto");

            }
            // set dateformat dmy makes the server read the expiry text bound below as
            // day-month-year.
            String strSqlQuery = "set dateformat dmy; INSERT INTO " + strSqlDatabase + ".dbo.analotti  "
                    + "(codditt, alo_codart, alo_lotto, alo_lottox, alo_dtcarbus, alo_dtlibera, alo_dtprep, alo_dtscad, alo_ultagg) "
                    + "VALUES  "
                    + "(?, ?, ?, ?, ?, ?, ?, ?, ?)";

            // LOGGO LA QUERY
            PreparedStatement preparedStatementLog = dbConn.prepareStatement(strSqlQuery);
            Log.e("addLotto", strSqlQuery);


            preparedStatementLog.clearParameters();
            PreparedStatement preparedStatement = dbConn.prepareStatement(strSqlQuery);
            preparedStatement.setString(1, strBusinessDitta.toUpperCase());
            preparedStatement.setString(2, oArticle.getCodArt());
            preparedStatement.setInt(3, alo_lottoCreato);
            // Lot text and expiry text come from the article as scanned. The four other date
            // columns all receive activity.today.
            preparedStatement.setString(4, oArticle.getAlo_lottox());
            preparedStatement.setDate(5, activity.today);
            preparedStatement.setDate(6, activity.today);
            preparedStatement.setDate(7, activity.today);
            preparedStatement.setString(8, oArticle.getAlo_datscad());
            preparedStatement.setDate(9, activity.today);
            preparedStatement.executeUpdate();

            return alo_lottoCreato;



        } catch (Exception e) {
            // -1, like "no lot" in verificaPresenzaLotto, so the caller can tell it from a real
            // lot 0.
            return -1;
        }



    }


    /**
     * Counts rows by moving to the last row, reading its number, and then moving back before the
     * first row, so the caller can still iterate. It returns 0 for a null or empty result set, or
     * when the cursor cannot move and SQLException is thrown.
     */
    public int NumRows(ResultSet rs) {
        if (rs!=null) {
            try {
                if (rs.last()) {
                    int numRows = rs.getRow();
                    rs.beforeFirst();
                    return numRows;
                }
            } catch (SQLException e) {
                e.printStackTrace();

            }
        }
        return 0;
    }

    /**
     * Returns the lot number matching an article code and lot text, or -1 when none matches or the
     * query fails. Errors are only logged. It always uses the shared conn field, whatever
     * connection the caller holds.
     */
    public Integer verificaPresenzaLotto(String codArt, String lottox)
    {
        Integer alo_lotto = -1;

        ResultSet rsLotto = null;
        String strSqlQuery = "SELECT top 1 *  FROM " + strSqlDatabase + ".dbo.analotti " +
                " WHERE  analotti.codditt='" + strBusinessDitta + "' " +
                "AND alo_codart=? "+
                "and alo_lottox =?";

        try {
            Log.e("getCodiceLotto", strSqlQuery);
            PreparedStatement statementLotto = conn.prepareStatement(strSqlQuery);
            statementLotto.setString(1, codArt);
            statementLotto.setString(2, lottox);
            rsLotto = statementLotto.executeQuery();

            while (rsLotto.next()) {

                alo_lotto= rsLotto.getInt("alo_lotto");
            }
        } catch (Exception ex) {
            Log.e("ERROR", ex.getMessage());
        }
        return alo_lotto;

    }

    /**
     * Tries the input first as a barcode joined to its article, then as an article code, reading
     * that article's first barcode. If either matches, it reads stock from artprox, or from artpro
     * for the current warehouse. The input is bound as a parameter in every query.
     */
    public Article readArticleDetailData(String strBarcode) {
        Article oArticle = new Article();
        ResultSet rs = null;
        Boolean bArticleExist = false;
        String strSqlQuery = "SELECT top 1 *  FROM " + strSqlDatabase + ".dbo.barcode " +
                " INNER JOIN " + strSqlDatabase + ".dbo.artico ON barcode.codditt = artico.codditt AND barcode.bc_codart = artico.ar_codart " +
                " WHERE  barcode.codditt='" + strBusinessDitta + "' AND bc_code=?";


        try {
            Log.e("getArticleDetail", strSqlQuery);
            Statement statement;
            PreparedStatement preparedStatement = conn.prepareStatement(strSqlQuery);
            preparedStatement.setString(1, strBarcode);
            rs = preparedStatement.executeQuery();

            while (rs.next()) {
                bArticleExist = true;
                // The input barcode is stored as the article's barcode, since it is the one that
                // matched.
                oArticle.setBarcode(strBarcode);

                oArticle.setCodArt(rs.getString("ar_codart"));
                oArticle.setUnMis(rs.getString("ar_unmis"));
                oArticle.setDesArt(rs.getString("ar_descr"));
                if (rs.getString("ar_ubicaz") == null)
                    oArticle.setAr_ubicaz("");
                else
                    oArticle.setAr_ubicaz(rs.getString("ar_ubicaz"));
                // bc_quant is the pack quantity recorded on the barcode row.
                oArticle.setBc_quantconf(rs.getFloat("bc_quant"));
                if ((rs.getString("ar_gif1") != "") && (rs.getString("ar_gif1") != null)) {
                    oArticle.setPercorsoImmagine(rs.getString("ar_gif1"));
                } else
                    oArticle.setPercorsoImmagine("");


                // A NULL ar_blocco counts as not blocked.
                if("S".equals(rs.getString("ar_blocco")))
                    oArticle.setBlocco(true);
                else
                    oArticle.setBlocco(false);

            }
            // Reached when no barcode matched. The same input is then tried as an article code.
            if (!bArticleExist) {

                // il codice letto non è un barcode: lo cerco come codice articolo
                strSqlQuery = "SELECT TOP 1 *  FROM " + strSqlDatabase + ".dbo.artico " +
                        " WHERE artico.codditt='" + strBusinessDitta + "' AND ar_codart=?";

                Log.e("getArticleDetail", strSqlQuery);
                preparedStatement = conn.prepareStatement(strSqlQuery);
                preparedStatement.setString(1, strBarcode);
                rs = preparedStatement.executeQuery();
                bArticleExist = false;
                while (rs.next()) {
                    bArticleExist = true;


                    oArticle.setCodArt(rs.getString("ar_codart"));
                    oArticle.setUnMis(rs.getString("ar_unmis"));
                    oArticle.setDesArt(rs.getString("ar_descr"));
                    if (rs.getString("ar_ubicaz") == null)
                        oArticle.setAr_ubicaz("");
                    else
                        oArticle.setAr_ubicaz(rs.getString("ar_ubicaz"));
                    if ((rs.getString("ar_gif1") != "") && (rs.getString("ar_gif1") != null)) {
                        oArticle.setPercorsoImmagine(rs.getString("ar_gif1"));
                    } else
                        oArticle.setPercorsoImmagine("");


                    if("S".equals(rs.getString("ar_blocco")))
                        oArticle.setBlocco(true);
                    else
                        oArticle.setBlocco(false);



                }
                if (bArticleExist) {

                    // The article's first barcode row supplies its barcode and pack quantity. With
                    // no barcode rows, both stay unset, but the article still counts as found.
                    strSqlQuery = "SELECT top 1 *  FROM " + strSqlDatabase + ".dbo.barcode " +
                            " WHERE  barcode.codditt='" + strBusinessDitta + "' AND bc_codart=?";

                    Log.e("getArticleDetailCode", strSqlQuery);
                    preparedStatement = conn.prepareStatement(strSqlQuery);
                    preparedStatement.setString(1, oArticle.getCodArt());
                    rs = preparedStatement.executeQuery();

                    while (rs.next()) {
                        oArticle.setBarcode(rs.getString("bc_code"));
                        oArticle.setBc_quantconf(rs.getFloat("bc_quant"));


                        bArticleExist = true;
                    }

                }
            }

            // Warehouse 0 reads artprox, with apx_esist aliased to ap_esist so the loop below
            // reads one column name for both queries. Warehouse 3, for example, reads artpro rows
            // with ap_magaz = 3.
            if (bArticleExist) {
               //leggiamo anche la giacenza dell'articolo
                if (activity.ISendWarehouseNum==0) {
                    strSqlQuery = "SELECT top 1 apx_esist as ap_esist FROM " + strSqlDatabase + ".dbo.artprox WHERE codditt='" + strBusinessDitta + "' AND apx_codart=? ";
                } else {
                    strSqlQuery = "SELECT top 1 * FROM " + strSqlDatabase + ".dbo.artpro WHERE codditt='" + strBusinessDitta + "' AND ap_codart=? and ap_magaz = " + activity.ISendWarehouseNum;
                }
                Log.e("getArticleDetail", strSqlQuery);
                preparedStatement = conn.prepareStatement(strSqlQuery);
                preparedStatement.setString(1, oArticle.getCodArt());
                rs = preparedStatement.executeQuery();

                while (rs.next()) {
                    // The stock text is parsed and re-rendered as a float, so 12.000 becomes 12.0.
                    Float Esistenze = Float.parseFloat(rs.getString("ap_esist"));

                    if (!Esistenze.isNaN()) {
                        Esistenze.shortValue();
                        oArticle.setGiacenza(Esistenze.toString());

                    } else {
                        oArticle.setGiacenza(rs.getString("ap_esist"));
                    }

                }



            }

            // Set on both outcomes, so a miss returns an Article marked not found rather than
            // null.
            oArticle.setFoundInBusiness(bArticleExist);

            if (oPrintMsgSuccess) {
                activity.runOnUiThread(() -> MotionToast.Companion.createColorToast(activity, "DECODIFICA ARTICOLI", activity.getString(R.string.lbExecuteSQLQuerySuccess),
                        MotionToastStyle.SUCCESS,
                        Gravity.BOTTOM,
                        MotionToast.LONG_DURATION,
                        Typeface.defaultFromStyle(Typeface.NORMAL)));

            }
        } catch (Exception ex) {
            Log.e("ERROR", ex.getMessage());
        }
        return oArticle;
    }

    /**
     * Fills the given Article from artico and the stock tables and returns that same object. It
     * does not read barcode, pack quantity or blocked state, so those keep their incoming values.
     */
    public Article readArticleDetailData_Articlo(Article oArticleTmp) {
        ResultSet rs = null;
        String strSqlQuery;
        Boolean bArticleExist = false;

        // i dati letti vengono scritti nell'articolo ricevuto
        Article oArticle = oArticleTmp;

        try {
            strSqlQuery = "SELECT TOP 1 *  FROM " + strSqlDatabase + ".dbo.artico " +
                    " WHERE artico.codditt='" + strBusinessDitta + "' AND ar_codart=?";

            Log.e("getArticleDetail", strSqlQuery);
            PreparedStatement preparedStatement = conn.prepareStatement(strSqlQuery);
            preparedStatement.setString(1, oArticle.getCodArt());
            rs = preparedStatement.executeQuery();
            bArticleExist = false;
            while (rs.next()) {
                bArticleExist = true;


                oArticle.setCodArt(rs.getString("ar_codart"));
                oArticle.setUnMis(rs.getString("ar_unmis"));
                oArticle.setDesArt(rs.getString("ar_descr"));
                if (rs.getString("ar_ubicaz") == null)
                    oArticle.setAr_ubicaz("");
                else
                    oArticle.setAr_ubicaz(rs.getString("ar_ubicaz"));
                if ((rs.getString("ar_gif1") != "") && (rs.getString("ar_gif1") != null)) {
                    oArticle.setPercorsoImmagine(rs.getString("ar_gif1"));
                } else
                    oArticle.setPercorsoImmagine("");

            }
            // Stock is read exactly as in readArticleDetailData: artprox for warehouse 0,
            // otherwise artpro filtered by warehouse.
            if (bArticleExist) {
                //leggiamo anche la giacenza dell'articolo
                if (activity.ISendWarehouseNum == 0) {
                    strSqlQuery = "SELECT top 1 apx_esist as ap_esist FROM " + strSqlDatabase + ".dbo.artprox WHERE codditt='" + strBusinessDitta + "' AND apx_codart=? ";
                } else {
                    strSqlQuery = "SELECT top 1 * FROM " + strSqlDatabase + ".dbo.artpro WHERE codditt='" + strBusinessDitta + "' AND ap_codart=? and ap_magaz = " + activity.ISendWarehouseNum;
                }
                Log.e("getArticleDetail", strSqlQuery);
                PreparedStatement statement = conn.prepareStatement(strSqlQuery);
                statement.setString(1, oArticle.getCodArt());
                rs = statement.executeQuery();

                while (rs.next()) {
                    Float Esistenze = Float.parseFloat(rs.getString("ap_esist"));

                    if (!Esistenze.isNaN()) {
                        Esistenze.shortValue();
                        oArticle.setGiacenza(Esistenze.toString());

                    } else {
                        oArticle.setGiacenza(rs.getString("ap_esist"));
                    }

                }
            }

            oArticle.setFoundInBusiness(bArticleExist);

            if (oPrintMsgSuccess) {
                activity.runOnUiThread(() -> MotionToast.Companion.createColorToast(activity, "DECODIFICA ARTICOLI", activity.getString(R.string.lbExecuteSQLQuerySuccess),
                        MotionToastStyle.SUCCESS,
                        Gravity.BOTTOM,
                        MotionToast.LONG_DURATION,
                        Typeface.defaultFromStyle(Typeface.NORMAL)));

            }
        } catch (Exception ex) {
            Log.e("ERROR", ex.getMessage());
        }
        return oArticle;
    }

    /**
     * With the oBusinessConcatArticoDesInt preference on, the second text is appended after a CR
     * LF. For example, Vite and M6 give Vite, a line break, then M6. A null second text leaves the
     * first unchanged.
     */
    public String SetDesArt(String strPDesArt, String strP_ar_desint) {
        if (sharedPreferences.getBoolean("oBusinessConcatArticoDesInt", false)) {
            return (strPDesArt + (strP_ar_desint != null ? "\r\n" + strP_ar_desint : ""));
        } else
            return strPDesArt;
    }

    /**
     * Doubles each single quote and wraps the result in quotes, so l'olio becomes 'l''olio', ready
     * to be placed in SQL text.
     */
    public static String CStrSQL(String strVal) {
        String strRet;
        strRet = strVal.replace("'", "''");
        return "'" + strRet + "'";
    }



    /**
     * True only when ar_geslotti is exactly S. A missing article or a failed query returns false,
     * and failures are only logged.
     */
    public boolean getFlagLotto (MainActivity activity,String codArt){
        boolean geslotto=false;
        ResultSet rs = null;

        String strSqlQuery ="set dateformat dmy; SELECT ar_geslotti " +
                " FROM " + strSqlDatabase + ".dbo.artico where artico.codditt = '" + strBusinessDitta + "' "+
                "AND ar_codart = ? ";

        try {
            Log.e("getFlagLotto", strSqlQuery);
            PreparedStatement statement = conn.prepareStatement(strSqlQuery);
            statement.setString(1, codArt);
            rs = statement.executeQuery();


            while (rs.next()) {
                geslotto =rs.getString("ar_geslotti").equals("S");
            }
            if (oPrintMsgSuccess )
                activity.runOnUiThread(() -> MotionToast.Companion.createColorToast(activity, "GESTIONE LOTTI", activity.getString(R.string.lbExecuteSQLQuerySuccess),
                        MotionToastStyle.SUCCESS,
                        Gravity.BOTTOM,
                        MotionToast.LONG_DURATION,
                        Typeface.defaultFromStyle(Typeface.NORMAL)));
        } catch (Exception ex) {
            Log.e("ERROR", ex.getMessage());
        }
        return geslotto;
    }
    /**
     * Replaces activity.Listini with a fresh list before querying, so after an error the list is
     * empty rather than stale. A setting of 0 loads every list of the article; any other value
     * loads only that list. Both limits are strict: a list whose lc_datagg equals activity.oggi is
     * left out.
     */
    public void getListiniFromDB(MainActivity activity, String codArt) {

        // Settiamo l'arraylist dei listini
        activity.Listini = new ArrayList<Listino>();
        ResultSet rs = null;

        String strListinoDaLeggere = activity.sharedPreferences.getString("oListinoSelezionato", "-1");
        String strSqlQuery;
        if (strListinoDaLeggere.equals("0"))
            strSqlQuery = "set dateformat dmy; SELECT lc_codart, lc_listino, lc_prezzo, lc_datagg, lc_datscad " +
                    " FROM " + strSqlDatabase + ".dbo.listini where listini.codditt = '" + strBusinessDitta + "' AND lc_codart = ? "+
                    " and lc_datagg < '" + activity.oggi + "' and lc_datscad > '" + activity.oggi +"' ";
        else
            strSqlQuery = "set dateformat dmy; SELECT lc_codart, lc_listino, lc_prezzo, lc_datagg, lc_datscad "+
                    " FROM " + strSqlDatabase + ".dbo.listini where listini.codditt = '" + strBusinessDitta + "' "+
                    "AND lc_codart = ? and lc_listino = ? " +
                    "and lc_datagg < '" + activity.oggi + "' and lc_datscad > '" + activity.oggi +"' ";

        try {
            Log.e("getListini", strSqlQuery);
            PreparedStatement statement = conn.prepareStatement(strSqlQuery);
            statement.setString(1, codArt);
            // The second placeholder exists only in the single-list query, so it is bound only
            // then.
            if (!strListinoDaLeggere.equals("0"))
                statement.setString(2, strListinoDaLeggere);
            rs = statement.executeQuery();


            while (rs.next()) {
                Listino clsListino = new Listino();
                clsListino.setCod_art(rs.getString("lc_codart"));
                clsListino.setNomeListino(rs.getString("lc_listino"));
                clsListino.setPrezzo(rs.getString("lc_prezzo"));
                clsListino.setDataAgg(rs.getString("lc_datagg"));
                clsListino.setDataScad(rs.getString("lc_datscad"));
                activity.Listini.add(clsListino);
            }
            if (oPrintMsgSuccess )
                activity.runOnUiThread(() -> MotionToast.Companion.createColorToast(activity, "LETTURA LISTINI", "Query eseguita correttamente",
                        MotionToastStyle.SUCCESS,
                        Gravity.BOTTOM,
                        MotionToast.LONG_DURATION,
                        Typeface.defaultFromStyle(Typeface.NORMAL)));
        } catch (Exception ex) {
            Log.e("ERROR", ex.getMessage());
        }
    }





}

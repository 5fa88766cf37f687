/*
 * Robolectric tests for the operator and document-type flow and for the licence screen. The first
 * test turns on oGestDoc, loads operators and operation types through MainActivity.mySqlHelper,
 * and then walks through Autenticazione and SelezioneDocumento. It clicks rows found by their text
 * and checks what the application keeps in datiSelezionati. The other tests open ActivateActivity
 * from the menu and check company data, the device id, a refused connection, a server that never
 * answers and a rejected code. Each next screen is built from the intent that the previous screen
 * started.
 */
package com.mirilix.syscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Operators and documents (oGestDoc) and the licence screen, against the SQL Server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DocsLicenceTest {

    /**
     * The rule wraps every test in this class.
     */
    @Rule
    public ErpServer erp = new ErpServer();

    private SYScan app;

    @Before
    public void setUp() {
        app = (SYScan) RuntimeEnvironment.getApplication();
        // The app's tasks run where they are started; their results are delivered by idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks only at the children the RecyclerView has attached and matches a substring of their
     * collected text. It idles after the click, and if nothing matches, the error lists every
     * row's text.
     */
    private static void clickRow(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (textsOf(row).contains(text)) {
                row.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + rowsOf(rv));
    }

    private static String rowsOf(RecyclerView rv) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            sb.append(textsOf(rv.getChildAt(i))).append('|');
        }
        return sb.toString();
    }

    /**
     * Walks the view tree depth-first and appends each TextView's text followed by a space. A row
     * with a code and a name therefore reads "code name ".
     */
    private static String textsOf(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(textsOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /**
     * Takes the next intent the given activity started, checks that it targets the expected class,
     * and builds and sets up that activity from it.
     */
    private <T extends android.app.Activity> T next(android.app.Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * The dialog must be the latest one shown and still open; its list is the view with id
     * recycler.
     */
    private static RecyclerView dialogList() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(R.id.recycler);
    }

    @Test
    public void operatorThenDocumentTypeAsksCommessaOrVan() {
        app.getSharedPreferences(app.getString(R.string.sharedPreferenceFileName), Context.MODE_PRIVATE)
                .edit().putBoolean("oGestDoc", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With oGestDoc on, MainActivity starts Autenticazione as it is created. That intent is
        // consumed here, so next() later finds the one started by fabLock.
        Intent atStart = shadowOf(main).getNextStartedActivity();
        assertEquals(Autenticazione.class.getName(), atStart.getComponent().getClassName());
        // What the settings screen's buttons load: operators and document types.
        MainActivity.mySqlHelper.getOperatori(false);
        MainActivity.mySqlHelper.getTipiOperazioni();
        idle();
        MainActivity.flagAttivazione = "S";

        main.fabLock.performClick();
        Autenticazione auth = next(main, Autenticazione.class);
        RecyclerView operators = auth.findViewById(R.id.rvOperatore);
        // Two operators are offered after getOperatori.
        assertEquals(2, operators.getAdapter().getItemCount());
        clickRow(operators, "MROSSI");
        assertEquals("MROSSI", app.datiSelezionati.getDatiOperatore().getOperatore());
        assertEquals(2, app.getListCommessa().size());
        assertEquals(2, app.getMagazziniGlobale().size());
        assertTrue(auth.isFinishing());

        // Types 1 C, 2 D, 3 M, 4 I: C asks a commessa (the closed one is not offered).
        SelezioneDocumento doc = next(auth, SelezioneDocumento.class);
        RecyclerView types = doc.findViewById(R.id.rvDocumenti);
        assertEquals(4, types.getAdapter().getItemCount());
        clickRow(types, "CARICO CANTIERE");
        // Two commesse are offered, as the closed one is left out.
        assertEquals(2, dialogList().getAdapter().getItemCount());
        clickRow(dialogList(), "CANTIERE VIA ROMA 12");
        assertTrue(doc.isFinishing());
        assertEquals("C", app.datiSelezionati.getDatiDocumento().getTipoDiDocumento());
        assertEquals("24001", app.datiSelezionati.getCommessa().getCodice());
        // A commessa-type document leaves the warehouse at -1.
        assertEquals(-1, (int) app.datiSelezionati.getCodMagaz());

        // From the home screen's documents button, M asks a van.
        main.fabBack.performClick();
        doc = next(main, SelezioneDocumento.class);
        clickRow(doc.findViewById(R.id.rvDocumenti), "CARICO FURGONE");
        clickRow(dialogList(), "FURGONE 2 - BIANCHI");
        assertTrue(doc.isFinishing());
        // The van document type has ID 3, and the chosen van gives warehouse 51.
        assertEquals(3, app.datiSelezionati.getDatiDocumento().getID());
        assertEquals(51, (int) app.datiSelezionati.getCodMagaz());
        // After a van choice, the selected commessa code is "0".
        assertEquals("0", app.datiSelezionati.getCommessa().getCodice());
        // The van choice leaves the commesse read from the server as they were.
        assertEquals("24001", app.getListCommessa().get(0).getCodice());
        assertEquals("CANTIERE VIA ROMA 12", app.getListCommessa().get(0).getDescrizione());
    }

    private ActivateActivity openActivate() {
        // Grants READ_PHONE_STATE and fixes ANDROID_ID, so the activation screen shows a known
        // device id.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9f3c2a7b1d0e4c85");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.menu.findItem(R.id.action_activate).isVisible());
        shadowOf(main).clickMenuItem(R.id.action_activate);
        ActivateActivity act = next(main, ActivateActivity.class);
        // Idles so the company data loaded for the activation screen is delivered before the
        // checks.
        idle();
        return act;
    }

    @Test
    public void activateShowsCompanyDataAndDeviceId() {
        ActivateActivity act = openActivate();
        assertEquals("PROVA SRL", act.ragsoc.getText().toString());
        assertEquals("01234567890", act.pariva.getText().toString());
        assertEquals("ANDROID ID: 9f3c2a7b1d0e4c85",
                ((TextView) act.findViewById(R.id.textIMEI)).getText().toString());
        assertTrue(act.attiva.isEnabled());
    }

    @Test
    public void activateTakesTaxCodeWithoutVatAndShowsConnectionError() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences(app.getString(R.string.sharedPreferenceFileName), Context.MODE_PRIVATE);
        // A different strBusinessDitta selects another company, whose tax code is shown where the
        // VAT number would be.
        prefs.edit().putString("strBusinessDitta", "PROVA3").commit();
        ActivateActivity act = openActivate();
        assertEquals("TERZA PROVA SNC", act.ragsoc.getText().toString());
        assertEquals("TRZPRV80A01H501U", act.pariva.getText().toString());

        int closedPort;
        // Binds a free port and closes it at once, so the later connection to that port finds
        // nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        prefs.edit().putString("strSqlPort", String.valueOf(closedPort)).commit();
        act = openActivate();
        // A failed connection leaves the company name empty and shows "Network error" somewhere in
        // the window.
        assertEquals("", act.ragsoc.getText().toString());
        assertTrue(textsOf(act.getWindow().getDecorView()), textsOf(act.getWindow().getDecorView()).contains("Network error"));

        try (ServerSocket silent = new ServerSocket(0)) { // takes the connection and never answers
            prefs.edit().putString("strSqlPort", String.valueOf(silent.getLocalPort())).commit();
            // Tasks now run on the serial background executor instead of inline, so opening the
            // screen must not wait for the silent server. The elapsed time has to stay under 3
            // seconds.
            ShadowPausedAsyncTask.overrideExecutor(AsyncTask.SERIAL_EXECUTOR);
            long begin = System.nanoTime();
            openActivate();
            assertTrue(System.nanoTime() - begin < 3_000_000_000L);
        }
    }

    @Test
    public void wrongCodeIsRefusedAndAppStaysUnlicensed() {
        ActivateActivity act = openActivate();
        // Not of the form a code takes, so it cannot match whatever the device.
        act.codiceatt.setText("CODICE-ERRATO");
        act.attiva.performClick();
        idle();
        assertEquals("ATTIVAZIONE LICENZA\nLicenza Errata",
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A new MainActivity still reads the flag as not "S", and the activate menu item stays
        // visible.
        assertNotEquals("S", MainActivity.flagAttivazione);
        assertTrue(main.menu.findItem(R.id.action_activate).isVisible());
    }
}

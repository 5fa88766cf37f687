package com.mirilix.syscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirilix.syscan.model.Article;
import com.mirilix.syscan.model.ArticleDataSource;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;

/** Scanning into the home screen's list and working on it (jobs 4, 5, 11, 12, 14). */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /**
     * A server is started on a free port before each test and stopped after it; ErpServer stores
     * that port as strSqlPort, which is how MainActivity reaches it.
     */
    @Rule public ErpServer erp = new ErpServer();

    private Application app;
    private SharedPreferences prefs;
    /**
     * Reassigned from MainActivity.activity wherever a step recreates the screen, because the old
     * instance no longer holds the current list.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The same preference file that ErpServer fills, named by a resource string, so these
        // options sit next to the connection settings.
        prefs = app.getSharedPreferences(app.getString(R.string.sharedPreferenceFileName), Context.MODE_PRIVATE);
        // Decoding on the server with lots, warehouse 1 (lots are read per warehouse) and price list 1.
        prefs.edit().putBoolean("oDecodeArticleDescription", true).putBoolean("oGestLotti", true)
                .putInt("ISendWarehouseNum", 1).putString("oListinoSelezionato", "1").commit();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Background tasks run synchronously on the submitting thread;
        // scanDoesNotHoldTheScreenWhileTheServerIsSilent puts the serial executor back for its own
        // case.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Opens the app on its home screen behind the licence check, with or without Wi-Fi. */
    private void start(boolean wifi) {
        int wifiType = ConnectivityManager.TYPE_WIFI;
        // The Wi-Fi entry is registered with subtype 0 and marked available; only its detailed
        // state and state switch between CONNECTED and DISCONNECTED.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(wifiType, ShadowNetworkInfo.newInstance(
                wifi ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, wifiType, 0, true,
                wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        // setup() takes the activity through create, start, resume and visible before the flag
        // below is set.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The static activation flag is forced once the screen exists;
        // listRowsAreWorkedFromFabsLongPressAndMenu sets it again after the screen is recreated.
        MainActivity.flagAttivazione = "S";
        // The connectivity broadcast announces the network state set above, and idling lets the
        // receivers run on the main looper before the test continues.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /**
     * Runs every task queued on the main looper now, including work posted when inline background
     * tasks complete.
     */
    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * The most recent dialog of any kind, so helpers always act on what the previous step opened.
     */
    private static Dialog dialog() { return ShadowDialog.getLatestDialog(); }

    private static void click(Dialog d, int id) { d.findViewById(id).performClick(); idle(); }

    private static String text(Dialog d, int id) { return ((TextView) d.findViewById(id)).getText().toString(); }

    /** Types into the dialog's first text field, then presses its positive button. */
    private static void answer(String text) {
        // The first EditText found in a depth-first walk of the dialog's decor view receives the
        // text.
        find(dialog().getWindow().getDecorView(), EditText.class).setText(text);
        confirm(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Pre-order depth-first search that returns the view itself when it matches, otherwise the
     * first match among its descendants, and null when nothing matches.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        // The instanceof test in the loop condition stops the descent at leaf views.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Picks a row of the list shown by the latest dialog (lots, warehouses). */
    private static void pick(int position) {
        ListView l = find(dialog().getWindow().getDecorView(), ListView.class);
        // The row view comes from the adapter itself, so the row does not need to be laid out on
        // screen; the id passed is the position.
        l.performItemClick(l.getAdapter().getView(position, null, l), position, position);
        idle();
    }

    private void press(int id) { activity.findViewById(id).performClick(); idle(); }

    /** A hardware scanner types the code and a line break into the scanner field. */
    private void scan(String code) {
        // The trailing line break stands for the scanner's enter key, which completes the entry in
        // the field.
        activity.edBarcodeScanner.setText(code + "\n");
        idle();
    }

    /** The camera button, then the scanner's result as zxing returns it. */
    private void camera(String code) {
        press(R.id.cmdScanFoto);
        // Takes the intent that the camera button started for a result, so the reply below is
        // matched to that request.
        Intent scanner = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
        idle();
    }

    private void manual(String code) {
        // Opens the manual entry dialog, types the code into edittextdialog and confirms with
        // Inseriscimanuale.
        press(R.id.cmdScanMan);
        ((EditText) dialog().findViewById(R.id.edittextdialog)).setText(code);
        click(dialog(), R.id.Inseriscimanuale);
    }

    private Article row(String barcode) {
        // Returns the first row whose barcode equals the given one, or null when none does.
        for (Article a : activity.oArticleList) if (a.getBarcode().equals(barcode)) return a;
        return null;
    }

    /**
     * Gives -1 when no row has the barcode, because indexOf(null) finds nothing.
     */
    private int position(String barcode) { return activity.oArticleList.indexOf(row(barcode)); }

    private void longPress(String barcode) {
        int position = position(barcode);
        // Calls the long-click listener directly with a null view and the position as id, so the
        // row does not need to be on screen.
        activity.grArticles.getOnItemLongClickListener().onItemLongClick(activity.grArticles, null, position, position);
        idle();
    }

    /** Drags the row sideways by a fraction of the list's width (negative: to the left). */
    private void swipe(String barcode, float fraction) {
        ListView l = activity.grArticles;
        // ListView children cover only the visible rows, so the adapter position is shifted by the
        // first visible position.
        View r = l.getChildAt(position(barcode) - l.getFirstVisiblePosition());
        // The gesture starts at the list's horizontal centre and the row's vertical centre; with a
        // width of 1000 and a fraction of 0.4, x is 500 and dx is 400.
        float x = l.getWidth() / 2f, y = r.getTop() + r.getHeight() / 2f, dx = l.getWidth() * fraction;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Four events 50 ms apart, with offsets dx times 0, 1/2, 1 and 1: in the example above
        // they are down at 500, moves at 700 and 900, and up at 900.
        for (int i = 0; i < 4; i++) l.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], x + dx * Math.min(i, 2) / 2, y, 0));
        idle();
    }

    private static void confirm(int button) {
        ((AlertDialog) dialog()).getButton(button).performClick();
        idle();
    }

    /**
     * Reads the first child of the dialog's custom view as a TextView, so it only fits dialogs
     * whose content starts with a text view.
     */
    private static String message(Dialog d) { return ((TextView) ((ViewGroup) shadowOf((AlertDialog) d).getView()).getChildAt(0)).getText().toString(); }

    /**
     * The latest toast's view is taken as a TextView, and its text is the title and message joined
     * by a line break, as the assertions compare it.
     */
    private static String toast() { return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString(); }

    @Test
    public void cameraScanIsDecodedOnServerWithCommessaAndLot() {
        prefs.edit().putBoolean("oDecodeCommessa", true).commit();
        start(true);
        camera("8001234567910");

        Dialog d = dialog();
        assertEquals("ART003", text(d, R.id.textcode));
        assertEquals("KG 65.0", text(d, R.id.giacenza));
        assertEquals("€ 8.9000", text(d, R.id.textlistino));
        assertEquals(2, ((Spinner) d.findViewById(R.id.spinner)).getCount());
        click(d, R.id.btInserisciLotto);
        pick(0);
        assertEquals("{1} L2401", text(d, R.id.lbtextLotto));
        click(d, R.id.Inserisci);

        Article a = row("8001234567910");
        assertEquals("ART003", a.getCodArt());
        assertEquals("24001", a.getCodiceCommessa());
        assertEquals("L2401", a.getAlo_lottox());
    }

    @Test
    public void scannerReadsEan128AndManualEntryTakesNewLot() {
        prefs.edit().putBoolean("oGestEAN128", true).commit();
        start(true);
        scan("8001234567910|3|L2502");
        Dialog d = dialog();
        assertEquals("{2} L2502", text(d, R.id.textLottonocommessa));
        click(d, R.id.Inseriscinocommessa);
        assertEquals(3f, row("8001234567910").getQuant(), 0f);

        manual("ART003");
        d = dialog();
        click(d, R.id.btNuovoLottonocommessa);
        Dialog lot = dialog();
        ((EditText) lot.findViewById(R.id.txtLotto)).setText("L2611");
        click(lot, R.id.btApriCalendario);
        ((DatePicker) dialog().findViewById(R.id.datePicker)).updateDate(2030, 2, 5);
        confirm(AlertDialog.BUTTON_POSITIVE);
        assertEquals("05/03/2030", text(lot, R.id.txtData));
        click(lot, R.id.btConfermaLotto);
        assertEquals("{-1} L2611", text(d, R.id.textLottonocommessa));
        click(d, R.id.Inseriscinocommessa);

        // Two rows, with the later manual entry at index 0.
        assertEquals(2, activity.oArticleList.size());
        Article a = activity.oArticleList.get(0);
        assertEquals("L2611", a.getAlo_lottox());
        assertEquals("05/03/2030", a.getAlo_datscad());
    }

    @Test
    public void offlineScansAskDescriptionAndManualCommessa() {
        prefs.edit().putBoolean("oDecodeCommessa", true).commit();
        start(false);
        manual("8000000000001");
        answer("SCATOLA");
        answer("24001");
        camera("8000000000002");
        answer("BUSTA");
        answer("24002");

        assertEquals("SCATOLA", row("8000000000001").getDesArt());
        assertEquals("24001", row("8000000000001").getCodiceCommessa());
        assertEquals("BUSTA", row("8000000000002").getDesArt());
        assertEquals("24002", row("8000000000002").getCodiceCommessa());
    }

    @Test
    public void offlineEan128EntryKeepsQuantityAndLot() {
        prefs.edit().putBoolean("oGestEAN128", true).putBoolean("oInsDescr", true).commit();
        start(false);
        manual("8000000000003|5|L2611");
        answer("NASTRO");
        click(dialog(), R.id.Inseriscinocommessa);

        Article a = row("8000000000003");
        assertEquals(5f, a.getQuant(), 0f);
        assertEquals("L2611", a.getAlo_lottox());
    }

    @Test
    public void typedCommessaIsKeptWhenALotCanBePicked() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:jtds:sqlserver://127.0.0.1:" + erp.server.getPort() + "/SYSCAN1", "sa", "sa")) {
            c.createStatement().executeUpdate("UPDATE commess SET co_dtchiu='2020-01-01'"); // no open job: it is typed
        }
        prefs.edit().putBoolean("oDecodeCommessa", true).commit();
        start(true);
        camera("8001234567897");
        answer("24001");
        click(dialog(), R.id.Inseriscinocommessa);
        assertEquals("24001", row("8001234567897").getCodiceCommessa());
    }

    @Test
    public void quantityAskedAfterAScanTakesAnotherTryOnAnEmptyField() {
        prefs.edit().putBoolean("oScansioneRapida", true).putBoolean("oInserisciQta", true).commit();
        start(true);
        scan("8001234567897");
        answer(""); // an empty field is no quantity: the dialog opens again
        answer("2");
        // The insert recreates the screen, so the row is read from the current instance.
        activity = MainActivity.activity;
        assertEquals(2f, row("8001234567897").getQuant(), 0f);
    }

    @Test
    public void offlineEan128ScanKeepsCodeQuantityAndLot() {
        prefs.edit().putBoolean("oGestEAN128", true).commit();
        start(false);
        camera("8001234567910|3|L2502");
        answer("COLLA");
        click(dialog(), R.id.Inseriscinocommessa);

        Article a = row("8001234567910");
        assertEquals(3f, a.getQuant(), 0f);
        assertEquals("L2502", a.getAlo_lottox());
        camera("8001234567910|2|L2502");
        answer("COLLA");
        click(dialog(), R.id.Inseriscinocommessa);
        assertEquals(5f, row("8001234567910").getQuant(), 0f);
    }

    @Test
    public void offlineRescanOfPackTakesTypedPacks() {
        prefs.edit().putBoolean("oInserisciQta", true).commit();
        start(true);
        scan("8001234567934"); // ART004 in packs of 12
        click(dialog(), R.id.Inseriscinocommessa);
        answer("1");
        activity = MainActivity.activity;
        assertEquals(12f, row("8001234567934").getQuant(), 0f);

        start(false);
        camera("8001234567934");
        answer("");
        click(dialog(), R.id.Inseriscinocommessa);
        answer(""); // no number: the quantity is asked again
        answer("2");
        assertEquals(36f, row("8001234567934").getQuant(), 0f);
    }

    @Test
    public void listRowsAreWorkedFromFabsLongPressAndMenu() {
        prefs.edit().putBoolean("oScansioneRapida", true).putBoolean("oDecodeCommessa", true)
                .putBoolean("oGestEAN128", true).putInt("iLongPress", 1).commit();
        start(true);
        scan("8001234567897");
        scan("8001234567903");
        scan("8001234567910|1|L2401");
        int p = position("8001234567903");
        activity.grArticles.performItemClick(null, p, p);
        idle();
        // The list click stores the selected position that the fab menu's quantity change works
        // on.
        assertEquals(p, activity.ICurrentArticleSelectedPosition);
        press(R.id.fabGeneral);
        press(R.id.fabChangeQuantity);
        answer(""); // an empty field is no quantity: the dialog opens again
        answer("4");
        activity = MainActivity.activity; // the change recreates the screen from the stored list
        MainActivity.flagAttivazione = "S";
        assertEquals(4f, row("8001234567903").getQuant(), 0f);

        longPress("8001234567897"); // 1 deletes, as the settings dialog names it
        confirm(AlertDialog.BUTTON_POSITIVE);
        assertNull(row("8001234567897"));

        prefs.edit().putInt("iLongPress", 3).commit();
        longPress("8001234567903");
        Dialog d = dialog();
        // The job dialog opened by action 3 shows the row's list price without a currency sign.
        assertEquals("0.0800", text(d, R.id.textlistino));
        ((Spinner) d.findViewById(R.id.spinner)).setSelection(1);
        click(d, R.id.Inserisci);
        assertEquals("24002", row("8001234567903").getCodiceCommessa());

        prefs.edit().putInt("iLongPress", 4).commit();
        longPress("8001234567910");
        d = dialog();
        click(d, R.id.btInserisciLottonocommessa);
        // The second lot of the list carries L2502 and its expiry date, which is stored on the row
        // as 31/3/2028.
        pick(1);
        click(d, R.id.Inseriscinocommessa);
        assertEquals("L2502", row("8001234567910").getAlo_lottox());
        assertEquals("31/3/2028", row("8001234567910").getAlo_datscad());
        longPress("8001234567910"); // a new lot, then Annulla: the row keeps its lot
        d = dialog();
        click(d, R.id.btNuovoLottonocommessa);
        ((EditText) dialog().findViewById(R.id.txtLotto)).setText("L2612");
        click(dialog(), R.id.btConfermaLotto);
        click(d, R.id.Annullanocommessa);
        assertEquals("L2502", row("8001234567910").getAlo_lottox());

        // The menu's delete-all, once confirmed, leaves the list view with no rows.
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        confirm(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, activity.grArticles.getCount());
    }

    @Test
    public void scanDoesNotHoldTheScreenWhileTheServerIsSilent() throws Exception {
        try (ServerSocket silent = new ServerSocket(0)) { // takes the connection and never answers
            prefs.edit().putString("strSqlPort", String.valueOf(silent.getLocalPort())).commit();
            ShadowPausedAsyncTask.overrideExecutor(AsyncTask.SERIAL_EXECUTOR);
            start(true);
            long begin = System.nanoTime();
            scan("8001234567897");
            assertTrue(System.nanoTime() - begin < 3_000_000_000L);
        }
    }

    @Test
    public void listOpensWithTheNewestScanFirst() {
        ArticleDataSource articles = new ArticleDataSource(app);
        articles.open();
        for (String date : new String[] {"31/12/2000", "01/01/2001"}) {
            Article a = new Article();
            a.setBarcode(date);
            a.setDataScan(date);
            articles.insertArticle(a);
        }
        articles.close();
        start(false);
        assertEquals("01/01/2001", activity.oArticleList.get(0).getBarcode());
    }

    @Test
    public void swipesOpenDetailsAndQuantity() {
        prefs.edit().putBoolean("oScansioneRapida", true).putString("strNumSwipe", "1").commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        start(true);
        scan("8001234567897");
        scan("8001234567903");

        swipe("8001234567903", 0.4f);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("ART002", details.getStringExtra("strBc_codart"));
        swipe("8001234567897", -0.4f);
        assertTrue(shadowOf((AlertDialog) dialog()).getMessage().toString().endsWith("\"8001234567897\""));
    }

    @Test
    public void quickSettingsWriteOptionsPriceListAndWarehouse() {
        start(true);
        press(R.id.fabGeneral);
        press(R.id.fabImpRapide);
        Dialog d = dialog();
        click(d, R.id.rbLotto);
        EditText listino = d.findViewById(R.id.edListinoImpRapide);
        listino.setText("3");
        assertFalse(prefs.getBoolean("oGestLotti", true));
        assertEquals("3", prefs.getString("oListinoSelezionato", ""));
        listino.setText("");
        assertEquals("-1", prefs.getString("oListinoSelezionato", ""));
        listino.setText("2");

        click(d, R.id.btCambiaMagazzino);
        pick(1);
        assertEquals("{2} MAGAZZINO SECONDARIO", text(d, R.id.textMagazzino));
        assertEquals(2, prefs.getInt("ISendWarehouseNum", 0));
        click(d, R.id.btcloseImpRapide);

        scan("8001234567927"); // the next scan prices with list 2 and reads warehouse 2's stock
        assertEquals("€ 3.2000", text(dialog(), R.id.textlistinonocommessa));
        assertEquals("PA 24.0", text(dialog(), R.id.giacenzanocommessa));
        // The radio buttons of the closed quick-settings dialog still write their preference when
        // clicked.
        click(d, R.id.rbAbilitaCommessa);
        assertTrue(prefs.getBoolean("oDecodeCommessa", false));
    }

    @Test
    public void switchCompanySwapsDatabaseAndCompany() {
        start(true);
        press(R.id.fabGeneral);
        press(R.id.fabswitch);
        assertEquals("CAMBIO DITTA\nDitta attiva: PROVA2", toast());
        assertEquals("SYSCAN2", prefs.getString("strSqlDatabase", ""));
        assertEquals("SYSCAN1", prefs.getString("strSqlDatabase2", ""));
        assertEquals("PROVA", prefs.getString("strBusinessDitta2", ""));
        scan("8009876543217");
        assertEquals("CAVO ELETTRICO 3X1,5 (MT)", text(dialog(), R.id.descrizionenocommessa));
    }

    @Test
    public void priceListIsAskedAtStart() {
        prefs.edit().putBoolean("oChiediCambioListino", true).commit();
        start(true);
        assertEquals(app.getString(R.string.lbSelezionaListino), shadowOf((AlertDialog) dialog()).getTitle());
        answer("3");
        assertEquals("3", prefs.getString("oListinoSelezionato", ""));
        scan("8001234567927");
        assertEquals("€ 2.9500", text(dialog(), R.id.textlistinonocommessa));
    }

    @Test
    public void unknownBarcodeTakesDescriptionAndBlockedArticleIsRefused() {
        // Association with the choice on: an unknown code opens the choice dialog.
        prefs.edit().putBoolean("oAssociaArticoloInLista", true).putBoolean("oScegliAssociazione", true).commit();
        start(true);
        scan("9999999999999");
        assertTrue(message(dialog()).startsWith("Articolo '9999999999999' non trovato"));
        confirm(AlertDialog.BUTTON_POSITIVE); // Descrizione
        answer("SCATOLA");
        Dialog d = dialog();
        assertEquals("Sconosciuta", text(d, R.id.giacenzanocommessa));
        click(d, R.id.Inseriscinocommessa);
        assertEquals("SCATOLA", row("9999999999999").getDesArt());
        assertEquals("", row("9999999999999").getCodArt());

        scan("8001234567941");
        assertEquals("DATI ARTICOLO\nARTICOLO 'ART005' BLOCCATO!", toast());
        assertNull(row("8001234567941"));
    }

    @Test
    public void emptyManualCodeIsLookedUpAsUnknown() {
        // Association with the choice on: an unknown code opens the choice dialog.
        prefs.edit().putBoolean("oAssociaArticoloInLista", true).putBoolean("oScegliAssociazione", true).commit();
        start(true);
        manual("");
        assertTrue(message(dialog()).startsWith("Articolo '' non trovato"));
        confirm(AlertDialog.BUTTON_NEUTRAL); // Annulla
        assertTrue(activity.oArticleList.isEmpty());
    }
}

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

/** Scanning into the home screen's list and working on it (jobs 4, 5, 11, 12, 14). */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Rule public ErpServer erp = new ErpServer();

    private Application app;
    private SharedPreferences prefs;
    private MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getString(R.string.sharedPreferenceFileName), Context.MODE_PRIVATE);
        // Decoding on the server with lots, warehouse 1 (lots are read per warehouse) and price list 1.
        prefs.edit().putBoolean("oDecodeArticleDescription", true).putBoolean("oGestLotti", true)
                .putInt("ISendWarehouseNum", 1).putString("oListinoSelezionato", "1").commit();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Opens the app on its home screen behind the licence check, with or without Wi-Fi. */
    private void start(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                wifi ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.flagAttivazione = "S";
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Types into the dialog's first text field, then presses its positive button. */
    private static void answer(String text) {
        AlertDialog d = (AlertDialog) dialog();
        find(d.getWindow().getDecorView(), EditText.class).setText(text);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Picks a row of the list shown by the latest dialog (lots, warehouses). */
    private static void pick(int position) {
        ListView l = find(dialog().getWindow().getDecorView(), ListView.class);
        l.performItemClick(l.getAdapter().getView(position, null, l), position, position);
        idle();
    }

    private void press(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** A hardware scanner types the code and a line break into the scanner field. */
    private void scan(String code) {
        activity.edBarcodeScanner.setText(code + "\n");
        idle();
    }

    /** The camera button, then the scanner's result as zxing returns it. */
    private void camera(String code) {
        press(R.id.cmdScanFoto);
        Intent scanner = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
        idle();
    }

    private void manual(String code) {
        press(R.id.cmdScanMan);
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.edittextdialog)).setText(code);
        click(d, R.id.Inseriscimanuale);
    }

    private Article row(String barcode) {
        for (Article a : activity.oArticleList) if (a.getBarcode().equals(barcode)) return a;
        return null;
    }

    private int position(String barcode) {
        return activity.oArticleList.indexOf(row(barcode));
    }

    private void longPress(String barcode) {
        int position = position(barcode);
        activity.grArticles.getOnItemLongClickListener().onItemLongClick(activity.grArticles, null, position, position);
        idle();
    }

    @Test
    public void cameraScanIsDecodedOnServerWithCommessaAndLot() {
        prefs.edit().putBoolean("oDecodeCommessa", true).commit();
        start(true);
        camera("8001234567910");

        Dialog d = dialog();
        assertEquals("ART003", text(d, R.id.textcode));
        assertEquals("COLLA VINILICA 1 KG", text(d, R.id.descrizione));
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
        assertEquals("CANTIERE VIA ROMA 12", a.getDescrizioneCommessa());
        assertEquals("L2401", a.getAlo_lottox());
        assertEquals(1, activity.grArticles.getCount());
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

        manual("ART001");
        d = dialog();
        assertEquals("VITE TE M8X40 ZINCATA", text(d, R.id.descrizionenocommessa));
        assertEquals(View.GONE, d.findViewById(R.id.btNuovoLottonocommessa).getVisibility());
        click(d, R.id.Inseriscinocommessa);
        assertEquals("ART001", row("8001234567897").getCodArt());

        manual("ART003");
        d = dialog();
        click(d, R.id.btNuovoLottonocommessa);
        Dialog lot = dialog();
        ((EditText) lot.findViewById(R.id.txtLotto)).setText("L2611");
        click(lot, R.id.btApriCalendario);
        AlertDialog calendar = (AlertDialog) dialog();
        ((DatePicker) calendar.findViewById(R.id.datePicker)).updateDate(2030, 2, 5);
        calendar.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("05/03/2030", text(lot, R.id.txtData));
        click(lot, R.id.btConfermaLotto);
        assertEquals("{-1} L2611", text(d, R.id.textLottonocommessa));
        click(d, R.id.Inseriscinocommessa);

        assertEquals(3, activity.oArticleList.size());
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
}

package com.mirilix.syscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.mirilix.syscan.model.Article;
import com.mirilix.syscan.model.ArticleDataSource;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/** Jobs 8, 9 and 10: send the list to the ERP, download a list from it, export it to the share. */
@RunWith(RobolectricTestRunner.class)
public class SendListTest {

    private static final String LIST1 = "SCAFFALE A - 01/12/26 - 10:30";

    @Rule public ErpServer erp = new ErpServer();

    private MainActivity activity;

    @Before
    public void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Returns an editor only: each caller must commit, and does so before start so the activity
     * reads the values.
     */
    private SharedPreferences.Editor prefs() {
        Context c = RuntimeEnvironment.getApplication();
        return c.getSharedPreferences(c.getString(R.string.sharedPreferenceFileName), Context.MODE_PRIVATE).edit();
    }

    /** Scanned articles left in the local list, then the app is opened behind the licence check. */
    private void start(String... barcodes) {
        // Rows are stored before the activity is built so they are loaded into oArticleList; each
        // gets quantity 2.5, which comes back from the ERP as 2.5000.
        ArticleDataSource ds = new ArticleDataSource(RuntimeEnvironment.getApplication());
        ds.open();
        for (String b : barcodes) {
            Article a = new Article();
            a.setBarcode(b);
            a.setQuant(2.5f);
            ds.insertArticle(a);
        }
        ds.close();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.flagAttivazione = "S";
    }

    /** Articles kept in the local list as they were saved, then the app as in start. */
    private void startWith(Article... articles) {
        // Inserts the articles exactly as configured, then builds the screen through start with no
        // extra barcodes.
        ArticleDataSource ds = new ArticleDataSource(RuntimeEnvironment.getApplication());
        ds.open();
        for (Article a : articles) ds.insertArticle(a);
        ds.close();
        start();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String toast() {
        // Idles first, so a toast posted when a send completes is already shown.
        idle();
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private AlertDialog pressSend() {
        activity.findViewById(R.id.fabSendList).performClick();
        idle();
        // The dialog the send fab opens, whose kind depends on the send type and whether a list
        // was downloaded.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void confirm(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Text starting with UPDATE runs as an update and yields an empty list; any other statement is
     * queried, and each row's columns are joined with bars, a SQL null appearing as "null", as in
     * 1|ART002|8001234567903|null|2.5000.
     */
    private List<String> erpRows(String sql) throws Exception {
        List<String> rows = new ArrayList<>();
        try (Connection c = DriverManager.getConnection("jdbc:jtds:sqlserver://127.0.0.1:"
                + erp.server.getPort() + "/SYSCAN1", "sa", "sa")) {
            if (sql.startsWith("UPDATE")) {
                c.createStatement().executeUpdate(sql);
                return rows;
            }
            ResultSet rs = c.createStatement().executeQuery(sql);
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                // JDBC columns are numbered from 1, so only the first column is appended without a
                // leading bar.
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) row.append(i > 1 ? "|" : "").append(rs.getString(i));
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /** Drawer -> Crea lista: the lists of the ERP in the recycler. */
    private RecyclerView openCreateList() {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_crealista, 0);
        idle();
        RecyclerView rv = activity.findViewById(R.id.rvListeScaricate);
        // Measuring and laying out at a fixed 1000 by 2000 makes the RecyclerView bind its rows;
        // without it there is no view holder at position 0 to click.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    private void downloadList1() {
        RecyclerView rv = openCreateList();
        assertEquals(View.VISIBLE, rv.getVisibility());
        assertEquals(1, rv.getAdapter().getItemCount());
        // Tapping the only list opens the "Lista selezionata" confirmation, which is accepted on
        // the next line.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        confirm(ShadowAlertDialog.getLatestAlertDialog()); // "Lista selezionata: ..." -> Procedi
    }

    @Test
    public void fabSendsANewListWithUnknownBarcodeAsGenericArticle() throws Exception {
        prefs().putInt("ISendWarehouseNum", 2).putBoolean("bTpbf", true).commit();
        start("8001234567903", "8000000000999");
        MainActivity.mySqlHelper.getTpbf(); // as "Carica tipi B.F." in the settings
        idle();

        AlertDialog dialog = pressSend();
        ((Spinner) ((ViewGroup) dialog.findViewById(R.id.ckDelete).getParent()).getChildAt(0)).setSelection(1);
        idle();
        confirm(dialog);

        String toast = toast();
        assertTrue(toast, toast.startsWith("INVIO LISTA\nInvio della lista DDT C/LAVORAZIONE - "));
        assertTrue(toast, toast.contains("Sono stati individuati 1 articoli che non sono presenti in Business"));
        List<String> head = erpRows("SELECT tb_deslsar, tb_codmagap, tb_riferim FROM tablsar WHERE codditt='PROVA' AND tb_codlsar=2");
        assertTrue(head.toString(), head.get(0).startsWith("DDT C/LAVORAZIONE - ") && head.get(0).endsWith("|2|2"));
        assertEquals("[1|ART002|8001234567903|null|2.5000, 2|NC|8000000000999||2.5000]",
                erpRows("SELECT lsa_riga, lsa_codart, lsa_barcode, lsa_note, lsa_esist FROM listsar"
                        + " WHERE lsa_codlsar=2 ORDER BY lsa_riga").toString());
        assertEquals(0, activity.oArticleList.size());
    }

    @Test
    public void articlePickedWithoutBarcodeIsSentWithoutAnEmptyBarcode() throws Exception {
        prefs().putBoolean("oCreaBarcode", true).commit();
        Article a = new Article(); // as the search by description saves it offline: code, no barcode
        a.setCodArt("ART002");
        startWith(a);

        confirm(pressSend());

        assertTrue(toast(), erpRows("SELECT lsa_codart FROM listsar WHERE lsa_codlsar=2").contains("ART002"));
        assertEquals(0, erpRows("SELECT * FROM barcode WHERE bc_code=''").size());
    }

    @Test
    public void newLotThatCannotBeCreatedIsReportedAndNotSentAsLotZero() throws Exception {
        Article a = new Article(); // a lot typed in the scan dialog, longer than the ERP column
        a.setBarcode("8001234567910");
        a.setCodArt("ART003");
        a.setAr_geslotto("S");
        a.setAlo_lotto(-1);
        a.setAlo_lottox("LOTTO-DI-PRODUZIONE-2026-LINEA-TRE-TURNO-NOTTE-0042");
        startWith(a);

        confirm(pressSend());

        String toast = toast();
        assertTrue(erpRows("SELECT lsa_lotto FROM listsar WHERE lsa_codlsar=2").toString(),
                erpRows("SELECT * FROM listsar WHERE lsa_codlsar=2").isEmpty());
        assertTrue(toast, toast.contains("non creato per l'articolo ART003"));
    }

    @Test
    public void failedSendShowsTheErrorAndKeepsTheArticles() throws Exception {
        start("8001234567903");

        AlertDialog dialog = pressSend();
        ViewGroup form = (ViewGroup) dialog.findViewById(R.id.ckDelete).getParent();
        ((EditText) form.getChildAt(0)).setText("UN NOME DI LISTA TROPPO LUNGO PER LA COLONNA DEL GESTIONALE");
        confirm(dialog);

        String toast = toast();
        assertTrue(toast, toast.startsWith("INVIO LISTA\nInvio non effettuato"));
        assertEquals(0, erpRows("SELECT * FROM tablsar WHERE tb_codlsar=2").size());
        assertEquals(1, activity.oArticleList.size());
    }

    @Test
    public void tapOnAListInCreateListLoadsItIntoTheLocalList() {
        start();

        downloadList1();

        assertEquals(R.id.nav_home, activity.navController.getCurrentDestination().getId());
        assertEquals(3, activity.oArticleList.size());
        assertEquals(LIST1, activity.sharedPreferences.getString("ListaSceltaNome", ""));
        assertEquals(1, activity.sharedPreferences.getInt("ListaSceltaPosizione", 0));
    }

    @Test
    public void multipleListDownloadGivesItsCommessaToTheNextQuickScan() throws Exception {
        // Every row of list 1 gets job 24001, so the quick scan after the download can take its
        // job from the list.
        erpRows("UPDATE listsar SET lsa_commeca=24001 WHERE codditt='PROVA' AND lsa_codlsar=1");
        prefs().putBoolean("oMultipleList", true).putBoolean("oDecodeCommessa", true).putBoolean("oScansioneRapida", true)
                .putBoolean("oDecodeArticleDescription", true).commit();
        start();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // Wi-Fi on, as in ScanTest
        // With multiple lists on, a warning comes first; downloadList1 confirms it, and the next
        // line confirms the selection.
        downloadList1(); // "Attenzione!" on multiple lists -> Continua
        confirm(ShadowAlertDialog.getLatestAlertDialog()); // "Lista selezionata: ..." -> Procedi

        activity.edBarcodeScanner.setText("8001234567903\n"); // a hardware scanner
        idle();
        Article scanned = activity.oArticleList.stream().filter(a -> a.getBarcode().equals("8001234567903")).findFirst().get();
        assertEquals("24001", scanned.getCodiceCommessa());
    }

    @Test
    public void createListMarksTheChosenListAndNewListForgetsIt() {
        prefs().putString("ListaSceltaNome", LIST1).putInt("ListaSceltaPosizione", 1).commit();
        start();

        RecyclerView rv = openCreateList();
        int primary = activity.getResources().getColor(R.color.colorPrimary);
        assertEquals(primary, ((ColorDrawable) rv.getChildAt(0).getBackground()).getColor());

        activity.findViewById(R.id.cmdNuovaLista).performClick();
        idle();
        rv.layout(0, 0, 1000, 2000);
        assertEquals("NUOVA LISTA", activity.sharedPreferences.getString("ListaSceltaNome", ""));
        assertEquals(Color.LTGRAY, ((ColorDrawable) rv.getChildAt(0).getBackground()).getColor());
    }

    @Test
    public void fabUpdatesADownloadedListOfItsOwnWarehouse() throws Exception {
        erpRows("UPDATE tablsar SET tb_codmagap=2 WHERE codditt='PROVA' AND tb_codlsar=1");
        prefs().putBoolean("oCreaBarcode", true).commit();
        start();
        downloadList1();

        confirm(pressSend()); // "Modifica lista selezionata" -> Procedi (overwrite, delete after)

        assertEquals("AGGIORNAMENTO LISTA\nAggiornamento lista effettuato correttamente", toast());
        assertEquals("[ART001|10.0000, ART003|2.0000, NC|1.0000]", erpRows("SELECT lsa_codart, lsa_esist"
                + " FROM listsar WHERE lsa_codlsar=1 ORDER BY lsa_codart").toString());
        assertEquals("[NC]", erpRows("SELECT bc_codart FROM barcode WHERE bc_code='8000000000001'").toString());
        assertEquals(0, activity.oArticleList.size());
        assertEquals("NUOVA LISTA", activity.sharedPreferences.getString("ListaSceltaNome", ""));
    }

    @Test
    public void updateWhoseBarcodeCannotBeCreatedStillCountsTheSentRow() throws Exception {
        // Moving ART005's barcode to 8000000000001 makes creating that barcode fail, yet the
        // update still succeeds and keeps the NC row.
        erpRows("UPDATE barcode SET bc_code='8000000000001' WHERE codditt='PROVA' AND bc_code='8001234567941'");
        prefs().putBoolean("oCreaBarcode", true).commit();
        start();
        downloadList1();

        confirm(pressSend());

        assertEquals("AGGIORNAMENTO LISTA\nAggiornamento lista effettuato correttamente", toast());
        assertEquals(1, erpRows("SELECT * FROM listsar WHERE lsa_codlsar=1 AND lsa_codart='NC'").size());
        assertEquals(0, activity.oArticleList.size());
    }

    @Test
    public void fabExportsTheListAsAFileOnTheShareAndAdvancesTheCounter() throws Exception {
        // SAMBA_DIR, or /tmp/syscan-samba when it is unset, is the local folder behind the share,
        // so the test reads the written file straight from disk.
        String samba = System.getenv("SAMBA_DIR") == null ? "/tmp/syscan-samba" : System.getenv("SAMBA_DIR");
        // The file name is the configured base name joined by an underscore to the counter value
        // 7.
        File out = new File(samba + "/syscan/SENDTEST_7.txt"); // the share `syscan` of build/samba.sh
        out.delete();
        prefs().putInt("IBusinessSendType", 1).putString("edSambaServerIp", "127.0.0.1")
                .putString("edSambaUser", "syscan").putString("edSambaPassword", "syscan")
                .putString("edSambaFolder", "syscan").putString("edNomeFileSamba", "SENDTEST")
                .putBoolean("oIncrementaContatoreFile", true).putInt("ITextContatore", 7)
                .putBoolean("oUsaSeparatore", true).putString("strTextSeparatore", ";").commit();
        start("8001234567903");

        confirm(pressSend()); // "Invio File SAMBA" -> Invia

        assertEquals("SAMBA CONNECTION\nFile copiato con successo nel percorso syscan", toast());
        // A single line: the barcode, the ; separator and quantity 2.5 written with a decimal
        // comma and three decimals, ending in CR LF.
        assertEquals("8001234567903;2,500\r\n",
                new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
        // With counter increment on, a successful export moves the counter from 7 to 8.
        assertEquals(8, activity.sharedPreferences.getInt("ITextContatore", 0));
        assertEquals(0, activity.oArticleList.size());
    }
}

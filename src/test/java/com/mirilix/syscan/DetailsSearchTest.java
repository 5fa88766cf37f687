/*
 * Robolectric tests that drive MainActivity. Two of them open article details through the floating
 * buttons and check the labels, price lists and, in one case, an image fetched over SMB. The third
 * switches on search by description, reports Wi-Fi as connected, refreshes the description index,
 * filters it, and picks a row into the scanned list. Shared helpers write preferences, pump the
 * main looper until a condition holds, and read label text. Values not created in the tests, such
 * as the company name and the five indexed articles, depend on the environment set up by the
 * ErpServer rule.
 */
package com.mirilix.syscan;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirilix.syscan.model.Article;
import com.mirilix.syscan.model.ArticleDataSource;
import com.mirilix.syscan.model.Listino;
import com.mirilix.syscan.model.ListinoDataSource;
import com.mirilix.syscan.model.RecyclerViewListiniAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class DetailsSearchTest {

    /**
     * The rule wraps every test in this class.
     */
    @Rule public ErpServer erp = new ErpServer();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Takes key, value pairs. A Boolean value is written with putBoolean and any other value is
     * cast to String. For example, prefs("oImage", true, "edSambaUser", "syscan") writes one
     * boolean and one string to the same preference file the app reads.
     */
    private void prefs(Object... kv) {
        android.content.SharedPreferences.Editor e = app.getSharedPreferences(app.getString(R.string.sharedPreferenceFileName), Context.MODE_PRIVATE).edit();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Boolean) e.putBoolean((String) kv[i], (Boolean) kv[i + 1]);
            else e.putString((String) kv[i], (String) kv[i + 1]);
        }
        e.commit();
    }

    /**
     * Polls every 50 ms for up to 30 seconds, idling the main looper each time so posted results
     * are delivered before the check. Throws "timed out" if the condition never holds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(getMainLooper()).idle();
            if (done.getAsBoolean()) return;
        }
        throw new AssertionError("timed out");
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** fabGeneral, fabDetail, the storage permission granted as the system would: the details. */
    private ArticleDetailActivity openDetailsFromFab(MainActivity main) {
        // fabGeneral has to expand the menu first; the assertion below checks that fabDetail has
        // become visible.
        main.findViewById(R.id.fabGeneral).performClick();
        View fabDetail = main.findViewById(R.id.fabDetail);
        assertEquals(View.VISIBLE, fabDetail.getVisibility());
        fabDetail.performClick();
        // The click asks for a permission. The test grants it on the shadow application and passes
        // the result back to the activity.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertNotNull(request);
        shadowOf(app).grantPermissions(request.requestedPermissions);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent intent = shadowOf(main).getNextStartedActivity(); // the system's permission screen
        while (intent != null && intent.getComponent() == null) intent = shadowOf(main).getNextStartedActivity();
        assertNotNull("details not opened", intent);
        assertEquals(ArticleDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the same intent, so the details screen receives exactly the extras
        // MainActivity sent.
        return Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
    }

    @Test
    public void detailsOfSelectedArticleWithPriceListsAndImageFromShare() throws Exception {
        // The image goes under SAMBA_DIR, or /tmp/syscan-samba when that is unset, in the immagini
        // folder. This matches edSambaFolderImage, so the details screen can fetch it from the
        // share at 127.0.0.1.
        String image = "details_art004.png";
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png",
                new File(System.getenv().getOrDefault("SAMBA_DIR", "/tmp/syscan-samba"), "immagini/" + image));
        // oImage together with oPrelevaDaCatalogo makes the details screen take the image from the
        // share rather than the device folder.
        prefs("oListinoSelezionato", "0", "oDecodeCommessa", true, "oImage", true, "oPrelevaDaCatalogo", true,
                "edSambaServerIp", "127.0.0.1", "edSambaUser", "syscan", "edSambaPassword", "syscan",
                "edSambaFolderImage", "immagini", "edSambaDomain", "");

        Article a = new Article();
        a.setBarcode("8001234567927");
        a.setCodArt("ART004");
        a.setDesArt("GUANTI DA LAVORO TG. 9");
        a.setUnMis("PA");
        a.setGiacenza("96.0");
        a.setAr_ubicaz("C-01-05");
        a.setCodiceCommessa("24001");
        a.setDescrizioneCommessa("CANTIERE VIA ROMA 12");
        a.setPercorsoImmagine(image);
        a.setDataScan("17/12/2026");
        a.setOrascan("10:15:00");
        ArticleDataSource articles = new ArticleDataSource(app);
        articles.open();
        articles.insertArticle(a);
        articles.close();
        ListinoDataSource listini = new ListinoDataSource(app);
        listini.open();
        // Three price lists for ART004, which is why the adapter count below is 3.
        listini.insertListini(Arrays.asList(listino("1", "3.5"), listino("2", "3.2"), listino("3", "2.95")));
        listini.close();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView grid = main.findViewById(R.id.grArticles);
        // The first grid row is clicked only if it is not already the selected article.
        if (main.ICurrentArticleSelectedPosition != 0) {
            grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        }
        ArticleDetailActivity details = openDetailsFromFab(main);

        assertEquals("PROVA", text(details, R.id.lbDittaValue));
        assertEquals("ART004", text(details, R.id.lbCodArtValue));
        assertEquals("8001234567927", text(details, R.id.lbBarcodeValue));
        assertEquals("GUANTI DA LAVORO TG. 9", text(details, R.id.lbDescrArtValue));
        // Scan date and scan time are shown joined by a single space.
        assertEquals("17/12/2026 10:15:00", text(details, R.id.textDataOra));
        assertEquals("CANTIERE VIA ROMA 12", text(details, R.id.textView2));
        // Unit and stock are shown together: "PA", a space, then "96.0".
        assertEquals("PA 96.0", text(details, R.id.lbGiacenzavalue));
        assertEquals("C-01-05", text(details, R.id.lbubicazionevalue));
        // No lot preference is set, so the lot label stays hidden.
        assertEquals(View.GONE, details.findViewById(R.id.textLotto).getVisibility());
        RecyclerView rv = details.findViewById(R.id.rvListini);
        assertTrue(rv.getAdapter() instanceof RecyclerViewListiniAdapter);
        assertEquals(3, rv.getAdapter().getItemCount());

        // The image arrives asynchronously, and its toast marks the end of the fetch.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("SAMBA CONNECTION\nImmagine prelevata con successo", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        ImageView img = details.findViewById(R.id.imgArticolo);
        assertEquals(View.VISIBLE, img.getVisibility());
        // A width of 40 matches the 40x30 image written above, which shows that this is the file
        // from the share.
        assertEquals(40, img.getDrawable().getIntrinsicWidth());
    }

    private static Listino listino(String nome, String prezzo) {
        Listino l = new Listino();
        l.setCod_art("ART004");
        l.setNomeListino(nome);
        l.setPrezzo(prezzo);
        l.setDataAgg("01/01/2024");
        l.setDataScad("31/12/2099");
        return l;
    }

    @Test
    public void detailsWithNoArticleSelectedKeepThePlaceholders() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArticleDetailActivity details = openDetailsFromFab(main);

        assertEquals("", text(details, R.id.lbCodArtValue));
        assertEquals("Commessa non inserita", text(details, R.id.textView2));
        assertEquals("01/01/1900 00:00:00", text(details, R.id.textDataOra));
    }

    @Test
    public void searchByDescriptionRefreshesFiltersAndPicksIntoTheList() throws Exception {
        prefs("oScansioneXDescrizione", true, "oScansioneRapida", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Set after the activity is created, so the flag is "S" while the search screen runs.
        MainActivity.flagAttivazione = "S";
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports Wi-Fi as connected, then sends CONNECTIVITY_ACTION so NetworkReceiver passes
        // true to MainActivity.WifiConnection.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();

        main.findViewById(R.id.cmdCercaPerDescr).performClick();
        shadowOf(getMainLooper()).idle();
        ListView list = main.findViewById(R.id.listview);
        assertNotNull(list);
        // The description index is empty until it is refreshed.
        assertEquals(0, list.getCount());

        main.findViewById(R.id.AggiornaMetaButton).performClick();
        // Confirms the refresh dialog; the five indexed rows then load asynchronously.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> main.listSearch.getAdapter() != null && main.listSearch.getAdapter().getCount() == 5);

        SearchView search = main.findViewById(R.id.search);
        // "dado" matches 1 row. The lowercase "art00" matches 4, so the filter also covers article
        // codes and ignores case.
        search.setQuery("dado", false);
        assertEquals(1, main.listSearch.getCount());
        search.setQuery("art00", false);
        assertEquals(4, main.listSearch.getCount());
        search.setQuery("guanti", false);
        ListView rows = main.listSearch;
        // Picking the only "guanti" row adds ART004 to oArticleList and returns to nav_home, where
        // the grid shows it.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        shadowOf(getMainLooper()).idle();

        List<Article> saved = main.oArticleList;
        assertEquals(1, saved.size());
        assertEquals("ART004", saved.get(0).getCodArt());
        assertEquals("GUANTI DA LAVORO TG. 9", saved.get(0).getDesArt());
        assertEquals(R.id.nav_home, main.navController.getCurrentDestination().getId());
        assertEquals(1, ((ListView) main.findViewById(R.id.grArticles)).getCount());
    }
}

/*
 * Tests that SUSQLHelper opens, reports and closes its two database connections against the server
 * this class's rule provides. Connection work runs on real background threads, so waitFor pumps
 * the main looper and sleeps until a condition holds. toasts and shown collect and match the text
 * of toasts that have a view. isOpen reads the helper's private Connection fields by reflection.
 * MainActivity.mySqlHelper and the flags read here are static, so the state each test sees comes
 * from the MainActivity it builds.
 */
package com.mirilix.syscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mirilix.syscan.connectivity.SUSQLHelper;
import com.mirilix.syscan.model.Article;
import com.mirilix.syscan.navbar.ConfiguraSQL.ConfiguraSQLActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SqlConnectionTest {

    @Rule
    public ErpServer erp = new ErpServer();

    /**
     * This is the same application the activities use, so the preferences read and written here
     * are the ones the app reads.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs() {
        // The file name comes from the app's string resource, so it always matches the app's own
        // preference file.
        return app.getSharedPreferences(app.getString(R.string.sharedPreferenceFileName), Context.MODE_PRIVATE);
    }

    /** Texts ("TITLE\nmessage") of every toast shown so far. */
    private List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (t.getView() != null) texts.add(((TextView) t.getView()).getText().toString());
        }
        return texts;
    }

    /** Runs the main looper while background tasks work, until the condition holds. */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // This allows at most 600 rounds of 50 ms, about 30 seconds. Each round runs results that
        // background threads have posted to the main looper, and the sleep gives those threads
        // time to progress.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // One last idle and check follows. On failure the message lists every toast shown, which
        // usually holds the connection error.
        assertTrue("timed out; toasts: " + toasts(), condition.getAsBoolean());
    }

    private boolean shown(String text) {
        // The match is on a substring, so a title plus the start of a message matches the server's
        // longer text.
        for (String t : toasts()) if (t.contains(text)) return true;
        return false;
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    // Job 3: settings screen -> ConfiguraSQLActivity; the typed fields are the settings the app
    // connects with; the test button opens the company db and ARCPROC and reports success.
    @Test
    public void typedSettingsConnectBothDatabasesAndReportSuccess() throws Exception {
        // Without these keys, the port and database reach the app only through what the test types
        // below. The final asserts on main's fields then show the typed values were saved.
        prefs().edit().remove("strSqlPort").remove("strSqlDatabase").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConfiguraSQLActivity sql = Robolectric.buildActivity(ConfiguraSQLActivity.class,
                new Intent(main, ConfiguraSQLActivity.class)).setup().get();

        // The IP and ARCPROC name are left untouched, so the screen's displayed values are
        // asserted as they stand.
        assertEquals("127.0.0.1", ((EditText) sql.findViewById(R.id.edSqlServerIP)).getText().toString());
        assertEquals("ARCPROC", ((EditText) sql.findViewById(R.id.edSqlArcproc)).getText().toString());
        // This points the app at the rule's server, whose port differs from run to run.
        type(sql, R.id.edSqlServerPort, String.valueOf(erp.server.getPort()));
        type(sql, R.id.edSqlDatabase, "SYSCAN1");
        type(sql, R.id.edSqlDatabase2, "SYSCAN2");

        sql.findViewById(R.id.testConnessione).performClick();
        // This waits for both the success toast and an open ARCPROC connection, since the toast
        // alone does not show that connArcproc is set.
        waitFor(() -> shown("Connessione avvenuta correttamente")
                && isOpen(MainActivity.mySqlHelper, "connArcproc"));
        assertTrue(isOpen(MainActivity.mySqlHelper, "conn"));
        // Error toasts start with a CONNESSIONE title, as the next test's messages show, so none
        // may appear on the success path.
        for (String t : toasts()) assertFalse(t, t.startsWith("CONNESSIONE"));

        // Reloading main's fields from the preferences proves the typed values were persisted. The
        // port comes back as a string.
        main.setDataFromSharedPreference();
        assertEquals(String.valueOf(erp.server.getPort()), main.strSqlPort);
        assertEquals("SYSCAN2", main.strSqlDatabase2);
    }

    // Error path, on the drawer's form of the screen (nav_SQL): a wrong password shows the
    // server's refusal, not the success toast.
    @Test
    public void wrongPasswordShowsTheLoginError() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.navController.navigate(R.id.nav_SQL);
        // Runs the fragment transaction so the form's views exist before findViewById.
        shadowOf(Looper.getMainLooper()).idle();

        type(main, R.id.edSqlPassword, "sbagliata");
        // This shows the form stores the password as it is typed, before any button is pressed.
        assertEquals("sbagliata", prefs().getString("strSqlPassword", ""));
        main.findViewById(R.id.testConnessione).performClick();

        // Each database reports its own failure under its own title, with the server's refusal
        // text. The two waits poll independently, so the order in which the toasts arrive does not
        // matter.
        waitFor(() -> shown("CONNESSIONE ARCHIVIO\nLogin failed for user 'sa'."));
        waitFor(() -> shown("CONNESSIONE ARCPROC\nLogin failed"));
        assertFalse(shown("Connessione avvenuta correttamente"));
    }

    // Job 16: connectivity broadcasts reach MainActivity.WifiConnection through NetworkReceiver;
    // flagWifi follows Wi-Fi, and with the licence and decoding on, a drop closes the connection.
    @Test
    public void wifiChangesFollowFlagAndDropClosesConnection() throws Exception {
        // This is set before MainActivity is created, so startup reads it.
        prefs().edit().putBoolean("oDecodeArticleDescription", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Set after creation because it is a static field. The connectivity handler reads it when
        // the broadcasts below arrive.
        MainActivity.flagAttivazione = "S";

        setWifi(true);
        assertTrue(MainActivity.flagWifi);

        // With tasks run inline, OpenSqlConnection's work has finished when it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity.mySqlHelper.OpenSqlConnection();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(isOpen(MainActivity.mySqlHelper, "conn"));

        setWifi(false);
        assertFalse(MainActivity.flagWifi);
        // The drop is handled during setWifi's looper idle, so the connection is already closed
        // when checked.
        assertFalse(isOpen(MainActivity.mySqlHelper, "conn"));
    }

    // Slip: after the connection test, background tasks show their success toasts from
    // doInBackground; updating a downloaded list must still complete and report success.
    @Test
    public void afterConnectionTestListUpdateStillReportsSuccess() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConfiguraSQLActivity sql = Robolectric.buildActivity(ConfiguraSQLActivity.class,
                new Intent(main, ConfiguraSQLActivity.class)).setup().get();
        sql.findViewById(R.id.testConnessione).performClick();
        waitFor(() -> shown("Connessione avvenuta correttamente"));

        Article article = new Article();
        article.setBarcode("8001234567897");
        article.setCodArt("ART001");
        article.setQuant(2);
        List<Article> articles = new ArrayList<>();
        articles.add(article);
        // One article with barcode, code ART001 and quantity 2 is sent after the connection test
        // has left both connections open.
        MainActivity.mySqlHelper.updateList(1, 1, articles, false);
        waitFor(() -> shown("Aggiornamento lista effettuato correttamente"));
        // Beyond the view toast matched above, this also requires a plain toast carrying the
        // lbListAddSuccess resource text.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.lbListAddSuccess)));
    }

    private void setWifi(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The detailed and coarse states are kept in step for Wi-Fi. Subtype is 0 and isAvailable
        // is true.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // This makes getNetworkInfo(TYPE_WIFI) return this object for whoever handles the
        // broadcast.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Delivers the CONNECTIVITY_ACTION broadcast to registered receivers, so callers can
        // assert right after setWifi returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean isOpen(SUSQLHelper helper, String field) {
        try {
            java.lang.reflect.Field f = SUSQLHelper.class.getDeclaredField(field);
            f.setAccessible(true);
            Connection c = (Connection) f.get(helper);
            // A missing connection (null) and a closed one both count as not open.
            return c != null && !c.isClosed();
        } catch (Exception e) {
            // Any reflection or SQL failure, such as a renamed field, fails the test rather than
            // reading as false.
            throw new AssertionError(e);
        }
    }
}

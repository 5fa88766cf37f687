/*
 * Robolectric tests that drive the settings screen the way a user would and check that the choices
 * made there reach MainActivity and local storage. setUp builds a fresh MainActivity for each
 * test. openSettings taps the drawer's settings item, takes the intent it recorded, pauses and
 * stops home, and builds the settings activity from that intent on a chosen ViewPager page. The
 * tests then click, run the main looper so posted work finishes, and read back views, shared
 * preferences and the local operators table. Tests whose buttons start AsyncTasks first make those
 * tasks run inline on the calling thread.
 */
package com.mirilix.syscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.mirilix.syscan.model.DatiOperatore;
import com.mirilix.syscan.model.OperatoriDataSource;
import com.mirilix.syscan.navbar.NewImpostazioniAppActivity.NewImpostazioniAppActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The operator and warehouse values asserted below are not set up in this class, so they
     * depend on what this rule provides while each test runs.
     */
    @Rule
    public ErpServer erp = new ErpServer();

    /**
     * Kept so the tests can move home through pause, stop, restart and resume around the settings
     * activity.
     */
    private ActivityController<MainActivity> main;
    private MainActivity home;

    @Before
    public void setUp() {
        // The helper is static: a helper left by another test would hold that test's connection.
        MainActivity.mySqlHelper = null;
        // setup() drives the activity through create, start and resume, so the drawer and home
        // views exist when openSettings runs.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        home = main.get();
    }

    /** Opens the settings from the drawer, as the user does, and shows the given page. */
    private ActivityController<NewImpostazioniAppActivity> openSettings(int page) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        // Runs the menu item's handler as if the user tapped it. Robolectric records the intent it
        // starts instead of launching anything, so getNextStartedActivity can check that the
        // target is NewImpostazioniAppActivity.
        nav.getMenu().performIdentifierAction(R.id.nav_impostazioniapp, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(NewImpostazioniAppActivity.class.getName(), intent.getComponent().getClassName());
        // This mirrors Android covering home with the new screen. Without it, the later
        // restart().resume() in a test would not run home's resume path again.
        main.pause().stop();
        ActivityController<NewImpostazioniAppActivity> settings =
                Robolectric.buildActivity(NewImpostazioniAppActivity.class, intent).setup();
        ((ViewPager) settings.get().findViewById(R.id.view_pager)).setCurrentItem(page, false);
        // Runs work posted by the page change before the caller touches the page's views.
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    @Test
    public void settingChangedOnPageIsReadByHomeAfterResume() {
        // This baseline shows the search-by-description button starts hidden, so the later VISIBLE
        // result comes from the toggle.
        assertEquals(View.GONE, home.findViewById(R.id.cmdCercaPerDescr).getVisibility());

        ActivityController<NewImpostazioniAppActivity> controller = openSettings(1);
        NewImpostazioniAppActivity settings = controller.get();
        assertFalse(settings.toggleScansioneXDescr.isChecked());
        settings.toggleScansioneXDescr.performClick();
        settings.editTextNome.setText("INVENTARIO");

        // This follows Android's order on going back: the leaving activity pauses, the previous
        // one restarts and resumes, and only then is the leaving one stopped and destroyed. So
        // whatever the settings screen stores by its pause is what home's resume reads.
        controller.pause();
        main.restart().resume();
        controller.stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, home.findViewById(R.id.cmdCercaPerDescr).getVisibility());
        assertEquals("INVENTARIO", home.strNomeFileSAMBA);
    }

    @Test
    public void loadOperatorsFillsLocalTableAndOneCanBePicked() {
        NewImpostazioniAppActivity settings = openSettings(2).get();
        // From here on, AsyncTasks run synchronously, so the work the button starts has finished
        // when performClick returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        settings.btOperatori.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // This reads the table directly through a new data source rather than through the screen,
        // and closes it before asserting so no database handle is left open.
        OperatoriDataSource operatori = new OperatoriDataSource(settings);
        operatori.open();
        List<DatiOperatore> list = operatori.getListaOperatori();
        operatori.close();
        // Exactly two operators are expected, one of them coded MROSSI with the full name MARIO
        // ROSSI.
        assertEquals(2, list.size());
        assertTrue(list.stream().anyMatch(o -> o.getOperatore().equals("MROSSI") && o.getNomeCompleto().equals("MARIO ROSSI")));

        settings.btOperat.performClick();
        ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Position 1 is the second entry, so the stored value and the label must both match
        // list.get(1).
        shadowOf(choices).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The preference holds the picked position (1), not an operator code. The default of -1
        // makes a missing key fail.
        assertEquals(1, settings.sharedPreferences.getInt("IcodOperat", -1));
        assertEquals(list.get(1).getOperatore(), settings.TextViewOperat.getText().toString());
    }

    @Test
    public void pickedWarehouseIsShownAndStored() {
        NewImpostazioniAppActivity settings = openSettings(1).get();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        settings.btMaga.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The warehouse choices are not the dialog's own list: they sit in a ListView that is the
        // first child of the dialog's custom view, which is why it is reached this way.
        ListView choices = (ListView) ((android.view.ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        shadowOf(choices).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2", settings.txtCodiceMaga.getText().toString());
        assertEquals("MAGAZZINO SECONDARIO", settings.txtDesMaga.getText().toString());
        // Picking position 1 stores warehouse code 2, not the index. It is read through home's
        // preferences to show the value lands where MainActivity reads it.
        assertEquals(2, home.sharedPreferences.getInt("ISendWarehouseNum", 0));
    }
}

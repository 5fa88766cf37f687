/*
 * Checks MainActivity's first screen: it starts on the home destination with an empty scan list,
 * the drawer items and the options menu actions. It also checks that startup copes with a local
 * SQLite file left at an older schema version. For each old version the test writes the file by
 * hand and sets its user version. It then starts the activity, which must open the file and
 * upgrade it without error and leave the lists empty.
 */
package com.mirilix.syscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.mirilix.syscan.model.DatiTpbfDatasource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void opensOnHomeWithDrawerMenuAndScanList() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The navigation graph must start on the home destination.
        assertEquals(R.id.nav_home, activity.navController.getCurrentDestination().getId());
        ListView list = activity.findViewById(R.id.grArticles);
        assertNotNull(list);
        // A fresh install has no scans, so the list is empty.
        assertEquals(0, list.getCount());

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation, so isDrawerOpen is already true on the next line.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertNotNull(nav.getMenu().findItem(R.id.nav_cercaperdescrizione));
        assertNotNull(nav.getMenu().findItem(R.id.nav_impostazioniapp));

        // activity.menu is only set once the options menu has been created, which setup()
        // triggers.
        assertNotNull(activity.menu.findItem(R.id.action_activate));
        assertNotNull(activity.menu.findItem(R.id.action_delete));
    }

    @Test
    public void opensOnAnOlderLocalDatabase() {
        // Files of versions 1, 2 and 5 with the tables their upgrade steps start from.
        for (int version : new int[] {1, 2, 5}) {
            // Each round starts from no file, so earlier rounds' upgrades do not leak into the
            // next.
            RuntimeEnvironment.getApplication().deleteDatabase("syscan.db");
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                    RuntimeEnvironment.getApplication().getDatabasePath("syscan.db"), null);
            // In version 1 the activation table has no id_riga column. The barcode table exists
            // from version 2, and artico only in version 5 (version > 2).
            old.execSQL("create table attivazione (" + (version > 1 ? "id_riga INTEGER PRIMARY KEY AUTOINCREMENT, " : "")
                    + "ragsoc VARCHAR(50), pariva VARCHAR(50), cod_att VARCHAR(50), flag VARCHAR(1))");
            if (version > 1)
                old.execSQL("create table barcode (bc_id INTEGER PRIMARY KEY AUTOINCREMENT, bc_code VARCHAR(50),"
                        + " bc_codebusiness VARCHAR(50), bc_quant DECIMAL(10,3), ar_descr VARCHAR(255), ar_unmis VARCHAR(50),"
                        + " bc_codart VARCHAR(50), bc_scantime INTEGER, ar_anno NUMERIC, ar_codstag NUMERIC, tb_desstag VARCHAR(30),"
                        + " ar_codtagl NUMERIC, tb_destagl VARCHAR(30), bc_tagl VARCHAR(5), xx_tcindtagl NUMERIC,"
                        + " lsa_commeca VARCHAR(10), desc_comm VARCHAR(40))");
            if (version > 2)
                old.execSQL("create table artico (id_riga INTEGER PRIMARY KEY AUTOINCREMENT, codice VARCHAR(20), descrizione VARCHAR(50))");
            // setVersion writes the SQLite user version, which the app's open helper compares with
            // its current version to choose the upgrade steps.
            old.setVersion(version);
            // Closed so the app's own helper can open the file.
            old.close();

            // Passing means the upgrade steps from that version ran without throwing during
            // startup.
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(0, ((ListView) activity.findViewById(R.id.grArticles)).getCount());
            // Opening this data source reads a table the old files never had, so it must have been
            // created by the upgrade.
            DatiTpbfDatasource tpbf = new DatiTpbfDatasource(activity);
            tpbf.open();
            assertEquals(0, tpbf.getListaDatiTpbf().size());
            tpbf.close();
        }
    }
}

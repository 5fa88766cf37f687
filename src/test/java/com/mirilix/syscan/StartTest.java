package com.mirilix.syscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void opensOnHomeWithDrawerMenuAndScanList() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(R.id.nav_home, activity.navController.getCurrentDestination().getId());
        ListView list = activity.findViewById(R.id.grArticles);
        assertNotNull(list);
        assertEquals(0, list.getCount());

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertNotNull(nav.getMenu().findItem(R.id.nav_cercaperdescrizione));
        assertNotNull(nav.getMenu().findItem(R.id.nav_impostazioniapp));

        assertNotNull(activity.menu.findItem(R.id.action_activate));
        assertNotNull(activity.menu.findItem(R.id.action_delete));
    }
}

/*
 * Runs the app to the home screen twice, downloading material 1 in between, so the second home
 * screen must show the material read back from storage. It then checks the single row's three
 * texts and that tapping it starts a screen flagged as downloaded. Next it checks that each of the
 * five menu items starts its own screen. The share item is checked apart from the others because
 * it starts a chooser that wraps a send intent rather than a named screen.
 */
package com.renrebex.neco_boss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrebex.neco_boss.activities.study_material.ContactUs;
import com.renrebex.neco_boss.activities.study_material.Feedback;
import com.renrebex.neco_boss.activities.study_material.Wallet;
import com.renrebex.neco_boss.activities.study_material.search;
import com.renrebex.neco_boss.rewarded_video.activities.Rv_activate_menu;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1 and 2: a second start keeps the downloaded material, home lists it, the menu opens each screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @ClassRule
    public static final StubServer SERVER = new StubServer();

    @Test
    public void homeListsDownloadedMaterialsAndMenuOpensScreens() throws Exception {
        // The first home screen only serves to download material 1; the fresh launch on the next
        // line is the one every assertion inspects.
        AppTestSupport.downloadMaterial(AppTestSupport.launchToHome(), 1);
        Activity home = AppTestSupport.launchToHome();

        RecyclerView list = home.findViewById(R.id.materialList);
        assertEquals(1, list.getAdapter().getItemCount());
        // Tapping row 0 queues the intent whose downloaded extra is checked after the row texts.
        AppTestSupport.clickRow(list, 0);
        TextView[] row = {list.getChildAt(0).findViewById(R.id.title_tv),
                list.getChildAt(0).findViewById(R.id.publisher_tv), list.getChildAt(0).findViewById(R.id.cost_tv)};
        // Joining the three texts with bars lets one assertion show every wrong field at once.
        assertEquals("Biology Past Questions|Ada(ada_tutor)|Downloaded",
                row[0].getText() + "|" + row[1].getText() + "|" + row[2].getText());
        assertTrue(shadowOf(home).getNextStartedActivity().getBooleanExtra("downloaded", false));

        // The two arrays are paired by index, so a new menu entry needs its screen at the same
        // position in both.
        int[] items = {R.id.menu_search, R.id.menu_wallet, R.id.menu_activate, R.id.menu_feedback, R.id.menu_contact_us};
        Class<?>[] screens = {search.class, Wallet.class, Rv_activate_menu.class, Feedback.class, ContactUs.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(home).clickMenuItem(items[i]);
            // getNextStartedActivity takes the queued intent off the queue, so each pass checks
            // only the screen its own click started.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        shadowOf(home).clickMenuItem(R.id.menu_share);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser carries the real intent in EXTRA_INTENT, so that inner intent must be a
        // send.
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}

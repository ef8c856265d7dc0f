/*
 * Launches the app fresh, without any server, and checks the version text on the first screen. It
 * then follows the screen that first one starts and asserts that the splash is finishing, that the
 * database file exists, and that both the stored materials and the home list are empty.
 */
package com.renrebex.neco_boss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.studymaterial.data.StudyDatabase;

import com.renrebex.neco_boss.activities.TopActivity;
import com.renrebex.neco_boss.activities.study_material.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the launcher shows the version, prepares the database and opens the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void launcherPreparesDatabaseAndOpensHome() throws Exception {
        Activity splash = AppTestSupport.launch();
        assertTrue(splash instanceof SplashScreen);
        assertEquals("Study App 1.0", ((TextView) splash.findViewById(R.id.version_tv)).getText().toString());

        Activity home = AppTestSupport.next(splash);
        assertTrue(home instanceof TopActivity);
        assertTrue(splash.isFinishing()); // back from home leaves the app, not a second splash
        // The database file exists while no material is stored, so the splash created the database
        // without filling it.
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("renrebex.db").exists());
        assertEquals(0, new StudyDatabase(home).getStudyMaterials().size());
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.materialList)).getAdapter().getItemCount());
    }
}

/*
 * Drives the online search screen directly to find the biology material, opens its detail screen
 * and downloads it. While the download runs, the screen must be dimmed and must refuse touches;
 * afterwards the alpha must be restored. The stored result is read back through StudyDatabase with
 * a fixed count per table, and then Open must start the file list. A second test downloads the
 * priced material 2 and expects the failure toast with nothing stored for it.
 */
package com.renrebex.neco_boss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.studymaterial.data.StudyDatabase;

import com.renrebex.neco_boss.activities.study_material.FileList;
import com.renrebex.neco_boss.activities.study_material.MaterialDetail;
import com.renrebex.neco_boss.activities.study_material.search;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 4: a found material's details, its download into all six tables, and Open. */
@RunWith(RobolectricTestRunner.class)
public class MaterialDetailTest {

    @ClassRule
    public static final StubServer SERVER = new StubServer();

    @Test
    public void foundMaterialDownloadsAllSectionsAndOpens() throws Exception {
        // Launching to home runs the startup path before the search screen is built on its own.
        AppTestSupport.launchToHome();
        final search searchScreen = Robolectric.buildActivity(search.class).setup().get();
        EditText keyword = searchScreen.findViewById(R.id.search_et);
        keyword.setText("biology");
        // The keyboard's search action starts the search along the same path a user takes.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final RecyclerView results = searchScreen.findViewById(R.id.searchList);
        // The search has finished once the progress layout is no longer visible, and only then is
        // the first result tapped.
        AppTestSupport.await(() -> searchScreen.findViewById(R.id.progress_layout).getVisibility() != android.view.View.VISIBLE);
        AppTestSupport.clickRow(results, 0);
        final Activity detail = AppTestSupport.start(shadowOf(searchScreen).getNextStartedActivity());
        assertTrue(detail instanceof MaterialDetail);
        assertEquals("Biology Past Questions", ((TextView) detail.findViewById(R.id.material_title_tv)).getText().toString());

        detail.findViewById(R.id.download_btn).performClick();
        // These checks run straight after the click, before any wait, so they see the busy state:
        // progress shown, content dimmed to 0.4 and the window flagged not touchable.
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.progress_layout).getVisibility());
        assertEquals(0.4f, detail.findViewById(R.id.layout_to_blur).getAlpha(), 0);
        assertTrue((detail.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        AppTestSupport.await(() -> detail.findViewById(R.id.progress_layout).getVisibility() == android.view.View.GONE);
        AppTestSupport.print("MaterialDetail after download", detail);

        // A new StudyDatabase on the detail screen's context reads what the download stored, and
        // each query below checks a different table.
        StudyDatabase db = new StudyDatabase(detail);
        assertTrue(db.hasStudyMaterial("1"));
        assertEquals(1, db.getStudyFiles("1", "0").size());
        assertEquals(12, db.getQuestions("105", null, null).size());
        assertEquals(4, db.getArticleBlocks("104", "0").size());
        assertEquals("Objective: choose the correct option (A to D)", db.getQuestionHeader("105").getHeader());
        assertEquals(2, db.getQuestionSubs("205").size());
        // An alpha back at 1 shows that the dimming was undone when the download ended.
        assertEquals(1f, detail.findViewById(R.id.layout_to_blur).getAlpha(), 0);

        detail.findViewById(R.id.open_btn).performClick();
        Activity files = AppTestSupport.start(shadowOf(detail).getNextStartedActivity());
        assertTrue(files instanceof FileList);
    }

    @Test
    public void pricedMaterialEndsInTheFailureToastAndStoresNothing() throws Exception {
        Activity home = AppTestSupport.launchToHome();
        AppTestSupport.downloadMaterial(home, 2);
        // The priced material fails with the same toast as a lost connection, and the database
        // check shows nothing was kept under id 2.
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertFalse(new StudyDatabase(home).hasStudyMaterial("2"));
    }
}

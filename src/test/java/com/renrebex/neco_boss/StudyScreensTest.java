/*
 * Tests the screens of a downloaded material through shared helpers: openCourseFolder downloads
 * the free material and opens the first folder of its root. openRow finds a row by title among the
 * laid-out children and accepts an activation dialog if one shows, and row lays a list out tall
 * enough that each tested position has a view holder. The tests cover folders and resources, an
 * article's five block kinds, a question list shortened to one item before activation and full
 * afterwards, study mode with images and the answer's explanation, and the settings panel.
 */
package com.renrebex.neco_boss;

import static com.renrebex.neco_boss.AppTestSupport.await;
import static com.renrebex.neco_boss.AppTestSupport.clickRow;
import static com.renrebex.neco_boss.AppTestSupport.findByText;
import static com.renrebex.neco_boss.AppTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.settings.PreferenceStore;
import app.studymaterial.data.activation.ActivationChecker;

import com.google.android.material.tabs.TabLayout;
import com.renrebex.neco_boss.activities.study_material.BlockList;
import com.renrebex.neco_boss.activities.study_material.QuestionList;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Jobs 5 to 8: browse a downloaded material, read an article, study questions, question settings. */
@RunWith(RobolectricTestRunner.class)
public class StudyScreensTest {

    @ClassRule
    public static final StubServer SERVER = new StubServer();

    /** Downloads the free material, opens it and its root folder "Biology Course". */
    static Activity openCourseFolder() throws Exception {
        Activity detail = AppTestSupport.downloadMaterial(AppTestSupport.launchToHome(), 1);
        detail.findViewById(R.id.open_btn).performClick();
        Activity root = next(detail);
        // Row 0 of the root list is the Biology Course folder.
        clickRow((RecyclerView) root.findViewById(R.id.fileList), 0);
        return next(root);
    }

    static Activity openRow(Activity files, String title) throws Exception {
        RecyclerView list = files.findViewById(R.id.fileList);
        // The tap on row 0 serves only to get the list ready; the intent it starts is dropped on
        // the next line, so next(files) returns the screen of the row with the title.
        clickRow(list, 0);
        shadowOf(files).getNextStartedActivity();
        // Only attached children are searched, so the wanted row has to fit inside the laid-out
        // list.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.file_title)).getText().toString().equals(title)) {
                list.getChildAt(i).performClick();
                AlertDialog activation = (AlertDialog) ShadowDialog.getLatestDialog();
                // A showing activation dialog is accepted with its positive button so that the
                // file still opens.
                if (activation != null && activation.isShowing()) {
                    activation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                }
                return next(files);
            }
        }
        throw new AssertionError("no row " + title);
    }

    static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // A 4000-pixel height lets every row of these short lists bind, so any position asked for
        // has a view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    @Config(qualifiers = "tr") // a locale that lower-cases I to a dotless i
    public void browseFoldersFilesAndResources() throws Exception {
        // Under the tr locale each of the five rows must still show its title and the icon for its
        // kind.
        Activity folder = openCourseFolder();
        RecyclerView list = folder.findViewById(R.id.fileList);
        String[] titles = {"Cell Structure", "Genetics", "Leaf Diagram", "Objective Questions 2019", "Theory Questions 2019"};
        int[] icons = {R.drawable.article, R.drawable.folder, R.drawable.resource, R.drawable.question, R.drawable.question};
        assertEquals(titles.length, list.getAdapter().getItemCount());
        for (int i = 0; i < titles.length; i++) {
            View row = row(folder, R.id.fileList, i);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.file_title)).getText().toString());
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.file_image)).getDrawable()).getCreatedFromResId());
        }
        Activity genetics = openRow(folder, "Genetics");
        // Opening Genetics by title shows the file stored inside it.
        assertEquals("Heredity Notes", ((TextView) row(genetics, R.id.fileList, 0).findViewById(R.id.file_title)).getText().toString());

        // Row 2, the resource, opens its link on the server's storage path with ACTION_VIEW
        // instead of a screen of the app.
        row(folder, R.id.fileList, 2).performClick();
        Intent link = shadowOf(folder).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://127.0.0.1:8080/storage/study_material/leaf_diagram.png", link.getDataString());

        View held = row(folder, R.id.fileList, 0); // a finger held past the long-press time, then lifted
        // The finger goes down at 0 ms and lifts at 2000 ms, and the looper is idled for 2 seconds
        // in between, so the long-press timer fires before the release.
        held.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        held.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The release after a long press starts no screen; the images dialog shows instead.
        assertNull(shadowOf(folder).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Download Images", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Delete Images", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void articleShowsItsBlocksInOrder() throws Exception {
        Activity article = openRow(openCourseFolder(), "Cell Structure");
        assertTrue(article instanceof BlockList);
        // The view expected to be visible at each block position: two text blocks, a web view, a
        // math view and an image.
        int[] shown = {R.id.block_tv, R.id.block_tv, R.id.block_wv, R.id.block_mv, R.id.block_iv};
        for (int i = 0; i < shown.length; i++) {
            assertEquals(View.VISIBLE, row(article, R.id.blockList, i).findViewById(shown[i]).getVisibility());
        }
        assertEquals("Cell Structure", ((TextView) row(article, R.id.blockList, 0).findViewById(R.id.block_tv)).getText().toString());
        assertEquals("<p>The <b>nucleus</b> controls 100% of the cell's #1 activities.</p>", // handed over as markup, not as a URL
                shadowOf((WebView) row(article, R.id.blockList, 2).findViewById(R.id.block_wv)).getLastLoadDataWithBaseURL().data);

        // Block 3 is the math block.
        View math = row(article, R.id.blockList, 3);
        View mathView = math.findViewById(R.id.block_mv);
        shadowOf(mathView).getOnLongClickListener().onLongClick(mathView); // a WebView takes long presses itself
        // After the long press the math view is hidden, and the online view loads the block's
        // online URL.
        assertEquals(View.GONE, math.findViewById(R.id.block_mv).getVisibility());
        assertEquals(View.VISIBLE, math.findViewById(R.id.online_view_layout).getVisibility());
        assertEquals("http://127.0.0.1:8080/api/study_material/online_view/null/503",
                shadowOf((WebView) math.findViewById(R.id.online_view_wv)).getLastLoadedUrl());
    }

    @Test
    public void questionsWithoutOptionsOpenTheListLimitedUntilActivated() throws Exception {
        Activity folder = openCourseFolder();
        final Activity theory = openRow(folder, "Theory Questions 2019");
        assertTrue(theory instanceof QuestionList);
        // The list loads in the background and is checked once the progress layout is GONE.
        await(() -> theory.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
        AppTestSupport.print("QuestionList not activated", theory);
        assertEquals(1, ((RecyclerView) theory.findViewById(R.id.questionList)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, theory.findViewById(R.id.header_tv).getVisibility());

        // After activation the file is opened again, so the list loads anew and shows all three
        // questions.
        new ActivationChecker(theory).activate();
        final Activity all = openRow(folder, "Theory Questions 2019");
        await(() -> all.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
        assertEquals(3, ((RecyclerView) all.findViewById(R.id.questionList)).getAdapter().getItemCount());
        View first = row(all, R.id.questionList, 0);
        // Cards are numbered from "1. ", and the first question's sub layout holds its two subs.
        assertTrue(((TextView) first.findViewById(R.id.card_text)).getText().toString().startsWith("1. "));
        assertEquals(View.VISIBLE, first.findViewById(R.id.sub_layout).getVisibility());
        assertEquals(2, ((android.view.ViewGroup) first.findViewById(R.id.sub_layout)).getChildCount());
    }

    @Test
    public void studyModeShowsImagesAndTheAnswerButtonOpensTheExplanation() throws Exception {
        Activity folder = openCourseFolder();
        new ActivationChecker(folder).activate();
        Activity selector = openRow(folder, "Objective Questions 2019");
        ((TabLayout) selector.findViewById(R.id.mode_tabs)).getTabAt(1).select();
        // Tab 1 selects study mode, and the proceed button is found by its text.
        findByText(selector.getWindow().getDecorView(), "PROCEED").performClick();
        final Activity questions = next(selector);
        await(() -> questions.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
        View card = row(questions, R.id.questionList, 0);
        // In study mode the card text puts the options, lettered A to D, under the numbered
        // question; the first card shows its answer layout, while the second shows an image and no
        // answer layout.
        assertEquals("1. Which organelle carries out photosynthesis in a leaf cell?\nA. Chloroplast\nB. Nucleus"
                + "\nC. Ribosome\nD. Vacuole", ((TextView) card.findViewById(R.id.card_text)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.answer_layout).getVisibility());
        assertEquals(View.VISIBLE, row(questions, R.id.questionList, 1).findViewById(R.id.card_image).getVisibility());
        assertEquals(View.GONE, row(questions, R.id.questionList, 1).findViewById(R.id.answer_layout).getVisibility());

        // The answer button opens a block list whose first block gives the answer and whose third
        // block is an image, out of three blocks.
        card.findViewById(R.id.answer_btn).performClick();
        Activity explanation = next(questions);
        assertEquals("Answer: A", ((TextView) row(explanation, R.id.blockList, 0).findViewById(R.id.block_tv)).getText().toString());
        assertEquals(3, ((RecyclerView) explanation.findViewById(R.id.blockList)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(explanation, R.id.blockList, 2).findViewById(R.id.block_iv).getVisibility());
    }

    @Test
    public void settingsPanelResizesRecoloursAndHides() throws Exception {
        final Activity questions = openRow(openCourseFolder(), "Theory Questions 2019");
        await(() -> questions.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
        TextView cardText = row(questions, R.id.questionList, 0).findViewById(R.id.card_text);
        View panel = questions.findViewById(R.id.setting_layout);
        shadowOf(questions).clickMenuItem(R.id.menu_settings);
        assertEquals(View.VISIBLE, panel.getVisibility());

        ((SeekBar) questions.findViewById(R.id.size_sb)).setProgress(20);
        // Progress 20 is stored as font size 28, and the card text takes 28 sp converted to
        // pixels.
        assertEquals(28f, new PreferenceStore(questions).getFontSize(), 0);
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28, questions.getResources().getDisplayMetrics()),
                cardText.getTextSize(), 0.01);

        // Dark sets the header background to #121212 and both the header text and the card text to
        // #EEEEEE.
        findByText(panel, "Dark").performClick();
        assertEquals(Color.parseColor("#121212"), ((ColorDrawable) questions.findViewById(R.id.header_tv).getBackground()).getColor());
        assertEquals(Color.parseColor("#EEEEEE"), ((TextView) questions.findViewById(R.id.header_tv)).getCurrentTextColor());
        assertEquals(Color.parseColor("#EEEEEE"), ((TextView) row(questions, R.id.questionList, 0).findViewById(R.id.card_text)).getCurrentTextColor());

        // Close hides the panel. Once the panel is reopened, a back press hides it and leaves the
        // screen running, so back closes the panel before the screen.
        findByText(panel, "Close").performClick();
        assertEquals(View.GONE, panel.getVisibility());
        shadowOf(questions).clickMenuItem(R.id.menu_settings);
        questions.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(!questions.isFinishing());
    }
}

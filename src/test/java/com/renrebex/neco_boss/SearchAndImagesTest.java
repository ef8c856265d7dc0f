/*
 * Three tests cover the online search, the search inside a downloaded material, and downloading
 * and deleting a folder's images. They share helpers that type a keyword and wait, download the
 * free material, long-press a row through two dialogs, and lay a RecyclerView out at a fixed size
 * so its view holders exist. Most waits hang on the progress layout going back to GONE. The online
 * test stops the class's server to reach the offline branch, and it restarts the server in a
 * finally block.
 */
package com.renrebex.neco_boss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.studymaterial.data.activation.ActivationChecker;

import com.google.android.material.tabs.TabLayout;
import com.renrebex.neco_boss.activities.study_material.FileList;
import com.renrebex.neco_boss.activities.study_material.search;
import com.renrebex.neco_boss.activities.study_material.search_local;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3, 13 and 14: online search, search inside a material, and its images downloaded and deleted. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndImagesTest {

    @ClassRule
    public static final StubServer SERVER = new StubServer();

    @Test
    public void onlineSearchListsServerResultsOrFallsBackToSavedList() throws Exception {
        Activity home = AppTestSupport.launchToHome();
        // Before any download, the search screen shows its instructions; this first screen is only
        // inspected and never searched.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search));
        Activity first = AppTestSupport.start(shadowOf(home).getNextStartedActivity());
        assertTrue(first instanceof search);
        assertEquals(View.VISIBLE, first.findViewById(R.id.instruction_tv_layout).getVisibility());
        // After this download the search screen opens with the instructions hidden.
        download(home);

        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search));
        Activity screen = AppTestSupport.start(shadowOf(home).getNextStartedActivity());
        RecyclerView list = screen.findViewById(R.id.searchList);
        assertEquals(View.GONE, screen.findViewById(R.id.instruction_tv_layout).getVisibility());
        // With an empty keyword the saved biology material is the single row listed.
        assertEquals("Biology Past Questions", row(screen, list));

        // The padded keyword still finds the chemistry pack, so the spaces around it do not stop
        // the match.
        type(screen, " complete pack ");
        assertEquals("Chemistry Complete Pack", row(screen, list));

        // A keyword the server does not match falls back to the saved biology material and shows a
        // dialog whose message starts with No result!!.
        type(screen, "zoology");
        assertEquals("Biology Past Questions", row(screen, list));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("No result!!"));

        ((EditText) screen.findViewById(R.id.search_et)).setText("  ");
        ((EditText) screen.findViewById(R.id.search_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A keyword of only spaces is refused with a toast, and the progress layout stays GONE.
        assertEquals("please, enter search keyword", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.progress_layout).getVisibility());

        // With the server stopped the next search ends in the connection toast; the finally block
        // restarts the server even if that assertion fails, so the other tests and the rule's stop
        // still find a running process.
        StubServer.stop();
        try {
            type(screen, "biology");
            assertEquals("Check internet connection!", ShadowToast.getTextOfLatestToast());
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void localSearchFindsFilesQuestionsAndBlocksBelowTheFolder() throws Exception {
        // The search icon in the material's file list opens the search screen for that material.
        Activity detail = download(AppTestSupport.launchToHome());
        detail.findViewById(R.id.open_btn).performClick();
        Activity files = AppTestSupport.start(shadowOf(detail).getNextStartedActivity());
        files.findViewById(R.id.search_icon).performClick();
        Activity screen = AppTestSupport.start(shadowOf(files).getNextStartedActivity());
        assertTrue(screen instanceof search_local);

        type(screen, "cell");
        // The counts of matching files, questions and article blocks are joined by spaces: cell
        // matches one file, one question and two blocks.
        assertEquals("1 1 2", count(screen, R.id.file_count_tv) + " " + count(screen, R.id.question_count_tv)
                + " " + count(screen, R.id.article_count_tv));
        // The first expand opens the article card, whose text names the source article in
        // parentheses before the matching block; the second expand collapses the card again.
        assertEquals(View.VISIBLE, expand(screen, R.id.article_card).getVisibility());
        assertTrue(AppTestSupport.screenText(screen).contains("SEARCH RESULT (FROM:Cell Structure)\n\nEvery cell"));
        assertEquals(View.GONE, expand(screen, R.id.article_card).getVisibility());

        // transpiration matches only a question, so the file card is hidden and the question count
        // is 1.
        type(screen, "transpiration");
        assertEquals(View.GONE, screen.findViewById(R.id.file_card).getVisibility());
        assertEquals("1", count(screen, R.id.question_count_tv));

        // genetics finds Heredity Notes inside the Genetics folder, which shows the search reaches
        // below the folder it was opened from.
        type(screen, "genetics");
        RecyclerView found = expand(screen, R.id.file_card);
        assertFalse(found.findViewHolderForAdapterPosition(0).itemView.isLongClickable()); // its dialog acts on a FileList
        AppTestSupport.clickRow(found, 0);
        Activity folder = AppTestSupport.start(shadowOf(screen).getNextStartedActivity());
        assertTrue(folder instanceof FileList);
        // The folder opened from the result lists the found file.
        assertEquals("File list | Heredity Notes | ", AppTestSupport.screenText(folder));

        type(screen, "zzz");
        // A keyword with no match shows the no-result text and hides the cards.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_result_text).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.question_card).getVisibility());
        ((EditText) screen.findViewById(R.id.search_et)).setText("");
        ((EditText) screen.findViewById(R.id.search_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An empty keyword is refused with the same toast as a blank one.
        assertEquals("please, enter search keyword", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void folderImagesDownloadShowOfflineAndDelete() throws Exception {
        // The root list stays open as root, while its row 0, the course folder, is opened as
        // course.
        Activity detail = download(AppTestSupport.launchToHome());
        detail.findViewById(R.id.open_btn).performClick();
        final Activity root = AppTestSupport.start(shadowOf(detail).getNextStartedActivity());
        RecyclerView rows = root.findViewById(R.id.fileList);
        AppTestSupport.clickRow(rows, 0);
        final Activity course = AppTestSupport.start(shadowOf(root).getNextStartedActivity());
        // Row 2 of the course folder is a resource, so choosing to download its images reports
        // that it has none.
        RecyclerView files = course.findViewById(R.id.fileList);
        // Leaf Diagram, a resource
        assertEquals("This Folder or File has no images", longPress(files, 2, DialogInterface.BUTTON_POSITIVE));

        // On the root's row 0 the first dialog's positive button asks to download, the next dialog
        // gives the image count, and its positive button starts the download.
        assertEquals("There are 4 images in this file", longPress(rows, 0, DialogInterface.BUTTON_POSITIVE));
        button(DialogInterface.BUTTON_POSITIVE);
        // Main-looper tasks are run one at a time, up to 20, so the busy state is caught before it
        // ends; a plain wait could pass straight through to the finished state.
        for (int i = 0; i < 20 && root.findViewById(R.id.progress_layout).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // While the images download, the progress layout is shown and the window refuses touches.
        assertEquals(View.VISIBLE, root.findViewById(R.id.progress_layout).getVisibility());
        assertEquals(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, root.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        AppTestSupport.await(() -> root.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
        // After the wait the toast reports 4 of 4, the progress text stops at 100%, and the next
        // assertion shows the not-touchable flag cleared.
        assertEquals("4 of 4 images downloaded", ShadowToast.getTextOfLatestToast());
        assertEquals("Downloading images...100%", ((TextView) root.findViewById(R.id.progress_bar_text)).getText().toString());
        assertEquals(0, root.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // The article image shows a saved file at once, while the question image is read only
        // after the app has been activated.
        assertEquals(-1, articleImage(course, files));
        new ActivationChecker(course).activate();
        assertEquals(-1, questionImage(course, files));

        // The negative button of the first dialog asks to delete; confirming it removes the four
        // images, after which both images fall back to the error drawable.
        assertEquals("Do you want to delete images from this file? (You can always download it again.)",
                longPress(rows, 0, DialogInterface.BUTTON_NEGATIVE));
        button(DialogInterface.BUTTON_POSITIVE);
        AppTestSupport.await(() -> "4 images deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.error, articleImage(course, files));
        assertEquals(R.drawable.error, questionImage(course, files));
    }

    /** Long-presses the row, taps a button of the dialog, and gives the message of the dialog that follows. */
    private static String longPress(RecyclerView list, int position, int which) throws Exception {
        // Laying the list out first gives the row at the given position a view holder to
        // long-press.
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        // The first dialog is kept so that the wait can tell when a different dialog has replaced
        // it.
        final AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        choice.getButton(which).performClick();
        AppTestSupport.await(() -> ShadowDialog.getLatestDialog() != choice);
        AlertDialog next = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) next.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Presses a button of whatever dialog is the latest one.
     */
    private static void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    }

    /** The resource the Cell Structure article's image block shows (-1: a saved file). */
    private static int articleImage(Activity course, RecyclerView files) throws Exception {
        // Row 0 of the course folder is the Cell Structure article, and its child 4 is the image
        // block.
        AppTestSupport.clickRow(files, 0);
        RecyclerView blocks = AppTestSupport.start(shadowOf(course).getNextStartedActivity()).findViewById(R.id.blockList);
        layout(blocks);
        // getCreatedFromResId gives the drawable's resource id, so a drawable that comes from a
        // file reads as -1.
        return shadowOf(((ImageView) blocks.getChildAt(4).findViewById(R.id.block_iv)).getDrawable()).getCreatedFromResId();
    }

    /** The resource question 2 of Objective Questions shows in study mode (-1: a saved file). */
    private static int questionImage(Activity course, RecyclerView files) throws Exception {
        // Row 3 of the course folder is the objective question file, and tab 1 of the next screen
        // selects study mode.
        AppTestSupport.clickRow(files, 3);
        Activity selector = AppTestSupport.start(shadowOf(course).getNextStartedActivity());
        ((TabLayout) selector.findViewById(R.id.mode_tabs)).getTabAt(1).select();
        ViewGroup form = (ViewGroup) selector.findViewById(R.id.randomize_switch).getParent();
        // The proceed button is found as the view just after the randomize switch in the same
        // parent, not by an id.
        form.getChildAt(form.indexOfChild(selector.findViewById(R.id.randomize_switch)) + 1).performClick();
        final Activity questions = AppTestSupport.start(shadowOf(selector).getNextStartedActivity());
        // The questions load in the background and are read only once the progress layout is GONE.
        AppTestSupport.await(() -> questions.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
        RecyclerView list = questions.findViewById(R.id.questionList);
        layout(list);
        // Adapter position 1 is question 2.
        return shadowOf(((ImageView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card_image)).getDrawable()).getCreatedFromResId();
    }

    private static void layout(RecyclerView list) {
        // An exact 1080 by 1920 measure and layout gives the list a real size in the test, so it
        // binds view holders for the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** Finds the free material online, opens it, taps Download and waits for it. */
    private static Activity download(Activity home) throws Exception {
        // Opens search from the home menu, searches biology, opens the first result and downloads
        // it; the detail screen is returned so that its Open button can be used.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search));
        Activity search = AppTestSupport.start(shadowOf(home).getNextStartedActivity());
        type(search, "biology");
        AppTestSupport.clickRow((RecyclerView) search.findViewById(R.id.searchList), 0);
        final Activity detail = AppTestSupport.start(shadowOf(search).getNextStartedActivity());
        detail.findViewById(R.id.download_btn).performClick();
        AppTestSupport.await(() -> detail.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
        return detail;
    }

    /** Types the keyword, presses the keyboard's search action and waits for the search. */
    private static void type(final Activity screen, String keyword) throws Exception {
        EditText field = screen.findViewById(R.id.search_et);
        field.setText(keyword);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search is taken as finished once the progress layout is GONE.
        AppTestSupport.await(() -> screen.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
    }

    /** The list's single row: the title of the material a tap on it opens. */
    private static String row(Activity screen, RecyclerView list) {
        // Exactly one row must match; tapping it queues an intent whose material_title extra gives
        // the title, and reading it takes that intent off the queue.
        assertEquals(1, list.getAdapter().getItemCount());
        AppTestSupport.clickRow(list, 0);
        return shadowOf(screen).getNextStartedActivity().getStringExtra("material_title");
    }

    private static String count(Activity screen, int id) {
        // Counts are compared as the text the screen shows.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the card's header and gives its list, laid out. */
    private static RecyclerView expand(Activity screen, int card) {
        // The card's first child holds the tappable header at index 0 and the list at index 1, and
        // this helper relies on that order.
        ViewGroup content = (ViewGroup) ((ViewGroup) screen.findViewById(card)).getChildAt(0);
        content.getChildAt(0).performClick();
        RecyclerView list = (RecyclerView) content.getChildAt(1);
        layout(list);
        return list;
    }
}

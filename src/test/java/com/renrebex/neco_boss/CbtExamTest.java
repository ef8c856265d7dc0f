/*
 * Drives the CBT exam against StubServer. openSelector reaches QuestionModeSelector by searching,
 * downloading and opening a material, and the tests then work the CBT, CBT_RESULT and correction
 * screens by tapping views found by their exact text. Dialogs are answered through ShadowDialog,
 * and clickDialog clears its record after each click, so later checks for the latest dialog see
 * only newer ones. The selector and the tests pass shared state through the static fields of
 * StudyStats, which some tests also set directly. A test that needs an activated app calls
 * ActivationChecker before proceeding.
 */
package com.renrebex.neco_boss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Question;
import app.settings.StudyStats;
import app.studymaterial.data.StudyDatabase;
import app.studymaterial.data.activation.ActivationChecker;

import com.google.android.material.tabs.TabLayout;
import com.renrebex.neco_boss.activities.TopActivity;
import com.renrebex.neco_boss.activities.study_material.BlockList;
import com.renrebex.neco_boss.activities.study_material.CBT;
import com.renrebex.neco_boss.activities.study_material.CBT_RESULT;
import com.renrebex.neco_boss.activities.study_material.QuestionList;
import com.renrebex.neco_boss.activities.study_material.QuestionModeSelector;
import com.renrebex.neco_boss.activities.study_material.search;
import com.renrebex.neco_boss.rewarded_video.activities.Rv_activate_menu;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** Jobs 9 to 12 from a downloaded question file (mode selector, CBT, calculator, result and
 * corrections), then the rules under them: activation limits, result rows, question counts. */
@RunWith(RobolectricTestRunner.class)
public class CbtExamTest {

    /**
     * This is a prefix. clickDialog matches with startsWith, so the longer CBT-mode message also
     * matches.
     */
    static final String NOT_ACTIVATED = "Your app is not activated. You can only view five questions";
    /**
     * These are the ids of file 105's twelve questions in stored order, as ids() prints them.
     */
    static final String ALL_IDS = "[201, 202, 203, 204, 205, 206, 207, 208, 209, 210, 211, 212]";

    /**
     * A class rule wraps the whole class once, so every test downloads from the same stub server.
     */
    @ClassRule
    public static final StubServer SERVER = new StubServer();

    @Test
    public void modeSelectorStartsTheChosenMode() throws Exception {
        Activity selector = openSelector(false);
        assertEquals("Objective Questions 2019", text(selector, R.id.toolbar_title));
        Spinner time = spinner(selector, R.id.select_time_spinner_layout);
        Spinner count = spinner(selector, R.id.select_number_spinner_layout);
        // The count spinner offers 12 and 10 and starts on 12.
        assertEquals("[12, 10] 12", items(count) + " " + count.getSelectedItem());
        // Each label is paired with its length in milliseconds, for example 3 hours = 3 ×
        // 3,600,000 = 10,800,000. StudyStats.examTime must hold the pair for the chosen position.
        String[][] times = {{"3 hours", "10800000"}, {"2 hours", "7200000"}, {"1 hour", "3600000"}, {"45 min", "2700000"},
                {"30 min", "1800000"}, {"15 min", "900000"}, {"10 min", "600000"}, {"5 min", "300000"}};
        assertEquals(times.length, time.getCount());
        for (int i = 0; i < times.length; i++) {
            time.setSelection(i);
            // proceed accepts the not-activated dialog and returns the recorded intent; the CBT
            // activity itself is not started here.
            assertEquals(CBT.class.getName(), proceed(selector).getComponent().getClassName());
            assertArrayEquals(times[i], StudyStats.examTime);
        }
        // With the count left at 12, the first subject holds all twelve ids in order.
        assertEquals("[Objective Questions 2019] " + ALL_IDS, StudyStats.subjectNames + " " + ids());
        count.setSelection(1);
        proceed(selector);
        // Position 1 of the count spinner is 10, which keeps the first ten in order.
        assertEquals("[201, 202, 203, 204, 205, 206, 207, 208, 209, 210]", ids());
        count.setSelection(0);
        selector.findViewById(R.id.randomize_switch).performClick();
        proceed(selector);
        // Shuffling keeps all 12 questions and changes only their order.
        assertEquals(12, StudyStats.questionsBySubject.get(0).size());
        assertFalse(ids().equals(ALL_IDS)); // 1 in 12! to fail by chance

        TabLayout tabs = selector.findViewById(R.id.mode_tabs);
        // Tab 1 is study mode, so proceed starts QuestionList with file id 105 instead of CBT.
        tabs.getTabAt(1).view.performClick();
        Intent study = proceed(selector);
        assertEquals(QuestionList.class.getName() + " 105",
                study.getComponent().getClassName() + " " + study.getStringExtra("study_material_file_id"));
        tabs.getTabAt(0).view.performClick();
        assertEquals(CBT.class.getName(), proceed(selector).getComponent().getClassName());
        // This time the dialog's negative button is pressed, and it leads to the activation menu
        // instead of the exam.
        tap(selector, "PROCEED");
        clickDialog(AlertDialog.BUTTON_NEGATIVE, NOT_ACTIVATED);
        assertTrue(AppTestSupport.next(selector) instanceof Rv_activate_menu);
    }

    @Test
    public void cbtShowsQuestionsKeepsAnswersAndSubmitsAtTimeUp() throws Exception {
        Activity selector = openSelector(false);
        // Position 7 is "5 min", so the timer shows 00:04:59 at once and 00:04:57 after two idle
        // seconds.
        spinner(selector, R.id.select_time_spinner_layout).setSelection(7);
        ActivityController<CBT> exam = Robolectric.buildActivity(CBT.class, proceed(selector)).setup();
        CBT cbt = exam.get();
        assertEquals("00:04:59", text(cbt, R.id.timer_tv));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("00:04:57", text(cbt, R.id.timer_tv));
        assertEquals("1. Which organelle carries out photosynthesis in a leaf cell?", text(cbt, R.id.question_tv));
        assertEquals("A. Chloroplast|B. Nucleus|C. Ribosome|D. Vacuole|", options(cbt));
        // Question 1 has no image, so the image view is hidden.
        assertEquals(View.GONE, cbt.findViewById(R.id.question_imageView).getVisibility());
        choose(cbt, 0);
        tap(cbt, "Next");
        assertEquals("2. Identify the organelle shown in the diagram.", text(cbt, R.id.question_tv));
        ImageView image = cbt.findViewById(R.id.question_imageView);
        assertEquals(View.VISIBLE, image.getVisibility());
        // The question's image view is given the error drawable, which is what this assert checks.
        assertEquals(R.drawable.error, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Question 1 is answered (green) and question 2 is current (red).
        assertEquals("gr----------", grid(cbt));
        tap(cbt, "Next");
        // Question 3 is HTML: the plain text view is hidden and the markup goes to
        // question_webView. Question 4's $$ math goes to a second web view, question_wv.
        assertEquals(View.GONE, cbt.findViewById(R.id.question_tv).getVisibility());
        assertEquals("3. Which of these animals is a <b>vertebrate</b>?",
                shadowOf((WebView) cbt.findViewById(R.id.question_webView)).getLastLoadDataWithBaseURL().data);
        tap(cbt, "Next");
        assertTrue(shadowOf((WebView) cbt.findViewById(R.id.question_wv)).getLastLoadDataWithBaseURL().data
                .contains("4. If $$p + q = 1$$ and $$q = 0.3$$, what is $$p$$?"));
        // Three steps back return to question 1 with its chosen option still checked.
        for (int i = 0; i < 3; i++) tap(cbt, "Prev");
        assertEquals("*A. Chloroplast|B. Nucleus|C. Ribosome|D. Vacuole|", options(cbt));
        // Grid cell 5 opens freely. Cell 6 is past the five-question limit, so the not-activated
        // dialog shows, and after it the screen stays on question 5.
        tap(cbt, "5");
        tap(cbt, "6");
        clickDialog(AlertDialog.BUTTON_POSITIVE, NOT_ACTIVATED);
        assertEquals("5. Which of the statements below describe the mitochondrion?", text(cbt, R.id.question_tv));

        // Recreating the activity must keep the timer, the current question, the tab title and the
        // grid.
        exam.recreate();
        cbt = exam.get();
        idle();
        assertEquals("00:04:57", text(cbt, R.id.timer_tv));
        assertEquals("5. Which of the statements below describe the mitochondrion?", text(cbt, R.id.question_tv));
        assertEquals("Objective Questions 2019", ((TabLayout) cbt.findViewById(R.id.tabs)).getTabAt(0).getText());
        // Question 1 is still answered and question 5 is current.
        assertEquals("g---r-------", grid(cbt));

        // Five idle minutes pass the 4:57 left. Counting the showing time-up dialogs checks that
        // exactly one appears.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(shown -> shown.isShowing() && message(shown).startsWith("Your time is up")).count());
        clickDialog(AlertDialog.BUTTON_POSITIVE, "Your time is up....Your exam have been successfully submitted");
        Activity result = AppTestSupport.next(cbt);
        assertTrue(result instanceof CBT_RESULT);
        // Only question 1 was answered, and it was answered correctly.
        assertTrue(text(result, R.id.result_body)
                .contains("answered Questions: 1\n\nNumber of correctly answered Questions: 1"));
    }

    @Test
    public void calculatorComputesAndClosesEveryWay() throws Exception {
        ActivityController<CBT> exam = Robolectric.buildActivity(CBT.class, proceed(openSelector(false))).setup();
        CBT cbt = exam.get();
        openCalculator(cbt);
        // Typing 1, 2, +, 3, 0, = gives 12 + 30 = 42.
        assertEquals("42", keys(cbt, "1", "2", "+", "3", "0", "="));
        // 7 ÷ 2 gives 3.5, so division keeps the fraction.
        assertEquals("3.5", keys(cbt, "7", "\u00F7", "2", "="));
        assertEquals("0", keys(cbt, "C"));
        // The calculator must close in three ways: tapping Calculator again, pressing Back, and
        // tapping the first child of the content view.
        tap(cbt, "Calculator");
        assertCalculatorClosed(cbt);
        openCalculator(cbt);
        cbt.onBackPressed();
        assertCalculatorClosed(cbt);
        openCalculator(cbt);
        ((ViewGroup) cbt.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertCalculatorClosed(cbt);

        // After a recreate the calculator comes back showing 0, and Back still closes it without
        // the quit dialog.
        openCalculator(cbt);
        exam.recreate();
        cbt = exam.get();
        idle();
        assertEquals("0", text(cbt, R.id.calc_display));
        cbt.onBackPressed();
        assertCalculatorClosed(cbt);
    }

    @Test
    public void resultCountsAnswersAndCorrectionsMarkThem() throws Exception {
        // The app is activated here, so PROCEED starts the exam directly with no dialog.
        Activity selector = openSelector(true);
        tap(selector, "PROCEED");
        CBT cbt = (CBT) AppTestSupport.next(selector);
        choose(cbt, 0);
        tap(cbt, "Next");
        choose(cbt, 2);
        // Answers go to three questions: A on question 1, C on question 2 and A on question 12.
        tap(cbt, "12");
        choose(cbt, 0);
        tap(cbt, "Submit");
        clickDialog(AlertDialog.BUTTON_POSITIVE, "Are you sure you want to submit?");
        Activity result = AppTestSupport.next(cbt);
        assertEquals("Objective Questions 2019", text(result, R.id.result_head));
        // Only question 1 is right, so 1 of 12 ≈ 8.3%, which shows as 8%.
        assertEquals("Number of Questions: 12\n\nNumber of answered Questions: 3\n\nNumber of correctly answered Questions: 1\n\n"
                + "Percentage: 8%", text(result, R.id.result_body));

        tap(result, "View corrections");
        CBT corrections = (CBT) AppTestSupport.next(result);
        // Corrections open in CBT, and after ten idle seconds the timer still reads 00:00:00.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("00:00:00", text(corrections, R.id.timer_tv));
        // The answer line comes first, then a check on the correct option and * on the chosen one.
        assertEquals("Answer: A check *A. Chloroplast|B. Nucleus|C. Ribosome|D. Vacuole|", marks(corrections));
        tap(corrections, "Explanation");
        Intent explanation = shadowOf(corrections).getNextStartedActivity();
        // The explanation opens BlockList with file id "0" and question id 201, matching how
        // explanation blocks are stored.
        assertEquals(BlockList.class.getName() + " 0 201", explanation.getComponent().getClassName() + " "
                + explanation.getStringExtra("study_material_file_id") + " "
                + explanation.getStringExtra("study_material_question_id"));
        tap(corrections, "Next");
        assertEquals("Answer: B A. Cell wall|check B. Mitochondrion|x *C. Golgi body|D. Lysosome|", marks(corrections));
        // Question 2 has no explanation, so the Explanation control is hidden.
        assertEquals(View.GONE, corrections.findViewById(R.id.showExp).getVisibility());
        tap(corrections, "12");
        // Question 12 has no answer, so its chosen option is marked with an x.
        assertEquals("No answer yet x *A. Lion|B. Eagle|C. Shark|D. Oak|", marks(corrections));

        tap(corrections, "Exit");
        clickDialog(AlertDialog.BUTTON_POSITIVE, "Are you sure you want to exit?");
        assertTrue(AppTestSupport.next(corrections) instanceof TopActivity);
        // Back shows the same exit question; the negative button keeps the user on corrections.
        corrections.onBackPressed();
        clickDialog(AlertDialog.BUTTON_NEGATIVE, "Are you sure you want to exit?");
        result.onBackPressed();
        clickDialog(AlertDialog.BUTTON_POSITIVE, "Do you want to exit without viewing corrections?");
        assertTrue(AppTestSupport.next(result) instanceof TopActivity);
        ShadowLooper.idleMainLooper(4, TimeUnit.HOURS); // the submitted exam's time runs out unseen
        // No time-up dialog may have appeared after submission.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(shown -> message(shown).startsWith("Your time is up")));
    }

    @Test
    public void onlyFiveQuestionsOpenUntilActivated() throws Exception {
        Activity selector = openSelector(false);
        CBT cbt = (CBT) AppTestSupport.start(proceed(selector));
        // Prev on the first question shows no dialog, and four taps on Next reach question 5
        // freely.
        tap(cbt, "Prev");
        for (int i = 0; i < 4; i++) tap(cbt, "Next");
        assertTrue(text(cbt, R.id.question_tv).startsWith("5. "));
        assertNull(ShadowDialog.getLatestDialog());
        // The fifth Next hits the limit: the dialog shows and the question stays 5.
        tap(cbt, "Next");
        clickDialog(AlertDialog.BUTTON_POSITIVE, NOT_ACTIVATED);
        assertTrue(text(cbt, R.id.question_tv).startsWith("5. "));

        // Adding 1 and then 2 reward hours stacks to 3 and activates the app, so the new exam
        // opens question 6 and reaches question 12.
        ActivationChecker checker = new ActivationChecker(selector);
        checker.addRewardHours(1);
        checker.addRewardHours(2);
        assertEquals(3, checker.getRewardHours());
        tap(selector, "PROCEED");
        cbt = (CBT) AppTestSupport.next(selector);
        tap(cbt, "6");
        assertTrue(text(cbt, R.id.question_tv).startsWith("6. "));
        for (int i = 0; i < 7; i++) tap(cbt, "Next");
        assertEquals("12. Which of these organisms is the odd one out?", text(cbt, R.id.question_tv));
    }

    @Test
    public void summaryRowsCountAnsweredCorrectAndPercentagePerSubject() throws Exception {
        Activity home = AppTestSupport.launchToHome();
        // Subjects are set directly here, bypassing the selector.
        StudyStats.subjectNames = new ArrayList<>(Arrays.asList("Biology", "Physics", "Empty"));
        StudyStats.questionsBySubject = new ArrayList<>();
        // {correct answer, selected answer}: 0 selected is unanswered, 0 correct is "No answer yet"
        StudyStats.questionsBySubject.add(questions(new int[][] {{1, 1}, {2, 3}, {3, 0}}));
        StudyStats.questionsBySubject.add(questions(new int[][] {{4, 4}, {2, 2}, {0, 1}}));
        StudyStats.questionsBySubject.add(new ArrayList<Question>());
        StudyStats.buildSummaryRows(home);
        StringBuilder rows = new StringBuilder();
        for (String[] row : StudyStats.summaryRows) rows.append(Arrays.toString(row));
        // A row holds name, count, answered, correct and percent. Biology is 1/3 → 33, Physics is
        // 2/3 → 67 (rounded), and an empty subject gives 0 with no division by zero.
        assertEquals("[Biology, 3, 2, 1, 33][Physics, 3, 3, 2, 67][Empty, 0, 0, 0, 0]", rows.toString());
    }

    @Test
    public void countOptionsAreTensBelowTheCountAndTheCountWithFiftyPreselected() throws Exception {
        Activity home = AppTestSupport.launchToHome();
        ArrayList<Question> rows = new ArrayList<>();
        // This stores 55 questions for file 900, ids 901 to 955.
        for (int i = 1; i <= 55; i++) {
            Question row = questions(new int[][] {{1, 0}}).get(0);
            row.setId(900 + i);
            row.setFileId(900); // the file id column
            rows.add(row);
        }
        new StudyDatabase(home).insertQuestions(rows);
        QuestionModeSelector selector = (QuestionModeSelector) AppTestSupport.start(
                new Intent(home, QuestionModeSelector.class).putExtra("study_material_file_id", "900"));
        Spinner count = spinner(selector, R.id.select_number_spinner_layout);
        assertEquals("[55, 50, 40, 30, 20, 10] 50", items(count) + " " + count.getSelectedItem());

        // When no ten lies below the count, the count itself is the only option.
        assertEquals("[10] [7]", selector.buildCountOptions(10) + " " + selector.buildCountOptions(7));
    }

    /** Home, search, Download, Open, Biology Course, Objective Questions 2019, (PROCEED): the mode selector. */
    static Activity openSelector(boolean activate) throws Exception {
        Activity home = AppTestSupport.launchToHome();
        // Activation comes first, so the later steps skip the not-activated dialogs.
        if (activate) new ActivationChecker(home).activate();
        final search searchScreen = Robolectric.buildActivity(search.class).setup().get();
        EditText keyword = searchScreen.findViewById(R.id.search_et);
        keyword.setText("biology");
        // The search action starts the search; the wait ends when its progress layout is no longer
        // visible.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppTestSupport.await(() -> searchScreen.findViewById(R.id.progress_layout).getVisibility() != View.VISIBLE);
        AppTestSupport.clickRow((RecyclerView) searchScreen.findViewById(R.id.searchList), 0);
        final Activity detail = AppTestSupport.start(shadowOf(searchScreen).getNextStartedActivity());
        detail.findViewById(R.id.download_btn).performClick();
        AppTestSupport.await(() -> detail.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
        tap(detail, "Open");
        Activity files = AppTestSupport.next(detail);
        AppTestSupport.clickRow((RecyclerView) files.findViewById(R.id.fileList), 0);
        Activity course = AppTestSupport.next(files);
        // Row 3 of the course's files opens the question file. Without activation, a CBT-mode
        // dialog must be accepted before the selector starts.
        AppTestSupport.clickRow((RecyclerView) course.findViewById(R.id.fileList), 3);
        if (!activate) clickDialog(AlertDialog.BUTTON_POSITIVE, NOT_ACTIVATED + " in CBT MODE");
        return AppTestSupport.next(course);
    }

    /** Taps PROCEED and the not-activated dialog's PROCEED: the intent started. */
    static Intent proceed(Activity selector) {
        // The intent is only recorded, and callers that need the activity start it themselves.
        tap(selector, "PROCEED");
        clickDialog(AlertDialog.BUTTON_POSITIVE, NOT_ACTIVATED + " in CBT MODE");
        return shadowOf(selector).getNextStartedActivity();
    }

    static void clickDialog(int button, String messageStart) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is also the failure text, so a wrong or missing dialog shows what was on
        // screen.
        assertTrue(message(dialog), dialog.isShowing() && message(dialog).startsWith(messageStart));
        dialog.getButton(button).performClick();
        // Idling lets the click's handlers run before the record is reset, and the reset makes
        // later latest-dialog checks see only new dialogs.
        idle();
        ShadowDialog.reset();
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static void openCalculator(CBT cbt) {
        tap(cbt, "Calculator");
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Closed, and no dialog (Back must not ask to quit instead). */
    static void assertCalculatorClosed(CBT cbt) {
        idle();
        // An empty fragment_layout means the calculator fragment is gone.
        assertNull(cbt.getSupportFragmentManager().findFragmentById(R.id.fragment_layout));
        assertNull(ShadowDialog.getLatestDialog());
    }

    static String keys(CBT cbt, String... keys) {
        // Keys are looked up by exact text under calc_keys only.
        for (String key : keys) byText(cbt.findViewById(R.id.calc_keys), key).performClick();
        return text(cbt, R.id.calc_display);
    }

    static String ids() {
        ArrayList<Integer> ids = new ArrayList<>();
        // Only the first subject's questions are read.
        for (Question question : StudyStats.questionsBySubject.get(0)) ids.add(question.getId());
        return ids.toString();
    }

    static ArrayList<String> items(Spinner spinner) {
        ArrayList<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) items.add((String) spinner.getItemAtPosition(i));
        return items;
    }

    static Spinner spinner(Activity selector, int layout) {
        // Each spinner sits inside an included layout, so it is found by spinner_proper under that
        // layout.
        return selector.findViewById(layout).findViewById(R.id.spinner_proper);
    }

    /**
     * This taps the first child of option row i.
     */
    static void choose(Activity cbt, int i) {
        ((ViewGroup) ((ViewGroup) cbt.findViewById(R.id.answerGroup)).getChildAt(i)).getChildAt(0).performClick();
    }

    /** Per option: its mark (check or x, in corrections), * when chosen, and its text. */
    static String options(Activity cbt) {
        StringBuilder all = new StringBuilder();
        ViewGroup group = cbt.findViewById(R.id.answerGroup);
        for (int i = 0; i < group.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) group.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                View view = row.getChildAt(j);
                // RadioButton is a subclass of TextView, so it is tested first; otherwise its
                // checked state would be read as text.
                if (view instanceof RadioButton) all.append(((RadioButton) view).isChecked() ? "*" : "");
                else if (view instanceof TextView) all.append(((TextView) view).getText());
                else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
                    // Any drawable other than check is read as x.
                    int mark = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
                    all.append(mark == R.drawable.check ? "check " : "x ");
                }
            }
            // A '|' ends each option row, so an empty row still shows.
            all.append('|');
        }
        return all.toString();
    }

    static String marks(Activity cbt) {
        return text(cbt, R.id.answer) + " " + options(cbt);
    }

    /** The grid: g answered, r current, - other. */
    static String grid(Activity cbt) {
        StringBuilder colours = new StringBuilder();
        ViewGroup grid = cbt.findViewById(R.id.myGrid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            android.graphics.drawable.Drawable background = grid.getChildAt(i).getBackground();
            // A background that is not a plain colour counts as 0 and prints '-'.
            int colour = background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0;
            colours.append(colour == 0xFF00FF00 ? 'g' : colour == 0xFFFF0000 ? 'r' : '-');
        }
        return colours.toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void tap(Activity activity, String text) {
        byText(activity.getWindow().getDecorView(), text).performClick();
    }

    /** The view under root whose whole text is the given one. */
    static View byText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches part of the text and ignores case, so the exact-equality
        // filter stops "1" from hitting "12".
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) if (((TextView) view).getText().toString().equals(text)) return view;
        throw new AssertionError("no view shows " + text);
    }

    static ArrayList<Question> questions(int[][] answers) {
        ArrayList<Question> questions = new ArrayList<>();
        for (int[] answer : answers) {
            Question question = new Question();
            question.setType("TEXT");
            question.setText("Question");
            question.setImage("null");
            // The options are a JSON array of four, so every built question has options A to D.
            question.setOptions("[\"a\",\"b\",\"c\",\"d\"]");
            question.setCorrectAnswer(answer[0]);
            question.setSelectedAnswer(answer[1]);
            questions.add(question);
        }
        return questions;
    }
}

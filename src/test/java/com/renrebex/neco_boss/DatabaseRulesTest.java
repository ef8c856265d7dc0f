/*
 * Downloads material 1 from StubServer through the detail screen and then reads StudyDatabase
 * directly. The tests check stored article and explanation blocks, questions and their formatted
 * text, and that a second download leaves one copy. They also check that
 * MaterialDownloader.parseResponse returns "error" in each section for a row with only an id.
 */
package com.renrebex.neco_boss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.model.Lesson;
import app.model.Question;
import app.studymaterial.data.StudyDatabase;
import app.studymaterial.download.MaterialDownloader;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The rules the study jobs rest on: how the server's rows are stored, read back and formatted. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseRulesTest {

    @ClassRule
    public static final StubServer SERVER = new StubServer();

    static String blocks(ArrayList<Lesson> blocks) {
        StringBuilder text = new StringBuilder();
        for (Lesson block : blocks) {
            // An image block's text format is empty, which prints as "504 IMAGE/".
            text.append(block.getId()).append(' ').append(block.getFormat()).append('/').append(block.getTextFormat()).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    public void storedRowsKeepTheServersFieldsAndOrder() throws Exception {
        Activity home = AppTestSupport.launchToHome();
        AppTestSupport.downloadMaterial(home, 1);
        StudyDatabase db = new StudyDatabase(home);

        // article blocks by file, in their order; explanation blocks by question, stored with file id 0
        assertEquals("501 TEXT/TEXT 502 TEXT/HTML 503 TEXT/MATH 504 IMAGE/", blocks(db.getArticleBlocks("104", "0")));
        assertEquals("cell_block.png", db.getArticleBlocks("104", "0").get(3).getImageName());
        assertEquals("506 TEXT/TEXT 507 IMAGE/", blocks(db.getArticleBlocks("0", "201")));

        // questions in order, limited, with image, answer, sub-items and options as the server sent them
        ArrayList<Question> questions = db.getQuestions("105", null, "5");
        assertEquals(5, questions.size());
        Question first = questions.get(0), second = questions.get(1), html = questions.get(2);
        assertEquals(201, first.getId());
        assertTrue(first.isExplained());
        assertFalse(second.isExplained());
        assertEquals("question_cell.png", second.getImage());
        assertEquals("Answer: B", second.getFormattedAnswer());
        // Question 205 carries two sub-items, the same two that getQuestionSubs returns.
        assertEquals(2, questions.get(4).getSubItems().size());
        // The formatted text appends each option after a <br>, lettered A to D.
        assertEquals("Which of these animals is a <b>vertebrate</b>?<br>A. Earthworm<br>B. Snail<br>C. Frog<br>D. Housefly",
                html.getFormattedText());
        // The twelfth question has no correct answer, so it formats as "No answer yet".
        assertEquals("No answer yet", db.getQuestions("105", null, null).get(11).getFormattedAnswer());
        assertEquals(12, db.countQuestions("105"));
        assertTrue(db.hasQuestionOptions("105"));

        // a question without options: the stored "null" gives no options and no labels beyond the answer
        Question theory = db.getQuestions("106", null, null).get(0);
        assertEquals("null", theory.getOptions());
        assertEquals(0, theory.getOptionList().size());
        assertEquals(theory.getText(), theory.getFormattedText());
        assertFalse(db.hasQuestionOptions("106"));
    }

    @Test
    public void downloadingAgainReplacesTheMaterial() throws Exception {
        Activity home = AppTestSupport.launchToHome();
        AppTestSupport.downloadMaterial(home, 1);
        // After a second download the counts equal a single download's, so rows are replaced and
        // not appended.
        AppTestSupport.downloadMaterial(home, 1);
        StudyDatabase db = new StudyDatabase(home);
        assertEquals(1, db.getStudyMaterials().size());
        assertEquals(12, db.countQuestions("105"));
        assertEquals(2, db.getQuestionSubs("205").size());
        assertEquals(4, db.getArticleBlocks("104", "0").size());
        assertEquals(5, db.getStudyFiles("1", "101").size());
    }

    @Test
    public void aMalformedRowFailsItsSection() throws Exception {
        // parseResponse is called directly on a string, with no request made.
        MaterialDownloader downloader = new MaterialDownloader(AppTestSupport.launchToHome(), null, null);
        for (String section : new String[] {"FILES", "QUESTIONS", "HEADERS", "SUBS", "ARTICLES"}) {
            // The section name is the failure message, which shows the section that did not fail.
            assertEquals(section, "error", downloader.parseResponse("[{\"id\": 1}]", section));
        }
    }
}

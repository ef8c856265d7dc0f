/*
 * Builds one material, id 7, directly in the database: folder 1 holds folder 2 and an article, and
 * folder 2 holds 1001 question files, each with one question and one sub. Matches for the search
 * term are placed at both sides of the 500 boundary and on the very last item, so a chunk that
 * lost its first or last id would lose a match. It then checks the counts the search writes into
 * StudyStats and the number of image names collected from the top and from folder 2.
 */
package com.renrebex.neco_boss;

import static org.junit.Assert.assertEquals;


import app.model.Lesson;
import app.model.Part;
import app.model.Question;
import app.model.Topic;
import app.settings.StudyStats;
import app.studymaterial.data.StudyDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The rules jobs 13 and 14 rest on: the search and the image names walk every folder below the
 * one given, and lists of more than 500 ids are split into IN (...) chunks without a loss at the edges.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyDatabaseRulesTest {

    static final int FILES = 1001; // three chunks: 0-499, 500-999, 1000

    @Test
    public void searchAndImageNamesCoverNestedFoldersAndEveryChunk() throws Exception {
        StudyDatabase db = new StudyDatabase(AppTestSupport.launchToHome());
        // File 3 sits in folder 1 beside folder 2, not inside it, and file 4 is a top-level
        // question file with no questions.
        ArrayList<Topic> files = new ArrayList<>(Arrays.asList(
                file(1, 0, "Top", "FOLDER"), file(2, 1, "Deep", "FOLDER"),
                file(3, 1, "Needle notes", "ARTICLE"), file(4, 0, "Empty paper", "QUESTION")));
        ArrayList<Question> questions = new ArrayList<>();
        ArrayList<Part> subs = new ArrayList<>();
        for (int i = 0; i < FILES; i++) {
            files.add(file(1000 + i, 2, "Paper " + i, "QUESTION"));
            // The needle question is placed at i 499, the last id of the first chunk, and at i
            // 1000, the only id in the third chunk.
            questions.add(question(10000 + i, 1000 + i, i == 499 || i == FILES - 1 ? "Find the needle" : "Plain " + i));
            // The needle sub is at i 500, the first id of the second chunk, so the three question
            // matches span all three chunks.
            subs.add(sub(20000 + i, 10000 + i, i == 500 ? "a needle here" : "sub " + i));
        }
        db.insertStudyFiles(files);
        db.insertQuestions(questions);
        db.insertQuestionSubs(subs);
        // Block 30001 matches by its text and carries no image name; 30002 is the article's image,
        // and 30003 is the explanation image of the last question.
        db.insertArticleBlocks(new ArrayList<>(Arrays.asList(
                block(30001, 3, 0, "TEXT", "null", "The needle of a pine"),
                block(30002, 3, 0, "IMAGE", "notes.png", ""),
                block(30003, 0, 10000 + FILES - 1, "IMAGE", "explain.png", ""))));

        // The search fills these static lists, so they are reset first and count only this search.
        StudyStats.files = new ArrayList<>();
        StudyStats.questions = new ArrayList<>();
        StudyStats.blocks = new ArrayList<>();
        // From folder 0 the needle finds one file (Needle notes), three questions (from i 499 and
        // 1000, and from the sub at i 500) and one block (30001).
        db.searchStudyFiles("7", "0", "needle");
        assertEquals(1, StudyStats.files.size());
        assertEquals(3, StudyStats.questions.size());
        assertEquals(1, StudyStats.blocks.size());

        // every question's and sub's image, the explanation's, and the article's beside folder 2
        assertEquals(2 * FILES + 2, db.collectImageNames("7", "0").size());
        // Below folder 2 the article file 3 falls outside, so notes.png drops out, leaving 2003.
        assertEquals(2 * FILES + 1, db.collectImageNames("7", "2").size());
    }

    /**
     * Every helper sets material 7, the id the search and the image collection are given.
     */
    static Topic file(int id, int parent, String title, String format) {
        Topic file = new Topic();
        file.setId(id);
        file.setMaterialId(7);
        file.setParentFolderId(parent);
        file.setTitle(title);
        file.setFormat(format);
        file.setLink("null");
        return file;
    }

    static Question question(int id, int fileId, String text) {
        Question question = new Question();
        question.setId(id);
        question.setFileId(fileId);
        question.setMaterialId(7);
        question.setType("TEXT");
        question.setText(text);
        question.setOptions("[\"yes\",\"no\"]");
        // Image names are built from the unique ids, so no two names are the same.
        question.setImage("q" + id + ".png");
        return question;
    }

    static Part sub(int id, int questionId, String text) {
        Part sub = new Part();
        sub.setId(id);
        sub.setMaterialId(7);
        sub.setQuestionId(questionId);
        sub.setText(text);
        sub.setImage("s" + id + ".png");
        return sub;
    }

    static Lesson block(int id, int fileId, int questionId, String format, String image, String text) {
        Lesson block = new Lesson();
        block.setId(id);
        block.setFileId(fileId);
        block.setQuestionId(questionId);
        block.setMaterialId(7);
        block.setFormat(format);
        block.setImageName(image);
        block.setTextFormat("TEXT");
        block.setTextBody(text);
        return block;
    }
}

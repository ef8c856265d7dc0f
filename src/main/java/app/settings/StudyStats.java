package app.settings;

import android.content.Context;

import app.model.Lesson;
import app.model.Question;
import app.model.Topic;

import java.util.ArrayList;

/**
 * State shared between screens: the local search results, the CBT exam set and its summary, and
 * the database passphrase.
 */
public class StudyStats {

    /** The database passphrase; StudyDatabase.resetDatabaseKey sets it. */
    public static String databaseKey;

    // local search results
    public static ArrayList<Topic> files = new ArrayList<>();
    public static ArrayList<Lesson> blocks = new ArrayList<>();
    public static ArrayList<Question> questions = new ArrayList<>();

    // the CBT exam: subject names, {time label, duration in ms}, and the questions of each subject
    public static ArrayList<String> subjectNames = new ArrayList<>();
    public static String[] examTime;
    public static ArrayList<ArrayList<Question>> questionsBySubject = new ArrayList<>();

    /** One row per subject: name, questions, answered, correct, percentage. */
    public static ArrayList<String[]> summaryRows = new ArrayList<>();

    public static void buildSummaryRows(Context context) {
        summaryRows = new ArrayList<>();
        for (int i = 0; i < subjectNames.size(); i++) {
            ArrayList<Question> subjectQuestions = questionsBySubject.get(i);
            int answered = 0, correct = 0;
            for (Question question : subjectQuestions) {
                if (question.getSelectedAnswer() != 0) {
                    answered++;
                    if (question.getSelectedAnswer() == question.getCorrectAnswer()) correct++;
                }
            }
            int percentage = subjectQuestions.isEmpty() ? 0 : Math.round(correct * 100f / subjectQuestions.size());
            summaryRows.add(new String[] {subjectNames.get(i), String.valueOf(subjectQuestions.size()),
                    String.valueOf(answered), String.valueOf(correct), String.valueOf(percentage)});
        }
    }
}

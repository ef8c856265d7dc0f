/*
 * Holds one question row, its answers and its sub-items, and builds the text that shows it. The
 * options arrive as a JSON array string, which getOptionList parses on every call. getOptionLabels
 * sizes its labels from that list and correctAnswer, and getFormattedText and getFormattedAnswer
 * index into those labels. StudyStats compares selectedAnswer with correctAnswer to count correct
 * answers, and refreshExplained reads the explanation flag from StudyDatabase.
 */
package app.model;

import android.content.Context;

import app.settings.ViewHelper;
import app.studymaterial.data.StudyDatabase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A question row. correctAnswer and selectedAnswer are 1-based option numbers, 0 for none.
 */
public class Question {

    int id;
    int order;
    int correctAnswer;
    String text;
    String type;
    String options;
    String image;
    int fileId;
    int materialId;
    int selectedAnswer;
    boolean explained;
    /**
     * Starts as an empty list, not null, so loops over the sub-items work before setSubItems is
     * called.
     */
    ArrayList<Part> subItems = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(int correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public int getMaterialId() {
        return materialId;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public int getSelectedAnswer() {
        return selectedAnswer;
    }

    public void setSelectedAnswer(int selectedAnswer) {
        this.selectedAnswer = selectedAnswer;
    }

    public boolean isExplained() {
        return explained;
    }

    public void setExplained(boolean explained) {
        this.explained = explained;
    }

    public ArrayList<Part> getSubItems() {
        return subItems;
    }

    public void setSubItems(ArrayList<Part> subItems) {
        this.subItems = subItems;
    }

    /** Explained: the question has explanation blocks, stored with file id 0. */
    public void refreshExplained(Context context) {
        // Explanation blocks are found under file id "0" and this question's id; any block at all
        // counts as explained.
        explained = !new StudyDatabase(context).getArticleBlocks("0", String.valueOf(id)).isEmpty();
    }

    /** The options text is a JSON array, as the server sends it; "null" or blank means none. */
    public ArrayList<String> getOptionList() {
        ArrayList<String> list = new ArrayList<>();
        // A null value, a blank string and the literal text "null" all give an empty list, so no
        // options are shown and no labels are made for them.
        if (options == null || options.trim().isEmpty() || options.equals("null")) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(options);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            // Malformed JSON becomes an unchecked exception, so callers need no try, but a bad row
            // fails at the first display.
            throw new IllegalStateException("options are not a JSON array: " + options, e);
        }
        return list;
    }

    /** A, B, C...: one per option, and as many as the correct answer needs. */
    public String[] getOptionLabels() {
        // The label count is the larger of the option count and correctAnswer, so
        // getFormattedAnswer can index the label even when there are fewer options. For example,
        // two options with correctAnswer 3 give A, B, C.
        String[] labels = new String[Math.max(getOptionList().size(), correctAnswer)];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf((char) ('A' + i));
        }
        return labels;
    }

    public String getFormattedText() {
        StringBuilder formatted = new StringBuilder(text);
        String[] labels = getOptionLabels();
        ArrayList<String> optionList = getOptionList();
        // The labels are at least as many as the options, so labels[i] is always in range here.
        for (int i = 0; i < optionList.size(); i++) {
            // Each option is preceded by a separator, so nothing trails the last one. For a TEXT
            // question "2+2?" with options ["3","4"], this gives "2+2?\nA. 3\nB. 4".
            formatted.append(ViewHelper.getSeparator(type)).append(labels[i]).append(". ").append(optionList.get(i));
        }
        return formatted.toString();
    }

    public String getFormattedAnswer() {
        // 0 means no correct answer is stored, so no label is looked up.
        if (correctAnswer == 0) {
            return "No answer yet";
        }
        // The stored answer is 1-based, so 2 maps to index 1 and gives "Answer: B".
        return "Answer: " + getOptionLabels()[correctAnswer - 1];
    }
}

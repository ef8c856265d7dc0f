/*
 * Carries one content block row as plain fields with getters and setters and no logic of its own.
 */
package app.model;

/**
 * An article block row: text, HTML, math or an image, of a file or of a question's explanation.
 */
public class Lesson {

    int id;
    /**
     * Ties an explanation block to its question; Question.refreshExplained finds those blocks by
     * this id.
     */
    int questionId;
    String format;
    String imageName;
    String textFormat;
    String textBody;
    /**
     * 0 for a question's explanation block, since Question.refreshExplained asks the database for
     * blocks under file id "0"; blocks of a file carry that file's id.
     */
    int fileId;
    int order;
    int materialId;
    String type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getTextFormat() {
        return textFormat;
    }

    public void setTextFormat(String textFormat) {
        this.textFormat = textFormat;
    }

    public String getTextBody() {
        return textBody;
    }

    public void setTextBody(String textBody) {
        this.textBody = textBody;
    }

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getMaterialId() {
        return materialId;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

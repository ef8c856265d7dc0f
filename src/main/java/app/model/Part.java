/*
 * Carries one question sub-item row as plain fields with getters and setters, filled into
 * Question.subItems.
 */
package app.model;

/**
 * A question sub-item row: text or an image below the question.
 */
public class Part {

    int id;
    int materialId;
    int questionId;
    int order;
    /**
     * ViewHelper.renderSubItems shows this as plain text, HTML or math, depending on the type it
     * is given rather than on anything stored in the part.
     */
    String text;
    /**
     * May be null, blank or the text "null"; renderSubItems then adds no image view for this part.
     */
    String image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMaterialId() {
        return materialId;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}

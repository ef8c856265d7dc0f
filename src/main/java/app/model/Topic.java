/*
 * Carries one row of a material's file tree as plain fields with getters and setters and no logic.
 * Each row records its material, its parent folder id, a title, a format and a link.
 */
package app.model;

/**
 * A study file or folder row; its format is ARTICLE, FOLDER, QUESTION or RESOURCE.
 */
public class Topic {

    int id;
    int materialId;
    int parentFolderId;
    String title;
    /**
     * Held as plain text; nothing here checks it against the four names.
     */
    String format;
    String link;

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

    public int getParentFolderId() {
        return parentFolderId;
    }

    public void setParentFolderId(int parentFolderId) {
        this.parentFolderId = parentFolderId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}

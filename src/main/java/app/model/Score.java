/*
 * Carries one question header row as plain fields with getters and setters and no logic.
 * materialId and fileId place the header within a material's file.
 */
package app.model;

/**
 * A question header row: the text shown above the questions of a file.
 */
public class Score {

    int id;
    int materialId;
    int fileId;
    String header;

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

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}

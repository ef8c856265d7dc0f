package app.model;

import android.content.Context;

import app.studymaterial.data.StudyDatabase;

/**
 * A study material. StudyDatabase, search and MaterialDownloader give the fields their meaning.
 */
public class Article {

    int id;
    String title;
    String body;
    String category;
    String sectionName;
    String url;
    String summary;
    String imageUrl;
    boolean saved;
    boolean read;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /** Saved means downloaded: the material's files are in the database. */
    public void refreshSaved(Context context) {
        saved = new StudyDatabase(context).hasStudyFiles(String.valueOf(id));
    }

    /** Read means purchased: the material's row is in the database. */
    public void refreshRead(Context context) {
        read = new StudyDatabase(context).hasStudyMaterial(String.valueOf(id));
    }
}

/*
 * Holds one study material listing as plain fields with getters and setters. The downloaded and
 * purchased flags keep whatever was last set until refreshDownloaded or refreshPurchased re-reads
 * them from StudyDatabase. Both lookups use the id, turned into a string, as the key, so the flags
 * depend on the id being set first.
 */
package app.model;

import android.content.Context;

import app.studymaterial.data.StudyDatabase;

/**
 * A study material, with its cost and the contact details of the admin who uploaded it.
 */
public class Article {

    int id;
    String title;
    String description;
    String image;
    String adminName;
    String adminEmail;
    String adminNumber;
    /**
     * Kept as the text it was given, not a number; ViewHelper.formatCurrency only puts a currency
     * sign in front of such text.
     */
    String cost;
    boolean downloaded;
    boolean purchased;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAdminName() {
        return adminName;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public String getAdminEmail() {
        return adminEmail;
    }

    public void setAdminEmail(String adminEmail) {
        this.adminEmail = adminEmail;
    }

    public String getAdminNumber() {
        return adminNumber;
    }

    public void setAdminNumber(String adminNumber) {
        this.adminNumber = adminNumber;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    /** Downloaded: the material's files are in the database. */
    public void refreshDownloaded(Context context) {
        // A new StudyDatabase is made on each call. With the default id of 0, the lookup is for
        // "0".
        downloaded = new StudyDatabase(context).hasStudyFiles(String.valueOf(id));
    }

    /** Purchased: the material's row is in the database. */
    public void refreshPurchased(Context context) {
        // Purchase is judged only by the material row being stored locally, with the same string
        // key as refreshDownloaded.
        purchased = new StudyDatabase(context).hasStudyMaterial(String.valueOf(id));
    }
}

/*
 * Lists the study files under one folder of one study material, taken from StudyDatabase and shown
 * in a RecyclerView through FileListAdapter. The folder and material ids arrive as intent extras
 * and are reused both for image lookups and when opening search_local. For an item of type FOLDER,
 * QUESTION or ARTICLE, showDeleteDialog removes its images after confirmation, while loadImages
 * counts them off the main thread in LoadImagesTask and then offers a download. showLoading and
 * hideLoading dim the screen and block touches while that count runs, and LoadImagesTask's
 * onPostExecute undoes showLoading.
 */
package com.renrebex.neco_boss.activities.study_material;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.studymaterial.data.StudyDatabase;
import app.studymaterial.adapter.FileListAdapter;
import app.settings.ImageHelper;
import app.studymaterial.data.ui.helpers.StandardMenuHelper;

import com.renrebex.neco_boss.R;

import java.util.ArrayList;

public class FileList extends AppCompatActivity {

    RecyclerView recyclerView;
    CardView progressLayout;
    LinearLayout blurLayout, waitLayout;
    /**
     * Read once in onCreate; studyMaterialId scopes folder image lookups, and all three are passed
     * on unchanged to search_local.
     */
    String studyMaterialId, parentFolderId, parentFolderTitle;

    /**
     * Public entry point not called within this file; the lookup and the deletion both run in the
     * Delete button's click handler.
     */
    public void showDeleteDialog(String itemId, String itemType){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("Do you want to delete images from this file? (You can always download it again.)");
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StudyDatabase studydb = new StudyDatabase(FileList.this);
                ImageHelper imageHelper = new ImageHelper(FileList.this);
                ArrayList<String> images = new ArrayList<>();
                // An itemType other than the three cases leaves images as an empty list, which is
                // still passed to deleteImages.
                switch (itemType){
                    case "FOLDER":
                        //get images from files and questions in the folder
                        images = studydb.collectImageNames(studyMaterialId, itemId);
                        break;
                    case "QUESTION":
                        //put it into a list
                        ArrayList<String> qIds = new ArrayList<>();
                        qIds.add(itemId);
                        images = studydb.getQuestionImageNames(qIds);
                        break;
                    case "ARTICLE":
                        // qIds needs no new declaration because every case of a switch shares one
                        // scope with the QUESTION case.
                        qIds = new ArrayList<>();
                        qIds.add(itemId);
                        images = studydb.getArticleImageNames(qIds, "file");
                        break;
                }
                // Deletion gets waitLayout, while the download in LoadImagesTask gets
                // progressLayout instead.
                imageHelper.deleteImages(blurLayout, waitLayout, images);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Collects an item's image names off the main thread, then offers to download them. itemType
     * follows the same three values as showDeleteDialog; any other leaves images empty.
     */
    public class LoadImagesTask extends android.os.AsyncTask<String, Void, String > {

        String itemId, itemType;
        /**
         * Starts empty, so onPostExecute sees zero images when itemType matches no case.
         */
        ArrayList<String> images = new ArrayList<>();

        @Override
        protected String doInBackground(String... strings) {
            // The returned string stays empty; the real output is passed to onPostExecute through
            // the images and itemType fields.
            String result = "";
            itemId = strings[0];
            itemType = strings[1];
            StudyDatabase studydb = new StudyDatabase(FileList.this);
            switch (itemType){
                case "FOLDER":
                    //get images from files and questions in the folder
                    images = studydb.collectImageNames(studyMaterialId, strings[0]);
                    break;
                case "QUESTION":
                    //put it into a list
                    ArrayList<String> qIds = new ArrayList<>();
                    qIds.add(itemId);
                    images = studydb.getQuestionImageNames(qIds);
                    break;
                case "ARTICLE":
                    qIds = new ArrayList<>();
                    qIds.add(itemId);
                    images = studydb.getArticleImageNames(qIds, "file");
                    break;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Runs before the dialog so the touch block set by loadImages is lifted either way.
            hideLoading();

            AlertDialog.Builder builder = new AlertDialog.Builder(FileList.this);
            // Fewer than one means an empty list, so only an Ok button is offered.
            if(images.size() < 1){
                builder.setMessage("This Folder or File has no images");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            } else{
                builder.setMessage("There are " + images.size() + " images in this file");
                // Only folders get the longer note, and only above 150: 151 images shows it, 150
                // keeps the plain message.
                if(itemType.equals("FOLDER") && images.size() > 150){
                    builder.setMessage("There are " + images.size() + " images in this folder \n\nNOTE\nIf you don't need all the images right away, open the folder, long click on the files or questions you need their images and download them.");
                }
                builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ImageHelper imageHelper = new ImageHelper(FileList.this);
                        // images is the list gathered in doInBackground, captured through the
                        // task's field when Download is pressed.
                        imageHelper.downloadImages(progressLayout, blurLayout, images);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            }

            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        }
    }

    /**
     * showLoading must come first, since the task's onPostExecute calls hideLoading when it
     * finishes.
     */
    public void loadImages(String itemId, String itemType){
        showLoading();
        new LoadImagesTask().execute(itemId, itemType);
    }

    public void hideLoading(){
        waitLayout.setVisibility(View.GONE);
        // Alpha 1 restores the full opacity that showLoading lowered to 0.4.
        blurLayout.setAlpha(1f);
        FileList.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void showLoading(){
        //prevent user from touching anything
        waitLayout.setVisibility(View.VISIBLE);
        blurLayout.setAlpha(.4f);
        // With the same value as flag and mask, only FLAG_NOT_TOUCHABLE is changed, and the whole
        // window ignores touches until hideLoading clears it.
        FileList.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_material_file_list);

        //set up the toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tool_title = toolbar.findViewById(R.id.toolbar_title);
        tool_title.setText("File list");
        tool_title.setTextSize(20);
        tool_title.setSelected(true);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        // This toolbar hides the share icon and shows the search icon instead.
        toolbar.findViewById(R.id.share_app).setVisibility(View.GONE);
        toolbar.findViewById(R.id.search_icon).setVisibility(View.VISIBLE);

        recyclerView = findViewById(R.id.fileList);
        progressLayout = findViewById(R.id.progress_layout);
        blurLayout = findViewById(R.id.layout_to_blur);
        waitLayout = findViewById(R.id.wait_layout);

        Intent intent = getIntent();
        // getStringExtra returns null for any extra the caller did not put, and that null is
        // passed straight to the database queries.
        studyMaterialId = intent.getStringExtra("study_material_id");
        parentFolderId = intent.getStringExtra("parent_folder_id");
        parentFolderTitle = intent.getStringExtra("parent_folder_title");

        StudyDatabase studydb = new StudyDatabase(FileList.this);
        // The file list is queried once here on the main thread; nothing in this activity reloads
        // it after deletes or downloads.
        FileListAdapter adapter = new FileListAdapter(FileList.this, studydb.getStudyFiles(studyMaterialId, parentFolderId));
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.study_material_standard_menu, menu);

        super.onCreateOptionsMenu(menu);

        // Returning true is what makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow arrives as android.R.id.home and is handled as a normal back press.
        if (id == android.R.id.home  ) {
            onBackPressed();
            return true;
        }
        new StandardMenuHelper().handleMenuItem(this, item);
        return super.onOptionsItemSelected(item);
    }

    public void onclick_search(View view){
        // The search screen receives the same three extras, so it can scope its search to this
        // material and folder.
        Intent intent = new Intent(this, search_local.class);
        intent.putExtra("study_material_id", studyMaterialId);
        intent.putExtra("parent_folder_id", parentFolderId);
        intent.putExtra("parent_folder_title", parentFolderTitle);

        startActivity(intent);

    }
}

/*
 * Searches the local StudyDatabase and lists the matches by kind. onclick_search stores the
 * trimmed keyword, shows the progress layout and starts LocalSearchTask. The task clears the
 * static StudyStats lists and runs the database search on a background thread, and showResults
 * then reads those lists on the UI thread. Questions, blocks and files each get a card with an
 * adapter and a count. on_click_expandable opens or closes the view that follows a tapped header.
 */
package com.renrebex.neco_boss.activities.study_material;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.studymaterial.data.StudyDatabase;
import app.studymaterial.adapter.FileListAdapter;
import app.studymaterial.adapter.MaterialBlockAdapter;
import app.studymaterial.adapter.QuestionAdapter;
import app.studymaterial.data.ui.helpers.StandardMenuHelper;
import app.settings.StudyStats;

import com.renrebex.neco_boss.R;

import java.util.ArrayList;

/**
 * Searches within one study material and folder, using ids passed in the intent, and shows the
 * questions, blocks and files found in separate cards.
 */
public class search_local extends AppCompatActivity {
    /**
     * Both ids come from the intent and are null if the caller did not supply them; searchKeyword
     * is written on the UI thread before the task starts and is read from its background thread.
     */
    String studyMaterialId,parentFolderId,searchKeyword;
    EditText searchField;
    LinearLayout progressLayout;
    TextView noResultText;
    CardView fileCard,questionCard,articleCard;
    RecyclerView fileList,questionList,articleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_study_material_search_local);
        Intent intent =getIntent();
        studyMaterialId =intent.getStringExtra("study_material_id");
        parentFolderId =intent.getStringExtra("parent_folder_id");
        // toolbar.. enable back button
        final Toolbar toolbar = findViewById(R.id.toolbar_search);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        searchField =toolbar.findViewById(R.id.search_et);
        progressLayout =findViewById(R.id.progress_layout);
        noResultText=findViewById(R.id.no_result_text);
        fileCard= findViewById(R.id.file_card);
        questionCard= findViewById(R.id.question_card);
        articleCard= findViewById(R.id.article_card);
        questionList= findViewById(R.id.questionList);
        fileList=     findViewById(R.id.fileList);
        articleList=  findViewById(R.id.articleList);
        // No results are loaded at start, so the cards keep the visibility set in the layout until
        // the first search.
        searchField.setHint("search");
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onclick_search(v);
                    return true;
                }
                return false;
            }
        });
    }
    public class LocalSearchTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            // reset data
            StudyStats.blocks=new ArrayList<>();
            StudyStats.files=new ArrayList<>();
            StudyStats.questions=new ArrayList<>();
            StudyDatabase studyDatabase =new StudyDatabase(search_local.this);
            // search database based on keyword and parent folder id
            studyDatabase.searchStudyFiles(studyMaterialId,parentFolderId,searchKeyword);
            return "done";
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            showResults();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                StandardMenuHelper menuActions =new StandardMenuHelper();
                menuActions.handleMenuItem(this,item);
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Expects the tapped view to be a ViewGroup whose first child is a header layout holding the
     * arrow ImageView at index 1. Its next sibling in the parent is the view to toggle. If the
     * tapped view is the parent's last child, getChildAt returns null and this throws.
     */
    public void on_click_expandable(View view){
        ViewGroup viewParent =(ViewGroup) view.getParent();
        int viewIndexInParent =viewParent.indexOfChild(view);
        ViewGroup headerLayout =(ViewGroup) ((ViewGroup) view).getChildAt(0);
        ImageView expandLessMore=(ImageView) headerLayout.getChildAt(1);
        // Only GONE counts as collapsed: a VISIBLE or INVISIBLE body is set to GONE and gets the
        // expand-more arrow.
        if (viewParent.getChildAt(viewIndexInParent+1).getVisibility()==View.GONE){
            viewParent.getChildAt(viewIndexInParent+1).setVisibility(View.VISIBLE);
            expandLessMore.setImageResource(R.drawable.ic_expand_less_black_24dp);
        }else{
            viewParent.getChildAt(viewIndexInParent+1).setVisibility(View.GONE);
            expandLessMore.setImageResource(R.drawable.ic_expand_more_black_24dp);
        }
    }
    public void showResults() {
        // Everything is reset first, with the no-result text as the default, so each call starts
        // from the same state whatever the last search showed. This method leaves the inner lists
        // hidden.
        fileCard.setVisibility(View.GONE);
        questionCard.setVisibility(View.GONE);
        articleCard.setVisibility(View.GONE);
        questionList.setVisibility(View.GONE);
        fileList.setVisibility(View.GONE);
        articleList.setVisibility(View.GONE);
        noResultText.setVisibility(View.VISIBLE); // set as default no result
        progressLayout.setVisibility(View.GONE);
        // Each non-empty kind hides the no-result text and fills its own card, so several cards
        // can show together. Example: 3 questions, no blocks and 2 files show the question and
        // file cards with counts 3 and 2 and leave the article card hidden.
        if(StudyStats.questions.size()>0){
            // if there is results
            noResultText.setVisibility(View.GONE);
            // show card view
            questionCard.setVisibility(View.VISIBLE);
            // add questions to list
            QuestionAdapter questionAdapter =new QuestionAdapter(this,StudyStats.questions);
            questionList.setAdapter(questionAdapter);
            // scroll vertically
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            questionList.setLayoutManager(layoutManager);
            ((TextView)findViewById(R.id.question_count_tv)).setText(String.valueOf(StudyStats.questions.size()));
        }
        // Blocks go into the card and list with article ids.
        if(StudyStats.blocks.size()>0){
            // if there is results
            noResultText.setVisibility(View.GONE);
            // show card view
            articleCard.setVisibility(View.VISIBLE);
            // add articles to list
            MaterialBlockAdapter articleAdapter =new MaterialBlockAdapter(this,StudyStats.blocks);
            articleList.setAdapter(articleAdapter);
            // scroll vertically
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            articleList.setLayoutManager(layoutManager);
            // set count number
            ((TextView)findViewById(R.id.article_count_tv)).setText(String.valueOf(StudyStats.blocks.size()));
        }
        if(StudyStats.files.size()>0){
            // if there is results
            noResultText.setVisibility(View.GONE);
            // show card view
            fileCard.setVisibility(View.VISIBLE);
            // add files to list
            FileListAdapter fileAdapter =new FileListAdapter(this,StudyStats.files);
            fileList.setAdapter(fileAdapter);
            // scroll vertically
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            fileList.setLayoutManager(layoutManager);
            // set count number
            ((TextView)findViewById(R.id.file_count_tv)).setText(String.valueOf(StudyStats.files.size()));
        }
    }
    public void onclick_search(View view){
        // The keyword is only trimmed; unlike in the server search, spaces stay as typed.
        searchKeyword=searchField.getText().toString().trim();
        // Empty input returns before the progress bar or the task, so the previous results stay on
        // screen.
        if (searchKeyword.equals("")){
            Toast.makeText(this, "please, enter search keyword", Toast.LENGTH_SHORT).show();
            return;
        }
        noResultText.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE); // show progress bar
        // close keyboard
        // Check if no view has focus:
        View viewFocus = this.getCurrentFocus();
        if (viewFocus != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(viewFocus.getWindowToken(), 0);
        }
        // A new task is created each time, since an AsyncTask can be executed only once.
        new LocalSearchTask().execute();
    }
}

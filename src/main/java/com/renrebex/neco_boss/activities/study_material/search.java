/*
 * Lets the user search study materials on the server by keyword, and falls back to the study
 * materials stored in the local StudyDatabase. On start, and whenever a search finds nothing,
 * showResults fills the list from the database. The keyboard's search action runs onclick_search,
 * which cleans the keyword, shows the progress layout and starts KeywordSearchTask. The task
 * fetches a JSON array over HTTP on a background thread and turns each item into an Article in its
 * own list. onPostExecute then shows those articles, a connection toast, or the saved list plus a
 * no-result dialog.
 */
package com.renrebex.neco_boss.activities.study_material;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.studymaterial.data.StudyDatabase;
import app.studymaterial.adapter.MaterialListAdapter;
import app.model.Article;
import app.studymaterial.data.ui.helpers.StandardMenuHelper;
import app.settings.ViewHelper;

import com.renrebex.neco_boss.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class search extends AppCompatActivity {
    /**
     * Cleaned text of the last submitted search; written by onclick_search on the UI thread and
     * read by KeywordSearchTask when it builds the URL.
     */
    String keyword;
    LinearLayout progressLayout;
    /**
     * Replaced by a fresh list on every search before the task is created, so each task captures
     * its own list.
     */
    ArrayList<Article> results=new ArrayList<>();
    RecyclerView resultList;
    EditText searchField;
    RelativeLayout instructionLayout;
    /**
     * Reads the saved study materials into a local list that leaves the field results untouched.
     * The instruction layout is hidden first and brought back only when the database returns
     * nothing, so it shows exactly when there is nothing saved to list.
     */
    public void showResults() {
        StudyDatabase studyDatabase =new StudyDatabase(this);
        ArrayList<Article> results =studyDatabase.getStudyMaterials();
        instructionLayout.setVisibility(View.GONE);
        if(results.size()<=0){
            instructionLayout.setVisibility(View.VISIBLE);
        }
        resultList.setVisibility(View.VISIBLE);
        // A new adapter and layout manager are set on each call, replacing whatever a previous
        // search displayed.
        MaterialListAdapter adapter =new MaterialListAdapter(this,results);
        resultList.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        resultList.setLayoutManager(layoutManager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_material_search);
        // toolbar.. enable back button
        final Toolbar toolbar = findViewById(R.id.toolbar_search);
        searchField =toolbar.findViewById(R.id.search_et);
        progressLayout =findViewById(R.id.progress_layout);
        instructionLayout=findViewById(R.id.instruction_tv_layout);
        resultList     =findViewById(R.id.searchList);
        // The keyboard's search action runs the same handler as a click; returning true consumes
        // the event, and other actions fall through with false.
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
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        // Keeps the keyboard closed when the screen opens, even though the search field sits in
        // the toolbar.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Saved materials are shown before any search has been made.
        showResults();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            // The Up arrow behaves like the back button; every other item goes to the shared menu
            // helper and then to the default handling.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                StandardMenuHelper menuActions =new StandardMenuHelper();
                menuActions.handleMenuItem(this,item);
                return super.onOptionsItemSelected(item);
        }
    }
    public void onclick_search(View view){
        ViewHelper.warnIfOffline(this);
        results=new ArrayList<>();
        // After trimming, each space becomes one underscore, so "  past  papers " becomes
        // "past__papers"; the result is URL-encoded later in doInBackground.
        keyword=searchField.getText().toString()
                .trim().replace(" ","_");
        // Empty or all-space input stops here with a toast and asks for the keyboard again, so no
        // request is made and no progress bar appears.
        if (keyword.equals("")){
            Toast.makeText(this, "please, enter search keyword", Toast.LENGTH_SHORT).show();
            // show the keyboard again
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            return;
        }
        instructionLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE); // show progress bar
        // close keyboard
        // Check if no view has focus:
        View viewFocus = this.getCurrentFocus();
        if (viewFocus != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(viewFocus.getWindowToken(), 0);
        }
        // The task captures the current results list when it is constructed, which is why results
        // is reset above, before this line.
        new KeywordSearchTask(this).execute();
    }
    public class KeywordSearchTask extends AsyncTask<Void, Void, String> {
        Context context;
        // this search's own list, so a later search's list never receives these results
        ArrayList<Article> results = search.this.results;
        public KeywordSearchTask(Context context) {
            this.context =context;
        }
        @Override
        protected String doInBackground(Void... voids) {
            String url ;
            // Example: keyword past_papers gives base_url followed by
            // /api/study_material/keywords_search/past_papers; Uri.encode escapes characters that
            // are not allowed in a path segment.
            url=context.getResources().getString(R.string.base_url) +"/api/study_material/keywords_search/"+Uri.encode(keyword);
            try{
                URL getUrl = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) getUrl.openConnection();
                connection.setRequestMethod("GET");
                // Connecting waits at most 5000 ms before throwing, and the exception lands in the
                // catch below.
                connection.setConnectTimeout(5000);
                connection.connect();
                // Read the output from the server
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder stringBuilder = new StringBuilder();
                String line = null;
                // Lines are joined without separators, which leaves the JSON valid because line
                // breaks are only whitespace between tokens.
                while ((line = reader.readLine()) != null)
                {
                    stringBuilder.append(line);
                }
                reader.close();
                connection.disconnect();
                String output= stringBuilder.toString().trim();
                // Parsing runs here on the background thread. A body that is not valid JSON is
                // swallowed in parseResults, so the task still returns "done" and the screen
                // treats it as no results.
                parseResults(output);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                // Any failure while connecting or reading, such as a timeout or no network, makes
                // onPostExecute show the connection toast.
                return "error";
            }
            return "done";
        }
        /**
         * Expects a JSON array of objects with id, title, description, image, price and a nested
         * admin object. The first missing key or wrong type throws a JSONException that ends the
         * loop. Articles added before that item are kept, and the failing item and every item
         * after it are dropped.
         */
        public void parseResults(String result){
            try{
                // get the list of articles
                JSONArray resultList =new JSONArray(result);
                for (int i = 0; i < resultList.length(); i++) {
                    Article result_data =new Article();
                    JSONObject resultObj = resultList.getJSONObject(i);
                    // store article
                        result_data.setId(resultObj.getInt("id"));
                        result_data.setTitle(resultObj.getString("title"));
                        result_data.setDescription(resultObj.getString("description"));
                        result_data.setImage(resultObj.getString("image"));
                        result_data.setCost(resultObj.getString("price"));
                    // uploader details
                    JSONObject adminObj =resultObj.getJSONObject("admin");
                    result_data.setAdminEmail(adminObj.getString("email"));
                    // The display name is firstName followed by username in parentheses, so
                    // firstName Sam and username sam7 give Sam(sam7).
                    result_data.setAdminName(adminObj.getString("firstName")+"("+adminObj.getString("username")+")");
                    result_data.setAdminNumber(adminObj.getString("mobile"));
                    result_data.refreshDownloaded(context);
                    result_data.refreshPurchased(context);
                    // store the article
                    results.add(result_data);
                }
            }catch (JSONException jo){
                jo.printStackTrace();
            }
        }
        @Override
        protected void onPostExecute(String s) {
            // Runs on the UI thread after doInBackground, so touching views is allowed here; the
            // progress layout is hidden on every outcome.
            super.onPostExecute(s);
            // hide the progress bar
           progressLayout.setVisibility(View.GONE);
            // On "error" the list keeps whatever it showed before this search.
            if(s.equals("error")){
                Toast.makeText(context,"Check internet connection!",Toast.LENGTH_SHORT).show();
                return;
            }
            // Only this task's list is checked, since the field was captured when the task was
            // constructed. An empty answer puts the saved materials back and explains the result
            // with a dialog.
            if (results.size()>0){
                resultList.setVisibility(View.VISIBLE);
                // show the search results
                MaterialListAdapter adapter=new MaterialListAdapter(context,results);
                resultList.setAdapter(adapter);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                resultList.setLayoutManager(layoutManager);
            }else{
                // show the saved study materials
                showResults();
                // create alert dialog
                AlertDialog.Builder alertDialog=new AlertDialog.Builder(context);
                alertDialog.setMessage("No result!! \n\nPossible reasons \n\n1. Incorrectly spelt search keyword(s)\n2. No study material uploaded with that keyword");
                // The Ok listener does nothing; the dialog closes by itself when a button is
                // pressed.
                alertDialog.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                // show the alert
                alertDialog.create().show();
            }

        }
    }
}

/*
 * Shows the questions of one study file in a full-screen, themed list. onCreate reads the file id
 * and title from the launching intent, sets up the toolbar, and starts LoadQuestionsTask to fetch
 * the questions off the main thread. When the task ends, onPostExecute hides the progress layout
 * and calls loadContent, which builds the header and the adapter. While rows are on screen, their
 * text, math and web views are kept in three shared lists so the font size slider can resize every
 * visible row at once. Picking a theme stores it and rebuilds the list through loadContent.
 */
package com.renrebex.neco_boss.activities.study_material;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.studymaterial.data.StudyDatabase;
import app.studymaterial.adapter.QuestionAdapter;
import app.studymaterial.data.ui.helpers.StandardMenuHelper;
import app.settings.PreferenceStore;
import app.model.Question;
import app.model.Score;
import app.studymaterial.data.activation.ActivationChecker;

import com.renrebex.neco_boss.R;

import java.util.ArrayList;

import katex.hourglass.in.mathlib.MathView;

public class QuestionList extends AppCompatActivity {

    RecyclerView questionList;
    StudyDatabase repository;
    String fileId, title;
    PreferenceStore settings;
    RelativeLayout parentLayout;
    SeekBar sizeSeekBar;

    // for the font size slider
    ArrayList<WebView> webViews = new ArrayList<>();
    /**
     * Each of these lists gains an entry when a row attaches and loses it on detach, so they track
     * only rows currently on screen.
     */
    ArrayList<MathView> mathViews = new ArrayList<>();
    ArrayList<TextView> textViews = new ArrayList<>();
    /**
     * Written by LoadQuestionsTask on a background thread and read by loadContent only after
     * onPostExecute, so it stays null until the task has finished.
     */
    ArrayList<Question> questions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title bar has to be removed before setContentView, because Android rejects window
        // feature requests made after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_study_material_question_list);

        Intent intent = getIntent();
        // QuestionModeSelector sets both extras when study mode is chosen; a missing extra yields
        // null here.
        fileId = intent.getStringExtra("study_material_file_id");
        title = intent.getStringExtra("title");

        sizeSeekBar = findViewById(R.id.size_sb);
        settings = new PreferenceStore(this);

        // PAINT SECTION
        parentLayout = findViewById(R.id.parent_layout);
        parentLayout.setBackgroundColor(Color.parseColor(settings.getThemeBackground()));

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView titleView = toolbar.findViewById(R.id.toolbar_title);
        titleView.setText(title);
        titleView.setTextSize(20);
        titleView.setSelected(true);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        questionList = findViewById(R.id.questionList);
        repository = new StudyDatabase(this);

        // The list is filled only when this task finishes, so nothing is bound to the RecyclerView
        // until then.
        new LoadQuestionsTask().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail_menu, menu);
        // Both menus go into the same Menu, with the detail items first and the standard items
        // after them.
        getMenuInflater().inflate(R.menu.study_material_standard_menu, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                // Every item other than home goes to the shared helper first and then to the
                // default handling.
                StandardMenuHelper menuActions = new StandardMenuHelper();
                menuActions.handleMenuItem(this, item);
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the settings panel if it is open, so one press hides the panel and a
        // second press leaves the screen.
        if (findViewById(R.id.setting_layout).getVisibility() == View.VISIBLE){
            findViewById(R.id.setting_layout).setVisibility(View.GONE);
        }
        else {
            super.onBackPressed();
        }
    }

    public class LoadQuestionsTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {

            if (ActivationChecker.isActivated(QuestionList.this)){
                // The second argument takes the value QuestionModeSelector passes from its
                // randomize switch, which is null when the switch is off; the third is the count
                // as a string.
                questions = repository.getQuestions(fileId, null, null);
            }
            else {
                // not activated: only a single question is loaded
                questions = repository.getQuestions(fileId, null, "1");
            }

            // The returned string is not used; the work is the assignment to questions.
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            findViewById(R.id.progress_layout).setVisibility(View.GONE);
            loadContent();
        }
    }

    public void loadContent(){

        // loadContent runs again on every theme change, so old listeners are cleared first;
        // otherwise each attach would add a row's views to the lists several times.
        questionList.clearOnChildAttachStateChangeListeners();
        questionList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener(){
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Rows are painted here as they attach, so a new theme also reaches rows that
                // scroll back into view.
                view.setBackgroundColor(Color.parseColor(settings.getThemeBackground()));

                WebView webView = view.findViewById(R.id.card_text_wv);
                webViews.add(webView);

                TextView textView = view.findViewById(R.id.card_text);
                textViews.add(textView);

                MathView mathView = view.findViewById(R.id.card_text_mathView);
                mathViews.add(mathView);
                // Rebinding on each attach hands the slider the current lists, so a newly shown
                // row follows the chosen size.
                settings.bindFontSizeSlider(sizeSeekBar, textViews, mathViews, webViews);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                TextView textView = view.findViewById(R.id.card_text);
                textViews.remove(textView);

                MathView mathView = view.findViewById(R.id.card_text_mathView);
                mathViews.remove(mathView);

                WebView webView = view.findViewById(R.id.card_text_wv);
                webViews.remove(webView);
            }
        });

        // header is null when the file has none; in that case the header view is hidden below.
        Score header = repository.getQuestionHeader(fileId);
        // assign header
        TextView headerTv = findViewById(R.id.header_tv);
        // The header is restyled from settings on every call, so a theme change through
        // on_click_theme also reaches it.
        headerTv.setTextSize(settings.getFontSize());
        headerTv.setBackgroundColor(Color.parseColor(settings.getThemeBackground()));
        headerTv.setTextColor(Color.parseColor(settings.getThemeTextColor()));
        if (header != null) {
            headerTv.setVisibility(View.VISIBLE);
            headerTv.setText(header.getHeader());
        }
        else {
            headerTv.setVisibility(View.GONE);
        }

        questionList.setNestedScrollingEnabled(false);
        // A fresh adapter on each call rebinds every row, and this is how a theme change repaints
        // the whole list.
        QuestionAdapter adapter = new QuestionAdapter(this, questions);
        questionList.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        questionList.setLayoutManager(manager);
    }

    public void on_click_theme(View v){
        // The label of the tapped TextView is used as the theme name that is stored in settings.
        String theme = ((TextView)v).getText().toString();
        settings.setTheme(theme);
        loadContent();
    }

    public void on_close_setting_layout_clicked(View v){
        findViewById(R.id.setting_layout).setVisibility(View.GONE);
    }

    public void onclick_share(View view){
        StandardMenuHelper menuActions = new StandardMenuHelper();
        menuActions.shareApp(this);
    }
}

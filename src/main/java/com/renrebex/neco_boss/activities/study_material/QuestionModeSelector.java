/*
 * Lets the user choose how to work through one study file: a timed CBT run or a study list. The
 * tabs set mode, the switch sets randomMode, and two spinners pick a duration and a question count
 * built from the file's row count. The proceed button goes straight to startSelectedMode when the
 * app is activated; otherwise it goes there only after a dialog. For CBT, startSelectedMode fills
 * the static fields of StudyStats with the exam time, the subject name and the fetched questions
 * before it starts CBT. For study mode, it passes the file id and title on to QuestionList.
 */
package com.renrebex.neco_boss.activities.study_material;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.studymaterial.data.StudyDatabase;
import app.studymaterial.data.ui.helpers.StandardMenuHelper;
import app.settings.StudyStats;
import app.model.Question;
import app.studymaterial.data.activation.ActivationChecker;

import com.google.android.material.tabs.TabLayout;
import com.renrebex.neco_boss.R;
import com.renrebex.neco_boss.rewarded_video.activities.Rv_activate_menu;

import java.util.ArrayList;
import java.util.Collections;

public class QuestionModeSelector extends AppCompatActivity {

    StudyDatabase repository;

    TabLayout modeTabs;
    Spinner timeSpinner, questionCountSpinner;
    Switch randomizeSwitch;
    String title, fileId;
    /**
     * Passed as the second argument of getQuestions: "random()" while the switch is on, null
     * otherwise.
     */
    String randomMode = null;
    /**
     * Starts as CBT, which matches the first tab that setupTabs selects.
     */
    String mode = "CBT MODE";

    String[] modes = {"CBT MODE", "STUDY MODE"};
    /**
     * Filled in setupTimeSpinner; it also serves as the lookup that turns the selected label back
     * into an index into timeValues.
     */
    ArrayList<String> timeLabels;
    // durations in milliseconds, matching timeLabels by position
    String[] timeValues = {"10800000", "7200000", "3600000", "2700000",  "1800000", "900000", "600000", "300000"};



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_material_question_mode_selector);

        repository = new StudyDatabase(this);
        Intent intent = getIntent();
        fileId = intent.getStringExtra("study_material_file_id");
        title = intent.getStringExtra("title");

        randomizeSwitch = findViewById(R.id.randomize_switch);
        randomizeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) randomMode = "random()";
                else randomMode = null;
            }
        });
        // setupCountSpinner needs repository and fileId, so both are set above before this runs.
        setupTabs();
        setupTimeSpinner();
        setupCountSpinner();
        setupToolbar();
    }

    public void setupTabs(){
        modeTabs = findViewById(R.id.mode_tabs);
        for (int i = 0; i < modes.length; i++){
            TabLayout.Tab tab = modeTabs.newTab();
            tab.setText(modes[i]);
            modeTabs.addTab(tab);

            modeTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    updateMode();
                }
            });
        }

        // Makes the first tab, CBT MODE, the selected one, in step with the starting value of
        // mode.
        modeTabs.getTabAt(0).select();
    }

    public void setupTimeSpinner(){
        LinearLayout layout = findViewById(R.id.select_time_spinner_layout);
        timeSpinner = layout.findViewById(R.id.spinner_proper);
        TextView spinnerLabel = layout.findViewById(R.id.spinner_label);
        spinnerLabel.setVisibility(View.GONE);

        timeLabels = new ArrayList<>();
        timeLabels.add("3 hours");
        timeLabels.add("2 hours");
        timeLabels.add("1 hour");
        timeLabels.add("45 min");
        timeLabels.add("30 min");
        timeLabels.add("15 min");
        timeLabels.add("10 min");
        timeLabels.add("5 min");

        // The label text is empty and the label is already hidden, so in effect only the adapter
        // is set.
        setupSpinner(timeSpinner, spinnerLabel, "", timeLabels);
    }

    public void setupCountSpinner(){
        LinearLayout layout = findViewById(R.id.select_number_spinner_layout);
        questionCountSpinner = layout.findViewById(R.id.spinner_proper);
        TextView spinnerLabel = layout.findViewById(R.id.spinner_label);
        spinnerLabel.setVisibility(View.GONE);

        // The row count drives the choices; for example, 35 rows give the options 35, 30, 20, 10.
        int rowCount = repository.countQuestions(fileId);
        ArrayList<String> values = buildCountOptions(rowCount);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, values);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        questionCountSpinner.setAdapter(adapter);

        // The default becomes 50 whenever the file has at least 50 rows, because only then is "50"
        // in the list; otherwise the first entry, the full count, stays selected.
        if (values.contains("50")){
            questionCountSpinner.setSelection(values.indexOf("50"));
        }
    }

    public void setupSpinner(Spinner spinner, TextView label, String text, ArrayList<String> values){
        label.setText(text);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, values);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    // steps of 10 below rowCount plus rowCount itself, largest first
    public ArrayList<String> buildCountOptions(int rowCount){
        ArrayList<String> options = new ArrayList<>();
        // Trace for rowCount 25: the loop adds 10 and 20 and stops at 30, then 25 is appended and
        // the reverse gives 25, 20, 10. The strict comparison keeps a multiple of 10 from being
        // listed twice, and with a count of 10 or less the count is the only option.
        int c = 10;

        while (c < rowCount){
            options.add(String.valueOf(c));
            c += 10;
        }

        options.add(String.valueOf(rowCount));
        Collections.reverse(options);
        return options;
    }

    public void on_proceed_button_clicked(View v){
        // Without activation, the dialog lets the user activate or proceed anyway; in study mode
        // QuestionList then loads a single question.
        if (ActivationChecker.isActivated(this)) startSelectedMode();
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Your app is not activated. You can only view five questions in CBT MODE and one question in study MODE \n\nActivate to view all the questions (Activation is free)");
            builder.setNegativeButton("Activate Now", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Activate Now only opens the activation screen and does not start the chosen
                    // mode.
                    Intent intent = new Intent(QuestionModeSelector.this, Rv_activate_menu.class);
                    startActivity(intent);
                }
            });
            builder.setPositiveButton("PROCEED", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    startSelectedMode();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    public void setupToolbar(){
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
    }

    public void updateMode(){
        // The tab position decides the mode: 0 is CBT, and any other position is study.
        mode = modeTabs.getSelectedTabPosition() == 0 ? "CBT MODE" : "STUDY MODE";
    }

    public void startSelectedMode(){
        Intent modeIntent;
        if (mode.equals("CBT MODE")) {
            // For example, "45 min" sits at index 3 of timeLabels, which gives timeValues[3] =
            // "2700000" ms; examTime holds the label and then that millisecond string.
            StudyStats.examTime = new String[] {(String)timeSpinner.getSelectedItem(), timeValues[timeLabels.indexOf(timeSpinner.getSelectedItem())]};
            StudyStats.subjectNames = new ArrayList<>();
            // There is one subject, so index 0 of subjectNames pairs with index 0 of
            // questionsBySubject.
            StudyStats.subjectNames.add(title);
            ArrayList<ArrayList<Question>> questionsBySubject = new ArrayList<>();
            // Questions are fetched here on the UI thread, using the shuffle value and the chosen
            // count passed as a string.
            questionsBySubject.add(repository.getQuestions(fileId, randomMode, (String)questionCountSpinner.getSelectedItem()));
            StudyStats.questionsBySubject = questionsBySubject;
            modeIntent = new Intent(this, CBT.class);
            modeIntent.putExtra("correctionMode", false);
        }
        else {
            modeIntent = new Intent(this, QuestionList.class);
            modeIntent.putExtra("study_material_file_id", fileId);
            modeIntent.putExtra("title", title);
        }
        // StudyStats has to be filled before this call, since CBT gets its data from those static
        // fields rather than from the intent.
        startActivity(modeIntent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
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
                StandardMenuHelper menuActions = new StandardMenuHelper();
                menuActions.handleMenuItem(this, item);
                return super.onOptionsItemSelected(item);
        }
    }

    public void onclick_share(View view){
        StandardMenuHelper menuActions = new StandardMenuHelper();
        menuActions.shareApp(this);
    }
}

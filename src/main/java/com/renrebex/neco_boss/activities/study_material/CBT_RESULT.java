/*
 * Shows one result card per subject, built from StudyStats.summaryRows, which CBT fills just
 * before it opens this screen. The back key and the toolbar up arrow both go through a
 * confirmation dialog that leads to TopActivity. The correction button reopens CBT in correction
 * mode, which reads the same shared questions and selected answers to mark them.
 */
package com.renrebex.neco_boss.activities.study_material;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.studymaterial.data.ui.helpers.StandardMenuHelper;
import app.settings.StudyStats;

import com.renrebex.neco_boss.R;
import com.renrebex.neco_boss.activities.TopActivity;

public class CBT_RESULT extends AppCompatActivity {

    /**
     * Each row is read by position: 0 is the heading, 1 the question count, 2 the answered count,
     * 3 the correct count and 4 the percentage. A card is inflated against parentLayout for its
     * layout params but not attached until addView.
     */
    public void showResults() {
        LinearLayout parentLayout = findViewById(R.id.result_parent_layout);
        for (String[] item : StudyStats.summaryRows) {

            View view = getLayoutInflater().inflate(R.layout.study_material_cbt_result_card, parentLayout, false);

            TextView head = view.findViewById(R.id.result_head);
            head.setText(item[0]);

            TextView body = view.findViewById(R.id.result_body);
            String text = "Number of Questions: " + item[1] + "\n\n";
            text += "Number of answered Questions: " + item[2] + "\n\n";
            text += "Number of correctly answered Questions: " + item[3] + "\n\n";
            text += "Percentage: " + item[4] + "%";


            body.setText(text);
            parentLayout.addView(view);
        }
    }

    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText("CBT RESULT");
        toolbar_title.setTextSize(20);
        toolbar_title.setSelected(true);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
    }


    @Override
    public void onBackPressed() {

        AlertDialog.Builder builder = new AlertDialog.Builder(CBT_RESULT.this);
        builder.setMessage("Do you want to exit without viewing corrections?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                Intent intent = new Intent(CBT_RESULT.this, TopActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Do nothing
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_material_cbt__result);
        showResults();
        setupToolbar();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.study_material_standard_menu, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow goes through onBackPressed, so it shows the same exit confirmation.
        if (item.getItemId() == android.R.id.home) {
            CBT_RESULT.this.onBackPressed();
            return true;
        }

        // Other menu items go to StandardMenuHelper before the default handling.
        new StandardMenuHelper().handleMenuItem(this, item);
        return super.onOptionsItemSelected(item);

    }

    /**
     * The true correctionMode extra makes CBT skip its timer, mark each option and show the
     * answers.
     */
    public void on_click_view_correction(View view) {
        Intent intent = new Intent(this, CBT.class);
        intent.putExtra("correctionMode", true);
        startActivity(intent);

    }


    // Share the app
    public void onclick_share(View view) {
        new StandardMenuHelper().shareApp(this);
    }


}

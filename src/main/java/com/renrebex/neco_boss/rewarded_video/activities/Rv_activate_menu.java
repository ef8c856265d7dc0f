/*
 * Shows the activation choice screen: a fixed benefits list, buttons to the free rewarded-video
 * route (Rv_rewarded_video) and the paid code route (Rv_activate), and a share action. Both of
 * those screens send their back press here with CLEAR_TOP. This screen's own back press goes on to
 * TopActivity the same way, so the three form a chain leading back to TopActivity.
 */
package com.renrebex.neco_boss.rewarded_video.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.studymaterial.data.ui.helpers.StandardMenuHelper;

import com.renrebex.neco_boss.R;
import com.renrebex.neco_boss.activities.TopActivity;

public class Rv_activate_menu extends AppCompatActivity {

    /**
     * Follows the same pattern as the code screen's benefits text, with an extra Objectives item,
     * and likewise needs setContentView to have run.
     */
    public void showBenefits() {

        TextView benefitsTv;

        benefitsTv = findViewById(R.id.benefits_tv);

        String benefitsText;
        benefitsText = "Benefits of Activating NECO BOSS" + "\n\n";
        benefitsText += "Access to NECO past questions and answers" +
                " organised neatly into different subjects and years." + "\n\n";
        benefitsText += "Objectives." + "\n\n";
        benefitsText += "Completely Offline" + "\n\n";

        benefitsTv.setText(benefitsText);

    }

    /**
     * Skips the default finish and starts TopActivity with CLEAR_TOP, which closes this screen if
     * TopActivity is already below it in the task, then plays the slide animations.
     */
    @Override
    public void onBackPressed() {

        Intent broadCastIntent = new Intent(this, TopActivity.class);
        broadCastIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(broadCastIntent);

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }



    /**
     * The layout is set before showBenefits and the toolbar lookups, which need its views; the
     * default title is hidden in favour of the custom toolbar_title text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rv_activate_menu);

        showBenefits();

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText("Free Activation");
        mTitle.setTextSize(20);
        mTitle.setSelected(true);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.study_material_standard_menu, menu);
        super.onCreateOptionsMenu(menu);

        return true;
    }

    /**
     * The home arrow and the back key share one path; other items go through StandardMenuHelper
     * before the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            StandardMenuHelper smh = new StandardMenuHelper();
            smh.handleMenuItem(this,item);
            return super.onOptionsItemSelected(item);
        }

    }


    public void on_click_activate_free(View thisView){

       Intent broadCastIntent = new Intent(this, Rv_rewarded_video.class);
       startActivity(broadCastIntent);

    }

    /**
     * Opens the paid code screen, whose back press returns here.
     */
    public void on_click_activate_pay(View thisView){

        Intent broadCastIntent = new Intent(this, Rv_activate.class);
        startActivity(broadCastIntent);

    }

    public void onclick_share(View thisView){

        StandardMenuHelper smh = new StandardMenuHelper();
        smh.shareApp(this);

    }

}

/*
 * Home screen: sets the toolbar's custom title, lists the study materials read from StudyDatabase,
 * and hands options-menu selections and the share button to StandardMenuHelper.
 */
package com.renrebex.neco_boss.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.studymaterial.adapter.MaterialListAdapter;
import app.studymaterial.data.StudyDatabase;
import app.studymaterial.data.ui.helpers.StandardMenuHelper;

import com.renrebex.neco_boss.R;

/**
 * Home: the downloaded study materials, and the standard menu.
 */
public class TopActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView titleView = toolbar.findViewById(R.id.toolbar_title);
        titleView.setText(getResources().getString(R.string.app_name));
        titleView.setTextSize(20);
        setSupportActionBar(toolbar);
        // The built-in title is hidden so that only the custom toolbar_title view shows the app
        // name.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        RecyclerView materialList = findViewById(R.id.materialList);
        materialList.setLayoutManager(new LinearLayoutManager(this));
        // The materials are read once, when the activity is created, and passed whole to the
        // adapter.
        materialList.setAdapter(new MaterialListAdapter(this, new StudyDatabase(this).getStudyMaterials()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.study_material_standard_menu, menu);
        // Returning true makes the inflated standard menu visible.
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new StandardMenuHelper().handleMenuItem(this, item);
        // handleMenuItem returns nothing, so the result comes from the base class whatever the
        // helper did.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes a View so it fits the signature of a layout onClick handler.
     */
    public void onclick_share(View view) {
        new StandardMenuHelper().shareApp(this);
    }
}

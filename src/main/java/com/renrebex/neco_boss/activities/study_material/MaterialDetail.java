/*
 * Detail page for one study material, filled from the intent's extras: toolbar and header texts, a
 * status line, the admin contact fields and the cover image. The status reads "Downloaded"
 * whenever that flag is set, even if purchased is too, then "Purchased", and otherwise the
 * formatted cost. The id and title are kept in fields for the later button handlers. Download
 * hands the id to MaterialDownloader with the progress card and the layout_to_blur container, and
 * Open starts FileList on the material. Menu selections reach StandardMenuHelper once the up arrow
 * is ruled out.
 */
package com.renrebex.neco_boss.activities.study_material;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import app.settings.ImageHelper;
import app.settings.ViewHelper;
import app.studymaterial.data.ui.helpers.StandardMenuHelper;
import app.studymaterial.download.MaterialDownloader;

import com.renrebex.neco_boss.R;

/**
 * One study material, from MaterialListAdapter's extras: Download stores it, Open lists its files.
 */
public class MaterialDetail extends AppCompatActivity {

    /**
     * Set in onCreate and read by on_click_download and on_click_open.
     */
    String materialId, title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_material_detail);

        Intent intent = getIntent();
        // The id arrives as an int extra and is kept as a String; a missing extra gives "0".
        materialId = String.valueOf(intent.getIntExtra("material_id", 0));
        title = intent.getStringExtra("material_title");

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView titleView = toolbar.findViewById(R.id.toolbar_title);
        titleView.setText(title);
        titleView.setTextSize(20);
        // A TextView scrolls as a marquee only while selected, so this lets a long title move if
        // the view is set to ellipsize that way.
        titleView.setSelected(true);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        ((TextView) findViewById(R.id.material_title_tv)).setText(title);
        ((TextView) findViewById(R.id.material_description_tv)).setText(intent.getStringExtra("material_description"));
        ((TextView) findViewById(R.id.material_cost_tv)).setText(intent.getBooleanExtra("downloaded", false) ? "Downloaded"
                : intent.getBooleanExtra("purchased", false) ? "Purchased"
                : ViewHelper.formatCurrency(intent.getStringExtra("material_cost")));
        ((TextView) findViewById(R.id.admin_name_tv)).setText(intent.getStringExtra("admin_name"));
        ((TextView) findViewById(R.id.admin_email_tv)).setText(intent.getStringExtra("admin_email"));
        ((TextView) findViewById(R.id.admin_number_tv)).setText(intent.getStringExtra("admin_number"));
        new ImageHelper(this).loadImage((ImageView) findViewById(R.id.material_image), intent.getStringExtra("material_image"), "error");
    }

    public void on_click_download(View view) {
        CardView progressCard = findViewById(R.id.progress_layout);
        LinearLayout container = findViewById(R.id.layout_to_blur);
        // The material id is the downloader's single execute argument.
        new MaterialDownloader(this, progressCard, container).execute(materialId);
    }

    public void on_click_open(View view) {
        Intent intent = new Intent(this, FileList.class);
        intent.putExtra("study_material_id", materialId);
        // The listing starts at parent folder "0", titled with the material's name.
        intent.putExtra("parent_folder_id", "0");
        intent.putExtra("parent_folder_title", title);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.study_material_standard_menu, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        new StandardMenuHelper().handleMenuItem(this, item);
        return super.onOptionsItemSelected(item);
    }

    public void onclick_share(View view) {
        new StandardMenuHelper().shareApp(this);
    }
}

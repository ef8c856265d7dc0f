/*
 * Contact screen with a toolbar and back arrow, whose buttons hand the email address, phone number
 * and site URL from string resources to ViewHelper. The back key and the up arrow both open
 * TopActivity with a slide animation. Sharing and the remaining menu items are handled by
 * StandardMenuHelper.
 */
package com.renrebex.neco_boss.activities.study_material;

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
import app.settings.ViewHelper;

import com.renrebex.neco_boss.R;
import com.renrebex.neco_boss.activities.TopActivity;

public class ContactUs extends AppCompatActivity {


    /**
     * Starts TopActivity without calling super, so leaving this screen always goes through a new
     * TopActivity start.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, TopActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_material_contact_us);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText("Contact Us");
        toolbar_title.setTextSize(20);
        toolbar_title.setSelected(true);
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow follows the same path as the back key.
        if (item.getItemId() == android.R.id.home) {
            ContactUs.this.onBackPressed();
            return true;
        }

        new StandardMenuHelper().handleMenuItem(this, item);
        return super.onOptionsItemSelected(item);

    }


    public void on_click_email(View view) {
        // The second argument is the app name followed by its version in parentheses, and the
        // WhatsApp button builds the same text.
        ViewHelper.sendEmail(this, getResources().getString(R.string.email), getResources().getString(R.string.app_name) + " (" + getResources().getString(R.string.app_version) + ")");
    }

    public void on_click_phone(View view) {
        ViewHelper.dialPhone(this, this.getResources().getString(R.string.phone_number));
    }

    public void on_click_website(View view) {
        ViewHelper.openUrl(this, this.getResources().getString(R.string.base_url));
    }


    public void on_click_whatsapp(View view) {
        ViewHelper.openWhatsApp(this, this.getResources().getString(R.string.phone_number), getResources().getString(R.string.app_name) + " (" + getResources().getString(R.string.app_version) + ")");
    }


    // Share the app
    public void onclick_share(View view) {
        new StandardMenuHelper().shareApp(this);
    }


}

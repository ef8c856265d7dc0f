/*
 * Lets the user unlock the app with a purchased code that the server checks, and links to buying a
 * code, the rewarded-video route, sharing and support. Submit stores the typed code and the wait
 * view in fields and then starts ActivationTask. The task's background GET and its UI-thread
 * result step both read those fields, so they must be set before execute. The reply is the text
 * false, a failure marker, or a number that activates the app through ActivationChecker when it is
 * above 300.
 */
package com.renrebex.neco_boss.rewarded_video.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.settings.ViewHelper;

import app.studymaterial.data.ui.helpers.StandardMenuHelper;
import app.studymaterial.data.activation.ActivationChecker;

import com.renrebex.neco_boss.R;
import com.renrebex.neco_boss.activities.TopActivity;
import com.renrebex.neco_boss.activities.study_material.ContactUs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Rv_activate extends AppCompatActivity {

    LinearLayout waitLayout;
    EditText codeInput;
    /**
     * ActivationTask reads this on the background thread; onClickSubmitCode fills it, and
     * waitLayout above it, before the task starts.
     */
    String enteredCode;


    /**
     * Must run after setContentView, as onCreate ensures, because it looks up benefits_tv in that
     * layout.
     */
    public void showBenefits() {

        TextView benefitsTv;

        benefitsTv = findViewById(R.id.benefits_tv);

        String benefitsText;
        benefitsText = "Benefits of Activating NECO BOSS" + "\n\n";
        benefitsText += "Access NECO past questions and answers " +
                "organised neatly into different subjects and years." + "\n\n";
        benefitsText += "Completely Offline" + "\n\n";

        benefitsTv.setText(benefitsText);

    }

    public void setupContactLink(){

        SpannableString ss = new SpannableString(
                "If you encounter any difficulty activating your app, CLICK HERE to" +
                        " contact us. \n\n This form of activation is ONCE AND FOR ALL.");

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent theIntent = new Intent(Rv_activate.this, ContactUs.class);
                startActivity(theIntent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        // Offsets 53 to 63 pick out CLICK HERE. The text before it, up to the comma and space
        // after app, is 53 characters, and the 10-character phrase ends at exclusive index 63, so
        // rewording the sentence means moving both numbers.
        ss.setSpan(clickableSpan, 53, 63,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        TextView tv = (TextView) findViewById(R.id.contactUs);
        tv.setText(ss);
        // Without LinkMovementMethod the TextView would not pass taps to the span; the transparent
        // highlight hides the tap background.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setHighlightColor(Color.TRANSPARENT);



    }

    /**
     * Instead of the default finish, this returns to Rv_activate_menu. CLEAR_TOP reuses that
     * screen if it is already in the task and closes the screens above it, this one included, and
     * then the slide animations play.
     */
    @Override
    public void onBackPressed() {

        Intent broadCastIntent = new Intent(this, Rv_activate_menu.class);
        broadCastIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(broadCastIntent);

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

    /**
     * Only the empty string is refused with a toast; any other input, spaces included, shows the
     * wait view and starts the check off the UI thread.
     */
    public void onClickSubmitCode(View thisView) {

        waitLayout = (LinearLayout) findViewById(R.id.wait);
        codeInput = (EditText) findViewById(R.id.code_et);
        enteredCode = codeInput.getText().toString();

        if (enteredCode.equals("")) {

            Toast.makeText(this, "please, enter code", Toast.LENGTH_SHORT).show();

        } else {

            // show progress bar
            waitLayout.setVisibility(View.VISIBLE);

            // Verify the code with the server
            ActivationTask task = new ActivationTask();
            task.execute();

        }

    }

    /**
     * It is an inner, non-static class, so both steps can reach enteredCode, waitLayout and the
     * activity. It returns the trimmed body, or the marker error when anything in the request
     * throws.
     */
    public class ActivationTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {

            StringBuilder result;
            HttpURLConnection myUrlConnection;
            BufferedReader reader;
            String line;

            try {

                String baseUrl = getResources().getString(R.string.base_url) + "/api/vendor/wallet/top_up/x/";
                // Encodes the code so it fits in one path segment; for example AB 12 becomes AB+12
                // before it is appended.
                String fullUrl = baseUrl + URLEncoder.encode(enteredCode, "UTF-8");

                URL myUrl = new URL(fullUrl);
                myUrlConnection = (HttpURLConnection) myUrl.openConnection();

                myUrlConnection.setRequestMethod("GET");
                myUrlConnection.setConnectTimeout(5000);
                myUrlConnection.connect();
                // getInputStream throws for HTTP error statuses, which the catch below turns into
                // the error result like any network failure.
                reader = new BufferedReader(
                        new InputStreamReader(myUrlConnection.getInputStream()));

                result = new StringBuilder();
                // readLine strips line breaks, so a multi-line body is joined with no separator.
                // The trim on return then drops outer spaces so the comparisons with false and
                // error can match.
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }

            } catch (Exception e) {
                e.printStackTrace();
                return "error";
            }

            return result.toString().trim();

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            waitLayout.setVisibility(View.INVISIBLE);

            if (result.equals("false")) {
                Toast.makeText(Rv_activate.this, "wrong or used code", Toast.LENGTH_SHORT).show();
            } else if (result.equals("error")){

                Toast.makeText(Rv_activate.this, "Check internet connection!", Toast.LENGTH_SHORT)
                        .show();

            } else {

                // Any reply other than false or error is parsed as an integer. For example, 500
                // passes the check below and activates, while 300 or less leaves the screen as it
                // is with no message.
                int res = Integer.valueOf(result);

                if (res > 300){
                    new ActivationChecker(Rv_activate.this).activate();

                    Toast.makeText(Rv_activate.this, "Activated!", Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(Rv_activate.this, TopActivity.class);
                    startActivity(intent);


                }

            }

        }
    }


    /**
     * setContentView comes first because setupContactLink, showBenefits and the toolbar lookups
     * all find views in that layout. The built-in title is hidden so only toolbar_title shows, and
     * the home button gets a back arrow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rv_activate);

        setupContactLink();

        showBenefits();

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText("Activate");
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
     * The home arrow takes the same path as the back key; other items go to StandardMenuHelper and
     * then to the default handling.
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

    public void on_click_get_code_bank(View thisView){

        String url = getResources().getString(R.string.base_url) + "/vendor/code/purchase/form/bank/500";
        ViewHelper.openUrl(this, url);

    }

    public void on_click_get_code_atm(View thisView){

        String url = getResources().getString(R.string.base_url) + "/vendor/code/purchase/form/card/500";
        ViewHelper.openUrl(this, url);

    }


    public void onclick_share(View thisView){

        StandardMenuHelper smh = new StandardMenuHelper();
        smh.shareApp(this);

    }


}

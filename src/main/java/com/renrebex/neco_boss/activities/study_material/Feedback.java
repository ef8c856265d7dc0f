/*
 * Collects a user's feedback from a form and sends it to a server as a single HTTP GET, then
 * reports the outcome with a toast. on_click_submit_feedback reads the form into the activity's
 * fields, requires the feedback text, fills blank optional fields and shows a progress indicator
 * before starting SendFeedbackTask. The task builds the URL from those same fields, and its result
 * decides whether the user is sent to TopActivity or asked to retry. Back and the toolbar's up
 * arrow both lead to TopActivity with a slide animation.
 */
package com.renrebex.neco_boss.activities.study_material;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.studymaterial.data.ui.helpers.StandardMenuHelper;

import com.renrebex.neco_boss.R;
import com.renrebex.neco_boss.activities.TopActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Feedback extends AppCompatActivity {

    /**
     * Last submitted form values, written by on_click_submit_feedback and read by SendFeedbackTask
     * on its background thread, so they must be set before the task is executed.
     */
    String feedbackText, email, name, phone, appInfo;


    public void setupToolbar(){
        //set toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);

        // The custom toolbar_title view shows the title; setSelected(true) is what lets a TextView
        // that uses marquee ellipsizing scroll long text.
        TextView tool_title = toolbar.findViewById(R.id.toolbar_title);
        tool_title.setText("Give us your Feedback");
        tool_title.setTextSize(20);
        tool_title.setSelected(true);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The action bar's own title is hidden so it does not duplicate the custom title view.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
    }

    /**
     * Back always opens TopActivity with a left slide; super is not called, so the default back
     * handling does not run here.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, TopActivity.class);
        startActivity(intent);

        // overridePendingTransition applies to the transition just started, so it has to come
        // right after startActivity.
        overridePendingTransition( R.anim.slide_in_left, R.anim.slide_out_right );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_material_feedback);

        setupToolbar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.study_material_standard_menu, menu);

        super.onCreateOptionsMenu(menu);
        // Returning true is what makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow arrives with id android.R.id.home and is routed to the same back
        // logic as the hardware key.
        if (id == android.R.id.home  ) {
            onBackPressed();
            return true;
        }
        // Home is handled above. Every other item goes to StandardMenuHelper and then to the
        // default handling.
        new StandardMenuHelper().handleMenuItem(this, item);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Steps run in order: read the form, stop if feedback is empty, substitute blank optional
     * fields, show progress, then start the upload.
     */
    public void on_click_submit_feedback(View view){

        //get the views
        EditText feedback_et = findViewById(R.id.feedback_et);
        EditText email_et = findViewById(R.id.email_et);
        EditText name_et = findViewById(R.id.name_et);
        EditText phone_number_et = findViewById(R.id.phone_number_et);

        //get the text from views
        feedbackText = feedback_et.getText().toString();
        email = email_et.getText().toString();
        name = name_et.getText().toString();
        phone = phone_number_et.getText().toString();

        // For example, an app_name of "X" and an app_version of "2" give "X(2)".
        appInfo = getResources().getString(R.string.app_name) + "(" +  getResources().getString(R.string.app_version) + ")";

        //prepare the progressBar and textView that will be updated when the task is still running
        ProgressBar progressBar = findViewById(R.id.wait);
        TextView statusView = findViewById(R.id.wait_tv);

        //check if the user has written a feedback
            if(feedbackText.equals("")){
                Toast.makeText(this, "please, type your Feedback", Toast.LENGTH_SHORT).show();
                //don't execute what is after the return;
                return;
            }

        //send an empty "null" string to replace the string you would have created if the user didn't enter any info in them fields
        if(email.equals("")){
            email = "null";
        }
        if(name.equals("")){
            name = "null";
        }
        if(phone.equals("")){
            phone = "null";
        }
        
        //show the progressBar and the wait text
        progressBar.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.VISIBLE);

        //send the email and the feedBack
        new SendFeedbackTask(Feedback.this, progressBar, statusView).execute(email, feedbackText);

    }

    public void onclick_share(View view){
        new StandardMenuHelper().shareApp(this);
    }

    public class SendFeedbackTask extends android.os.AsyncTask<String, Void, String> {

        ProgressBar progressBar;
        Context context;
        TextView statusView;

        public SendFeedbackTask(Context activity, ProgressBar progressBar, TextView statusView) {
            this.progressBar = progressBar;
            this.context = activity;
            this.statusView = statusView;
        }

        @Override
        protected String doInBackground(String... strings) {
            // strings[0] (the email) is not read here; email, name, phone and appInfo come from
            // the enclosing Feedback fields.
            String feedback = strings[1];
            // Uri.encode escapes "/" and spaces, so feedback such as "a/b c" becomes "a%2Fb%20c"
            // and stays one path segment.
            String urlText = context.getResources().getString(R.string.base_url) + "/api/feedback/" + Uri.encode(appInfo)  + "/" + Uri.encode(name)  + "/" + Uri.encode(email) + "/" + Uri.encode(phone) + "/" + Uri.encode(feedback);
            try {
                URL url = new URL(urlText);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                // Connecting may take at most 5000 ms; a timeout throws and is handled by the
                // catch below.
                urlConnection.setConnectTimeout(5000);
                urlConnection.connect();
                InputStreamReader isw = new InputStreamReader(urlConnection.getInputStream());
                BufferedReader in = new BufferedReader( isw );
                String line = null;
                StringBuilder res = new StringBuilder();
                // Lines are joined without separators and then trimmed, so a body of "success\n"
                // still compares equal to "success".
                while (( line = in.readLine()) != null)
                    res.append(line);
                in.close();
                urlConnection.disconnect();
                return res.toString().trim();

            } catch(Exception ex){
                ex.printStackTrace();
                return "error";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            //hide the progressBar and the wait text
            progressBar.setVisibility(View.GONE);
            statusView.setVisibility(View.GONE);

            // Only a body that is exactly "success" counts as sent; "error" and any other text
            // show the failure toast and keep the form open.
            if(result.equals("success")){
                //show the success/fail to the user
                Toast.makeText(context, "Feedback sent Successfully", Toast.LENGTH_SHORT).show();

                //take the user back to main Activity
                Intent intent = new Intent(context, TopActivity.class);
                context.startActivity(intent);

                // This is the enclosing Feedback's method, reachable because SendFeedbackTask is a
                // non-static inner class.
                overridePendingTransition( R.anim.slide_in_left, R.anim.slide_out_right );

            } else{
                //show the success/fail to the user
                Toast.makeText(context, "Unable to send Feedback...check internet connection and try again", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

/*
 * Shows the app name and version, then on each resume runs VersionCheckTask. In the background,
 * the task stores the connection error message, prepares the bundled database and opens it for
 * reading. Once it is done, the task starts TopActivity and finishes the splash screen.
 */
package com.renrebex.neco_boss.activities.study_material;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.studymaterial.data.StudyDatabase;
import app.settings.PreferenceStore;
import app.settings.ViewHelper;

import com.renrebex.neco_boss.R;
import com.renrebex.neco_boss.activities.TopActivity;

import java.io.IOException;

public class SplashScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_material_splash_screen);

        String version = getResources().getString(R.string.app_name) + " " +getResources().getString(R.string.app_version);
        ((TextView)findViewById(R.id.version_tv)).setText(version);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This starts from onResume, so coming back to this screen runs the task again.
        new VersionCheckTask().execute();
    }

    public class VersionCheckTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            PreferenceStore preferenceStore = new PreferenceStore(SplashScreen.this);
            preferenceStore.saveConnectionErrorMessage(getResources().getString(R.string.internet_connection_error_messsage));

            StudyDatabase database = new StudyDatabase(SplashScreen.this);
            database.resetDatabaseKey();
            ViewHelper.appendStatus("App out of date", SplashScreen.this);
            try {
                // A failed copy is only logged, and the readable open below still runs.
                StudyDatabase.copyDatabaseIfMissing(SplashScreen.this);
            } catch (IOException e) {
                e.printStackTrace();
            }

            database.openReadableDatabase();

            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            Intent intent = new Intent(SplashScreen.this, TopActivity.class);
            startActivity(intent);
            // finish removes the splash from the back stack, so pressing back in TopActivity does
            // not return here.
            finish();
        }
    }
}

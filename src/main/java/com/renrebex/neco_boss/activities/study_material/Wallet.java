/*
 * Shows the stored wallet balance and wallet id and lets the user redeem a top-up code.
 * onClickSubmitCode reads the code and starts TopUpTask, which sends the code and the wallet id to
 * the server in a GET request. The task returns the trimmed response, or "error" on failure.
 * onPostExecute adds the returned amount to the stored balance, takes the code as the wallet id if
 * none is set, and redraws through refreshBalance. Balance and id live in PreferenceStore, so
 * apart from the entered code this screen keeps no wallet state of its own.
 */
package com.renrebex.neco_boss.activities.study_material;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.studymaterial.data.ui.helpers.StandardMenuHelper;
import app.settings.PreferenceStore;
import app.settings.ViewHelper;

import com.renrebex.neco_boss.R;
import com.renrebex.neco_boss.activities.TopActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Wallet extends AppCompatActivity {

    TextView walletIdView, balanceView;
    EditText codeField;
    ProgressBar progressBar;
    PreferenceStore settings;
    /**
     * Set on submit and read by TopUpTask both in the background and in onPostExecute; a later
     * submit overwrites it.
     */
    String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_material_wallet);

        settings = new PreferenceStore(this);
        bindViews();

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView titleView = toolbar.findViewById(R.id.toolbar_title);
        titleView.setText("Wallet");
        titleView.setTextSize(20);
        titleView.setSelected(true);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
    }

    public void bindViews(){
        walletIdView = findViewById(R.id.wallet_id_tv);
        balanceView = findViewById(R.id.wallet_balance_tv);
        codeField = findViewById(R.id.code_et);
        progressBar = findViewById(R.id.wait);

        // The views have to be bound first, because refreshBalance writes to them.
        refreshBalance();
    }

    public void refreshBalance(){
        balanceView.setText(ViewHelper.formatCurrency(String.valueOf(settings.getWalletBalance())));
        walletIdView.setText("Wallet Id: " + settings.getWalletId());

        // "0" means no wallet id has been assigned yet, so the id line stays hidden until a
        // successful top-up sets one.
        if (settings.getWalletId().equals("0")) walletIdView.setVisibility(View.GONE);
        else walletIdView.setVisibility(View.VISIBLE);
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

    @Override
    public void onBackPressed() {
        // Back always opens TopActivity with a slide animation instead of simply closing this
        // screen.
        Intent intent = new Intent(this, TopActivity.class);
        startActivity(intent);

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    // toggles the view following the clicked one and swaps its chevron icon
    public void on_click_expandable(View v){
        // v has to be a ViewGroup whose second child is the chevron ImageView, and it needs a
        // sibling right after it in its parent; otherwise the casts or lookups below fail.
        ViewGroup parent = (ViewGroup) v.getParent();
        int index = parent.indexOfChild(v);

        ImageView chevron = (ImageView)((ViewGroup) v).getChildAt(1);
        int visibility = parent.getChildAt(index + 1).getVisibility();

        View collapsedView = parent.getChildAt(index + 1);
        if (visibility == View.GONE){
            collapsedView.setVisibility(View.VISIBLE);
            chevron.setImageResource(R.drawable.ic_expand_less_black_24dp);
        }
        else {
            collapsedView.setVisibility(View.GONE);
            chevron.setImageResource(R.drawable.ic_expand_more_black_24dp);
        }
    }

    public void onclick_share(View view){
        StandardMenuHelper menuActions = new StandardMenuHelper();
        menuActions.shareApp(this);
    }

    public void onClickBuyCode(View v){
        // The purchase page path is appended to the base_url string resource and opened through
        // ViewHelper.
        String url = getResources().getString(R.string.base_url) + "/vendor/code/purchase/form";
        ViewHelper.openUrl(this, url);
    }

    public void onClickSubmitCode(View v){
        code = codeField.getText().toString();
        // Only an empty field is rejected here; any other text, including spaces, is sent as
        // typed.
        if (code.equals("")){
            Toast.makeText(this, "please, enter code", Toast.LENGTH_SHORT).show();
        }
        else {
            progressBar.setVisibility(View.VISIBLE);
            new TopUpTask().execute();
        }
    }

    public class TopUpTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            // Uri.encode stops characters such as '/' in the code from splitting the path; the
            // wallet id, which is "0" when unset, goes in as it is.
            String top_up_url = getResources().getString(R.string.base_url) + "/api/vendor/wallet/top_up/" + settings.getWalletId() + "/" + Uri.encode(code);
            try {
                URL server = new URL(top_up_url);
                HttpURLConnection connection = (HttpURLConnection) server.openConnection();
                connection.setRequestMethod("GET");
                // The connect step is limited to 5000 ms.
                connection.setConnectTimeout(5 * 1000);
                connection.connect();

                BufferedReader reader = new BufferedReader( new InputStreamReader(connection.getInputStream()));
                StringBuilder stringBuilder = new StringBuilder();

                String line;
                while ((line = reader.readLine()) != null) stringBuilder.append(line);
                reader.close();
                connection.disconnect();

                return stringBuilder.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Any exception ends here as "error", including the IOException that getInputStream
            // raises for an HTTP error status.
            return "error";
        }

        // the response is "false" for a rejected code, otherwise the amount to add
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            progressBar.setVisibility(View.INVISIBLE);
            if (s.equals("false")){
                Toast.makeText(Wallet.this, "wrong or used code", Toast.LENGTH_SHORT).show();
                return;
            }

            if (s.equals("error")){
                Toast.makeText(Wallet.this, "Check internet connection!", Toast.LENGTH_SHORT).show();
                return;
            }

            // update new wallet balance
            settings.setWalletBalance(settings.getWalletBalance() + Integer.parseInt(s));

            // no wallet id yet, so the code becomes the wallet id
            if (settings.getWalletId().equals("0")){
                settings.setWalletId(code);
            }
            // The redraw shows the new balance, and if the id was just set, it also shows the id
            // line.
            refreshBalance();
        }
    }
}

/*
 * Grants free practice hours by showing a rewarded video ad and recording the reward through
 * ActivationChecker. A tap on watch checks the stored hours and the network, asks the ad to load,
 * swaps the content for a progress view and sets videoRequested. The load and failure callbacks
 * swap the views back and clear that flag, and only a load that finds it set shows the ad.
 * onRewarded stores the earned amount and may offer another video, while load failures are counted
 * so repeated ones steer the user to buying a code.
 */
package com.renrebex.neco_boss.rewarded_video.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import app.studymaterial.data.activation.ActivationChecker;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.renrebex.neco_boss.R;

public class Rv_rewarded_video extends AppCompatActivity implements RewardedVideoAdListener {

    private RewardedVideoAd rewardedAd;
    CardView rewardedTimeCard;
    CardView activatePromptCard;
    /**
     * Set only by a watch tap that starts a load, and cleared by the load, failure or close
     * callback. It gates those callbacks so they act only for a pending request.
     */
    boolean videoRequested = false;
    private ActivationChecker practiceTracker;
    LinearLayout progressLayout;
    ScrollView scrollView;


    /**
     * Returns to Rv_activate_menu with CLEAR_TOP rather than finishing normally, as the code
     * screen does.
     */
    @Override
    public void onBackPressed() {

        Intent broadCastIntent = new Intent(this, Rv_activate_menu.class);
        broadCastIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(broadCastIntent);

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

    /**
     * Reached when the stored hours are above 48. The Ok listener is empty because the dialog's
     * own button already dismisses it.
     */
    public void showFreeHoursDialog(){

        AlertDialog.Builder builder = new
                AlertDialog.Builder(this);

        builder.setMessage("You have 48 hours of free practice! " + "\n\n" +
                " You can watch more videos later to get more hours.\n\nEnjoy your practice");

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    public void on_click_watch_video(View thisView){

        // Another video is allowed only while getRewardHours is 48 or less. For example, at 30 the
        // load starts, while at 49 the user gets showFreeHoursDialog instead.
        if (practiceTracker.getRewardHours() <= 48){

            // This is checked before loading because the ad needs a connection; offline, only the
            // dialog appears and nothing is requested.
            if (!isNetworkAvailable()){

                AlertDialog.Builder builder = new
                        AlertDialog.Builder(this);

                builder.setMessage("The video requires Internet connection! " + "\n\n" +
                        " After the video, the app is completely offline");

                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            } else {

                Log.e("on_click_watch_video: ", "");
                rewardedAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                        new AdRequest.Builder().build());

                // The content stays hidden behind the progress view until onRewardedVideoAdLoaded
                // or onRewardedVideoAdFailedToLoad swaps it back.
                progressLayout.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);


                videoRequested = true;

            }

        } else {

            // no more free hours required
            showFreeHoursDialog();

        }

    }


    /**
     * getActiveNetworkInfo returns null when no network is active, so the null check turns that
     * case into false instead of an exception.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rv_rewarded_video);

        // loading view shown while the video loads
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        progressLayout.setVisibility(View.GONE);

        scrollView = (ScrollView) findViewById(R.id.scroll_view_layout);
        scrollView.setVisibility(View.VISIBLE);


        // setup for reward video
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        // The listener is set here, before any loadAd, so every ad callback below reaches this
        // activity.
        rewardedAd.setRewardedVideoAdListener(this);

        practiceTracker = new ActivationChecker(this);

        rewardedTimeCard = (CardView)findViewById(R.id.rewarded_time_cv);
        activatePromptCard = (CardView)findViewById(R.id.activate_prompt_cv);

        // update the reward time and activate prompt cards
        practiceTracker.updateRewardedTimeCard(rewardedTimeCard, false);
        practiceTracker.updateActivatePromptCard(activatePromptCard);

    }


    @Override
    protected void onResume() {
        // The ad object is told about resume, pause and destroy so it follows the activity's
        // state.
        rewardedAd.resume((Context) this);

        super.onResume();
    }

    @Override
    protected void onPause() {
        rewardedAd.pause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        rewardedAd.destroy(this);
        super.onDestroy();
    }


    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

        // The flag is cleared before show, so each tap yields at most one show; the views are
        // restored before the full-screen ad covers them.
        if (videoRequested){


            progressLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);

            videoRequested = false;

            rewardedAd.show();

        }


    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

        practiceTracker.addRewardHours(rewardItem.getAmount());

        practiceTracker.updateRewardedTimeCard(rewardedTimeCard, false);
        practiceTracker.onRewardReceived();

        // This reads the hours after the reward is stored. For example, if it now reports 30 the
        // Watch Again dialog appears, while at 50 nothing more is shown.
        if (practiceTracker.getRewardHours() <= 48 ){

            AlertDialog.Builder builder = new
                    AlertDialog.Builder(this);

            long rewardAmount = rewardItem.getAmount();

            String rewardMessage;

            rewardMessage = "You just received "+rewardAmount+" hours of free practice!!  " +
                    "\n\n You have a total of "+practiceTracker.getRewardHours()+
                    " hours of free practice!!  " +
                    "\n\nClick 'watch again' to receive more hours";

            builder.setMessage(rewardMessage);

            builder.setPositiveButton("Watch Again", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    // A fresh placeholder View is passed because on_click_watch_video does not
                    // read its argument; the same hour and network checks run again.
                    on_click_watch_video(new View(Rv_rewarded_video.this));

                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // User cancelled the dialog
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        }


    }

    @Override
    public void onRewardedVideoAdClosed() {

        // Clearing the flag on close stops a later load callback from opening another ad.
        videoRequested = false;

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

        // The failure is recorded even when no request is pending, so every failed load feeds the
        // count checked below.
        practiceTracker.recordVideoLoadFailure();

        if (videoRequested) {

            progressLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);

            videoRequested = false;

            AlertDialog.Builder builder = new
                    AlertDialog.Builder(this);

            // Fewer than five recorded failures gives a plain retry message. For example, a count
            // of 4 still shows Ok, while 5 or more offers the Get Code button that opens
            // Rv_activate.
            if (practiceTracker.getVideoLoadFailureCount() < 5) {

                builder.setMessage("Error in loading video. This may be due to internet connection!!" +
                        "\n\nCheck your internet connection and try again");

                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

            } else {

                builder.setMessage("If you keep finding it difficult to load the free video, do any of the " +
                        "following\n\n1. Try again with a different network \n\n" +
                        "2. You can use the second activation option:\n" +
                        "Purchase a code and activate the app once and for all! " +
                        "\n\nFor enquires: Contact 08012345678");

                builder.setPositiveButton("Get Code", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        Intent broadCastIntent = new Intent(Rv_rewarded_video.this,
                                Rv_activate.class);
                        startActivity(broadCastIntent);


                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                });

            }

            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        }

    }

    @Override
    public void onRewardedVideoCompleted() {

    }


}

/*
 * Checks ActivationChecker against the Robolectric clock, which ShadowSystemClock moves forward:
 * reward hours stack, count down by started hours and run out, and a code activation lasts beyond
 * them. Each test first reaches the home screen through AppTestSupport.launchToHome, so the
 * checker and isActivated work on a running activity.
 */
package com.renrebex.neco_boss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.studymaterial.data.activation.ActivationChecker;

import com.renrebex.neco_boss.rewarded_video.activities.Rv_rewarded_video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The rules activation rests on: reward hours stack, count down by started hours and run out; a code outlasts them. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.studymaterial.data.activation") // its clock follows the test's
public class ActivationRulesTest {

    @Test
    public void rewardHoursStackCountDownAndExpire() throws Exception {
        Activity home = AppTestSupport.launchToHome();
        ActivationChecker checker = new ActivationChecker(home);
        assertFalse(ActivationChecker.isActivated(home));
        assertEquals(0, checker.getRewardHours());

        checker.addRewardHours(2);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(30));
        assertEquals(2, checker.getRewardHours()); // a started hour counts
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        // After 90 of the 120 minutes, 30 minutes are left, and that part of an hour counts as 1.
        assertEquals(1, checker.getRewardHours());
        checker.addRewardHours(3); // after the half hour left
        // The 30 minutes left plus 3 new hours make 3.5 hours, which count as 4 started hours.
        assertEquals(4, checker.getRewardHours());
        // Those 210 minutes end 209 minutes later with one minute to spare, and that minute still
        // counts as an hour that has started.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(209));
        assertEquals(1, checker.getRewardHours());
        assertTrue(ActivationChecker.isActivated(home));
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        assertEquals(0, checker.getRewardHours());
        assertFalse(ActivationChecker.isActivated(home));

        ShadowSystemClock.advanceBy(Duration.ofHours(10));
        checker.addRewardHours(1); // from now, not from the end already passed
        assertEquals(1, checker.getRewardHours());
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        assertFalse(ActivationChecker.isActivated(home));
    }

    @Test
    public void codeActivationOutlastsRewardHoursAndHidesThePrompt() throws Exception {
        Activity home = AppTestSupport.launchToHome();
        ActivationChecker checker = new ActivationChecker(home);
        checker.addRewardHours(1);
        checker.activate();
        ShadowSystemClock.advanceBy(Duration.ofHours(2));
        // After two hours the single reward hour is gone, yet the activation by code still holds.
        assertEquals(0, checker.getRewardHours());
        assertTrue(ActivationChecker.isActivated(home));

        // The rewarded-video screen opens straight from its class. With the app activated, it
        // hides the activation prompt and still reports zero reward hours.
        Activity video = Robolectric.buildActivity(Rv_rewarded_video.class).setup().get();
        assertEquals(View.GONE, video.findViewById(R.id.activate_prompt_cv).getVisibility());
        assertEquals("You have 0 hours of free practice left",
                ((TextView) video.findViewById(R.id.rewarded_time_tv)).getText().toString());
    }
}

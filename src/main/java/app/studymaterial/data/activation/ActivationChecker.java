package app.studymaterial.data.activation;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.renrebex.neco_boss.R;

/**
 * The app is activated by a code the server accepted, or while free practice hours earned by
 * rewarded videos are left. Nothing activates it by default.
 */
public class ActivationChecker {

    static final long HOUR_MILLIS = 3600 * 1000;

    SharedPreferences preferences;

    public ActivationChecker(Context context) {
        preferences = context.getSharedPreferences("activation", Context.MODE_PRIVATE);
    }

    public static boolean isActivated(Context context) {
        ActivationChecker checker = new ActivationChecker(context);
        return checker.isActivatedByCode() || checker.getRewardHours() > 0;
    }

    boolean isActivatedByCode() {
        return preferences.getBoolean("activated", false);
    }

    /** Called once the server has accepted an activation code. */
    public void activate() {
        preferences.edit().putBoolean("activated", true).apply();
    }

    /** Adds hours after those still left. */
    public void addRewardHours(long hours) {
        long left = countDown();
        preferences.edit().putLong("reward_left", left + hours * HOUR_MILLIS).apply();
    }

    /** Free practice hours left, counting down with time; a started hour counts. */
    public long getRewardHours() {
        long left = countDown();
        return (left + HOUR_MILLIS - 1) / HOUR_MILLIS;
    }

    /**
     * Takes the time passed since the last count from what is left. A clock set back counts as
     * no time passed, so changing the date never gives hours back.
     */
    long countDown() {
        long now = System.currentTimeMillis();
        long passed = Math.max(0, now - preferences.getLong("reward_counted_at", now));
        long left = Math.max(0, preferences.getLong("reward_left", 0) - passed);
        preferences.edit().putLong("reward_left", left).putLong("reward_counted_at", now).apply();
        return left;
    }

    /** A video played, so the count of failed loads starts again. */
    public void onRewardReceived() {
        preferences.edit().putInt("video_load_failures", 0).apply();
    }

    public void recordVideoLoadFailure() {
        preferences.edit().putInt("video_load_failures", getVideoLoadFailureCount() + 1).apply();
    }

    public int getVideoLoadFailureCount() {
        return preferences.getInt("video_load_failures", 0);
    }

    /** Shows the hours left in the card; with hideWhenNone, a card without hours is hidden. */
    public void updateRewardedTimeCard(CardView card, boolean hideWhenNone) {
        long hours = getRewardHours();
        card.setVisibility(hideWhenNone && hours == 0 ? View.GONE : View.VISIBLE);
        ((TextView) card.findViewById(R.id.rewarded_time_tv)).setText(
                "You have " + hours + " hours of free practice left");
    }

    /** Prompts for activation unless a code has activated the app. */
    public void updateActivatePromptCard(CardView card) {
        if (isActivatedByCode()) {
            card.setVisibility(View.GONE);
            return;
        }
        card.setVisibility(View.VISIBLE);
        long hours = getRewardHours();
        ((TextView) card.findViewById(R.id.activate_prompt_tv)).setText(hours > 0
                ? "Your free practice ends in " + hours + " hours. Watch more videos or activate with a code."
                : "Your app is not activated. Watch a video to get free practice hours, or activate with a code.");
    }
}

/*
 * Routes the items of the standard options menu to their screens and builds the share-app intent.
 * handleMenuItem matches the item id against each menu id in turn. Five items start an activity,
 * share goes through shareApp, and settings reveals a view inside the calling activity. No state
 * is kept, so a fresh instance per call is enough.
 */
package app.studymaterial.data.ui.helpers;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import com.renrebex.neco_boss.R;
import com.renrebex.neco_boss.activities.study_material.ContactUs;
import com.renrebex.neco_boss.activities.study_material.Feedback;
import com.renrebex.neco_boss.activities.study_material.Wallet;
import com.renrebex.neco_boss.activities.study_material.search;
import com.renrebex.neco_boss.rewarded_video.activities.Rv_activate_menu;

/**
 * The items of the standard menu, and QuestionList's settings item.
 */
public class StandardMenuHelper {

    /**
     * Ids that match no branch are ignored, and nothing is returned, so the calling activity
     * decides whether the selection counts as handled.
     */
    public void handleMenuItem(Activity activity, MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_search) {
            activity.startActivity(new Intent(activity, search.class));
        } else if (id == R.id.menu_wallet) {
            activity.startActivity(new Intent(activity, Wallet.class));
        } else if (id == R.id.menu_activate) {
            activity.startActivity(new Intent(activity, Rv_activate_menu.class));
        } else if (id == R.id.menu_feedback) {
            activity.startActivity(new Intent(activity, Feedback.class));
        } else if (id == R.id.menu_contact_us) {
            activity.startActivity(new Intent(activity, ContactUs.class));
        } else if (id == R.id.menu_share) {
            shareApp(activity);
        } else if (id == R.id.menu_settings) {
            // Shows a view of the calling activity itself rather than starting one, so that
            // activity's layout must contain setting_layout.
            activity.findViewById(R.id.setting_layout).setVisibility(View.VISIBLE);
        }
    }

    public void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + " "
                + activity.getString(R.string.base_url));
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }
}

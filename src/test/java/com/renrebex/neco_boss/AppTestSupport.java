package com.renrebex.neco_boss;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrebex.neco_boss.activities.study_material.MaterialDetail;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Drives the app as its user does: launches activities, waits for their tasks, reads screens. */
public class AppTestSupport {

    /** Idles the main looper until the condition holds (AsyncTasks run on real threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Starts the app's launcher activity, as the home screen of the device does. */
    public static Activity launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.renrebex.neco_boss");
        return start(launch);
    }

    /** Waits for the activity to start the next one, and starts it. */
    public static Activity next(final Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return start(next[0]);
    }

    public static Activity launchToHome() throws Exception {
        return next(launch());
    }

    /** Starts the activity an intent names, as the system would. */
    public static Activity start(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        print(activity.getClass().getSimpleName(), activity);
        return activity;
    }

    /** Opens the material's details as a tapped list row does, taps Download and waits for it. */
    public static Activity downloadMaterial(Activity from, int materialId) throws Exception {
        Intent intent = new Intent(from, MaterialDetail.class);
        intent.putExtra("material_id", materialId);
        intent.putExtra("material_title", "Material " + materialId);
        intent.putExtra("material_image", "not downloaded yet");
        final Activity detail = start(intent);
        detail.findViewById(R.id.download_btn).performClick();
        await(() -> detail.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
        return detail;
    }

    /** Lays the list out and taps its row at the position, as a user does. */
    public static void clickRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The view under root whose text is the given text, as a user finds a button by its word. */
    public static View findByText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of the shown TextViews, in layout order. */
    public static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
        }
    }

    public static void print(String screen, Activity activity) {
        System.out.println("[" + screen + "] " + screenText(activity));
    }
}

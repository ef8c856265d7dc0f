/*
 * Stores study images as PNG files in the app's private files folder and shows them in image
 * views. If a file is missing, a named drawable is shown instead. downloadImages and deleteImages
 * run on AsyncTask: the setup and finish steps dim the given layout and block touches on the
 * Activity window, while the file and network work runs off the main thread. A toast at the end
 * reports how many images were downloaded or deleted. The context, shared by every method, must be
 * an Activity, because blockScreen casts it.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.renrebex.neco_boss.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Study images live as files under the app's files folder, by name. The context given to the
 * download and delete tasks must be an Activity, whose window they block meanwhile.
 */
public class ImageHelper {

    /**
     * Used for the files folder, resources and toasts, and cast to Activity by blockScreen.
     */
    Context context;

    public ImageHelper(Context context) {
        this.context = context;
    }

    /**
     * Names are taken as paths under the files folder, so saving under the same name again
     * replaces the earlier image.
     */
    File imageFile(String name) {
        return new File(context.getFilesDir(), name);
    }

    public void saveImage(Bitmap bitmap, String name) throws IOException {
        // FileOutputStream creates the file or empties an existing one before writing.
        OutputStream out = new FileOutputStream(imageFile(name));
        try {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // Closing in finally releases the file even when compress throws.
            out.close();
        }
    }

    /** Shows the saved image, else the drawable named by fallback. */
    public void loadImage(ImageView imageView, String name, String fallback) {
        File file = imageFile(name);
        if (file.exists()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        } else {
            // The fallback is a drawable looked up by resource name, such as "error" as
            // renderSubItems passes.
            imageView.setImageResource(context.getResources().getIdentifier(fallback, "drawable", context.getPackageName()));
        }
    }

    void blockScreen(LinearLayout blurLayout, boolean blocked) {
        // Dims the content to 40% while work runs and restores full opacity afterwards.
        blurLayout.setAlpha(blocked ? 0.4f : 1f);
        // FLAG_NOT_TOUCHABLE makes the window ignore touches until onPostExecute clears it, so the
        // user cannot act during the work.
        if (blocked) {
            ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /** Fetches each image from the server, with progress in the card. */
    public void downloadImages(final CardView progressCard, final LinearLayout blurLayout, final ArrayList<String> names) {
        new AsyncTask<Void, Integer, Integer>() {
            // The progress views are looked up once, when the task is created, and then reused by
            // every callback.
            ProgressBar progressBar = progressCard.findViewById(R.id.progress_bar);
            TextView progressText = progressCard.findViewById(R.id.progress_bar_text);

            @Override
            protected void onPreExecute() {
                progressCard.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
                progressText.setText("Connecting...");
                blockScreen(blurLayout, true);
            }

            @Override
            protected Integer doInBackground(Void... voids) {
                // Each image is fetched from base_url + "/storage/study_material/" + its name.
                String baseUrl = context.getResources().getString(R.string.base_url) + "/storage/study_material/";
                int saved = 0;
                for (int i = 0; i < names.size(); i++) {
                    try {
                        URLConnection connection = new URL(baseUrl + names.get(i)).openConnection();
                        // Only the connect timeout is set, at 5 seconds.
                        connection.setConnectTimeout(5000);
                        InputStream in = connection.getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                        saveImage(bitmap, names.get(i));
                        saved++;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Progress is published after every image, failed or not, using integer
                    // division: three names give 33, 66 and 100. With no names, the loop never
                    // runs and nothing is divided.
                    publishProgress((i + 1) * 100 / names.size());
                }
                return saved;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                progressBar.setProgress(values[0]);
                progressText.setText("Downloading images..." + values[0] + "%");
            }

            @Override
            protected void onPostExecute(Integer saved) {
                progressCard.setVisibility(View.GONE);
                blockScreen(blurLayout, false);
                // The toast shows the result as successes out of requested, for example "2 of 3
                // images downloaded".
                Toast.makeText(context, saved + " of " + names.size() + " images downloaded", Toast.LENGTH_SHORT).show();
            }
        }.execute();
    }

    /** Deletes the saved images under the wait overlay. */
    public void deleteImages(final LinearLayout blurLayout, final LinearLayout waitLayout, final ArrayList<String> names) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected void onPreExecute() {
                waitLayout.setVisibility(View.VISIBLE);
                blockScreen(blurLayout, true);
            }

            @Override
            protected Integer doInBackground(Void... voids) {
                int deleted = 0;
                for (String name : names) {
                    // delete returns false for a missing file, so images that were never saved are
                    // not counted.
                    if (imageFile(name).delete()) deleted++;
                }
                return deleted;
            }

            @Override
            protected void onPostExecute(Integer deleted) {
                waitLayout.setVisibility(View.GONE);
                blockScreen(blurLayout, false);
                Toast.makeText(context, deleted + " images deleted", Toast.LENGTH_SHORT).show();
            }
        }.execute();
    }
}

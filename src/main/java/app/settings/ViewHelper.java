/*
 * Gives static helpers to the screens. Some start outside apps with intents for links, email, the
 * dialer and WhatsApp. Others format amounts and pick line separators. renderSubItems and
 * showOnlineView build or swap the views that show question parts, and warnIfOffline checks
 * connectivity and shows the message PreferenceStore saved. No state is kept between calls.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.model.Part;

import com.renrebex.neco_boss.R;

import java.util.ArrayList;

import katex.hourglass.in.mathlib.MathView;

/**
 * Helpers shared by the screens: outside intents, formatting, and the views of question parts.
 */
public class ViewHelper {

    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void sendEmail(Context context, String address, String subject) {
        // ACTION_SENDTO with a mailto address limits the choice to email apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        context.startActivity(intent);
    }

    public static void dialPhone(Context context, String number) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call is placed.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public static void openWhatsApp(Context context, String number, String text) {
        // appendQueryParameter encodes the number and text, so spaces and symbols in the message
        // survive.
        Uri uri = Uri.parse("whatsapp://send").buildUpon()
                .appendQueryParameter("phone", number).appendQueryParameter("text", text).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public static String formatCurrency(String amount) {
        // The amount is used as given, with no number formatting.
        return "\u20A6" + amount;
    }

    /** Plain text breaks lines with a newline; HTML and math with a line break tag. */
    public static String getSeparator(String type) {
        // Any type other than "TEXT", null included, gets the HTML tag.
        return "TEXT".equals(type) ? "\n" : "<br>";
    }

    /** Shows one view per part in the layout: its image, then its content in the given format. */
    public static void renderSubItems(Context context, LinearLayout layout, String type, ArrayList<Part> parts) {
        // Old views are removed first, so calling this again for another question does not stack
        // parts.
        layout.removeAllViews();
        layout.setVisibility(View.VISIBLE);
        for (Part part : parts) {
            String image = part.getImage();
            // A null image, a blank one and the text "null" are all skipped, as in
            // Question.getOptionList.
            if (image != null && !image.equals("null") && !image.trim().equals("")) {
                ImageView imageView = new ImageView(context);
                // The "error" drawable is shown when the image file has not been downloaded.
                new ImageHelper(context).loadImage(imageView, image, "error");
                layout.addView(imageView);
            }
            if (type.equals("TEXT")) {
                TextView textView = new TextView(context);
                textView.setText(part.getText());
                layout.addView(textView);
            } else if (type.equals("HTML")) {
                WebView webView = new WebView(context);
                webView.loadDataWithBaseURL(null, part.getText(), "text/html; charset=utf-8", "UTF-8", null);
                layout.addView(webView);
            } else {
                MathView mathView = new MathView(context, null);
                mathView.setDisplayText(part.getText());
                layout.addView(mathView);
            }
        }
    }

    /** Replaces the math view with the server's rendering of the item. */
    public static void showOnlineView(Context context, View mathView, LinearLayout onlineLayout, String type, String id) {
        mathView.setVisibility(View.GONE);
        onlineLayout.setVisibility(View.VISIBLE);
        WebView webView = onlineLayout.findViewById(R.id.online_view_wv);
        // Loads base_url + "/api/study_material/online_view/" + type + "/" + id, for example
        // ".../online_view/question/12".
        webView.loadUrl(context.getResources().getString(R.string.base_url)
                + "/api/study_material/online_view/" + type + "/" + id);
    }

    /** Without a network, shows the saved connection error message. */
    public static void warnIfOffline(Context context) {
        // getActiveNetworkInfo returns null when no network is active, and that case is checked
        // before isConnected.
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            Toast.makeText(context, new PreferenceStore(context).getConnectionErrorMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public static void appendStatus(String message, Context context) {
        // Writes to Logcat at info level, using the caller's class simple name as the tag.
        Log.i(context.getClass().getSimpleName(), message);
    }
}

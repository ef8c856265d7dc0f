/*
 * Reads and writes the app's settings in one private SharedPreferences file, named
 * "study_settings". Every setter saves with apply, so writes go to disk in the background while
 * reads see the new value at once. bindFontSizeSlider ties a SeekBar to the font size: it sets the
 * slider from the saved size, then saves each change and applies it to the given text, math and
 * web views.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

import katex.hourglass.in.mathlib.MathView;

/**
 * The app's saved settings: reading font size and theme colours, the wallet, and the connection
 * error message.
 */
public class PreferenceStore {

    /**
     * The slider's progress is an offset from this size, so progress 0 means 8.
     */
    static final float MIN_FONT_SIZE = 8;

    SharedPreferences preferences;

    public PreferenceStore(Context context) {
        preferences = context.getSharedPreferences("study_settings", Context.MODE_PRIVATE);
    }

    public float getFontSize() {
        // With nothing saved, 16 is used, which puts the slider at progress 8.
        return preferences.getFloat("font_size", 16);
    }

    public void setFontSize(float size) {
        preferences.edit().putFloat("font_size", size).apply();
    }

    public String getThemeBackground() {
        return preferences.getString("theme_background", "#FFFFFF");
    }

    public String getThemeTextColor() {
        return preferences.getString("theme_text_color", "#000000");
    }

    /** The theme names the QuestionList settings panel shows; any other name keeps Light. */
    public void setTheme(String name) {
        // Light colours are the defaults; any name other than Dark or Sepia keeps them.
        String background = "#FFFFFF", text = "#000000";
        if (name.equals("Dark")) {
            background = "#121212";
            text = "#EEEEEE";
        } else if (name.equals("Sepia")) {
            background = "#F4ECD8";
            text = "#5B4636";
        }
        // Both colours are written in one edit, so they are saved together.
        preferences.edit().putString("theme_background", background).putString("theme_text_color", text).apply();
    }

    /** The slider sets and saves the font size and applies it to the shown views. */
    public void bindFontSizeSlider(SeekBar slider, final ArrayList<TextView> textViews,
                                   final ArrayList<MathView> mathViews, final ArrayList<WebView> webViews) {
        // The saved size is turned into slider progress; for example, 16 gives progress 8.
        slider.setProgress(Math.round(getFontSize() - MIN_FONT_SIZE));
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 10 gives size 18; every move saves the size and applies it to all the
                // listed views.
                float size = MIN_FONT_SIZE + progress;
                setFontSize(size);
                for (TextView textView : textViews) textView.setTextSize(size);
                // MathView and WebView take whole sizes, so the float size is rounded for them.
                for (MathView mathView : mathViews) mathView.setTextSize(Math.round(size));
                for (WebView webView : webViews) webView.getSettings().setDefaultFontSize(Math.round(size));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public String getWalletId() {
        // Without a saved wallet, the id "0" is returned.
        return preferences.getString("wallet_id", "0");
    }

    public void setWalletId(String walletId) {
        preferences.edit().putString("wallet_id", walletId).apply();
    }

    public int getWalletBalance() {
        return preferences.getInt("wallet_balance", 0);
    }

    public void setWalletBalance(int balance) {
        preferences.edit().putInt("wallet_balance", balance).apply();
    }

    public void saveConnectionErrorMessage(String message) {
        preferences.edit().putString("connection_error_message", message).apply();
    }

    public String getConnectionErrorMessage() {
        return preferences.getString("connection_error_message", "");
    }
}

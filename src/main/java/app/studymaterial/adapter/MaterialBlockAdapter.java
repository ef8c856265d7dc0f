/*
 * Renders the blocks of an article, one Lesson per row, inside a card that holds a TextView,
 * ImageView, MathView and WebView. On every bind the row takes its font size and theme colours
 * from one PreferenceStore made at construction. It then hides all content views and shows only
 * the one that the block's format and text format choose. Math blocks also get a long press that
 * hands the MathView, the online layout, the block type and its id to ViewHelper.showOnlineView.
 */
package app.studymaterial.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Lesson;
import app.settings.ImageHelper;
import app.settings.PreferenceStore;
import app.settings.ViewHelper;

import com.renrebex.neco_boss.R;

import java.util.ArrayList;

import katex.hourglass.in.mathlib.MathView;

/**
 * Shows one lesson block per row as plain text, HTML, rendered math or an image, chosen by the
 * block's format and text format.
 */
public class MaterialBlockAdapter extends RecyclerView.Adapter<MaterialBlockAdapter.BlockViewHolder> {

    ArrayList<Lesson> items;
    Context context;
    /**
     * Created once per adapter; its getters are called again for every bind.
     */
    PreferenceStore fontSettings;

    public MaterialBlockAdapter(Context context, ArrayList<Lesson> items) {
        this.items = items;
        this.context = context;
        fontSettings = new PreferenceStore(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(BlockViewHolder holder, int position) {
        final Lesson block = items.get(position);
        LinearLayout layout = holder.layout;

        final TextView textView = layout.findViewById(R.id.block_tv);
        textView.setTextSize(fontSettings.getFontSize());
        // Color.parseColor throws IllegalArgumentException when the stored theme string is not a
        // colour it can parse, such as #RRGGBB.
        textView.setBackgroundColor(Color.parseColor(fontSettings.getThemeBackground()));
        textView.setTextColor(Color.parseColor(fontSettings.getThemeTextColor()));
        // All content views are hidden first because rows are recycled, and each case then shows
        // only the view it fills. A format other than TEXT or IMAGE leaves the row blank.
        textView.setVisibility(View.GONE);
        ImageView imageView = layout.findViewById(R.id.block_iv);
        imageView.setVisibility(View.GONE);
        final MathView mathView = layout.findViewById(R.id.block_mv);
        // The font size goes through Math.round here and for the WebView, so a fractional size
        // such as 15.5 becomes 16.
        mathView.setTextSize(Math.round(fontSettings.getFontSize()));
        mathView.setBackgroundColor(Color.parseColor(fontSettings.getThemeBackground()));
        mathView.setTextColor(Color.parseColor(fontSettings.getThemeTextColor()));
        mathView.setVisibility(View.GONE);

        WebView webView = layout.findViewById(R.id.block_wv);
        webView.getSettings().setDefaultFontSize(Math.round(fontSettings.getFontSize()));
        webView.setVisibility(View.GONE);

        // Hidden on every bind; only showOnlineView, reached by a long press on a math block, is
        // given this layout.
        final LinearLayout onlineLayout = layout.findViewById(R.id.online_view_layout);
        onlineLayout.setVisibility(View.GONE);


        // Switching on a null format throws NullPointerException, and in a TEXT block the equals
        // calls do the same for a null text format.
        switch (block.getFormat()) {
            case "TEXT": {
                if (block.getTextFormat().equals("TEXT")) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(block.getTextBody());
                } else if (block.getTextFormat().equals("HTML")) {
                    webView.setVisibility(View.VISIBLE);
                    // Null base and history URLs are passed, so the body is loaded as HTML data,
                    // with UTF-8 declared both in the MIME type and as the encoding argument.
                    webView.loadDataWithBaseURL(null, block.getTextBody(), "text/html; charset=utf-8", "UTF-8", null);
                } else {
                    // Any text format other than TEXT or HTML is rendered as math.
                    mathView.setDisplayText(block.getTextBody());
                    mathView.setVisibility(View.VISIBLE);
                    // Attached only in this branch, and it returns true so the long press is
                    // consumed.
                    mathView.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            ViewHelper.showOnlineView(context, mathView, onlineLayout, block.getType(), String.valueOf(block.getId()));
                            return true;
                        }
                    });
                }
                break;
            }
            case "IMAGE": {
                imageView.setVisibility(View.VISIBLE);
                // A new ImageHelper is made for each image row, and the image name comes from the
                // block.
                ImageHelper imageHelper = new ImageHelper(context);
                imageHelper.loadImage(imageView, block.getImageName(), "error");
                break;
            }
        }

    }

    @Override
    public BlockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated root must be a LinearLayout because the holder stores it as one.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.include_card_study_material_block, parent, false);
        return new BlockViewHolder(layout);
    }

    public static class BlockViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout layout;

        public BlockViewHolder(LinearLayout layout) {
            super(layout);
            this.layout = layout;
        }
    }
}

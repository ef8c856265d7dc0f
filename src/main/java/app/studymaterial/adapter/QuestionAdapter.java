/*
 * Shows a list of Question objects as study-material question cards in a RecyclerView.
 * onCreateViewHolder inflates a CardView layout and wraps it in a CardHolder. onBindViewHolder
 * hides each optional view and applies font size and theme colours from PreferenceStore. It then
 * shows one body view picked by the question's type: "TEXT" as plain text, "HTML" in a web view,
 * and any other type as math. The image, sub-items and answer button appear only when the question
 * has them.
 */
package app.studymaterial.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Question;
import app.settings.ImageHelper;
import app.settings.PreferenceStore;
import app.settings.ViewHelper;

import com.renrebex.neco_boss.R;
import com.renrebex.neco_boss.activities.study_material.BlockList;

import java.util.ArrayList;

import katex.hourglass.in.mathlib.MathView;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.CardHolder> {
    Context context;
    PreferenceStore settings;

    /**
     * Holds the inflated card so that onBindViewHolder can find its child views by id.
     */
    public static class CardHolder extends RecyclerView.ViewHolder {
        private CardView card;
        public CardHolder(CardView card) {
            super(card);
            this.card = card;
        }
    }

    // array list of entities to be rendered - dynamically edited
    ArrayList<Question> questions;
    /**
     * The list is stored as given, not copied, and the PreferenceStore is created once here and
     * read on every bind.
     */
    public QuestionAdapter(Context context, ArrayList<Question> questions){
        this.questions = questions;
        this.context = context;
        settings = new PreferenceStore(context);
    }

    @Override
    public int getItemCount(){ return questions.size(); }


    @Override
    public void onBindViewHolder(CardHolder holder, final int position) {
        final Question question = questions.get(position);
        FrameLayout card = holder.card;
        // indexOf returns the first equal element, so this matches position unless an equal
        // question appears earlier in the list; the shown number is one-based, so position 0
        // displays as "1. ".
        final int questionPosition = questions.indexOf(question);
        int questionNumber = questionPosition + 1;

        // Cards are recycled, so every optional view is hidden first; otherwise a view shown for
        // an earlier question would stay visible on this one.
        ImageView imageView = card.findViewById(R.id.card_image);
        imageView.setVisibility(View.GONE);

        final TextView textView = card.findViewById(R.id.card_text);
        textView.setTextSize(settings.getFontSize());
        textView.setVisibility(View.GONE);

        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so the
        // theme settings must hold colour strings such as "#RRGGBB".
        textView.setBackgroundColor(Color.parseColor(settings.getThemeBackground()));
        textView.setTextColor(Color.parseColor(settings.getThemeTextColor()));

        final MathView mathView = card.findViewById(R.id.card_text_mathView);
        mathView.setTextSize(Math.round(settings.getFontSize()));
        mathView.setBackgroundColor( Color.parseColor(settings.getThemeBackground()));
        mathView.setTextColor( Color.parseColor(settings.getThemeTextColor()));

        WebView webView = card.findViewById(R.id.card_text_wv);
        webView.getSettings().setDefaultFontSize(Math.round(settings.getFontSize()));
        webView.setVisibility(View.GONE);

        final LinearLayout onlineLayout = card.findViewById(R.id.online_view_layout);
        onlineLayout.setVisibility(View.GONE);

        LinearLayout subLayout = card.findViewById(R.id.sub_layout);
        subLayout.setVisibility(View.GONE);

        RelativeLayout answerLayout = card.findViewById(R.id.answer_layout);
        Button answerButton = card.findViewById(R.id.answer_btn);
        answerLayout.setVisibility(View.GONE);

        // getType() must not be null because equals is called on it; a type other than "TEXT" or
        // "HTML" falls to the math branch.
        if(question.getType().equals("TEXT")){
            mathView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            String formatted = questionNumber+ ". "+ question.getFormattedText();
            textView.setText(formatted);

        }
        else if(question.getType().equals("HTML")){
            mathView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            String formatted = questionNumber+ ". "+ question.getFormattedText();
            // With a null base URL the formatted string is loaded directly as the page content,
            // decoded as UTF-8.
            webView.loadDataWithBaseURL(null, formatted, "text/html; charset=utf-8", "UTF-8", null);
        }
        else{
            mathView.setVisibility(View.VISIBLE);
            String formatted = questionNumber+ ". "+ question.getFormattedText();
            mathView.setDisplayText(formatted);

            // Only math-rendered questions get this handler; a long press passes the question id
            // to ViewHelper.showOnlineView together with the online layout.
            mathView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ViewHelper.showOnlineView(context, mathView, onlineLayout, "question", String.valueOf(question.getId()));
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }

        // image
        if(!(question.getImage() == null || question.getImage().equals("null") || question.getImage().trim().equals(""))){
            // An image name of the literal string "null" counts as
            // absent, as does a blank value.
            imageView.setVisibility(View.VISIBLE);
            new ImageHelper(context).loadImage(imageView, question.getImage(), "error");
        }

        // sub-items
        if(question.getSubItems().size() > 0){
            // subLayout was hidden above, and ViewHelper receives the question's type so sub-items
            // can follow the same text format; getSubItems() must not return null.
            ViewHelper.renderSubItems(context, subLayout, question.getType(), question.getSubItems());
        }

        // answer button
        if(question.isExplained()){
            answerLayout.setVisibility(View.VISIBLE);
            answerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens BlockList for this question's explanation, using file id "0" and
                    // passing the formatted answer as the title and the question's type as the
                    // text format.
                    Intent intent = new Intent(context, BlockList.class);
                    intent.putExtra("study_material_file_id", "0");
                    intent.putExtra("title", question.getFormattedAnswer());
                    intent.putExtra("study_material_question_id", String.valueOf(question.getId()));
                    intent.putExtra("text_format", question.getType());
                    context.startActivity(intent);
                }
            });
        }

    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // attachToRoot is false because the RecyclerView attaches the item view itself; the cast
        // requires the layout's root element to be a CardView.
        CardView question = (CardView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.include_card_study_material_question, parent, false);
        return new CardHolder(question);
    }
}

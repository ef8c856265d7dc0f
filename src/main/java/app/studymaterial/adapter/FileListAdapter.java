/*
 * Binds each Topic of a material's file list to a card showing its title and a format-named icon,
 * and routes taps by format. Articles open BlockList, folders open another FileList scoped to that
 * folder, and resources go to ViewHelper.openUrl. Questions pass through openFile's activation
 * check, and then openQuestions picks QuestionModeSelector or QuestionList. The list and the
 * context come from the caller and are shared by every row listener. Inside a FileList, rows also
 * get a FileLongClickListener, whose dialog buttons call back into that FileList.
 */
package app.studymaterial.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.studymaterial.data.StudyDatabase;
import app.studymaterial.data.activation.ActivationChecker;
import app.model.Topic;
import app.settings.ViewHelper;

import com.renrebex.neco_boss.R;
import com.renrebex.neco_boss.activities.study_material.BlockList;
import com.renrebex.neco_boss.activities.study_material.FileList;
import com.renrebex.neco_boss.activities.study_material.QuestionList;
import com.renrebex.neco_boss.activities.study_material.QuestionModeSelector;
import com.renrebex.neco_boss.rewarded_video.activities.Rv_activate_menu;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists the files of a study material. The file format (ARTICLE, FOLDER, QUESTION or RESOURCE)
 * decides both the icon and what a tap opens.
 */
public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {

    /**
     * Held as given, with no copy, so the caller must notify the adapter after changing this list;
     * getItemCount and onBindViewHolder both read it directly.
     */
    ArrayList<Topic> items;
    /**
     * Used for resources, intents and dialogs, and tested in onBindViewHolder to decide whether
     * rows get the long-press menu.
     */
    Context context;

    public FileListAdapter(Context context, ArrayList<Topic> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        final Topic topic = items.get(position);
        FrameLayout layout = holder.layout;

        TextView title = layout.findViewById(R.id.file_title);
        title.setText(topic.getTitle());
        ImageView image = layout.findViewById(R.id.file_image);
        // The drawable is looked up by the lower-cased file format, so every type needs a drawable
        // of that name. Otherwise getIdentifier returns 0 and getDrawable throws
        // Resources.NotFoundException.
        image.setImageDrawable(context.getResources().getDrawable(context.getResources().getIdentifier(topic.getFormat().toLowerCase(Locale.ROOT), "drawable", context.getPackageName())));

        // A fresh listener is set on every bind and captures this position's topic, so a recycled
        // card never keeps the previous row's target.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                String type = topic.getFormat();
                // Format strings must match exactly, in upper case; any other value makes the tap
                // do nothing.
                switch (type) {
                    case "ARTICLE": {
                        intent = new Intent(context, BlockList.class);
                        // Ids travel as strings. The question id "0" and text format "TEXT" are
                        // fixed for every article opened from this list.
                        intent.putExtra("study_material_file_id", String.valueOf(topic.getId()));
                        intent.putExtra("title", topic.getTitle());
                        intent.putExtra("study_material_question_id", "0");
                        intent.putExtra("text_format", "TEXT");
                        context.startActivity(intent);
                        break;
                    }
                    case "FOLDER": {
                        intent = new Intent(context, FileList.class);
                        // The folder's own id becomes the parent folder id of the list it opens.
                        intent.putExtra("study_material_id", String.valueOf(topic.getMaterialId()));
                        intent.putExtra("parent_folder_id", String.valueOf(topic.getId()));
                        intent.putExtra("parent_folder_title", topic.getTitle());
                        context.startActivity(intent);
                        break;
                    }
                    case "QUESTION":
                        openFile(topic);
                        break;
                    case "RESOURCE": {
                        ViewHelper.openUrl(context, topic.getLink());
                    }
                }
            }
        });

        // Only FileList contexts get the long press, which keeps the FileList casts in the dialog
        // listeners valid; since the context is fixed per adapter, all rows of one adapter are
        // treated alike.
        if (context instanceof FileList) layout.setOnLongClickListener(new FileLongClickListener(this,topic));
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated root must be a CardView or this cast fails; onBindViewHolder later reads it
        // as a FrameLayout, which CardView extends.
        CardView layout = (CardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.include_card_study_material_file_list, parent, false);
        return new FileViewHolder(layout);
    }

    /**
     * When not activated, the dialog's PROCEED button still calls openQuestions exactly as the
     * activated path does, while Activate Now only starts Rv_activate_menu without opening the
     * questions; the limits quoted in the message are not applied in this method.
     */
    private void openFile(final Topic topic) {

        if (ActivationChecker.isActivated(context)) {
            openQuestions(topic);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            builder.setMessage("Your app is not activated. You can only view five questions in CBT MODE and one question in study MODE \n\nActivate to view all the questions (Activation is free)");

            builder.setNegativeButton("Activate Now", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(context, Rv_activate_menu.class);
                    context.startActivity(i);
                }
            });

            builder.setPositiveButton("PROCEED", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openQuestions(topic);
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    private void openQuestions(Topic topic) {
        Intent intent;
        // A new StudyDatabase is made per call; if it reports question options for this file id
        // the mode selector opens, otherwise the question list opens directly, and both receive
        // the same two extras.
        StudyDatabase database = new StudyDatabase(context);
        if (database.hasQuestionOptions(String.valueOf(topic.getId()))) {
            intent = new Intent(context, QuestionModeSelector.class);
        } else {
            intent = new Intent(context, QuestionList.class);
        }
        intent.putExtra("study_material_file_id", String.valueOf(topic.getId()));
        intent.putExtra("title", topic.getTitle());
        context.startActivity(intent);
    }

    public static class FileViewHolder extends RecyclerView.ViewHolder {

        private CardView layout;

        public FileViewHolder(CardView layout) {
            super(layout);
            this.layout = layout;
        }
    }
}

/*
 * Lists the content blocks for one file and question, read from StudyDatabase, behind a title
 * block built from the intent's extras. The extras study_material_file_id,
 * study_material_question_id, title and text_format are read once in onCreate. The question id
 * picks the toolbar title, and both ids select the blocks. The toolbar's up arrow returns to the
 * previous screen.
 */
package com.renrebex.neco_boss.activities.study_material;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Lesson;
import app.studymaterial.adapter.MaterialBlockAdapter;
import app.studymaterial.data.StudyDatabase;
import app.studymaterial.data.ui.helpers.StandardMenuHelper;

import com.renrebex.neco_boss.R;

import java.util.ArrayList;

/**
 * The blocks of an article (question id "0") or of a question's explanation (file id "0"), after
 * the title shown in the given text format.
 */
public class BlockList extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_material_block_list);

        Intent intent = getIntent();
        String fileId = intent.getStringExtra("study_material_file_id");
        String questionId = intent.getStringExtra("study_material_question_id");

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView titleView = toolbar.findViewById(R.id.toolbar_title);
        // A question id of "0" gives "Article" and any other gives "Explanation"; the extra must
        // be present, since equals is called on it.
        titleView.setText(questionId.equals("0") ? "Article" : "Explanation");
        titleView.setTextSize(20);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        // The title is wrapped as a TEXT-format Lesson so the adapter renders it like any other
        // block, always at position 0 ahead of the stored blocks.
        Lesson titleBlock = new Lesson();
        titleBlock.setFormat("TEXT");
        titleBlock.setTextFormat(intent.getStringExtra("text_format"));
        titleBlock.setTextBody(intent.getStringExtra("title"));
        ArrayList<Lesson> blocks = new ArrayList<>();
        blocks.add(titleBlock);
        blocks.addAll(new StudyDatabase(this).getArticleBlocks(fileId, questionId));

        RecyclerView blockList = findViewById(R.id.blockList);
        blockList.setLayoutManager(new LinearLayoutManager(this));
        blockList.setAdapter(new MaterialBlockAdapter(this, blocks));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No menu is inflated here, so the up arrow is the only item handled, and returning true
        // consumes it.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onclick_share(View view) {
        new StandardMenuHelper().shareApp(this);
    }
}

/*
 * Fills one card per Article with its title, admin name and a status line. A tap starts
 * MaterialDetail with the article's fields as extras. Each bind installs a new click listener that
 * captures that row's article, so recycled cards open the right material.
 */
package app.studymaterial.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Article;

import com.renrebex.neco_boss.R;
import com.renrebex.neco_boss.activities.study_material.MaterialDetail;

import java.util.ArrayList;

public class MaterialListAdapter extends RecyclerView.Adapter<MaterialListAdapter.MaterialViewHolder> {

    /**
     * Read directly by getItemCount and onBindViewHolder, with no copy, so changes made by the
     * caller need a notify call on this adapter.
     */
    ArrayList<Article> items;
    Context context;

    public MaterialListAdapter(Context context, ArrayList<Article> items) {
        this.items = items;
        this.context = context;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(MaterialViewHolder holder, int position) {
        final Article article = items.get(position);
        FrameLayout layout = holder.layout;

        TextView title = layout.findViewById(R.id.title_tv);
        title.setText(article.getTitle());
        TextView publisher = layout.findViewById(R.id.publisher_tv);
        publisher.setText(article.getAdminName());
        // An article that is both downloaded and purchased reads "Downloaded"; only one that is
        // neither shows getCost(), set directly as the text.
        TextView cost = layout.findViewById(R.id.cost_tv);
        // Downloaded takes precedence over purchased. When neither applies, the row shows the
        // cost.
        cost.setText(article.isDownloaded() ? "Downloaded" : article.isPurchased() ? "Purchased" : article.getCost());

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MaterialDetail.class);
                // MaterialDetail must read these same keys.
                intent.putExtra("material_id", article.getId());
                intent.putExtra("material_title", article.getTitle());
                intent.putExtra("material_description", article.getDescription());
                intent.putExtra("material_cost", article.getCost());
                intent.putExtra("material_image", article.getImage());
                intent.putExtra("admin_name", article.getAdminName());
                intent.putExtra("admin_email", article.getAdminEmail());
                intent.putExtra("admin_number", article.getAdminNumber());
                // The two flags go as booleans, so MaterialDetail receives the same state the
                // status line showed.
                intent.putExtra("purchased", article.isPurchased());
                intent.putExtra("downloaded", article.isDownloaded());
                context.startActivity(intent);
            }
        });
    }


    @Override
    public MaterialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated layout's root must be a CardView or this cast throws ClassCastException.
        CardView layout = (CardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.include_card_study_material_list, parent, false);
        return new MaterialViewHolder(layout);
    }

    public static class MaterialViewHolder extends RecyclerView.ViewHolder {

        private CardView layout;

        public MaterialViewHolder(CardView layout) {
            super(layout);
            this.layout = layout;
        }
    }
}

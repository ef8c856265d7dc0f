/*
 * Downloads one study material from the server into StudyDatabase, one section at a time, while a
 * progress card covers the screen. doInBackground goes through MATERIAL, FILES, QUESTIONS,
 * HEADERS, SUBS and ARTICLES in that order, calling fetchPage until the shared page field becomes
 * 0. fetchPage requests one batch and passes the body to parseResponse. The section parsers store
 * rows and then set page to the next batch or to 0. The first "error" ends the whole run, and
 * onPostExecute then removes the progress card and lets the screen take touches again.
 */
package app.studymaterial.download;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import app.studymaterial.data.StudyDatabase;
import app.model.Article;
import app.model.Lesson;
import app.model.Part;
import app.model.Question;
import app.model.Score;
import app.model.Topic;
import app.settings.ImageHelper;
import app.settings.PreferenceStore;

import com.renrebex.neco_boss.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaterialDownloader extends AsyncTask<String, Integer, String> {

    /**
     * Must be an Activity, because onPreExecute and onPostExecute cast it to reach the window.
     */
    Context context;
    StudyDatabase db;
    PreferenceStore settings;

    // ui stuff
    ProgressBar progressBar;
    /**
     * progressBar and progressText stay null until onPreExecute looks them up inside the card.
     */
    TextView progressText;
    /**
     * Dimmed to 40% opacity during the download and restored afterwards.
     */
    LinearLayout container;
    /**
     * The progress card, made visible for the download and hidden when it ends.
     */
    CardView card;

    // incremental update details
    String type = "";   // section being downloaded
    /**
     * Each section starts at 1, parsers advance it, and the loop in doInBackground stops when it
     * is 0.
     */
    int page = 1;       // current batch number, 0 when done



    // total update details
    int processed = 1;
    /**
     * Item count of the current batch and divisor for the percentage; for an empty batch it is 0,
     * but the loop then never runs, so no division happens.
     */
    int total;

    // study material ID being synced
    String materialId;

    /**
     * materialId is not set here; doInBackground takes it from the first argument passed to
     * execute.
     */
    public MaterialDownloader(Context context, CardView card, LinearLayout container){
        this.context = context;
        this.container = container;
        this.card = card;
        db = new StudyDatabase(context);
        settings = new PreferenceStore(context);
    }

    // downloads and parses one batch of the current section
    public String fetchPage(){
        // Publishes 1% before the request so the bar moves off 0 while the connection is being
        // made.
        processed = 1;
        publishProgress(processed);

        try {
            // For example, page 2 of QUESTIONS requests base_url +
            // "/api/study_material/get_materials/" + materialId + "/" + walletId + "/QUESTIONS/2".
            URL obj = new URL(context.getResources().getString(R.string.base_url) + "/api/study_material/get_materials/" + materialId + "/" +settings.getWalletId() + "/" + type + "/" + page);
            HttpURLConnection con = (HttpURLConnection) obj.openConnection();
            con.setRequestMethod("GET");
            // This bounds only the connection attempt, at five seconds; no read timeout is set.
            con.setConnectTimeout(5000);
            con.connect();
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(con.getInputStream()));
            String inputLine;
            StringBuilder content = new StringBuilder();
            // readLine strips line terminators, so a multi-line body is joined with no newlines
            // before parsing.
            while ((inputLine = in.readLine()) != null) {
                content.append(inputLine);
            }
            in.close();
            con.disconnect();
            String result = parseResponse(content.toString().trim(), type);		//trimming empty space around json from api

            // Any result other than "error" counts as a successful batch.
            if(result.equals("error")){
                return "error";
            }
            else{
                return "done";
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
            return "error";
        }
    }

    /**
     * Any failure, including the cover image download in the MATERIAL case, is reported as
     * "error".
     */
    public String parseResponse(String response, String type){
        try {
            switch (type){
                // MATERIAL is a single JSON object, not an array, so it always ends after one
                // page.
                case "MATERIAL":
                    JSONObject obj = new JSONObject(response);
                    Article article = new Article();
                    article.setId(obj.getInt("id"));
                    article.setTitle(obj.getString("title"));
                    article.setDescription(obj.getString("description"));
                    article.setImage(obj.getString("image"));
                    article.setCost(obj.getString("price"));

                    // admin contact details
                    JSONObject admin = obj.getJSONObject("admin");
                    article.setAdminEmail(admin.getString("email"));
                    article.setAdminName(admin.getString("firstName") + "(" + admin.getString("username") +")");
                    article.setAdminNumber(admin.getString("mobile"));

                    // insert into database
                    db.deleteStudyMaterial(materialId);
                    db.insertStudyMaterial(article);

                    // save cover image
                    if(!article.getImage().equals("null")) {
                        String imageUrl = context.getResources().getString(R.string.base_url) + "/storage/study_material/" + article.getImage();
                        URL url = new URL(imageUrl);
                        URLConnection connection = url.openConnection();
                        connection.setConnectTimeout(5000);
                        InputStream imageStream = connection.getInputStream();
                        Bitmap bitmap  = BitmapFactory.decodeStream(imageStream);
                        imageStream.close();

                        // save image
                        new ImageHelper(context).saveImage(bitmap, article.getImage());
                    }


                    // no further pages
                    page = 0;
                    break;

                case "FILES":
                    // Each array-section parser stores its rows and sets page itself.
                    return parseFiles(new JSONArray(response));

                case "SUBS":
                    return parseSubtopics(new JSONArray(response));

                case "QUESTIONS":
                    return parseQuestions(new JSONArray(response));

                case "HEADERS":
                    return parseHeaders(new JSONArray(response));

                case "ARTICLES":
                    return parseArticles(new JSONArray(response));
            }

            return "done";
        } catch (Exception ex){
            ex.printStackTrace();
            return "error";
        }

    }

    /**
     * Blocks are stored as Lesson. A malformed item ends the loop, and items
     * not yet flushed are not inserted; the result is then "error".
     */
    public String parseArticles(JSONArray array){
        // array of raw data into a list of article blocks
        total = array.length();
        processed = 0;
        ArrayList<Lesson> list = new ArrayList<Lesson>();
        try {
            for (int i=0; i<array.length(); ++i) {
                JSONObject item = array.getJSONObject(i);
                Lesson l = new Lesson();
                l.setId(item.getInt("id"));
                l.setMaterialId(item.getInt("study_material_id"));
                l.setOrder(item.getInt("order"));
                l.setFileId(item.getInt("study_material_file_id"));
                l.setQuestionId(item.getInt("study_material_question_id"));
                l.setFormat(item.getString("format"));
                l.setTextFormat(item.getString("text_format"));
                l.setImageName(item.getString("image_name"));
                l.setTextBody(item.getString("text_body"));
                list.add(l);

                // checkpoint chunks
                if(list.size()> 10000){
                    db.insertArticleBlocks(list);
                    list = new ArrayList<>();
                }

                processed = processed + 1;
                // Example: with total 200, after the third item processed is 3, giving 1%.
                int percentComplete = (int) (((double) processed / total) * 100);
                publishProgress(percentComplete);
            }

            // insert into db
            db.insertArticleBlocks(list);

        } catch (JSONException e) {
            e.printStackTrace();
            return "error";
        }

        // a full batch means another page may follow
        if(total >= 10000){
            page = page + 1;
        }
        else{
            page = 0;
        }

        return "done";
    }

    /**
     * strings[0] must hold the material id. MATERIAL runs first, so the stored material record is
     * replaced before its files, questions, headers, sub-items and blocks are inserted.
     */
    @Override
    protected String doInBackground(String... strings) {
        // sections in download order
        String[] workflow = new String[] {"MATERIAL", "FILES", "QUESTIONS", "HEADERS", "SUBS", "ARTICLES"};
        for (String item: workflow) {
            this.materialId = strings[0];
            this.type = item;
            // Resets the batch counter, because the previous section left page at 0.
            page = 1;
            while(page != 0){
                if(fetchPage().equals("error")){
                    return "error";
                }
            }
        }
        return "done";
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // hide progress
        card.setVisibility(View.GONE);
        container.setAlpha(1.0f);
        ((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        if(result.equals("error")){
            Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        progressBar.setProgress(values[0]);
        String updateText = "Downloading " + type.toLowerCase() + " (batch " + page +")..." + values[0] + "%";
        progressText.setText(updateText);
    }

    /**
     * Files are stored as Topic rows with their parent folder id. They are inserted once after the
     * loop, so a malformed item leaves the whole batch unstored and returns "error".
     */
    public String parseFiles(JSONArray array){
        // array of raw data into a list of topics
        total = array.length();
        processed = 0;
        try {
            ArrayList<Topic> list = new ArrayList<Topic>();
            for (int i=0; i<array.length(); ++i) {
                JSONObject item = array.getJSONObject(i);
                Topic topic = new Topic();
                topic.setId(item.getInt("id"));
                topic.setMaterialId(item.getInt("study_material_id"));
                topic.setParentFolderId(item.getInt("parent_folder_id"));
                topic.setFormat(item.getString("file_format"));
                topic.setTitle(item.getString("title"));
                topic.setLink(item.getString("link"));

                list.add(topic);
                processed = processed + 1;
                // Example: with total 4, the second item gives (2 / 4) * 100 = 50%.
                int percentComplete = (int) (((double) processed / total) * 100);
                publishProgress(percentComplete);
            }

            // insert into db
            db.insertStudyFiles(list);
        } catch (JSONException e) {
            e.printStackTrace();
            return "error";
        }

        // a full batch means another page may follow
        if(total >= 10000){
            page = page + 1;
        }
        else{
            page = 0;
        }

        return "done";
    }

    /**
     * Question headers are stored as Score rows linked to a material and a file, in one insert
     * after the loop.
     */
    public String parseHeaders(JSONArray array){
        // array of raw data into a list of headers
        total = array.length();
        processed = 0;
        ArrayList<Score> list = new ArrayList<Score>();
        try {
            for (int i=0; i<array.length(); ++i) {
                JSONObject item = array.getJSONObject(i);
                Score h = new Score();
                h.setId(item.getInt("id"));
                h.setMaterialId(item.getInt("study_material_id"));
                h.setFileId(item.getInt("study_material_file_id"));
                h.setHeader(item.getString("header"));
                list.add(h);
                processed = processed + 1;
                int percentComplete = (int) (((double) processed / total) * 100);
                publishProgress(percentComplete);
            }

            // insert into db
            db.insertQuestionHeaders(list);
        } catch (JSONException e) {
            e.printStackTrace();
            return "error";
        }

        // a full batch means another page may follow
        if(total >= 10000){
            page = page + 1;
        }
        else{
            page = 0;
        }

        return "done";
    }

    /**
     * Questions are stored with their answer index as an int, while options and image are kept as
     * the server's raw strings.
     */
    public String parseQuestions(JSONArray array){
        // array of raw data into a list of questions
        total = array.length();
        processed = 0;
        ArrayList<Question> list = new ArrayList<Question>();

        try {
            for (int i=0; i<array.length(); ++i) {
                JSONObject item = array.getJSONObject(i);
                Question q = new Question();
                q.setId(item.getInt("id"));
                q.setMaterialId(item.getInt("study_material_id"));
                q.setFileId(item.getInt("study_material_file_id"));
                q.setOrder(item.getInt("order"));
                q.setCorrectAnswer(item.getInt("answer_index"));
                q.setText(item.getString("question"));
                q.setType(item.getString("text_format"));

                // store options and image as raw strings
                q.setOptions(item.getString("options"));
                q.setImage( item.getString("image"));
                list.add(q);
                processed = processed + 1;
                int percentComplete = (int) (((double) processed / total) * 100);
                publishProgress(percentComplete);
            }
            // A single insert for the batch, reached only if every item parsed.
            db.insertQuestions(list);
        } catch (JSONException e) {
            e.printStackTrace();
            return "error";
        }

        // a full batch means another page may follow
        if(total >= 10000){
            page = page + 1;
        }
        else{
            page = 0;
        }

        return "done";
    }

    /**
     * Sub-items are stored as Part rows linked to a question id and ordered by "order".
     */
    public String parseSubtopics(JSONArray array){
        // array of raw data into a list of question subs
        total = array.length();
        processed = 0;
        ArrayList<Part> list = new ArrayList<Part>();

        try {
            for (int i=0; i<array.length(); ++i) {
                JSONObject item = array.getJSONObject(i);
                Part s = new Part();
                s.setId(item.getInt("id"));
                s.setMaterialId(item.getInt("study_material_id"));
                s.setQuestionId(item.getInt("study_material_question_id"));
                s.setOrder(item.getInt("order"));
                s.setText(item.getString("text"));
                s.setImage(item.getString("image"));
                list.add(s);

                processed = processed + 1;
                int percentComplete = (int) (((double) processed / total) * 100);
                publishProgress(percentComplete);
            }

            // insert into db
            db.insertQuestionSubs(list);

        } catch (JSONException e) {
            e.printStackTrace();
            return "error";
        }

        // a full batch means another page may follow
        if(total >= 10000){
            page = page + 1;
        }
        else{
            page = 0;
        }

        return "done";
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        card.setVisibility(View.VISIBLE);
        progressBar = card.findViewById(R.id.progress_bar);
        progressText = card.findViewById(R.id.progress_bar_text);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText("Connecting...");

        container.setAlpha(0.4f);
        ((Activity)context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
}

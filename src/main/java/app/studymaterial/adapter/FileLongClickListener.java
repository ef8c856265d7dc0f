/*
 * Shows a two-button dialog on a long press of a file row: Download Images and Delete Images each
 * receive this listener and read its adapter and topic to call the matching FileList method with
 * the topic's id and format.
 */
package app.studymaterial.adapter;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.model.Topic;

class FileLongClickListener implements View.OnLongClickListener{
    final FileListAdapter adapter;
    final Topic topic;

    FileLongClickListener(FileListAdapter adapter, Topic topic) {
        this.adapter = adapter;
        this.topic = topic;
    }

    @Override
    public boolean onLongClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setMessage("");
        builder.setPositiveButton("Download Images", new DownloadImagesListener(this));
        builder.setNegativeButton("Delete Images", new DeleteImagesListener(this));
        AlertDialog alert = builder.create();
        alert.show();
        // Returning true consumes the long press, so no click follows on release.
        return true;
    }
}

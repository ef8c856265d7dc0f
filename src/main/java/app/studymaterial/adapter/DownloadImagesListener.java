package app.studymaterial.adapter;

import android.content.DialogInterface;

import com.renrebex.neco_boss.activities.study_material.FileList;

class DownloadImagesListener implements DialogInterface.OnClickListener {

    final FileLongClickListener listener;

    DownloadImagesListener(FileLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // FileListAdapter gives rows this dialog only when its context is a FileList.
        ((FileList) listener.adapter.context).loadImages(String.valueOf(listener.topic.getId()), listener.topic.getFormat());
    }

}

/*
 * Handles the enter button of a section: it sends tracking, then checks for the section's zip
 * archive. A leftover archive is taken as a failed install, so the section folder is deleted and a
 * dialog offers a retry through RetryDownloadListener. Without an archive, the section opens
 * through the adapter's openInteractive.
 */
package app.discovery.adapter;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

import model.SectionItem;

class SectionClickListener implements View.OnClickListener {
    final SectionItem item;
    final SectionAdapter adapter;
    SectionClickListener(SectionAdapter s, SectionItem sectionIndex) {
        this.adapter = s;
        this.item = sectionIndex;

    }
    @Override
    public void onClick(View v) {
        adapter.sendTracking();
        if(!adapter.hasNoZip(adapter.magId, item.id)) {//zip 仍存在就要刪除並重新下載
            File fileOrDirectory = new File(adapter.rootPath + "/mag" + adapter.magId + "/S" + item.id);
            adapter.deleteSection(fileOrDirectory, String.valueOf(item.id));

            AlertDialog.Builder dialog = new AlertDialog.Builder(v.getContext());
            dialog.setMessage("下載安裝程序失敗，請重新下載安裝。")
                    .setTitle("下載失敗");
            dialog.setPositiveButton("關閉", new RetryDownloadListener(this));
            AlertDialog errorDialog = dialog.create();
            errorDialog.show();
        }else {

            adapter.openInteractive(item.id);
        }
    }
}

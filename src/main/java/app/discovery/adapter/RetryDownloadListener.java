/*
 * Dialog button handler that restarts the download of the section held by a SectionClickListener
 * through that listener's adapter and magId, then marks the section as Downloading.
 */
package app.discovery.adapter;

import android.content.DialogInterface;

import com.dorlavel.discovery.Object.Section;

class RetryDownloadListener implements DialogInterface.OnClickListener {
    final SectionClickListener clickListener;

    RetryDownloadListener(SectionClickListener click) {
        this.clickListener = click;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
                            clickListener.adapter.startDownload(clickListener.adapter.magId, String.valueOf(clickListener.item.id));
                            clickListener.item.setDownloadStatus(Section.DownloadStatus.Downloading);
    }
}

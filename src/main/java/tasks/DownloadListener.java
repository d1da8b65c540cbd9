package tasks;

// 自訂ProductDownload的監聽器，產品下載功能完成時會使用下面的fanc啟動
public interface DownloadListener {

    // 在UnzipTask會呼叫，告知下載過程
    public void onProgress(int percentage);

    // 在UnzipTask會呼叫，但也當成ProductDownload的完成呼叫使用
    public void onFinished(boolean isDownloaded);

    // 在UnzipTask會呼叫(告知下載開始)
    public void onStarted();
}

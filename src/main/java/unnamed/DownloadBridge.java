/*
 * Connects a tab's WebView downloads to the system download service. onDownloadStart takes the
 * owning MainActivity from the tab holder and passes the current page URL as referer and the
 * cookies for the file's URL on to enqueue. enqueue is static, so the resource screen can also
 * start downloads of sniffed media with the headers kept for each entry.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import com.sydxky.oww.browser.MainActivity;

/** Hands files the tab offers to Android's DownloadManager. */
public final class DownloadBridge implements DownloadListener {
    public final MediaHolder tab;

    public DownloadBridge(MediaHolder tab) {
        this.tab = tab;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        MainActivity activity = (MainActivity) tab.secondary;
        enqueue(activity, url, activity.currentUrl, userAgent, MainActivity.getCookies(url), contentDisposition, mimeType);
    }

    // Saves url under Downloads with the page's headers; returns the download id, or -1 when the
    // URL cannot be downloaded (not http or https).
    public static long enqueue(MainActivity activity, String url, String referer, String userAgent, String cookies, String contentDisposition, String mimeType) {
        try {
            // The guessed name is used both as the notification title and as the saved file's
            // name.
            String name = URLUtil.guessFileName(url, contentDisposition, mimeType);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                    .setTitle(name)
                    .setMimeType(mimeType)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
            if (!TextUtils.isEmpty(referer)) request.addRequestHeader("Referer", referer);
            if (!TextUtils.isEmpty(userAgent)) request.addRequestHeader("User-Agent", userAgent);
            if (!TextUtils.isEmpty(cookies)) request.addRequestHeader("Cookie", cookies);
            long id = ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
            activity.showToast("已开始下载 " + name);
            return id;
        } catch (RuntimeException e) {
            activity.showToast("无法下载该链接");
            return -1;
        }
    }
}

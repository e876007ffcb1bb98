/*
 * Merges one sniffed media request into activity.mediaList. An entry with the same URL is updated
 * in place; otherwise a new entry is appended and the list is trimmed to 30. The list is read and
 * changed without locking, so run must execute on the thread that owns mediaList.
 */
package unnamed;

import com.sydxky.oww.browser.MainActivity;

import java.util.ArrayList;

public final class DownloadRecorder implements Runnable {
    public final MainActivity activity;
    public final String url;
    public final String referer;
    public final String userAgent;
    public final String cookies;
    public final String mimeType;

    public DownloadRecorder(MainActivity activity,
                            String url,
                            String referer,
                            String userAgent,
                            String cookies,
                            String mimeType) {
        this.activity = activity;
        this.url = url;
        this.referer = referer;
        this.userAgent = userAgent;
        this.cookies = cookies;
        this.mimeType = mimeType;
    }

    @Override
    public final void run() {
        ArrayList<DownloadEntry> list = activity.mediaList;
        for (DownloadEntry entry : list) {
            if (entry.url.equals(url)) {
                entry.update(referer, userAgent, cookies, mimeType);
                return;
            }
        }
        list.add(new DownloadEntry(url, referer, userAgent, cookies, mimeType));
        // Keep only the 30 most recent entries.
        if (list.size() > 30) {
            // New entries go to the end, so index 0 is the oldest. A 31st entry grows the list to
            // 31 and this brings it back to 30.
            list.remove(0);
        }
    }
}

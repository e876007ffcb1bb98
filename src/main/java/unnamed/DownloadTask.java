/*
 * Immutable snapshot of one system download, read by the downloads screen to label rows and to
 * pick failed ones for retry.
 */
package unnamed;

/** One DownloadManager row: status is DownloadManager.STATUS_* (8 done, 16 failed). */
public final class DownloadTask {
    public final long id;
    public final int status;
    public final String title;
    public final String url;

    public DownloadTask(long id, int status, String title, String url) {
        this.id = id;
        this.status = status;
        this.title = title;
        this.url = url;
    }
}

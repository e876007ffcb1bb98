/*
 * Holds the request headers needed to download one media URL found by the sniffer; url is fixed,
 * while later reports about it can fill in the other fields through update.
 */
package unnamed;

import android.text.TextUtils;

/** One sniffed media resource with the headers a download of it needs. */
public final class DownloadEntry {
    public final String url;
    public String referer;
    public String userAgent;
    public String cookies;
    public String mimeType;

    public DownloadEntry(String url, String referer, String userAgent, String cookies, String mimeType) {
        this.url = url;
        this.referer = referer;
        this.userAgent = userAgent;
        this.cookies = cookies;
        this.mimeType = mimeType;
    }

    // A report without a value keeps the one seen before.
    public void update(String referer, String userAgent, String cookies, String mimeType) {
        // Empty counts like null, so an empty header in a later report cannot erase a known one.
        if (!TextUtils.isEmpty(referer)) this.referer = referer;
        if (!TextUtils.isEmpty(userAgent)) this.userAgent = userAgent;
        if (!TextUtils.isEmpty(cookies)) this.cookies = cookies;
        if (!TextUtils.isEmpty(mimeType)) this.mimeType = mimeType;
    }
}

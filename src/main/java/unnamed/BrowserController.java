/*
 * Zooms by scaling the WebView about its top-left corner while measuring it on an enlarged or
 * shrunk box, so the scaled result fills this frame exactly.
 */
package unnamed;

import android.webkit.WebView;
import android.widget.FrameLayout;

import com.sydxky.oww.browser.MainActivity;

/**
 * Holds the tab's WebView and zooms its canvas: the page is laid out on a box 100/zoom times the
 * size of this view and scaled to fit, so 60% shows a page 1.67 times as wide. The bounds are the
 * site rules' (60 to 100000).
 */
public final class BrowserController extends FrameLayout {
    public final WebView webView;
    public int zoomPercent = 100;

    public BrowserController(MainActivity activity, WebView webView) {
        super(activity);
        this.webView = webView;
        // A top-left pivot keeps the scaled page anchored to the frame's corner rather than its
        // centre.
        webView.setPivotX(0);
        webView.setPivotY(0);
        addView(webView, new FrameLayout.LayoutParams(-1, -1));
    }

    public int getZoomPercent() {
        return zoomPercent;
    }

    public void setZoomPercent(int percent) {
        // Out-of-range values are clamped, so 40 becomes 60; requestLayout makes onMeasure
        // recompute the box.
        zoomPercent = Math.max(60, Math.min(100000, percent));
        webView.setScaleX(zoomPercent / 100f);
        webView.setScaleY(zoomPercent / 100f);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Example: a frame 1080 pixels wide at 60% measures the WebView 1800 wide, which scaled by
        // 0.6 draws 1080; integer division truncates.
        webView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() * 100 / zoomPercent, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight() * 100 / zoomPercent, MeasureSpec.EXACTLY));
    }
}

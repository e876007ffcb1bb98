/*
 * Saves per-host browser settings entered in a dialog when the listener is clicked. onClick reads
 * the zoom and user-agent text and element 0 of four flag arrays. It keeps text zoom and canvas
 * offsets from the existing profile, writes the whole profile map to preferences, reapplies
 * settings to the current page for the same host, and schedules a sync. On success the dialog
 * closes and the site-profiles screen opens; an exception while building or saving shows a failure
 * toast instead.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.sydxky.oww.browser.MainActivity;

import org.json.JSONObject;

public final class SiteProfileSaveListener implements View.OnClickListener {
    public final MainActivity activity;
    public final EditText zoomInput;
    public final EditText userAgentInput;
    /**
     * Only element 0 is read, at click time, so changes made through the shared arrays after
     * construction are saved.
     */
    public final boolean[] desktopFlags;
    public final boolean[] javascriptFlags;
    public final boolean[] autoplayFlags;
    public final boolean[] sniffFlags;
    public final JSONObject existingProfile;
    public final String host;
    public final AlertDialog dialog;

    public SiteProfileSaveListener(AlertDialog dialog, EditText zoomInput, EditText userAgentInput, MainActivity activity, String host, JSONObject existingProfile, boolean[] desktopFlags, boolean[] javascriptFlags, boolean[] autoplayFlags, boolean[] sniffFlags) {
        this.activity = activity;
        this.zoomInput = zoomInput;
        this.userAgentInput = userAgentInput;
        this.desktopFlags = desktopFlags;
        this.javascriptFlags = javascriptFlags;
        this.autoplayFlags = autoplayFlags;
        this.sniffFlags = sniffFlags;
        this.existingProfile = existingProfile;
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        EditText zoomInput = this.zoomInput;
        EditText userAgentInput = this.userAgentInput;
        boolean[] desktopFlags = this.desktopFlags;
        boolean[] javascriptFlags = this.javascriptFlags;
        boolean[] autoplayFlags = this.autoplayFlags;
        boolean[] sniffFlags = this.sniffFlags;
        JSONObject existingProfile = this.existingProfile;
        String host = this.host;
        Dialog dialog = this.dialog;
        int zoomPercent = 100;
        try {
            // Empty or non-numeric text leaves the default of 100.
            zoomPercent = Integer.parseInt(zoomInput.getText().toString().trim());
        } catch (Exception e) {
            // Keep the default zoom on invalid input.
        }
        // Clamps to 60..100000: 30 becomes 60, while 250 stays 250.
        int max = Math.max(60, Math.min(100000, zoomPercent));
        String userAgent = userAgentInput.getText().toString().trim();
        JSONObject siteProfiles = activity.getSiteProfiles();
        try {
            // The host's entry is replaced whole. Without an existing profile, text zoom comes
            // from the browser preference and both canvas offsets start at 0; updated_at is in
            // seconds.
            siteProfiles.put(host, new JSONObject().put("desktop", desktopFlags[0]).put("javascript", javascriptFlags[0]).put("media_autoplay", autoplayFlags[0]).put("resource_sniff", sniffFlags[0]).put("zoom_percent", max).put("text_zoom", existingProfile == null ? activity.getBrowserPrefs().getInt("text_zoom", 100) : existingProfile.optInt("text_zoom", 100)).put("canvas_x", existingProfile == null ? 0.0d : existingProfile.optDouble("canvas_x", 0.0d)).put("canvas_y", existingProfile == null ? 0.0d : existingProfile.optDouble("canvas_y", 0.0d)).put("user_agent", userAgent).put("updated_at", System.currentTimeMillis() / 1000));
            activity.getBrowserPrefs().edit().putString("site_profiles", siteProfiles.toString()).apply();
            activity.activeSiteUrl = "";
            // The && order runs applySiteSettings only for a matching host, and the reload happens
            // only if it returns true on the browser screen with a tab present.
            if (host.equals(MainActivity.normalizeHost(activity.currentUrl)) && activity.applySiteSettings(activity.currentUrl) && activity.currentPage == Screen.BROWSER && activity.webTab != null) {
                ((WebView) activity.webTab.primary).reload();
            }
            activity.scheduleSyncSave();
            dialog.dismiss();
            activity.showToast("网站规则已保存");
            activity.setScreen(Screen.SITE_PROFILES);
        } catch (Exception e) {
            activity.showToast("网站规则保存失败");
        }
    }
}

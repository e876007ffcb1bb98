/*
 * Applies one settings-switch change, with the branch fixed by the action index given at
 * construction. Each branch first writes the new state to the browser preferences. Where live
 * state exists on MainActivity, it then applies the change there: the current tab's WebView
 * settings, the helper-ball layer or reader mode. Branches that change how the tab loads set
 * reloadOnReturn and save the current site profile, and some branches call scheduleSyncSave. The
 * cloud-sync branch stores nothing itself; its preference is written only when the StatusCallback
 * it creates receives a successful reply.
 */
package unnamed;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CompoundButton;

import com.sydxky.oww.browser.MainActivity;

import org.json.JSONObject;

/**
 * Each switch gets its own action. Actions 0 to 7 name a setting, and any other value writes media
 * autoplay.
 */
public final class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {
   public final int action;
   public final MainActivity activity;

   public SettingToggleListener(MainActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      int action = this.action;
      MainActivity activity = this.activity;
      switch(action) {
      case 0: {
         // Written even while reader mode is off, so the choice is already stored when reader mode
         // is next entered.
         activity.getBrowserPrefs().edit().putBoolean("reader_dark", checked).apply();
         // Reader mode is only reapplied while readerMode is set.
         if (activity.readerMode) {
            activity.toggleReaderMode(true, false);
         }
         return;
      }
      case 1:
         // cloudBusy is set before the request, so while it stays true, further toggles send
         // nothing.
         if (activity.apiClient != null && !activity.cloudBusy) {
            activity.cloudBusy = true;
            JSONObject payload = new JSONObject();

            // A failed put is ignored and the request is still sent.
            try {
               payload.put("enabled", checked);
            } catch (Exception e) {
            }

            // StatusCallback kind 1 clears cloudBusy on every reply, failed or not. It writes
            // cloud_sync only on success, so a failed request leaves the stored switch state as it
            // was.
            activity.apiClient.requestAsync("sync-setting", payload, new StatusCallback(activity, checked, 1));
         }
         return;
      case 2: {
         activity.getBrowserPrefs().edit().putBoolean("download_auto_retry", checked).apply();
         return;
      }
      case 3: {
         activity.getBrowserPrefs().edit().putBoolean("web_helper", checked).apply();
         View ballLayer = activity.ballLayer;
         // With no ball layer, or on any other screen, only the preference changes; the visibility
         // is left as it is.
         if (ballLayer != null && activity.currentPage == Screen.BROWSER) {
            // The layer is only changed on the browser page.
            ballLayer.setVisibility(checked ? View.VISIBLE : View.GONE);
         }

         // Runs whether or not the layer's visibility was changed.
         activity.scheduleSyncSave();
         return;
      }
      case 4: {
         activity.getBrowserPrefs().edit().putBoolean("desktop", checked).apply();
         MediaHolder webTab = activity.webTab;
         // With no tab open only the preference is written; reloadOnReturn and the site profile
         // stay untouched.
         if (webTab != null) {
            webTab.setDesktopMode(checked);
            activity.applyDesktopMode(checked);
            activity.reloadOnReturn = true;
            activity.saveCurrentSiteProfile(true);
         }
         return;
      }
      case 5: {
         activity.getBrowserPrefs().edit().putBoolean("incognito", checked).apply();
         MediaHolder webTab = activity.webTab;
         if (webTab != null) {
            // Assumes primary holds a WebView; the cast throws otherwise.
            WebView webView = (WebView)webTab.primary;
            // Form data is saved only outside incognito.
            webView.getSettings().setCacheMode(checked ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
            webView.getSettings().setSaveFormData(!checked);
            if (checked) {
               ((WebView)activity.webTab.primary).clearHistory();
            }

            activity.reloadOnReturn = true;
         }

         // pendingUrl is cleared both ways, but the sync save runs only when incognito turns off.
         activity.pendingUrl = null;
         if (!checked) {
            activity.scheduleSyncSave();
         }
         return;
      }
      case 6: {
         activity.getBrowserPrefs().edit().putBoolean("javascript", checked).apply();
         MediaHolder webTab = activity.webTab;
         if (webTab != null) {
            ((WebView)webTab.primary).getSettings().setJavaScriptEnabled(checked);
            activity.reloadOnReturn = true;
            activity.saveCurrentSiteProfile(true);
         }
         return;
      }
      case 7: {
         activity.getBrowserPrefs().edit().putBoolean("resource_sniff", checked).apply();
         activity.scheduleSyncSave();
         return;
      }
      // Any action outside 0 to 7, for example 8 or -1, lands here.
      default: {
         activity.getBrowserPrefs().edit().putBoolean("media_autoplay", checked).apply();
         MediaHolder webTab = activity.webTab;
         if (webTab != null) {
            ((WebView)webTab.primary).getSettings().setMediaPlaybackRequiresUserGesture(!checked);
            activity.saveCurrentSiteProfile(true);
         }
         return;
      }
      }

   }
}

/*
 * Handles the reply to a cloud sync request for a MainActivity. It clears the activity's busy flag
 * and stops if the activity is finishing or destroyed. On an error result it may show a toast and,
 * for a conflict during a silent sync, start another sync. On success with importDocuments set, it
 * copies returned documents into browser preferences, search engines and shortcuts, reapplies
 * settings to the open tab, and stores the revision with a fingerprint of the exported config;
 * otherwise it stores the revision with a fingerprint of the given local state. Success paths end
 * with requestStatus(false).
 */
package unnamed;

import android.content.SharedPreferences;
import android.webkit.WebView;

import com.sydxky.oww.browser.MainActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SyncCallback implements JsonCallback {
    public final boolean showMessages;
    public final JSONObject localState;
    public final boolean importDocuments;
    public final MainActivity activity;

    public SyncCallback(MainActivity activity, boolean showMessages, boolean importDocuments, JSONObject localState) {
        this.activity = activity;
        this.showMessages = showMessages;
        this.importDocuments = importDocuments;
        this.localState = localState;
    }

    @Override
    public final void onResponse(JSONObject data, Result result) {
        MainActivity activity = this.activity;
        boolean showMessages = this.showMessages;
        boolean importDocuments = this.importDocuments;
        JSONObject localState = this.localState;

        // Cleared before the lifecycle check, so the busy flag is reset even when the activity is
        // going away.
        activity.cloudBusy = false;

        if(activity.isFinishing() || activity.isDestroyed()) return;

        // Handle error result
        if(result != null) {
            // The message is shown when messages were requested, or otherwise only when the result
            // is not marked quiet.
            if(showMessages || !result.quiet) activity.showToast((String) result.message);
            // A conflict during a silent sync starts a new sync through syncData(true, false); a
            // conflict with messages on just shows the toast.
            if("sync_conflict".equals((String) result.code) && !showMessages) activity.syncData(true, false);
            return;
        }

        long revision = 0;
        if(data != null) {
            // A missing or negative revision becomes 0; for example, -4 is stored as 0.
            revision = Math.max(0, data.optLong("revision", 0));
        }

        if(importDocuments && data != null) {
            JSONObject documents = data.optJSONObject("documents");
            if(documents != null) {
                // All browser preference changes collect in this one editor and are written
                // together by the single apply below.
                SharedPreferences.Editor editor = activity.getBrowserPrefs().edit();

                JSONArray bookmarks = documents.optJSONArray("bookmarks");
                if(bookmarks != null) editor.putString("bookmarks", com.sydxky.oww.browser.MainActivity.joinJsonLines(bookmarks));

                JSONArray history = documents.optJSONArray("history");
                // History and the session URL are skipped while incognito is on in the current
                // preferences.
                if(history != null && !activity.getBrowserPrefs().getBoolean("incognito", false))
                    editor.putString("history", com.sydxky.oww.browser.MainActivity.joinJsonLines(history));

                JSONObject settings = documents.optJSONObject("settings");
                if(settings != null) {
                    if(settings.has("desktop")) editor.putBoolean("desktop", settings.optBoolean("desktop"));
                    if(settings.has("javascript")) editor.putBoolean("javascript", settings.optBoolean("javascript", true));
                    // Text zoom is clamped to 80..260; for example, 300 stores 260 and 50 stores
                    // 80, while a non-numeric value falls back to 100.
                    if(settings.has("text_zoom")) editor.putInt("text_zoom", Math.max(80, Math.min(260, settings.optInt("text_zoom", 100))));
                    if(settings.has("search_engine")) editor.putString("search_engine", settings.optString("search_engine", "\u767e\u5ea6"));
                    if(settings.has("resource_sniff")) editor.putBoolean("resource_sniff", settings.optBoolean("resource_sniff", true));
                    if(settings.has("web_helper")) editor.putBoolean("web_helper", settings.optBoolean("web_helper", true));

                    // A custom engine is merged only when both its name and URL are non-empty: an
                    // engine with the same name is replaced in place, otherwise the new one is
                    // appended, and then the list is saved.
                    String searchEngine = settings.optString("search_engine", "").trim();
                    String searchUrl = settings.optString("search_url", "").trim();
                    if(!searchEngine.isEmpty() && !searchUrl.isEmpty()) {
                        ArrayList<SearchEngine> engines = activity.loadSearchEngines();
                        boolean found = false;
                        for(int i = 0; i < engines.size(); i++) {
                            if(engines.get(i).name.equals(searchEngine)) {
                                engines.set(i, new SearchEngine(searchEngine, searchUrl));
                                found = true;
                                break;
                            }
                        }
                        if(!found) engines.add(new SearchEngine(searchEngine, searchUrl));
                        activity.saveSearchEngines(engines);
                    }
                }

                JSONObject homepage = documents.optJSONObject("homepage");
                if(homepage != null) {
                    if(homepage.has("homepage")) editor.putString("homepage", homepage.optString("homepage", "https://www.baidu.com"));
                    String homeLayout = homepage.optString("home_layout", "default");
                    // Only the two known layouts are stored, and storing one also records it as
                    // the user's choice; any other value leaves the saved layout unchanged.
                    if("default".equals(homeLayout) || "simple".equals(homeLayout)) editor.putString("home_layout", homeLayout).putBoolean("home_layout_user_choice", true);
                    
                    // Sync shortcuts
                    JSONArray shortcutsArr = homepage.optJSONArray("shortcuts");
                    // Entries that are not objects or lack a name or URL are skipped, and names
                    // pass through abbreviate; an empty result leaves the saved shortcuts as they
                    // were instead of clearing them.
                    if(shortcutsArr != null) {
                        ArrayList<Shortcut> shortcuts = new ArrayList<Shortcut>();
                        for(int i = 0; i < shortcutsArr.length(); i++) {
                            JSONObject item = shortcutsArr.optJSONObject(i);
                            if(item == null) continue;
                            String name = item.optString("name", "").trim();
                            String url = item.optString("url", "").trim();
                            if(!name.isEmpty() && !url.isEmpty()) {
                                name = com.sydxky.oww.browser.MainActivity.abbreviate(name);
                                shortcuts.add(new Shortcut(name, url));
                            }
                        }
                        if(!shortcuts.isEmpty()) activity.saveShortcuts(shortcuts);
                    }
                }

                JSONObject siteProfiles = documents.optJSONObject("site_profiles");
                if(siteProfiles != null) editor.putString("site_profiles", siteProfiles.toString());

                JSONObject session = documents.optJSONObject("session");
                if(session != null && !activity.getBrowserPrefs().getBoolean("incognito", false)) {
                    String url = session.optString("url", "").trim();
                    // Only http and https addresses are accepted; an accepted address becomes both
                    // currentUrl and last_url.
                    if(url.startsWith("http://") || url.startsWith("https://")) {
                        activity.currentUrl = url;
                        editor.putString("last_url", url);
                    }
                }

                // apply updates the in-memory preferences at once, so the reads below already see
                // the imported values.
                editor.apply();
                activity.cachedHomeKey = "";

                // Apply settings to current page
                if(activity.webTab != null && settings != null) {
                    boolean desktop = activity.getBrowserPrefs().getBoolean("desktop", false);
                    activity.webTab.setDesktopMode(desktop);
                    boolean javascript = activity.getBrowserPrefs().getBoolean("javascript", true);
                    ((WebView) activity.webTab.primary).getSettings().setJavaScriptEnabled(javascript);
                    int textZoom = activity.getBrowserPrefs().getInt("text_zoom", 100);
                    ((WebView) activity.webTab.primary).setInitialScale(textZoom);
                    activity.applyDesktopMode(desktop);
                    activity.loadUrl(activity.currentUrl);
                }
                // Dropped whenever a documents object was imported, whether or not a tab was open.
                activity.pendingUrl = null;
                activity.cachedSnapshot = null;
            }
            
            // This runs whenever import was requested and data arrived, even without documents; in
            // incognito the fingerprint is taken of an empty JSON object instead of the exported
            // config.
            JSONObject snapshot = activity.getBrowserPrefs().getBoolean("incognito", false) ? new JSONObject() : activity.exportConfigJson();
            // Revision and fingerprint go to the separate pro preferences, after any imported
            // values were applied.
            activity.getProPrefs().edit()
                    .putLong("revision", revision)
                    .putString("fingerprint", com.sydxky.oww.browser.MainActivity.digestJson(snapshot))
                    .apply();
            if(showMessages) activity.showToast("\u4e91\u5907\u4efd\u5df2\u6062\u590d");
        } else if(localState != null) {
            // Not importing: record the revision and the fingerprint of the given local state
            activity.getProPrefs().edit()
                    .putLong("revision", revision)
                    .putString("fingerprint", com.sydxky.oww.browser.MainActivity.digestJson(localState))
                    .apply();
            if(showMessages) activity.showToast("\u540c\u6b65\u5b8c\u6210");
        }

        // When neither branch above applies, such as an import request with no data and no local
        // state, this status request is the only step after the error check.
        activity.requestStatus(false);
    }
}

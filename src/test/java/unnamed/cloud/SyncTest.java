/*
 * Exercises cloud sync from the Pro page against the server's sync-push and sync-pull documents.
 * Turning the switch on, or pressing the sync button, pushes and advances the revision stored in
 * the Pro prefs. A save made after another device's push ends in a pull, with no toast. Signing in
 * pulls the backup but respects incognito. Deleting the cloud copy resets the revision to 0, and
 * cancel ends a busy sync.
 */
package unnamed.cloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;

import com.sydxky.oww.browser.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AuthSession;
import unnamed.Screen;
import unnamed.SettingToggleListener;

@RunWith(RobolectricTestRunner.class)
public class SyncTest extends CloudTestBase {
    AuthSession session;

    MainActivity start() throws Exception {
        session = login("kim");
        return main(Screen.PRO);
    }

    /**
     * Defaults to -1 so "never synced" can be told apart from the 0 left after deletion.
     */
    long revision(MainActivity a) {
        return a.getProPrefs().getLong("revision", -1);
    }

    static String bookmark(MainActivity a) {
        // Reads the first stored bookmark through MainActivity.entry, which parses the list item
        // as JSON.
        return MainActivity.entry(a.getStringList("bookmarks").get(0)).optString("url");
    }

    JSONObject cloud() throws Exception {
        // Reads the server's documents directly with the session token, independent of the
        // activity's own state.
        return store().request("sync-pull", new JSONObject().put("access_token", session.accessToken));
    }

    // Another device's backup, pushed as revision 1.
    void otherDevicePushes() throws Exception {
        // Pushed with base_revision 0, this makes the server's copy revision 1 before the activity
        // has synced, so the activity starts behind.
        JSONObject docs = new JSONObject("{bookmarks: [{title: 'B', url: 'https://b.cn/'}], history: [{url: 'https://h.cn/'}],"
                + " settings: {text_zoom: 300}, homepage: {home_layout: 'simple', shortcuts: []}, session: {url: 'https://s.cn/'}}");
        store().request("sync-push", new JSONObject().put("access_token", session.accessToken).put("base_revision", 0).put("documents", docs));
    }

    @Test
    public void switchOnPushesAndSyncNowPushes() throws Exception {
        MainActivity a = start();
        // Toggle 1 turns cloud sync on, and cloudBusy is already true right after the call, before
        // the push completes.
        new SettingToggleListener(a, 1).onCheckedChanged(null, true);
        assertTrue(a.cloudBusy);
        await(() -> revision(a) == 1);
        assertTrue(a.getBrowserPrefs().getBoolean("cloud_sync", false));
        // Changing bookmarks locally gives the next push something new, and cloud() then shows
        // that URL on the server at revision 2.
        a.getBrowserPrefs().edit().putString("bookmarks", "{\"title\":\"T\",\"url\":\"https://t.cn/\"}").commit();
        click(a, "立即同步");
        await(() -> revision(a) == 2);
        assertEquals("同步完成", ShadowToast.getTextOfLatestToast());
        assertEquals("https://t.cn/", cloud().getJSONObject("documents").getJSONArray("bookmarks").getJSONObject(0).getString("url"));
    }

    @Test
    public void silentSaveSettlesConflictByPulling() throws Exception {
        MainActivity a = start();
        otherDevicePushes();
        a.getBrowserPrefs().edit().putBoolean("cloud_sync", true).commit();
        // With cloud_sync already on, changing toggle 7 triggers a save without a toast. It ends
        // at revision 1 holding the other device's bookmark.
        new SettingToggleListener(a, 7).onCheckedChanged(null, false);
        await(() -> revision(a) == 1);
        assertEquals("https://b.cn/", bookmark(a));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInPullsBackupWithIncognitoRules() throws Exception {
        MainActivity a = start();
        otherDevicePushes();
        SharedPreferences prefs = a.getBrowserPrefs();
        prefs.edit().putBoolean("cloud_sync", true).putBoolean("incognito", true).putString("history", "").commit();
        click(a, "账号");
        // RESULT_OK is handed back by hand, as when the account activity finishes after signing
        // in.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, null);
        await(() -> revision(a) == 1);
        assertEquals("https://b.cn/", bookmark(a));
        // Incognito keeps the empty local history and does not take the backup's session URL.
        assertEquals("", prefs.getString("history", ""));
        assertFalse("https://s.cn/".equals(prefs.getString("last_url", "")));
        // The backup carries text_zoom 300, yet 260 is what is expected after the pull.
        assertEquals(260, prefs.getInt("text_zoom", 0));
        assertEquals("simple", prefs.getString("home_layout", ""));
        // An empty shortcut list keeps the local ones.
        assertEquals(2, a.loadShortcuts().size());
        assertEquals(MainActivity.digestJson(new JSONObject()), a.getProPrefs().getString("fingerprint", ""));
    }

    @Test
    public void deleteCloudCopyAndCancel() throws Exception {
        MainActivity a = start();
        // Syncs once so there is a revision 1 to delete.
        a.syncData(false, true);
        await(() -> revision(a) == 1);
        click(a, "删除云端数据");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "云端数据已删除".equals(ShadowToast.getTextOfLatestToast()));
        // After deletion the local revision is 0 and the server holds no documents.
        assertEquals(0, revision(a));
        assertEquals(0, cloud().getJSONObject("documents").length());

        a.syncData(true, false);
        // Rebuilds the page so the cancel button for the running sync is present.
        a.refreshUi(null);
        long generation = a.cloudGeneration;
        click(a, "取消");
        assertFalse(a.cloudBusy);
        // Cancel clears cloudBusy and advances cloudGeneration by exactly one.
        assertEquals(generation + 1, a.cloudGeneration);
    }
}

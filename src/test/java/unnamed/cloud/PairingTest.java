/*
 * Checks pairing from the phone-setup screen. The pairing URL is shown on screen and copied to the
 * clipboard. A form posted to that URL is written into the browser prefs and shortcuts. A later
 * post with nothing usable sets the status back to waiting and leaves the saved shortcuts alone.
 */
package unnamed.cloud;

import static org.junit.Assert.*;

import android.content.ClipboardManager;
import android.content.Context;

import com.sydxky.oww.browser.MainActivity;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.Screen;

@RunWith(RobolectricTestRunner.class)
public class PairingTest extends CloudTestBase {

    @Test
    public void phoneSubmitsSettingsViaPairingLink() throws Exception {
        login("lee");
        MainActivity a = main(Screen.PHONE_SETUP);
        String url = a.buildPairingUrl();
        assertNotNull(find(a.contentContainer, url));
        click(a, "复制链接");
        assertEquals(url, ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());

        // The phone opens the link and submits the form.
        String shortcuts = URLEncoder.encode("新闻 https://n.cn/\n地图 https://m.cn/", StandardCharsets.UTF_8);
        // The shortcuts field holds one entry per line, a title then a URL, and is URL-encoded.
        // Two entries are sent, so the second URL is expected at index 1.
        assertEquals(200, post(url, "homepage=https%3A%2F%2Fh.cn%2F&home_layout=simple&shortcuts=" + shortcuts));
        await(() -> "设置已同步".equals(a.pairingStatus.getText().toString()));
        assertEquals("https://h.cn/", a.getBrowserPrefs().getString("homepage", ""));
        assertEquals("simple", a.getBrowserPrefs().getString("home_layout", ""));
        assertEquals("https://m.cn/", a.loadShortcuts().get(1).url);

        // Nothing usable submitted (an empty shortcut list): the saved shortcuts stay.
        post(url, "shortcuts=");
        // The status returning to the waiting text shows the second post was handled, so the count
        // check after it is not a race.
        await(() -> "等待手机提交设置".equals(a.pairingStatus.getText().toString()));
        assertEquals(2, a.loadShortcuts().size());
    }
}

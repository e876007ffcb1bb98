/*
 * Launches the activity that resolves for MAIN and LAUNCHER on a 320dp by 320dp screen. First,
 * when a cloud.url property is set, it is stored in the browser prefs. It then idles the main
 * looper and prints each visible view with TextView text, indenting two spaces per level. If the
 * launch.png property is set, the decor view is also drawn to that file.
 */
package unnamed.launch;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Does the host's part: starts the manifest's launcher activity and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h320dp")
public class LaunchRun {

    @Test
    public void launch() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        String cloud = System.getProperty("cloud.url");
        if (cloud != null) {
            // Written before the activity is built, so the activity's first read of the prefs
            // already sees this URL.
            context.getSharedPreferences("browser", 0).edit().putString("cloud_base_url", cloud).commit();
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(intent, 0);
        // When nothing resolves for the launcher intent, the class name falls back to the package
        // name plus ".MainActivity".
        String name = found.isEmpty() ? context.getPackageName() + ".MainActivity" : found.get(0).activityInfo.name;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        // setClassName points the intent at the resolved class, and setup takes the activity
        // through create, start and resume.
        Activity activity = Robolectric.buildActivity(cls, intent.setClassName(context, name)).setup().get();
        // Runs work posted during startup, so the printed tree shows the first screen rather than
        // a half-built one.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + name);
        print(root, "");
        String png = System.getProperty("launch.png");
        if (png != null) {
            // Math.max keeps both sizes at least 1, so a decor view that was never laid out still
            // yields a bitmap.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Wrote " + png);
        }
    }

    /** The same run drawn by Robolectric's native graphics, which exist on Linux x86_64 only. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Drawn extends LaunchRun {
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Subclasses of TextView, such as buttons, also print their text in quotes.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}

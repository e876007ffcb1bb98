/*
 * Runs LaunchRun in-process with System.out captured. It then requires that the run passed, that
 * MainActivity was the launcher started, and that at least one TextView was printed.
 */
package unnamed.launch;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class LaunchTest {

    @Test
    public void launcherStartsMainActivityAndShowsItsFirstScreen() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        org.junit.runner.Result result;
        try {
            result = new org.junit.runner.JUnitCore().run(LaunchRun.class);
        } finally {
            // Restored in finally, so a run that throws does not leave System.out redirected.
            System.setOut(out);
        }
        assertTrue(result.getFailures().toString(), result.wasSuccessful());
        String tree = printed.toString();
        assertTrue(tree, tree.contains("Started com.sydxky.oww.browser.MainActivity"));
        assertTrue(tree, tree.contains("TextView"));
    }
}

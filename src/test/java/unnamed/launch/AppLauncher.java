/*
 * Uses JUnitCore to run LaunchRun, or its Drawn subclass when a PNG path is given, after setting
 * the system properties LaunchRun reads. Failure traces go to stderr, and the exit code is 0 only
 * on success.
 */
package unnamed.launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import unnamed.server.CloudServer;

/**
 * Starts the program as its host would: the cloud stand-in on loopback, then MainActivity from the
 * manifest's launcher intent under Robolectric, printing the visible view tree.
 * Optional argument: a PNG path to draw the screen to (x86_64 only).
 */
public final class AppLauncher {

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Port 0 lets the system pick a free port, which baseUrl then carries.
        System.setProperty("cloud.url", new CloudServer(0).baseUrl());
        Class<?> run = LaunchRun.class;
        if (args.length > 0) {
            System.setProperty("launch.png", args[0]);
            run = LaunchRun.Drawn.class;
        }
        Result result = new JUnitCore().run(run);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

/*
 * Names each new thread by kind, with any kind other than 0 becoming cloud-worker. Threads are
 * daemons, so they never hold the JVM open.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

/** The single worker of a session manager: kind 0 for the login screen, 1 for the browser's cloud requests. */
public final class WorkerThreadFactory implements ThreadFactory {
    public final int kind;

    public WorkerThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, kind == 0 ? "auth-worker" : "cloud-worker");
        thread.setDaemon(true);
        return thread;
    }
}

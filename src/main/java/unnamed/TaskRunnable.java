/*
 * Ignores its kind argument; when run, it hands callback a new AuthEvent built from
 * TimeSource.UNIT.
 */
package unnamed;

/** Reports a logout that needed no server call (there was no session) as a success. */
public final class TaskRunnable implements Runnable {
    public final AuthCallback callback;

    public TaskRunnable(int kind, AuthCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onResult(new AuthEvent(TimeSource.UNIT));
    }
}

// Stand-in for the media library's ConditionVariable under its obfuscated name.
package unnamed;

public final class b7 {
    public boolean a;

    /** open: sets the condition and wakes the waiters. */
    public synchronized void b() {
        a = true;
        notifyAll();
    }
}

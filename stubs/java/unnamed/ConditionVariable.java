// Stand-in for the media library's ConditionVariable.
package unnamed;

public final class ConditionVariable {
    public boolean isOpen;

    /** Sets the condition and wakes the waiters. */
    public synchronized void open() {
        // The media library's open also returns whether the condition was closed before.
        isOpen = true;
        notifyAll();
    }
}

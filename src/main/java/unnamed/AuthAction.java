/*
 * One step that may throw and returns a plain Object.
 */
package unnamed;

/** A step of the login flow run on the manager's worker thread; its value goes to an AuthResultListener. */
public interface AuthAction {
    Object run() throws Exception;
}

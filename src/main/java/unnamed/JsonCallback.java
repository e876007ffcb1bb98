/*
 * Called once per CloudRequestTask run; error is null exactly when the request succeeded.
 */
package unnamed;

import org.json.JSONObject;

/** Gets the reply of a cloud request on the main thread: data on success, otherwise error. */
public interface JsonCallback {
    void onResponse(JSONObject data, Result error);
}

/*
 * Callback set for a raw HTTP exchange: a start signal, the response body as text, and a Volley
 * error.
 */
package march.android.listenner;

import com.android.volley.VolleyError;

public interface OnHttpResultListener {
	void onStart();
	void onHttpResult(String response);
	void onHttpError(VolleyError error);
}

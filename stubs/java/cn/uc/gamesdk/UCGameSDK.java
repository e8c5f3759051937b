/* Stand-in for the UC game SDK's sign-in service, which no registry serves:
 * login completes at once with a new session id. */
package cn.uc.gamesdk;

import android.app.Activity;

import java.util.UUID;

public class UCGameSDK {
	private static final UCGameSDK sdk = new UCGameSDK();
	private String sid;

	public static UCGameSDK defaultSDK() {
		return sdk;
	}

	public void login(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
		sid = UUID.randomUUID().toString();
		listener.callback(0, sid);
	}

	public String getSid() {
		return sid;
	}
}

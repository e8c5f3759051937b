/* Stand-in for the UC game SDK's exception for a null listener (see UCGameSDK). */
package cn.uc.gamesdk;

public class UCCallbackListenerNullException extends Exception {
}

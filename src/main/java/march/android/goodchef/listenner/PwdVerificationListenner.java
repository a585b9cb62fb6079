/*
 * Reports a password check's success, or its failure with an int status.
 */
package march.android.goodchef.listenner;

public interface PwdVerificationListenner {

	public void success();

	public void fail(int status);

}

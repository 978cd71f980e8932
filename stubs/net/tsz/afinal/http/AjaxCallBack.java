// Stands in for afinal's AjaxCallBack (own code): the callbacks FinalHttp calls on the main thread.
package net.tsz.afinal.http;

/**
 * Has no onLoading progress callback, unlike afinal's AjaxCallBack, which can report transfer
 * progress.
 */
public class AjaxCallBack<T> {
	public void onStart() {
	}

	public void onSuccess(T t) {
	}

	/** errorNo: the HTTP status, or 0 when no response came. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}

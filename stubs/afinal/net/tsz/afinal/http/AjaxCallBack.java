/*
 * Stand-in for the afinal library's AjaxCallBack: the app overrides onSuccess and calls super.
 */
package net.tsz.afinal.http;

public class AjaxCallBack<T> {
	public void onSuccess(T t) {
	}
}

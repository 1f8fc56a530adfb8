/*
 * Tells the caller whether the requested permission was granted.
 */
package cn.draritro.commonsdk.api;

public interface PermissionCallBack {

	void checkPermissionResult(boolean granted);
}

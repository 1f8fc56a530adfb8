/*
 * Reports which requested permissions were granted and which were denied, as two arrays.
 */
package cn.draritro.gamesdk.api;

public interface PermissionCallBack {
    void checkPermissionResult(String[] grantResult, String[] deniedResult);
}

/*
 * Reports the permissions of a request, split into allowed and denied.
 */
package cn.draritro.gamesdk.base.inter;

public interface IRequestPermissionCallBack {
    void checkPermission(String[] allowed, String[] denied);
}

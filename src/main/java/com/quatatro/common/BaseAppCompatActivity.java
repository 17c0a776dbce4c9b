/*
 * Wraps the activity's base context through ContextWrapperFactory, forwards click tracking to
 * EventTracker, and runs a flow that requests one runtime permission at a time. requestPermission
 * stores the callback in pendingCallback and answers at once when the permission string is empty
 * or the permission is already held. Otherwise it either reports onRationale or asks the system
 * with request code 101. The system's answer arrives in onRequestPermissionsResult, which reads
 * pendingCallback, so a second request started before the first answer replaces the callback that
 * will hear it.
 */
package com.quatatro.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import contextwrap.lib.core.support.ContextWrapperFactory;

/**
 * 项目的AppCompatActivity基础类，供所有AppCompatActivity继承
 */
public class BaseAppCompatActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextWrapperFactory.wrap(newBase));
    }

    public void trackClick(final String act) {
        EventTracker.logClick(act);
    }

    //申请权限回调接口
    public interface PermissionCallback {
        void onGranted();//权限获取成功回调

        void onDenied();//权限获取失败回调，不再请求

        void onRationale();//需要解释权限时回调
    }

    //申请权限回调
    private PermissionCallback pendingCallback;

    /**
     * 申请权限
     * 一次一个
     *
     * @param permission 权限
     * @param callback   申请权限回调
     */
    public void requestPermission(String permission, final PermissionCallback callback) {

        // The callback is saved before any early return so that onRequestPermissionsResult can
        // still reach it. An empty or null permission string is treated as granted.
        pendingCallback = callback;
        if (TextUtils.isEmpty(permission)) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }

        if (isPermissionGranted(permission)) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }


        // When a rationale is due, no system request is made here; the system dialog only appears
        // if askPermission is called later.
        if (shouldShowRequestPermissionRationale(permission)) {
            if (pendingCallback != null) {
                pendingCallback.onRationale();
            }
        } else {
            askPermission(permission);
        }
    }

    //申请权限
    public void askPermission(String permission) {
        ActivityCompat.requestPermissions(this, new String[]{permission}, 101);
    }

    //检测权限是否已获取
    private boolean isPermissionGranted(String permission) {
        // Below API 23 (M), permissions are granted at install time, so this reports true without
        // checking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    //处理权限请求回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            if (grantResults != null && grantResults.length > 0) {
                // Only the first result is read, matching the single permission that askPermission
                // sends. A denial where a rationale can still be shown fires neither onGranted nor
                // onDenied.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (pendingCallback != null) {
                        pendingCallback.onGranted();
                    }
                } else if (!shouldShowRequestPermissionRationale(permissions[0])) {
                    //被拒绝且不再提示
                    if (pendingCallback != null) {
                        pendingCallback.onDenied();
                    }
                }

            }

        }
    }


}

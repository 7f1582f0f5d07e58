/*
 * Asks for runtime permissions in two ways for the tab screens. showDialog gives an explanation
 * dialog whose answer goes back through UserAgreeListener with a caller's tag.
 * performRequestPermissions asks the system for the missing permissions, first showing the
 * rationale when the user refused before. It keeps the listener and request code in fields, so
 * onRequestPermissionsResult can match the system's answer to the pending request and report
 * granted or denied.
 */
package com.welrator.wftong.base;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

/** Base of the tab screens: asking for runtime permissions, with a dialog that tells why first. */
public class BaseFragment extends Fragment {

    /**
     * Gets the answer to showDialog; the tag comes back unchanged, so one listener can tell
     * several callers apart.
     */
    public interface UserAgreeListener {
        void setUserAgree(int tag);

        void setUserUnagree(int tag);
    }

    /**
     * Gets the outcome of performRequestPermissions, either at once when nothing is missing or
     * after the system or rationale dialog.
     */
    public interface PermissionsResultListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    /**
     * Set by setUserAgreeListener; when null, the showDialog buttons only close the dialog.
     */
    private UserAgreeListener userAgreeListener;
    /**
     * This field and the request code describe the one pending request; a new request replaces
     * them, so only the latest caller hears back.
     */
    private PermissionsResultListener permissionsResultListener;
    private int permissionsRequestCode;

    public void setUserAgreeListener(UserAgreeListener listener) {
        userAgreeListener = listener;
    }

    /** True when any of the permissions is not granted yet. */
    public boolean checkEachSelfPermission(String[] permissions) {
        // Stops at the first missing permission, so [granted camera, denied location] returns
        // true; an empty array returns false.
        for (String permission : permissions) {
            // Needs the fragment attached, since the check uses getContext().
            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /** Tells why the permissions are asked for; the answer goes to the UserAgreeListener with the tag. */
    public void showDialog(final int tag) {
        // The dialog is not cancelable, so the user has to pick agree or refuse before going on.
        new AlertDialog.Builder(getContext())
                .setTitle("权限申请")
                .setMessage("为了正常使用扫码充值功能，需要您授予相机和定位权限")
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (userAgreeListener != null) {
                            userAgreeListener.setUserAgree(tag);
                        }
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (userAgreeListener != null) {
                            userAgreeListener.setUserUnagree(tag);
                        }
                    }
                })
                .show();
    }

    /**
     * Asks for the permissions not granted yet (after the rationale, when the user refused them before)
     * and tells the listener whether all are granted.
     */
    public void performRequestPermissions(String rationale, final String[] permissions, final int requestCode,
                                          final PermissionsResultListener listener) {
        // Nothing missing: the listener hears granted at once, and no state is stored and no
        // dialog shows.
        if (!checkEachSelfPermission(permissions)) {
            listener.onPermissionGranted();
            return;
        }
        // Stored before any dialog so onRequestPermissionsResult can match the answer to this
        // request.
        permissionsResultListener = listener;
        permissionsRequestCode = requestCode;
        boolean refusedBefore = false;
        // OR over all permissions: if the camera needs a rationale and location does not,
        // refusedBefore is still true and the rationale shows for the whole set.
        for (String permission : permissions) {
            refusedBefore |= shouldShowRequestPermissionRationale(permission);
        }
        if (!refusedBefore) {
            // Asks for the whole array, granted ones included; the answer comes back to this
            // fragment's onRequestPermissionsResult.
            requestPermissions(permissions, requestCode);
            return;
        }
        // Cancel reports denied straight away, while the stored listener and code stay until a new
        // request replaces them.
        new AlertDialog.Builder(getContext())
                .setMessage(rationale)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(permissions, requestCode);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPermissionDenied();
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes, or with no pending listener, are left to the default
        // handling only.
        if (requestCode != permissionsRequestCode || permissionsResultListener == null) {
            return;
        }
        // Cleared before the call, so a listener that starts a new request from inside the
        // callback keeps its own stored state.
        PermissionsResultListener listener = permissionsResultListener;
        permissionsResultListener = null;
        // An empty result (an interrupted request) counts as denied; [GRANTED, DENIED] gives false
        // because every entry must be granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied();
        }
    }
}

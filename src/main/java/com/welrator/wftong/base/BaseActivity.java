package com.welrator.wftong.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import com.welrator.wftong.activity.MainActivity;
import com.welrator.wftong.dialog.LoadingDialog;
import com.welrator.wftong.utils.ActivityManager;
import com.welrator.wftong.utils.SharedUtils;

/**
 * Base of the app's screens: the loading dialog, the way back to login when the session has
 * expired, the permission explanation dialog and the SMS-code countdown.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Result of the last com.tencent.mm payment, 0 when paid. The pay screens read it in onResume
     * and set it back to -1.
     */
    public static int PAY_RESLUT_CODE = -1;

    private LoadingDialog loadingDialog;
    private UserAgreeActivityListener userAgreeActivityListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().add(this);
    }

    @Override
    protected void onDestroy() {
        hideDialog();
        ActivityManager.getInstance().remove(this);
        super.onDestroy();
    }

    public void showDialog(String msg) {
        hideDialog();
        if (!isFinishing()) {
            loadingDialog = new LoadingDialog(this, msg);
            loadingDialog.show();
        }
    }

    /** Safe when no dialog shows, and from any thread. */
    public void hideDialog() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideDialog();
                }
            });
        } else if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The server no longer knows the session ("000000"): it is cleared, and MainActivity's
     * onNewIntent takes the "logout" tag to the login screen.
     */
    public void tokenFailed() {
        SharedUtils.clearData(this);
        startActivity(new Intent(this, MainActivity.class)
                .putExtra("tag", "logout")
                .putExtra("isTokenFailed", true)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    public interface UserAgreeActivityListener {
        void setUserAgree(int requestCode);

        void setUserUnagree(int requestCode);
    }

    public void setUserAgreeActivityListener(UserAgreeActivityListener listener) {
        userAgreeActivityListener = listener;
    }

    /** True when any of the permissions is not granted yet. */
    public boolean checkEachSelfPermission(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /** Tells why the permissions are asked for; the answer goes to the UserAgreeActivityListener. */
    public void showRequestPermissDialog(final int requestCode) {
        new AlertDialog.Builder(this)
                .setTitle("权限申请")
                .setMessage("为了正常使用定位、扫码和存储功能，需要您授予相关权限")
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (userAgreeActivityListener != null) {
                            userAgreeActivityListener.setUserAgree(requestCode);
                        }
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (userAgreeActivityListener != null) {
                            userAgreeActivityListener.setUserUnagree(requestCode);
                        }
                    }
                })
                .show();
    }

    /** Countdown on the "get code" button: disabled and showing the seconds left, then restored. */
    public static class TimeCount extends CountDownTimer {
        private final Button button;
        private final CharSequence text;

        public TimeCount(long millisInFuture, long countDownInterval, Button button) {
            super(millisInFuture, countDownInterval);
            this.button = button;
            this.text = button.getText();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            button.setEnabled(false);
            button.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            button.setEnabled(true);
            button.setText(text);
        }
    }
}

/*
 * Drives the sign-in screen: phone-and-password login plus QQ and WeChat authorization, all gated
 * on the agreement checkbox. onViewClicked, wired by the generated binding, either validates input
 * or starts platform authorization. The platform listener posts its results through handler onto
 * the main thread, and handler turns a fetched platform identity into a login call. login posts to
 * the server, stores token, user id and phone through SharedUtils on success, and routes to
 * MainActivity or RegisterActivity before finishing. onCreate also turns the agreement phrases in
 * tv_user_agree into clickable links to two web pages.
 */
package com.welrator.wftong.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.welrator.wftong.R;
import com.welrator.wftong.base.BaseActivity;
import com.welrator.wftong.constant.IP;
import com.welrator.wftong.model.LoginBaseResponse;
import com.welrator.wftong.model.UserInformation;
import com.welrator.wftong.net.NetCallBack;
import com.welrator.wftong.net.OkHttpHelper;
import com.welrator.wftong.utils.CommUtils;
import com.welrator.wftong.utils.SharedUtils;
import com.welrator.wftong.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity {

    /**
     * These views are assigned by LoginActivity_ViewBinding during ButterKnife.bind in onCreate;
     * they are null before that call and after unbind.
     */
    LinearLayout ll_click_check;
    ImageView check_user_argee;
    TextView tv_user_agree;
    EditText etLoginPhone;
    EditText etLoginPwd;

    /**
     * Starts false on each creation and flips only in the check_user_argee click case; every other
     * click path returns early with a toast while it is false.
     */
    boolean userIsAgree = false;//用户是否同意协议

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must come after setContentView so the id lookups find the inflated layout;
        // tv_user_agree is used further down in this method.
        ButterKnife.bind(this);

        // Built here and handed to each platform in authorize; every callback closes the progress
        // dialog and forwards to handler with what=0 (user info fetched, carrying the PlatformDb),
        // 1 (failure or any other completed action) or 2 (cancel).
        platformActionListener = new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                hideDialog();
                // showUser in authorize reports ACTION_USER_INFOR; any other completed action is
                // treated like a failure.
                if (action == Platform.ACTION_USER_INFOR) {
                    PlatformDb platDB = platform.getDb();//获取数平台数据DB
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = platDB;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                hideDialog();
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                hideDialog();
                handler.sendEmptyMessage(2);
            }
        };

        // The agreement sentence comes from resources; each occurrence of the two bracketed titles
        // found by getAllSatisfyStr gets a click span opening MeWebviewActivity plus a blue color
        // span over the same range.
        String text = getResources().getString(R.string.login_user_agree_tv);
        final SpannableString spannableString = new SpannableString(text);
        List<String> user_agree_ary = getAllSatisfyStr(text, "《用户协议》");
        List<String> privacy_agree_ary = getAllSatisfyStr(text, "《隐私政策》");

        if (user_agree_ary.size() > 0) {
            //循环取相同的字符串，分别点击
            for (int i = 0; i < user_agree_ary.size(); i++) {
                int indexStartName = text.indexOf(user_agree_ary.get(i));//获取开始位置的索引
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(LoginActivity.this, MeWebviewActivity.class)
                                .putExtra("url", IP.UserAgreement));
                    }
                };
                // The range runs from start to start plus match length, end exclusive; a
                // six-character title starting at index 7 covers 7 to 13.
                spannableString.setSpan(clickableSpan, indexStartName, indexStartName + user_agree_ary.get(i).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#0000ff"));
                spannableString.setSpan(colorSpan, indexStartName, indexStartName + user_agree_ary.get(i).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        if (privacy_agree_ary.size() > 0) {
            //循环取相同的字符串，分别点击
            for (int i = 0; i < privacy_agree_ary.size(); i++) {
                int indexStartName = text.indexOf(privacy_agree_ary.get(i));//获取开始位置的索引
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        // Same as the loop above, but this span opens IP.UserAgreement2 for the
                        // privacy-policy phrase.
                        startActivity(new Intent(LoginActivity.this, MeWebviewActivity.class)
                                .putExtra("url", IP.UserAgreement2));
                    }
                };
                spannableString.setSpan(clickableSpan, indexStartName, indexStartName + privacy_agree_ary.get(i).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#0000ff"));
                spannableString.setSpan(colorSpan, indexStartName, indexStartName + privacy_agree_ary.get(i).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }


        // Without LinkMovementMethod the ClickableSpans still render, but taps on them are never
        // dispatched to onClick.
        tv_user_agree.setMovementMethod(LinkMovementMethod.getInstance());//支持点击
        tv_user_agree.setText(spannableString);

    }

    /**
     * Returns every substring of text that matches patternStr as a regex, in order. It returns
     * null for null or empty text, and the whole text as the only element when the pattern is null
     * or empty. The bracket characters in the titles used here have no regex meaning, so they
     * match literally.
     */
    private ArrayList<String> getAllSatisfyStr(String text, String patternStr) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        ArrayList<String> result = new ArrayList<>();
        if (patternStr == null || patternStr.isEmpty()) {
            result.add(text);
            return result;
        }
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(text);//模式匹配
        // find resumes after the previous match, so only non-overlapping matches are collected;
        // two occurrences give a two-element list.
        while (matcher.find()) {//将所有满足条件的字符串 添加到集合里面
            result.add(matcher.group());
        }
        return result;
    }

    PlatformActionListener platformActionListener;

    /**
     * Posts UName, Pwd and Type as a form map. Type is "0" for phone login from onViewClicked, and
     * "1" or "2" for QQ or WeChat from handler, where name is the platform user id and the
     * password is empty. Callers show the progress dialog first, and both callbacks hide it.
     */
    private void login(String name, String pwd, String type) {
        HashMap map = new HashMap<>();
        map.put("UName", name);
        map.put("Pwd", pwd);
        map.put("Type", type);
        OkHttpHelper.getInstance().post(this, "https://203.0.113.25:10083/bsit_app/api/userInfo/userlogin", map, new NetCallBack() {
            @Override
            public void successCallBack(String response) {
                hideDialog();
                Gson gson = new Gson();
                LoginBaseResponse loginBaseResponse =
                        gson.fromJson(response, new TypeToken<LoginBaseResponse>() {
                        }.getType());
                // Only a response code of "1" counts as success; any other code shows the server's
                // message and leaves the screen open.
                if ("1".equals(loginBaseResponse.getRspMsg().getCode())) {//登录成功
                    UserInformation userInformation = loginBaseResponse.getUserInfoVo();
                    // Token and user id are saved before routing, so the next screen can read them
                    // from SharedUtils.
                    SharedUtils.setToken(LoginActivity.this, userInformation.getUserToken());
                    SharedUtils.setUserId(LoginActivity.this, userInformation.getUserID());
                    // A type above zero with an empty phone sends the user to RegisterActivity
                    // with tag 0 instead of MainActivity, and the phone is not stored in that
                    // branch.
                    if (userInformation.getType() > 0 && userInformation.getPhone().isEmpty()) {
                        //是第三方登录且手机号为空
                        startActivity(new Intent(LoginActivity.this, RegisterActivity.class)
                                .putExtra("tag", 0));
                    } else {
                        SharedUtils.setPhone(LoginActivity.this, userInformation.getPhone());
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    }
                    // Finishing removes the login screen from the back stack on both success
                    // routes.
                    finish();
                } else {
                    ToastUtils.showToast(LoginActivity.this, loginBaseResponse.getRspMsg().getMessage());
                }
            }

            @Override
            public void failedCallBack(String errorMsg, int code) {
                hideDialog();
                ToastUtils.showToast(LoginActivity.this, errorMsg);
            }
        });
    }

    /**
     * Sends a fixed form body on a background thread, since Android refuses network access on the
     * main thread, and only logs the response text.
     */
    private void sendRequestWithHttpUrlConnection() {
        new Thread(new Runnable() {//开启线程来发起网络请求
            @Override
            public void run() {
                HttpURLConnection connection = null;
                BufferedReader reader = null;
                try {
                    URL url = new URL("https://203.0.113.25:10083/bsit_app/api/userInfo/userlogin");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    DataOutputStream os = new DataOutputStream(connection.getOutputStream());


                    String params = "UserID=YOUR_USER_ID&Type=2&UName=YOUR_OPENID&userToken=YOUR_USER_TOKEN&appType=1&userId=YOUR_USER_ID&cityCode=2610";
                    os.writeBytes(params);
                    connection.setReadTimeout(8000);
                    connection.setConnectTimeout(8000);
                    InputStream in = connection.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // readLine strips line breaks, so the logged response is the body joined
                    // without them.
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    Log.e("response test", response.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Reader and connection are released in finally, so they close whether the
                    // request succeeded or threw.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Created as a field, this Handler binds to the main thread's looper. Messages from the
     * platform listener are therefore processed on the UI thread, whichever thread the SDK calls
     * back on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Shows the dialog that login's callbacks later hide; the platform name picks
                    // the login Type, "1" for QQ and "2" for WeChat.
                    showDialog("登录中...");
                    PlatformDb db = (PlatformDb) msg.obj;
                    if (QQ.NAME.equals(db.getPlatformNname())) {
                        login(db.getUserId(), "", "1");

                    } else if (Wechat.NAME.equals(db.getPlatformNname())) {
                        login(db.getUserId(), "", "2");

                    }
                    break;
                case 1:
                    ToastUtils.showToast(LoginActivity.this, "授权失败");
                    break;
                case 2:
                    ToastUtils.showToast(LoginActivity.this, "授权取消");
                    break;
            }
        }
    };

    /**
     * Single click entry for every view the binding wires; each branch except the checkbox toggle
     * first requires userIsAgree.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login://登录
                if (!userIsAgree) {
                    ToastUtils.showToast(LoginActivity.this, "请先同意下方的用户协议和隐私政策！");
                    return;
                }
                // Checks run in order: empty phone, phone format via CommUtils.isMobile, then
                // empty password; the first failure shows a toast and nothing is sent.
                String phone = CommUtils.getTextViewContent(etLoginPhone);
                String pwd = CommUtils.getTextViewContent(etLoginPwd);
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(this, "请输入手机号");
                    return;
                }
                if (!CommUtils.isMobile(phone)) {
                    ToastUtils.showToast(this, "请输入正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.showToast(this, "请输入密码");
                    return;
                }
                showDialog(null);
                login(phone, pwd, "0");
                break;
            case R.id.check_user_argee://同意用户协议
                // The flag and the icon change together: the selected icon shows when agreed, the
                // normal icon otherwise.
                userIsAgree = !userIsAgree;
                if (userIsAgree) {
                    check_user_argee.setImageDrawable(getResources().
                            getDrawable(R.mipmap.check_selected));
                } else {
                    check_user_argee.setImageDrawable(getResources().
                            getDrawable(R.mipmap.check_normal));
                }
                break;
            case R.id.tv_forget_pwd://忘记密码
                if (!userIsAgree) {
                    ToastUtils.showToast(LoginActivity.this, "请先同意下方的用户协议和隐私政策！");
                    return;
                }
                startActivity(new Intent(this, ForgetPwdActivity.class));
                break;
            case R.id.tv_register://注册
                if (!userIsAgree) {
                    ToastUtils.showToast(LoginActivity.this, "请先同意下方的用户协议和隐私政策！");
                    return;
                }
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.img_qq_login:
                if (!userIsAgree) {
                    ToastUtils.showToast(LoginActivity.this, "请先同意下方的用户协议和隐私政策！");
                    return;
                }

                // The dialog shown here is hidden by whichever platform listener callback fires.
                authorize(ShareSDK.getPlatform(QQ.NAME));//QQ
                showDialog("去授权...");
                break;
            case R.id.img_wx_login:
                if (!userIsAgree) {
                    ToastUtils.showToast(LoginActivity.this, "请先同意下方的用户协议和隐私政策！");
                    return;
                }

                // WeChat authorization is only attempted when its app is installed; otherwise a
                // toast is shown and no dialog opens.
                if (isWeixinAvilible(this)) {
                    authorize(ShareSDK.getPlatform(Wechat.NAME));//微信
                    showDialog("去授权...");
                } else {
                    ToastUtils.showToast(LoginActivity.this, "未安装微信应用");
                }
                break;
        }
    }

    /**
     * Attaches the shared listener before showUser so the user-info result reaches onComplete; a
     * null platform does nothing.
     */
    private void authorize(Platform plat) {
        if (plat == null) {
            return;
        }

        plat.setPlatformActionListener(platformActionListener);
        plat.SSOSetting(true);
        plat.showUser(null);
    }

    /**
     * Scans the installed packages for that exact package name and returns true on the first hit;
     * it returns false when the list is null or has no match.
     */
    public boolean isWeixinAvilible(Context context) {// 判断设备是否安装微信
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }
}

/*
 * Screen that either registers a new account or, when launched with tag 0, verifies a phone number
 * and sets a password for the current user. onCreate picks the mode from the "tag" extra and sets
 * the title. In register mode it also turns the two agreement keywords in the consent text into
 * blue clickable links. Tapping the get-code button validates the phone, shows a dialog and runs
 * GetTime, whose timestamp feeds getCode(phone, time). A successful reply starts the 60-second
 * countdown on that button. The submit button validates all three fields and calls verifyPhone or
 * register; each hides the dialog in its callback and reads a BaseResponse whose code "1" means
 * success.
 */
package com.welrator.wftong.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welrator.wftong.R;
import com.welrator.wftong.base.BaseActivity;
import com.welrator.wftong.constant.Constant;
import com.welrator.wftong.constant.IP;
import com.welrator.wftong.model.BaseResponse;
import com.welrator.wftong.net.NetCallBack;
import com.welrator.wftong.net.OkHttpHelper;
import com.welrator.wftong.utils.CommUtils;
import com.welrator.wftong.utils.SharedUtils;
import com.welrator.wftong.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册界面
 */

public class RegisterActivity extends BaseActivity {


    /**
     * These fields are filled by RegisterActivity_ViewBinding when ButterKnife.bind runs in
     * onCreate. They are null before that call and again after unbind.
     */
    EditText etRegisterPhone;
    EditText etRegisterCode;
    EditText etRegisterPsw;
    Button btnRegisterGetCode;
    TextView tvToolbarTitle;
    LinearLayout ll_click_check;
    ImageView check_user_argee;
    TextView tv_user_agree;

    /**
     * Countdown created in onCreate with a 60000 ms total and a 1000 ms tick, bound to
     * btnRegisterGetCode. It is started only after the server confirms a code was sent.
     */
    private BaseActivity.TimeCount time;

    /**
     * Holds the last phone number that passed validation for the get-code button.
     * GetTime.onPostExecute reads it later, so it must be set before GetTime runs.
     */
    String phone;
    /**
     * Toggled by the check_user_argee icon; register mode refuses to submit while it is false.
     */
    boolean userIsAgree = false;
    int tag;//0-验证手机 其他-注册

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        ButterKnife.bind(this);
        // A missing extra gives -1, which, like any non-zero value, selects register mode.
        tag = getIntent().getIntExtra("tag", -1);
        if (tag == 0) {
            tvToolbarTitle.setText("验证手机");
            // Phone verification hides the agreement row, and userIsAgree is not checked on that
            // path.
            ll_click_check.setVisibility(View.GONE);
        } else {
            tvToolbarTitle.setText("注册");
            ll_click_check.setVisibility(View.VISIBLE);
            String register_tv = getResources().getString(R.string.login_user_agree_tv);
            // Spans are laid on this copy of the resource text; the TextView shows them only once
            // setText runs at the end of this branch.
            SpannableString spannableString = new SpannableString(register_tv);
            //对应关键字匹配 通过正则表达式匹配用户协议和隐私政策的关键字
            List<String> stringsUserAgree = getAllSatisfyStr(register_tv, "《用户协议》");
            List<String> stringsPrivacyPolicy = getAllSatisfyStr(register_tv, "《隐私政策》");
            //改变部分文字颜色并设置点击(用户协议部分)
            if (stringsUserAgree.size() > 0) {
                for (int i = 0; i < stringsUserAgree.size(); i++) {
                    // indexOf finds where the matched text first appears, and the span runs from
                    // there for the match length. For example, with "《用户协议》" at index 7 the span
                    // covers 7 to 13, since the keyword is six characters long.
                    final int start = register_tv.indexOf(stringsUserAgree.get(i));
                    // Clicking this span opens MeWebviewActivity with the user agreement URL. The
                    // foreground span set just after, on the same range, colours it blue.
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(RegisterActivity.this, MeWebviewActivity.class).putExtra("url", IP.UserAgreement));
                        }
                    }, start, start + stringsUserAgree.get(i).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    //设置部分文字颜色
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#0000ff"));
                    spannableString.setSpan(foregroundColorSpan, start, start + stringsUserAgree.get(i).length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            //改变部分文字颜色并设置点击(隐私政策部分)
            if (stringsPrivacyPolicy.size() > 0) {
                for (int i = 0; i < stringsPrivacyPolicy.size(); i++) {
                    // Same pattern as the block above, but the link carries IP.UserAgreement2.
                    final int start = register_tv.indexOf(stringsPrivacyPolicy.get(i));
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(RegisterActivity.this, MeWebviewActivity.class).putExtra("url", IP.UserAgreement2));
                        }
                    }, start, start + stringsPrivacyPolicy.get(i).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    //设置部分文字颜色
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#0000ff"));
                    spannableString.setSpan(foregroundColorSpan, start, start + stringsPrivacyPolicy.get(i).length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // LinkMovementMethod routes taps on the TextView to its ClickableSpans; without it the
            // text is coloured but does not react to clicks.
            tv_user_agree.setMovementMethod(LinkMovementMethod.getInstance());
            tv_user_agree.setText(spannableString);
        }
        // Created in both modes because both use the get-code button.
        time = new BaseActivity.TimeCount(60000, 1000, btnRegisterGetCode);//60秒倒计时
    }

    /**
     * Returns every substring of content that matches regex, in order of appearance. With a null
     * or empty regex the whole content is the single entry; with null or empty content the result
     * is null rather than an empty list. The keywords passed from onCreate contain no regex
     * metacharacters, so they match literally.
     */
    private ArrayList<String> getAllSatisfyStr(String content, String regex) {
        if (content != null && !content.isEmpty()) {
            ArrayList<String> satisfyStrList = new ArrayList<>();
            if (regex != null && !regex.isEmpty()) {
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(content);
                while (matcher.find())
                    satisfyStrList.add(matcher.group());
            } else {
                satisfyStrList.add(content);
            }
            return satisfyStrList;
        } else {
            return null;
        }
    }


    /**
     * Click handler for the four views wired in RegisterActivity_ViewBinding, dispatched by view
     * id.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_toolbar_left:
                finish();
                break;
            case R.id.btn_register_get_code:
                // Stored in the field rather than a local because the AsyncTask callback reads it
                // after this method has returned.
                phone = CommUtils.getTextViewContent(etRegisterPhone);
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(this, "请输入手机号");
                    return;
                }
                if (!CommUtils.isMobile(phone)) {
                    ToastUtils.showToast(this, "请输入正确的手机号");
                    return;
                }
                // The dialog stays up until a getCode callback hides it.
                showDialog(null);
                new GetTime().execute();
                break;
            case R.id.btn_register:
                // This local shadows the phone field, so submitting does not change the number
                // that code requests use.
                String phone = CommUtils.getTextViewContent(etRegisterPhone);
                String code = CommUtils.getTextViewContent(etRegisterCode);
                String psw = CommUtils.getTextViewContent(etRegisterPsw);
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(this, "请输入手机号");
                    return;
                }
                if (!CommUtils.isMobile(phone)) {
                    ToastUtils.showToast(this, "请输入正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast(this, "请输入验证码");
                    return;
                }
                if (TextUtils.isEmpty(psw)) {
                    ToastUtils.showToast(this, "请输入密码");
                    return;
                }
                // Length is checked after emptiness, so an empty password gets the "enter
                // password" message rather than the length message.
                if (psw.length() < 6) {
                    ToastUtils.showToast(this, "请输入不少于6位密码");
                    return;
                }
                if (tag == 0) {
                    verifyPhone(phone, code, psw);
                    showDialog(null);
                } else {
                    if (userIsAgree) {
                        register(phone, code, psw);
                        showDialog(null);
                    } else {
                        ToastUtils.showToast(this, "请同意下方的用户协议和隐私政策！");
                    }
                }
                break;
            case R.id.check_user_argee:
                // Each tap flips the flag and swaps the icon to match the new state.
                userIsAgree = !userIsAgree;
                if (userIsAgree) {
                    check_user_argee.setImageDrawable(getResources().getDrawable(R.mipmap.check_selected));
                } else {
                    check_user_argee.setImageDrawable(getResources().getDrawable(R.mipmap.check_normal));
                }
                break;
        }
    }

    /**
     * Posts phone, code and password to the registration endpoint. On code "1" the user is told to
     * log in again and the screen closes; otherwise the server's message is shown.
     */
    private void register(String phone, String code, String psw) {
        HashMap<String, String> param = new HashMap<>();
        param.put("UName", phone);
        param.put("messCode", code);
        param.put("Pwd", psw);
        OkHttpHelper.getInstance().post(this, "https://203.0.113.1:10083/bsit_app/api/userInfo/userRegister", param, new NetCallBack() {
            @Override
            public void successCallBack(String data) {
                hideDialog();
                Gson gson = new Gson();
                // Gson parses the body into BaseResponse, and the code is compared as the string
                // "1".
                BaseResponse response = gson.fromJson(data, new TypeToken<BaseResponse>() {
                }.getType());
                if (response.getCode().equals("1")) {
                    ToastUtils.showToast(RegisterActivity.this, "注册成功，请重新登录");
                    finish();
                } else
                    ToastUtils.showToast(RegisterActivity.this, response.getMessage());

            }

            @Override
            public void failedCallBack(String msg, int statusCode) {
                hideDialog();
                ToastUtils.showToast(RegisterActivity.this, msg);
            }
        });

    }

    /**
     * Sends the stored user id with the new phone, password and code. On success it saves the
     * phone through SharedUtils, opens MainActivity and closes this screen.
     */
    private void verifyPhone(String phone, String code, String psw) {
        HashMap<String, String> param = new HashMap<>();
        param.put("UserID", SharedUtils.getUserId(this));
        param.put("phone", phone);
        param.put("Pwd", psw);
        param.put("messCode", code);
        OkHttpHelper.getInstance().post(this, "https://203.0.113.1:10083/bsit_app/api/userInfo/modifyPwdAndIphoneByUserId", param, new NetCallBack() {
            @Override
            public void successCallBack(String data) {
                hideDialog();
                Gson gson = new Gson();
                BaseResponse response = gson.fromJson(data, new TypeToken<BaseResponse>() {
                }.getType());
                if (response.getCode().equals("1")) {
                    SharedUtils.setPhone(RegisterActivity.this, phone);
                    Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else
                    ToastUtils.showToast(RegisterActivity.this, response.getMessage());
            }

            @Override
            public void failedCallBack(String msg, int statusCode) {
                hideDialog();
                ToastUtils.showToast(RegisterActivity.this, msg);
            }
        });

    }

    /**
     * Requests a code with requestType "01" using the phone alone, with no timestamp or MAC.
     */
    private void getCode(String phone) {
        HashMap<String, String> param = new HashMap<>();
        param.put("UName", phone);
        param.put("requestType", "01");
        OkHttpHelper.getInstance().post(this, "https://203.0.113.1:10083/bsit_app/api/userInfo/phoneRegistrationVerified", param, new NetCallBack() {
            @Override
            public void successCallBack(String data) {
                hideDialog();
                Gson gson = new Gson();
                BaseResponse response = gson.fromJson(data, new TypeToken<BaseResponse>() {
                }.getType());

                if (response.getCode().equals("1")) {
                    time.start();//开始计时
                    ToastUtils.showToast(RegisterActivity.this, "验证码发送成功");
                } else
                    ToastUtils.showToast(RegisterActivity.this, response.getMessage());

            }

            @Override
            public void failedCallBack(String msg, int statusCode) {
                hideDialog();
                ToastUtils.showToast(RegisterActivity.this, msg);
            }
        });

    }

    /**
     * Requests a code with requestType "01", signed by CommUtils.calculateMac keyed with
     * Constant.CODE_KEY. The MAC input is the phone with the 14-digit timestamp appended and no
     * separator. The same timestamp is sent as AddTime, so both values must come from one call.
     */
    private void getCode(String phone,String time) {
        HashMap<String, String> param = new HashMap<>();
        String macData = phone+time;
        String mac =CommUtils.calculateMac(macData,Constant.CODE_KEY);
        param.put("UName", phone);
        param.put("macCode", mac);
        param.put("AddTime", time);
        param.put("UName", phone);
        param.put("requestType", "01");
        OkHttpHelper.getInstance().post(this, "https://203.0.113.1:10083/bsit_app/api/userInfo/phoneRegistVerifyAuth", param, new NetCallBack() {
            @Override
            public void successCallBack(String data) {
                hideDialog();
                Gson gson = new Gson();
                BaseResponse response = gson.fromJson(data, new TypeToken<BaseResponse>() {
                }.getType());

                if (response.getCode().equals("1")) {
                    // The time parameter shadows the countdown field, so the field is reached
                    // through RegisterActivity.this.
                    RegisterActivity.this.time.start();//开始计时
                    ToastUtils.showToast(RegisterActivity.this, "验证码发送成功");
                } else
                    ToastUtils.showToast(RegisterActivity.this, response.getMessage());

            }

            @Override
            public void failedCallBack(String msg, int statusCode) {
                hideDialog();
                ToastUtils.showToast(RegisterActivity.this, msg);
            }
        });

    }

    /**
     * Fetches a timestamp off the UI thread from the Date header of an HTTP response, then passes
     * it to getCode(phone, time) on the UI thread.
     */
    protected class GetTime extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                // The address is passed through OkHttpHelper.serverUrl before the URL is built.
                URL url = new URL(OkHttpHelper.serverUrl("http://www.baidu.com"));// 取得资源对象
                URLConnection urlConnection = url.openConnection();// 生成连接对象
                // A timeout makes this throw, and onPostExecute then falls back to the device
                // clock.
                urlConnection.setConnectTimeout(2 * 1000);// 设置请求超时时间为2秒
                urlConnection.connect();
                // URLConnection.getDate gives milliseconds since the epoch, or 0 when the response
                // has no Date header.
                long dateLong = urlConnection.getDate();// 读取网站日期时间
                Date date = new Date(dateLong);
                // The pattern yields 14 digits, formatted in the device's default time zone.
                return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns null on any exception; onPostExecute treats null and empty alike.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            String time = "";
            // Without a server time the device clock is used, so a code request is sent either
            // way.
            if (TextUtils.isEmpty(result)) {
                time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            } else {
                time = result;
            }
            getCode(phone,time);
        }
    }

}

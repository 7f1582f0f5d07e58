/*
 * Runs the password-reset flow on the registration layout: the user enters a phone number,
 * requests a verification code, then submits the code and a new password. Requesting a code
 * validates the phone, shows a dialog and starts GetTime, which reads a timestamp from the Date
 * header of a connection to the URL built by OkHttpHelper.serverUrl, falling back to the device
 * clock. Its onPostExecute calls the two-argument getCode, which signs phone and timestamp with a
 * MAC and posts them; a reply code of "1" starts the 60-second countdown on the code button.
 * Submitting checks all three fields and posts them through forgetPwd, which finishes the activity
 * on success.
 */
package com.welrator.wftong.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welrator.wftong.R;
import com.welrator.wftong.base.BaseActivity;
import com.welrator.wftong.constant.Constant;
import com.welrator.wftong.model.BaseResponse;
import com.welrator.wftong.net.NetCallBack;
import com.welrator.wftong.net.OkHttpHelper;
import com.welrator.wftong.utils.CommUtils;
import com.welrator.wftong.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ForgetPwdActivity extends BaseActivity {
	EditText etRegisterPhone;
	EditText etRegisterCode;
	Button btnRegisterGetCode;
	TextView tvToolbarTitle;
	EditText etRegisterPsw;
	/**
	 * Set when a code is requested and read later in GetTime.onPostExecute, so the code goes to
	 * the number typed at click time, not the field's later contents.
	 */
	String phone;
	private BaseActivity.TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		ButterKnife.bind(this);
		tvToolbarTitle.setText("忘记密码");
		// 60000 ms total in 1000 ms ticks on the code button; it is only started after the server
		// accepts a code request.
		time = new TimeCount(60000, 1000, btnRegisterGetCode);
	}

	public void onViewClicked(View view) {
		String userName;
		switch (view.getId()) {
			case R.id.img_toolbar_left:
				finish();
				break;
			case R.id.btn_register_get_code:
				phone = CommUtils.getTextViewContent(etRegisterPhone);
				if (TextUtils.isEmpty(phone)) {
					ToastUtils.showToast(this, "请输入手机号");
					return;
				}
				if (!CommUtils.isMobile(phone)) {
					ToastUtils.showToast(this, "请输入正确的手机号");
					return;
				}
				// The dialog stays up across both the timestamp fetch and the code request; every
				// NetCallBack branch hides it.
				showDialog(null);
				new GetTime().execute();

				break;
			case R.id.btn_register:
				// The submit path re-reads the phone field rather than using phone, so the number
				// sent here is whatever the field holds now.
				userName = CommUtils.getTextViewContent(etRegisterPhone);
				String code = CommUtils.getTextViewContent(etRegisterCode);
				String newPsw = CommUtils.getTextViewContent(etRegisterPsw);
				if (TextUtils.isEmpty(userName)) {
					ToastUtils.showToast(this, "请输入手机号");
					return;
				}
				if (!CommUtils.isMobile(userName)) {
					ToastUtils.showToast(this, "请输入正确的手机号");
					return;
				}
				if (TextUtils.isEmpty(code)) {
					ToastUtils.showToast(this, "请输入验证码");
					return;
				}
				if (TextUtils.isEmpty(newPsw)) {
					ToastUtils.showToast(this, "请输入新密码");
					return;
				}
				// All checks return before this point on bad input, so the dialog is shown only
				// when a request is actually sent.
				showDialog(null);
				forgetPwd(userName, code, newPsw);
				break;
		}
	}

	private void forgetPwd(String userName, String code, String newPsw) {
		String url = "https://203.0.113.10:10083/bsit_app/api/userInfo/modifyPwdByPhone";
		Map<String, String> params = new HashMap<>();
		params.put("UName", userName);
		params.put("messCode", code);
		params.put("nPwd", newPsw);
		OkHttpHelper.getInstance().post(this, url, params, new NetCallBack() {

			@Override
			public void successCallBack(String json) {
				hideDialog();
				Gson gson = new Gson();
				BaseResponse response = gson.fromJson(json, new TypeToken<
						BaseResponse>() {
				}
						.getType());
				// Only the string "1" counts as success; any other code shows the server's message
				// and leaves the screen open.
				if (response.getCode().equals("1")) {
					ToastUtils.showToast(ForgetPwdActivity.this, "密码重置成功，请重新登录");
					ForgetPwdActivity.this.finish();
				} else {
					ToastUtils.showToast(ForgetPwdActivity.this, response.getMessage());
				}
			}

			@Override
			public void failedCallBack(String message, int code) {
				hideDialog();
				ToastUtils.showToast(ForgetPwdActivity.this, message);
			}
		});
	}

	private void getCode(String phone) {
		String url = "https://203.0.113.10:10083/bsit_app/api/userInfo/phoneRegistrationVerified";
		Map<String, String> params = new HashMap<>();
		params.put("UName", phone);
		params.put("requestType", "02");
		OkHttpHelper.getInstance().post(this, url, params, new NetCallBack() {

			@Override
			public void successCallBack(String json) {
				hideDialog();
				Gson gson = new Gson();
				BaseResponse response = gson.fromJson(json, new TypeToken<
						BaseResponse>() {
				}.getType());
				if (response.getCode().equals("1")) {
					time.start();
					ToastUtils.showToast(ForgetPwdActivity.this, "验证码发送成功");
				} else {
					ToastUtils.showToast(ForgetPwdActivity.this, response.getMessage());
				}
			}

			@Override
			public void failedCallBack(String message, int code) {
				hideDialog();
				ToastUtils.showToast(ForgetPwdActivity.this, message);
			}
		});
	}

	private void getCode(String phone, String time) {
		// The MAC input is the phone immediately followed by the 14-digit yyyyMMddHHmmss
		// timestamp, with no separator; AddTime carries the same timestamp string.
		String mac = CommUtils.calculateMac(phone + time, Constant.CODE_KEY);
		String url = "https://203.0.113.10:10083/bsit_app/api/userInfo/phoneRegistVerifyAuth";
		Map<String, String> params = new HashMap<>();
		params.put("UName", phone);
		params.put("macCode", mac);
		params.put("AddTime", time);
		params.put("requestType", "02");

		OkHttpHelper.getInstance().post(this, url, params, new NetCallBack() {

			@Override
			public void successCallBack(String json) {
				hideDialog();
				Gson gson = new Gson();
				BaseResponse response = gson.fromJson(json, new TypeToken<BaseResponse>() {
				}
						.getType());
				if (response.getCode().equals("1")) {
					// Qualified with ForgetPwdActivity.this because the parameter named time
					// shadows the countdown field.
					ForgetPwdActivity.this.time.start();
					ToastUtils.showToast(ForgetPwdActivity.this, "验证码发送成功");
				} else {
					ToastUtils.showToast(ForgetPwdActivity.this, response.getMessage());
				}
			}

			@Override
			public void failedCallBack(String message, int code) {
				hideDialog();
				ToastUtils.showToast(ForgetPwdActivity.this, message);
			}
		});
	}

	protected class GetTime extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				URL url = new URL(OkHttpHelper.serverUrl("http://www.baidu.com"));//取得资源对象
				URLConnection uc = url.openConnection();//生成连接对象
				// The 2-second connect timeout bounds how long the code request waits; any
				// exception returns null, which triggers the local-clock fallback.
				uc.setConnectTimeout(2000);
				uc.connect(); //发出连接
				long ld = uc.getDate(); //取得网站日期时间
				Date date = new Date(ld); //转换为标准时间
				// Formatted in the device's default time zone, giving the same 14-digit shape the
				// fallback uses.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				return sdf.format(date);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			String currentTimeStamp;
			// A null or empty result means the fetch failed; the device clock is used in the same
			// format, so a code is requested either way.
			if (TextUtils.isEmpty(result)) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				currentTimeStamp = sdf.format(new Date());
			} else {
				currentTimeStamp = result;
			}
			// Runs on the main thread, with the dialog shown in onViewClicked still visible until
			// the request's callback hides it.
			getCode(phone, currentTimeStamp);
		}

	}
}

/*
 * Home screen fragment that binds its views, hides the NFC entry on devices without NFC hardware,
 * and starts repeating low-power location updates. It fires two server requests: one fills the
 * image banner and scrolling notice bar, the other decides whether the sale button or the more
 * button is shown. Taps are routed in onViewClicked to screens, an external app, the dialer or a
 * permission flow. initData must run before any click, because the Bluetooth adapter and loading
 * dialog it creates are used by the click handlers. The location listener writes the city fields
 * that gotoHce later reads. When permissions are missing, showDialog(tag) is called, and
 * setUserAgree(tag) handles the same 0–2 tags by requesting them.
 */
package com.welrator.wftong.fragment;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.welrator.wftong.R;
import com.welrator.wftong.activity.MeWebviewActivity;
import com.welrator.wftong.activity.NetServiceActivity;
import com.welrator.wftong.activity.NfcAvtivity;
import com.welrator.wftong.activity.ScanActivity;
import com.welrator.wftong.activity.codeRide.IsOpenCodeRideActivity;
import com.welrator.wftong.activity.codeRide.OpenedCodeRideActivity;
import com.welrator.wftong.activity.preRecharge.PreRechargeActivity;
import com.welrator.wftong.base.BaseFragment;
import com.welrator.wftong.dialog.LoadingDialog;
import com.welrator.wftong.model.AdvInfo;
import com.welrator.wftong.model.AdvItemInfo;
import com.welrator.wftong.model.BaseResponse;
import com.welrator.wftong.model.CommonBackJson;
import com.welrator.wftong.model.NoticeInfo;
import com.welrator.wftong.net.NetCallBack;
import com.welrator.wftong.net.OkHttpHelper;
import com.welrator.wftong.utils.CommUtils;
import com.welrator.wftong.utils.SharedUtils;
import com.welrator.wftong.utils.ToastUtils;
import com.welrator.wftong.widget.MarqueeTextView;
import com.welrator.wftong.widget.MarqueeTextViewClickListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabetix.baseview.galnelin.FenvoVioInfo;
import com.brabetix.baseview.galnelin.GalnelinHceApi;
import com.brabetix.baseview.galnelin.GalnelinHceApiFactory;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as its own UserAgreeListener in onCreateView, so the consent result for a tag
 * passed to showDialog comes back to setUserAgree with that tag.
 */
public class HomeFragment extends BaseFragment implements BaseFragment.UserAgreeListener{

    /**
     * Request code passed with each performRequestPermissions call; all three consent cases share
     * it.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 1;

    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.mTextView_nfc)
    TextView mTextView_nfc;
    /**
     * Assigned only when the NFC entry is tapped, so gotoHce depends on that tap having happened
     * first.
     */
    GalnelinHceApi galnelinHceApi;
    @BindView(R.id.marqueeTv)
    MarqueeTextView marqueeTv;
    @BindView(R.id.tv_sale)
    TextView tvSale;
    /**
     * Filled in initData; a device without Bluetooth would leave it null, and the isEnabled checks
     * below would then throw.
     */
    BluetoothAdapter blueadapter;

    @BindView(R.id.ll_banner)
    LinearLayout llBanner;
    @BindView(R.id.tv_more)
    TextView tvMore;
    @BindView(R.id.tv_open_card)
    ImageView tvOpenCard;

    @BindView(R.id.ll_notic)
    LinearLayout ll_notic;
    String phone, openid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home1, null);
        ButterKnife.bind(this, view);

        // Hiding the entry keeps users on devices without NFC from reaching the NFC state check at
        // all.
        if (!checkHasNfc(getContext())) {
            mTextView_nfc.setVisibility(View.GONE);
        }

        // Order matters: initData creates the loading dialog and Bluetooth adapter, and setBanner
        // and the click handlers rely on the views bound just above.
        initMap();
        initData();
        getAdvInfo();
        judgeSale();
        setUserAgreeListener(this);
        return view;
    }

    /**
     * Asks the package manager for the NFC system feature; this reports the hardware, not whether
     * the NFC switch is turned on.
     */
    private boolean checkHasNfc(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
    }

    /**
     * Camera and coarse location are requested together, so a grant requires both; the click
     * handlers test this same array.
     */
    private static final String[] permissionsArray = new String[]{Manifest.permission.CAMERA, Manifest.permission
            .ACCESS_COARSE_LOCATION};


    /**
     * Holds the error code of the most recent location callback, whether or not that fix
     * succeeded.
     */
    private int errorCode = -1;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Static, so the value survives across fragment instances. Each callback overwrites it with
     * the location's ad code rather than its city code.
     */
    public static String locationCitycode = "";
    /**
     * With a 1000 ms interval the listener fires repeatedly until onDestroy stops the client, so
     * the city fields always hold the latest fix.
     */
    private void initMap() {
        //初始化定位
        mLocationClient = new AMapLocationClient(getContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为低功耗模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(1000);

        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * The client is stopped and then destroyed. It is created in onCreateView, so this assumes
     * onCreateView ran for this instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //停止并销毁定位
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
    }

    /**
     * 定位监听
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // A null callback is ignored, and the previous city values are kept.
            if (null != location) {
                errorCode = location.getErrorCode();
                Log.e("城市信息", "adcode:" + location.getAdCode() + " city:" + location.getCity() + " citycode:" + location.getCityCode());
                locationCitycode = location.getAdCode();
                locationCityname = location.getCity();
            }
        }
    };
    String locationCityname = "";

    String INSTID_Account = "30000004";//账户系统管理平台
    String MCHNTID_Account = "300000040000001";
    String INSTID_HCE = "10000033";
    String MCHNTID_HCE = "100000310000001";
    String nfcUrL = "https://203.0.113.20:60330/wfc/hce/sdk01";//nfc
    String hceUrl = "https://vfcpay.com/hce4/";
    String accoutUrl = "https://vfcpay.com/user/";
    String H5 = "https://vfcpay.com:8006/";

    /**
     * The Bluetooth adapter and the loading dialog are created here once per view creation and
     * reused by every click handler and by judgeCode.
     */
    private void initData() {
        blueadapter = BluetoothAdapter.getDefaultAdapter();
        loadingDialog = new LoadingDialog(getContext(), "加载中...");

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llBanner.getLayoutParams();
        // The banner container height is two fifths of the screen width, computed in integers. For
        // example, 1080 px wide gives 1080*2/5 = 432 px.
        layoutParams.height = CommUtils.getScreenMetrics(getActivity()).widthPixels * 2 / 5;
        llBanner.setLayoutParams(layoutParams);
    }


    /**
     * The launch intent comes from the package manager; openApp is only reached after
     * CommUtils.isInstallApp has reported the package installed. NEW_TASK lets it start from any
     * context, and RESET_TASK_IF_NEEDED brings up that app's own task.
     */
    public static void openApp(Context context, String packageName) {
        Intent mainIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(mainIntent);
    }

    LoadingDialog loadingDialog;

    /**
     * Tags match the showDialog calls. 0 comes from the citizen-card scan and opens a plain scan,
     * 1 comes from the sale button and opens the scan with tag 10, and 2 comes from the
     * recharge-card button.
     */
    @Override
    public void setUserAgree(int tag) {
        switch (tag) {
            case 0:
                performRequestPermissions("请您打开相机和定位权限，以使用完整功能！", permissionsArray, REQUEST_CODE_ASK_PERMISSIONS, new PermissionsResultListener() {
                    @Override
                    public void onPermissionGranted() {
                        //允许权限，加入自己想做的
                        SharedUtils.setIsUserAgreeCramePermissions(getContext(), true);
                        try {
                            // The scan screen is opened only with Bluetooth enabled; otherwise the
                            // user just gets a toast and must tap again.
                            if (!blueadapter.isEnabled()) {
                                ToastUtils.showToast(getContext(), "请打开蓝牙");
                            } else {
                                startActivity(new Intent(getContext(), ScanActivity.class));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        //拒绝权限，加入自己想做的
                        ToastUtils.showToast(getContext(), "请打开相机和定位权限");
                        SharedUtils.setIsUserAgreeCramePermissions(getContext(), false);
                    }
                });
                break;
            case 1:
                performRequestPermissions("请您打开相机和定位权限，以使用完整功能！", permissionsArray, REQUEST_CODE_ASK_PERMISSIONS, new PermissionsResultListener() {

                    @Override
                    public void onPermissionGranted() {
                        //允许权限，加入自己想做的
                        SharedUtils.setIsUserAgreeCramePermissions(getContext(), true);
                        try {
                            if (!blueadapter.isEnabled()) {
                                ToastUtils.showToast(getContext(), "请打开蓝牙");
                            } else {
                                // Extra tag 10 tells ScanActivity that the scan was started from
                                // the sale button rather than a recharge button.
                                startActivity(new Intent(getActivity(), ScanActivity.class)
                                        .putExtra("tag", 10));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        //拒绝权限，加入自己想做的
                        SharedUtils.setIsUserAgreeCramePermissions(getContext(), false);
                        ToastUtils.showToast(getActivity(), "请打开相机和定位权限");
                    }
                });
                break;
            case 2:
                // Unlike cases 0 and 1, neither result here records the consent flag, so the
                // recharge-card path leaves the stored preference unchanged.
                performRequestPermissions("请您打开相机和定位权限，以使用完整功能！", permissionsArray, REQUEST_CODE_ASK_PERMISSIONS, new PermissionsResultListener() {

                    @Override
                    public void onPermissionGranted() {
                        try {
                            if (!blueadapter.isEnabled()) {
                                ToastUtils.showToast(getContext(), "请打开蓝牙");
                            } else {
                                startActivity(new Intent(getContext(), ScanActivity.class));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        //拒绝权限，加入自己想做的
                        ToastUtils.showToast(getContext(), "请打开相机和定位权限");
                    }
                });
                break;
        }
    }

    /**
     * Declining consent takes no action; the button can simply be tapped again.
     */
    @Override
    public void setUserUnagree(int tag) {

    }

    /**
     * A field rather than a local, reset to false at the start of each permission-gated branch
     * before it is recomputed.
     */
    boolean isGetPermission = false;

    @OnClick({R.id.mImageView_qr, R.id.mTextView_nfc, R.id.mTextView_bus, R.id.tv_net, R.id.tv_recharge, R.id.tv_pre_recharge,
            R.id.tv_tel, R.id.tv_sale, R.id.mImageView_citizen_recharge})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mImageView_citizen_recharge://市民卡充值扫一扫
                // Returns early only when the camera is not granted and the user has never agreed
                // in the consent flow. Once either holds, the flow goes on to the full check
                // below.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED && !SharedUtils
                        .getIsUserAgreeCramePermissions(getContext())) {
                    ToastUtils.showToast(getContext(), "请打开相机和定位权限~");
                    return;
                }
                isGetPermission = false;
                // Below API 23 permissions are granted at install, so the scan goes ahead. From
                // API 23 on, a true result from checkEachSelfPermission is treated as permissions
                // still lacking, and the consent dialog is shown instead.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (checkEachSelfPermission(permissionsArray)) {
                        isGetPermission = false;
                    } else {
                        isGetPermission = true;
                    }
                } else {                                                          //6.0以下安装时已授予权限
                    isGetPermission = true;
                }
                if (isGetPermission) {
                    if (!blueadapter.isEnabled()) {// 如果蓝牙不可用
                        ToastUtils.showToast(getContext(), "请打开蓝牙");
                    } else {
                        startActivity(new Intent(getContext(), ScanActivity.class));
                    }
                } else {
                    // Tag 0 routes the consent result to the first case of setUserAgree, which
                    // opens the plain scan.
                    showDialog(0);
                }
                break;
            case R.id.tv_sale://销售
                // Same gate as the citizen-card scan, but a grant leads to the sale variant of the
                // scan (tag 10).
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED && !SharedUtils
                        .getIsUserAgreeCramePermissions(getContext())) {
                    ToastUtils.showToast(getContext(), "请打开相机权限~");
                    return;
                }
                isGetPermission = false;
                if (Build.VERSION.SDK_INT >= 23) {
                    if (checkEachSelfPermission(permissionsArray)) {
                        isGetPermission = false;
                    } else {
                        isGetPermission = true;
                    }
                } else {                                                          //6.0以下安装时已授予权限
                    isGetPermission = true;
                }
                if (isGetPermission) {
                    if (!blueadapter.isEnabled()) {// 如果蓝牙不可用
                        ToastUtils.showToast(getContext(), "请打开蓝牙");
                    } else {
                        startActivity(new Intent(getActivity(), ScanActivity.class)
                                .putExtra("tag", 10));
                    }
                } else {
                    showDialog(1);
                }
                break;
            case R.id.tv_pre_recharge://预充值
                startActivity(new Intent(getContext(), PreRechargeActivity.class));
                break;
            case R.id.tv_recharge://充值卡充值
                // The recharge-card path skips the camera and stored-flag pre-check and goes
                // straight to the full permission test.
                isGetPermission = false;
                if (Build.VERSION.SDK_INT >= 23) {
                    if (checkEachSelfPermission(permissionsArray)) {
                        isGetPermission = false;
                    } else {
                        isGetPermission = true;
                    }
                } else {                                                          //6.0以下安装时已授予权限
                    isGetPermission = true;
                }
                if (isGetPermission) {
                    if (!blueadapter.isEnabled()) {// 如果蓝牙不可用
                        ToastUtils.showToast(getContext(), "请打开蓝牙");
                    } else {
                        startActivity(new Intent(getContext(), ScanActivity.class));
                    }
                } else {
                    showDialog(2);
                }
                break;

            // Opens no screen directly; judgeCode asks the server first and picks the screen from
            // its reply.
            case R.id.mImageView_qr://搭乘扫码乘车
                judgeCode();
                break;

            case R.id.tv_net://上网服务
                startActivity(new Intent(getContext(), NetServiceActivity.class));
                break;
            case R.id.mTextView_bus:
                // The external bus app is launched only if it is installed; otherwise a toast is
                // shown and nothing starts.
                if (CommUtils.isInstallApp(getContext(), "com.hisense.wfbus")) {
                    openApp(getContext(), "com.hisense.wfbus");
                } else {
                    ToastUtils.showToast(getContext(), "您没有安装潍坊掌上公交~");
                }
                break;

            case R.id.tv_tel:
                callPhone();//呼出电话
                break;
            case R.id.mTextView_nfc:
                //检测是否开启nfc功能
                galnelinHceApi = GalnelinHceApiFactory.getInstance(getContext());
                // The NFC screen opens only when the returned state equals 13004; any other value
                // shows the toast asking to turn NFC on.
                if (galnelinHceApi.getNFCState(getActivity()) == 13004) {
                    startActivity(new Intent(getContext(), NfcAvtivity.class));
                } else {
                    ToastUtils.showToast(getContext(), "请先设置里打开NFC开关~");
                }
                break;
        }
    }

    //HCE
    private void gotoHce() {
        // Builds the FenvoVioInfo from phone, the account and HCE id fields, the last located city
        // values and openid, then passes it to galnelinHceApi.into. The city fields are whatever
        // the last location callback stored, and they are empty strings if none has arrived.
        FenvoVioInfo hceInfo = new FenvoVioInfo();
        hceInfo.setAccountPhone(phone);
        hceInfo.setInstidAccount(INSTID_Account);
        hceInfo.setMchntinAccount(MCHNTID_Account);
        hceInfo.setInstidHce(INSTID_HCE);
        hceInfo.setMchtinHce(MCHNTID_HCE);
        hceInfo.setLocationCitycode(locationCitycode);
        hceInfo.setLocationCityname(locationCityname);
        hceInfo.setOpenid(openid);
        galnelinHceApi.into(getContext(), hceInfo);
    }

    //判断用户是否开通扫码支付
    private void judgeCode() {
        // The dialog is dismissed in both callbacks, so it never stays up after a reply or a
        // failure.
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();

        // Posts an empty parameter map, so the server decides the status without any fields from
        // this fragment.
        OkHttpHelper.getInstance().post(getContext(), "https://203.0.113.10:28080/busqrcode/qr/queryUserWhetherOpenQrCode", map,
                new NetCallBack() {
                    @Override
                    public void successCallBack(String result) {
                        loadingDialog.dismiss();
                        // Parsed into CommonBackJson with a String payload; only the status and
                        // message are read.
                        CommonBackJson backAppInfo = new Gson().fromJson(result, new
                                TypeToken<CommonBackJson<String>>() {

                                }.getType());
                        // Status "0" opens the screen for users who already have code riding,
                        // "2002" opens the screen to open it, and any other status shows the
                        // server message.
                        if (backAppInfo.getStatus().equals("0")) {//开通状态
                            startActivity(new Intent(getActivity(), OpenedCodeRideActivity.class));
                        } else if (backAppInfo.getStatus().equals("2002")) {//扫码未开通
                            startActivity(new Intent(getActivity(), IsOpenCodeRideActivity.class));
                        } else {
                            ToastUtils.showToast(getContext(), backAppInfo.getMessage());
                        }
                    }

                    @Override
                    public void failedCallBack(String errorMsg, int failStatus) {
                        loadingDialog.dismiss();
                        ToastUtils.showToast(getContext(), errorMsg);
                    }
                });
    }

    /**
     * 获取广告
     */
    private void getAdvInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("userToken", SharedUtils.getToken(getContext()));
        map.put("userId", SharedUtils.getUserId(getContext()));
        // The city code is fixed in the request and does not use the located city.
        map.put("cityCode", "2610");
        OkHttpHelper.getInstance().post(getContext(), "https://203.0.113.10:10083/bsit_app/api/advert/listAdvertMes", map, new
                NetCallBack() {
                    @Override
                    public void successCallBack(String result) {
                        Log.e("获取广告", result);

                        Gson gson = new Gson();
                        // Parsed first into an untyped map, so code must arrive as a JSON string:
                        // a numeric 0 would become the Double 0.0 and not equal "0".
                        HashMap responseMap = gson.fromJson(result, HashMap.class);
                        if (responseMap.get("code").equals("0")) {
                            // The content node is serialized back to JSON and parsed again, which
                            // turns the generic map into a typed AdvItemInfo.
                            AdvItemInfo advItemInfo = gson.fromJson(gson.toJson(responseMap.get("content")),
                                    AdvItemInfo.class);
                            Log.e("广告", advItemInfo.toString());
                            setBanner(advItemInfo.getAdvertList());
                            setNotice(advItemInfo.getNoticeList());
                        } else {
                            // On a non-zero code both the notice bar and the banner are hidden. A
                            // network failure only logs, so both stay as inflated.
                            ll_notic.setVisibility(View.GONE);
                            banner.setVisibility(View.GONE);
                            ToastUtils.showToast(getContext(), (String) responseMap.get("message"));
                        }
                    }

                    @Override
                    public void failedCallBack(String errorMsg, int failStatus) {
                        Log.e("广告failed", errorMsg + "code:" + failStatus);

                    }
                });
    }

    /**
     * Converts dp to px with rounding to nearest. For example, at density 2.0, 26 dp gives 26*2 +
     * 0.5 = 52.5, cast to 52 px.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 设置广告
     */
    private void setBanner(List<AdvInfo> mdata) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float desity = dm.density;//获取当前屏幕的像素密度
        int screenWidth = dm.widthPixels;//获取当前屏幕的分辨率的宽度的像素数
        // The banner width is the screen width minus 13 dp on each side. For example, 1080 px at
        // density 3 gives 1080 - 78 = 1002 px.
        screenWidth = screenWidth - dip2px(getContext(), 13 * 2);
        // The height keeps a fixed width-to-height ratio. Continuing the example, 1002 / 1.8157895
        // ≈ 551.8, cast to 551 px.
        float screenHeight = screenWidth / 1.8157895f;
        Log.e("we", screenHeight + "");
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) banner.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = (int) (screenHeight);
        banner.setLayoutParams(layoutParams);

        // The size is applied before this check, so an empty list hides a banner that has already
        // been resized.
        if (mdata.size() == 0) {
            banner.setVisibility(View.GONE);
            return;
        }
        banner.setBannerStyle(6);
        banner.setImageLoader(new GlideImageLoader());
        List<String> images = new ArrayList<>();
        // Image URLs are added in list order, so a banner position maps directly to the same index
        // in mdata in the click listener.
        for (int j = 0; j < mdata.size(); j++) {
            images.add(mdata.get(j).getFilePath());
        }
        banner.setImages(images);
        banner.setBannerAnimation(Transformer.DepthPage);
        banner.setBannerAnimation(Transformer.DepthPage);
        banner.isAutoPlay(true);
        banner.setDelayTime(3000);
        banner.setIndicatorGravity(BannerConfig.RIGHT);
        // A click opens the web screen only when that advert has a non-empty url; otherwise it
        // does nothing.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                String url = mdata.get(position).getUrl();
                if (!TextUtils.isEmpty(url)) {
                    startActivity(new Intent(getContext(), MeWebviewActivity.class).putExtra("url", url));
                }
            }
        });
        // start must come after the loader, images and settings are set, because the banner builds
        // its pages from them at that point.
        banner.start();
    }

    /**
     * A non-static inner class that hands whatever path object the banner gives straight to Glide
     * for loading into the view.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    }

    /**
     * Kept as a field so the click listener can map a clicked title back to its position.
     */
    private List<String> textArrays = new ArrayList<>();

    /**
     * 设置公告
     */
    private void setNotice(final List<NoticeInfo> list) {
        // An empty list hides the whole notice row and leaves the marquee untouched.
        if (list.size() == 0) {
            ll_notic.setVisibility(View.GONE);
            return;
        }
        // Cleared first so a repeated call replaces the titles instead of appending to them.
        textArrays.clear();
        for (int i = 0; i < list.size(); i++) {
            textArrays.add(list.get(i).getTitle());
        }
        marqueeTv.setTextArraysAndClickListener(textArrays, new MarqueeTextViewClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof TextView) {
                    String clickText = ((TextView) v).getText().toString();
                    Log.e("clickText", clickText);
                    // The clicked view only carries its text, so the position is recovered by
                    // searching the titles. These were added in the same order as list, so the
                    // index selects the matching notice.
                    int position = textArrays.indexOf(clickText);
                    String url = list.get(position).getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        startActivity(new Intent(getContext(), MeWebviewActivity.class).putExtra("url", url));
                    }
                }
            }
        });
    }

    /**
     * 判断是否为内部售卡员工
     */
    private void judgeSale() {
        // Checked by the stored phone number alone; the result only toggles between two buttons.
        Map<String, String> map = new HashMap<>();
        map.put("phone", SharedUtils.getPhone(getContext()));

        OkHttpHelper.getInstance().post(getContext(), "https://203.0.113.10:10083/bsit_app/api/userInfo/checkInternalStaff", map,
                new NetCallBack() {
                    @Override
                    public void successCallBack(String result) {
                        Log.e("判断售卡", result);
                        BaseResponse baseResponse = new Gson().fromJson(result, new
                                TypeToken<BaseResponse>() {

                                }.getType());
                        // Code "1" shows the sale button in place of the more button. Any other
                        // code shows more instead, and a failure leaves the inflated layout
                        // unchanged.
                        if (baseResponse.getCode().equals("1")) {
                            tvSale.setVisibility(View.VISIBLE);
                            tvMore.setVisibility(View.GONE);
                        } else {
                            tvSale.setVisibility(View.GONE);
                            tvMore.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void failedCallBack(String errorMsg, int failStatus) {

                    }
                });
    }

    //呼出电话
    private void callPhone() {
        // ACTION_DIAL only fills in the dialer and waits for the user, so no call permission is
        // needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + "05300000000");
        intent.setData(data);
        startActivity(intent);
    }
}

/*
 * Loads CodeOpenedAddressInfo entries from the server and shows them as a plain text list.
 * onCreate reuses the activity_my_order layout, sets up a vertical RecyclerView with dividers,
 * turns off pull refresh and load more, shows a loading dialog and calls getQrAddress once. That
 * request posts an empty parameter map. On success the returned entries are appended to infos, the
 * list handed to OpenLineAdapter, and the adapter is told to redraw.
 */
package com.welrator.wftong.activity.codeRide;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welrator.wftong.R;
import com.welrator.wftong.adapter.OpenLineAdapter;
import com.welrator.wftong.base.BaseActivity;
import com.welrator.wftong.model.CodeOpenedAddressInfo;
import com.welrator.wftong.model.CommonBackJson;
import com.welrator.wftong.net.NetCallBack;
import com.welrator.wftong.net.OkHttpHelper;
import com.welrator.wftong.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenLineActivity extends BaseActivity {
    @BindView(R.id.img_toolbar_left)
    ImageView imgToolbarLeft;
    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_my_order)
    RecyclerView rvMyOrder;
    @BindView(R.id.refresh_order)
    SmartRefreshLayout refreshOrder;

    /**
     * Created in onCreate together with infos; both must exist before the callback in getQrAddress
     * touches them.
     */
    OpenLineAdapter adapter;
    List<CodeOpenedAddressInfo> infos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        ButterKnife.bind(this);

        imgToolbarLeft.setImageResource(R.mipmap.ic_back_white);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvToolbarTitle.setTextColor(getResources().getColor(R.color.white));
        tvToolbarTitle.setText("开通线路");
        // The RecyclerView lays out no rows until a layout manager is set.
        rvMyOrder.setLayoutManager(new LinearLayoutManager(this));
        rvMyOrder.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Both gestures are off, so only the single request below fills the list.
        refreshOrder.setEnableLoadMore(false);
        refreshOrder.setEnableRefresh(false);
        infos = new ArrayList<>();
        // Rows use item_only_text, and the adapter receives infos, the same list object that is
        // appended to later.
        adapter = new OpenLineAdapter(this, R.layout.item_only_text, infos);
        rvMyOrder.setAdapter(adapter);
        // The message is empty; each callback below hides the dialog.
        showDialog("");
        getQrAddress();

    }

    @OnClick({R.id.img_toolbar_left})
    public void onViewClicked() {
        finish();
    }


    public void getQrAddress() {
        Map<String, String> param = new HashMap<>();

        // No parameters are sent, so the rows depend only on the server's answer.
        OkHttpHelper.getInstance().post(this, "https://203.0.113.25:28080/busqrcode/qr/openBusLineQuery", param, new NetCallBack() {
            @Override
            public void successCallBack(String result) {
                hideDialog();
                Gson gson = new Gson();
                CommonBackJson<List<CodeOpenedAddressInfo>> commonBackJson = gson.fromJson(result,
                        new TypeToken<CommonBackJson<List<CodeOpenedAddressInfo>>>() {
                        }.getType());
                if (commonBackJson.getStatus().equals("0")) {
                    // This local list shadows the field, which is why the field is written as
                    // OpenLineActivity.this.infos below.
                    List<CodeOpenedAddressInfo> infos = commonBackJson.getObj();
                    // A null payload leaves the list and the adapter unchanged.
                    if (infos == null) return;
                    // Entries are appended rather than replaced, so running the request again
                    // would add the same rows a second time.
                    OpenLineActivity.this.infos.addAll(infos);
                    adapter.notifyDataSetChanged();
                } else if (commonBackJson.getStatus().equals("000000")) {
                    // A "000000" status goes to tokenFailed instead of showing a toast.
                    tokenFailed();
                } else {
                    ToastUtils.showToast(OpenLineActivity.this, commonBackJson.getMessage());
                }

            }

            @Override
            public void failedCallBack(String result, int responseCode) {
                hideDialog();
                // Closes any load-more indicator before the error toast is shown.
                refreshOrder.finishLoadMore();
                ToastUtils.showToast(OpenLineActivity.this, result);
            }
        });


    }

}

/*
 * Shows a paged list of QR-ride transactions, either consumption or recharge records depending on
 * the queryType extra, ten per request. onCreate calls initData, which sets up the list and the
 * load-more footer and then fetches page 0. Each load-more raises pageIndex before calling
 * getOrderList, and the callbacks roll it back when the request fails or returns nothing.
 * codeTradingInfos is the list the adapter draws, and setOrderInfoList changes it in place.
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
import com.welrator.wftong.adapter.CodeTradingAdapter;
import com.welrator.wftong.base.BaseActivity;
import com.welrator.wftong.model.CodeTradingInfo;
import com.welrator.wftong.model.CommonBackJson;
import com.welrator.wftong.net.NetCallBack;
import com.welrator.wftong.net.OkHttpHelper;
import com.welrator.wftong.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CodeTradingListActivity extends BaseActivity {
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

    private CodeTradingAdapter codeTradingAdapter;
    private String queryType;
    /**
     * Zero-based page sent as pageSeq; it is advanced before each load-more and rolled back on
     * failure.
     */
    private int pageIndex = 0;
    /**
     * The same instance is handed to the adapter, so it is changed in place and never replaced.
     */
    private ArrayList<CodeTradingInfo> codeTradingInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        imgToolbarLeft.setImageResource(R.mipmap.ic_back_white);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvToolbarTitle.setTextColor(getResources().getColor(R.color.white));

        queryType = this.getIntent().getStringExtra("queryType");
        // Requires the queryType extra; values other than "0" and "9" leave the title text unset.
        if (queryType.equals("0")) tvToolbarTitle.setText("消费记录");
        else if (queryType.equals("9")) tvToolbarTitle.setText("充值记录");

        rvMyOrder.setLayoutManager(new LinearLayoutManager(this));
        rvMyOrder.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        refreshOrder.setEnableLoadMore(true);//是否启用加载更多
        refreshOrder.setEnableRefresh(false);//是否启用下拉刷新
        refreshOrder.setEnableLoadMoreWhenContentNotFull(true);//内容不满时开启
        refreshOrder.setFooterTriggerRate(0.1f);
        refreshOrder.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page advances before the request: from page 2 this asks for 3, and an error
                // brings it back to 2.
                pageIndex = pageIndex + 1;
                getOrderList();
            }
        });
        codeTradingAdapter = new CodeTradingAdapter(this, R.layout.item_code_trading,codeTradingInfos);
        rvMyOrder.setAdapter(codeTradingAdapter);

        // Only the first fetch shows the dialog; later pages rely on the footer, which every
        // callback path stops with finishLoadMore.
        showDialog("");
        getOrderList();
    }

    @OnClick(R.id.img_toolbar_left)
    public void onViewClicked() {
        finish();
    }

    public void getOrderList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageSeq", pageIndex + "");
        params.put("pageRecNum", "10");
        params.put("queryType", queryType);
        OkHttpHelper.getInstance().post(this, "https://203.0.113.10:28080/busqrcode/qr/txnDetailQuery", params, new NetCallBack() {
            @Override
            public void successCallBack(String result) {
                hideDialog();
                refreshOrder.finishLoadMore();
                Gson gson = new Gson();
                CommonBackJson<List<CodeTradingInfo>> commonBackJson = gson.fromJson(result,
                        new TypeToken<CommonBackJson<List<CodeTradingInfo>>>() {
                        }.getType());
                // Status "0" hands the page to setOrderInfoList, "000000" goes to the inherited
                // tokenFailed(), and other statuses show the server message.
                if (commonBackJson.getStatus().equals("0")) {
                    setOrderInfoList(commonBackJson.getObj());
                } else if (commonBackJson.getStatus().equals("000000")) {
                    tokenFailed();
                } else {
                    // Page 0 is never decremented, so pageIndex stays non-negative.
                    if (pageIndex != 0) pageIndex--;
                    ToastUtils.showToast(CodeTradingListActivity.this, commonBackJson.getMessage());
                }
            }

            @Override
            public void failedCallBack(String errorString, int errorCode) {
                hideDialog();
                refreshOrder.finishLoadMore();
                if (pageIndex != 0) pageIndex--;
                ToastUtils.showToast(CodeTradingListActivity.this, errorString);
            }
        });
    }

    /**
     * A non-empty page 0 replaces the list and later pages append to it. An empty later page
     * undoes the increment so the next pull retries that page. An empty or null page 0 clears the
     * list.
     */
    private void setOrderInfoList(List<CodeTradingInfo> newList) {
        if (newList != null && newList.size() > 0) {
            if (pageIndex == 0) codeTradingInfos.clear();
            codeTradingInfos.addAll(newList);
            codeTradingAdapter.notifyDataSetChanged();
        } else {
            if (pageIndex != 0) pageIndex--;
            else {
                codeTradingInfos.clear();
                codeTradingAdapter.notifyDataSetChanged();
            }
        }
    }
}

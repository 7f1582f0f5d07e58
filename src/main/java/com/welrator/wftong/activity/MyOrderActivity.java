/*
 * Lists the user's orders page by page. onResume resets to the first page and requests it, and
 * each load-more gesture advances pageIndex and requests the next page. The network callback
 * either replaces the list (page one) or appends to it; on an error or an empty later page it
 * steps pageIndex back. The list, adapter and pageIndex are shared by the load-more listener, the
 * network callbacks and onResume. Tapping a row opens one of two detail screens, chosen by that
 * order's source.
 */
package com.welrator.wftong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welrator.wftong.R;
import com.welrator.wftong.activity.preRecharge.PreOrderDetailActivity;
import com.welrator.wftong.adapter.MyOrderAdapter;
import com.welrator.wftong.adapter.ViewHolder;
import com.welrator.wftong.base.BaseActivity;
import com.welrator.wftong.model.CommonBackJson;
import com.welrator.wftong.model.OrderInfo;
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

public class MyOrderActivity extends BaseActivity {

    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_my_order)
    RecyclerView rvMyOrder;
    @BindView(R.id.refresh_order)
    SmartRefreshLayout refreshOrder;
    @BindView(R.id.img_toolbar_left)
    ImageView imgToolbarLeft;

    /**
     * One-based page number sent as pageNum. It is raised before a load-more request and lowered
     * when that page fails or comes back empty, and it never drops below 1.
     */
    private int pageIndex = 1;

    /**
     * The same list instance is handed to the adapter. It is only cleared and appended in place,
     * never reassigned, so notifyDataSetChanged always refers to what the adapter shows.
     */
    private List<OrderInfo> orderInfoList = new ArrayList<>();
    private MyOrderAdapter orderAdapter;

    /**
     * 订单来源，不为空时作为查询条件上送
     */
    private String orderSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        ButterKnife.bind(this);
        initData();
    }

    @OnClick(R.id.img_toolbar_left)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.img_toolbar_left) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting here means returning from a detail screen reloads page one and replaces the
        // rows, instead of appending duplicates.
        pageIndex = 1;
        showDialog(null);
        // 每次回到页面时从第一页重新加载
        getOrderList();
    }

    private void initData() {
        tvToolbarTitle.setText("我的订单");
        imgToolbarLeft.setImageResource(R.mipmap.ic_back_white);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvToolbarTitle.setTextColor(getResources().getColor(R.color.white));

        orderSource = getIntent().getStringExtra("orderSource");

        rvMyOrder.setLayoutManager(new LinearLayoutManager(this));
        rvMyOrder.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Pull-down refresh is off, so onResume and load-more are the only ways data is fetched.
        // Load-more works even when the rows don't fill the screen, and the footer triggers after
        // a short pull.
        refreshOrder.setEnableLoadMore(true);
        refreshOrder.setEnableRefresh(false);
        refreshOrder.setEnableLoadMoreWhenContentNotFull(true);
        refreshOrder.setFooterTriggerRate(0.1f);
        refreshOrder.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // For example, at page 2 a swipe sends pageNum 3. If page 3 is empty,
                // setOrderInfoList puts pageIndex back to 2, so the next swipe asks for 3 again.
                pageIndex++;
                getOrderList();
            }
        });

        orderAdapter = new MyOrderAdapter(this, R.layout.item_order, orderInfoList);
        orderAdapter.setOnClickListen(new ViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 来源为 "9" 的订单进入预充值订单详情
                Intent intent;
                // This local variable shadows the field. The row's own source decides the screen,
                // not the filter given in the intent.
                String orderSource = orderInfoList.get(position).getOrderSource();
                // Source "9" opens PreOrderDetailActivity with only the order number. Any other or
                // empty source passes the whole OrderInfo object as an extra.
                if (!TextUtils.isEmpty(orderSource) && orderSource.equals("9")) {
                    intent = new Intent(MyOrderActivity.this, PreOrderDetailActivity.class);
                    intent.putExtra("orderNo", orderInfoList.get(position).getOrderNo());
                } else {
                    intent = new Intent(MyOrderActivity.this, OrderDetailActivity.class);
                    intent.putExtra("orderInfo", orderInfoList.get(position));
                }
                startActivity(intent);
            }
        });
        rvMyOrder.setAdapter(orderAdapter);
    }

    private void getOrderList() {
        // 按页码分页查询订单列表
        HashMap<String, String> map = new HashMap<>();
        // orderType is always "0". orderSource is added only when the intent supplied a non-empty
        // value.
        map.put("pageNum", "" + pageIndex);
        map.put("orderType", "0");
        if (!TextUtils.isEmpty(orderSource)) {
            map.put("orderSource", orderSource);
        }
        OkHttpHelper.getInstance().post(this, "https://203.0.113.25:18080/bsit_pay/order/getOrderInfoByUserId", map, new NetCallBack() {
            @Override
            public void successCallBack(String response) {
                hideDialog();
                // finishLoadMore runs on every outcome, so the footer stops its loading state even
                // when the request fails.
                refreshOrder.finishLoadMore();
                Gson gson = new Gson();
                CommonBackJson<List<OrderInfo>> backJson = gson.fromJson(response, new TypeToken<CommonBackJson<List<OrderInfo>>>() {
                }.getType());
                // Status "0" is success, "000000" hands over to tokenFailed, and any other status
                // undoes the page advance and shows the server message.
                if (backJson.getStatus().equals("0")) {
                    setOrderInfoList(backJson.getObj());
                } else if (backJson.getStatus().equals("000000")) {
                    tokenFailed();
                } else {
                    // Only pages after the first are rolled back, so a failed first load keeps
                    // pageIndex at 1.
                    if (pageIndex > 1) pageIndex -= 1;
                    ToastUtils.showToast(MyOrderActivity.this, backJson.getMessage());
                }
            }

            @Override
            public void failedCallBack(String errorMsg, int errorCode) {
                hideDialog();
                refreshOrder.finishLoadMore();
                if (pageIndex > 1) pageIndex -= 1;
                ToastUtils.showToast(MyOrderActivity.this, errorMsg);
            }
        });
    }

    private void setOrderInfoList(List<OrderInfo> bussOrders) {
        if (bussOrders != null && bussOrders.size() > 0) {
            // On page one the old rows are cleared before adding, so a reload from onResume
            // replaces rather than extends the list.
            if (pageIndex == 1) {
                orderInfoList.clear();
            }
            orderInfoList.addAll(bussOrders);
            orderAdapter.notifyDataSetChanged();
        } else {
            // 没有数据：第一页清空列表，其余页回退页码
            if (pageIndex == 1) {
                orderInfoList.clear();
                orderAdapter.notifyDataSetChanged();
            } else {
                pageIndex -= 1;
            }
        }
    }
}

/*
 * Shows service branches grouped by region in an expandable list. onCreate builds an empty list,
 * hands that same instance to the adapter, shows a loading dialog and sends one request with no
 * parameters. The success callback appends the returned groups to the list and redraws, while
 * other outcomes show a message or pass to tokenFailed. Tapping the toolbar image closes the
 * screen.
 */
package com.welrator.wftong.activity;

import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welrator.wftong.R;
import com.welrator.wftong.adapter.ServiceNodesAdapter;
import com.welrator.wftong.base.BaseActivity;
import com.welrator.wftong.model.ListServiceDotRespond;
import com.welrator.wftong.model.ServiceDotForRegion;
import com.welrator.wftong.net.NetCallBack;
import com.welrator.wftong.net.OkHttpHelper;
import com.welrator.wftong.utils.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class NetServiceActivity extends BaseActivity {

    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.lv_lines)
    ExpandableListView lvLines;

    ServiceNodesAdapter adapter;
    /**
     * Shared with the adapter by reference. Rows appear only by mutating this list and calling
     * notifyDataSetChanged.
     */
    ArrayList<ServiceDotForRegion> serviceDotForRegions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_service);
        ButterKnife.bind(this);
        tvToolbarTitle.setText("服务网点");
        serviceDotForRegions = new ArrayList<>();
        adapter = new ServiceNodesAdapter(serviceDotForRegions, this);
        lvLines.setAdapter(adapter);
        // The dialog opened here is hidden first thing in both the success and failure callbacks.
        showDialog("");
        getDotsList();
    }

    @OnClick(R.id.img_toolbar_left)
    public void onViewClicked() {
        finish();
    }

    private void getDotsList() {
        // The request sends an empty parameter map.
        HashMap<String, String> map = new HashMap<>();
        OkHttpHelper.getInstance().post(this, "https://203.0.113.25:10083/bsit_app/api/branch/listBranch", map, new NetCallBack() {
            @Override
            public void successCallBack(String response) {
                hideDialog();
                Gson gson = new Gson();
                ListServiceDotRespond respond = gson.fromJson(response, ListServiceDotRespond.class);
                // Success here is code "1", unlike the order list's "0". "000000" goes to
                // tokenFailed, and any other code shows the server's message.
                if (respond.getRspMsg().getCode().equals("1")) {
                    // Groups are appended, not replacing existing entries. The list starts empty
                    // and is requested only once, in onCreate, so appending gives exactly the
                    // server's groups.
                    serviceDotForRegions.addAll(respond.getBranchResultList());
                    adapter.notifyDataSetChanged();
                } else if ("000000".equals(respond.getRspMsg().getCode())) {
                    tokenFailed();
                }  else {
                    ToastUtils.showToast(NetServiceActivity.this, respond.getRspMsg().getMessage());
                }
            }

            @Override
            public void failedCallBack(String errorMsg, int errorCode) {
                hideDialog();
                ToastUtils.showToast(NetServiceActivity.this, errorMsg);
            }
        });
    }
}

/*
 * Shows a list of strings fetched from the server in a vertical RecyclerView. initData styles the
 * toolbar and builds an adapter over the lines list. It then shows a loading dialog and starts
 * getLines. The network callback hides the dialog and parses a CommonBackJson wrapper with Gson.
 * On status "0" it appends the returned strings, on "000000" it hands off to tokenFailed, and
 * otherwise it shows the server message as a toast.
 */
package com.welrator.wftong.activity.preRecharge;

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
import com.welrator.wftong.adapter.PreLinesAdapter;
import com.welrator.wftong.base.BaseActivity;
import com.welrator.wftong.model.CommonBackJson;
import com.welrator.wftong.net.NetCallBack;
import com.welrator.wftong.net.OkHttpHelper;
import com.welrator.wftong.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PreLinesActivity extends BaseActivity {

    @BindView(R.id.img_toolbar_left)
    ImageView imgToolbarLeft;
    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_recharge_line)
    RecyclerView rvRechargeLine;

    PreLinesAdapter adapter;
    /**
     * Filled in place by getLines; the adapter is built over this same list and is notified after
     * each change.
     */
    List<String> lines;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_line);
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        tvToolbarTitle.setText("补登线路");
        imgToolbarLeft.setImageResource(R.mipmap.ic_back_white);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvToolbarTitle.setTextColor(getResources().getColor(R.color.white));

        // Created before the adapter so the adapter gets a non-null, initially empty list, and the
        // RecyclerView shows nothing until the request returns.
        lines = new ArrayList<>();
        rvRechargeLine.setLayoutManager(new LinearLayoutManager(this));
        rvRechargeLine.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new PreLinesAdapter(this, R.layout.item_only_text, lines);
        rvRechargeLine.setAdapter(adapter);

        // Both callbacks hide this dialog, so any finished request, whether it succeeds or fails,
        // dismisses it.
        showDialog("");
        getLines();
    }

    @OnClick(R.id.img_toolbar_left)
    public void onViewClicked() {
        finish();
    }

    public void getLines() {
        OkHttpHelper.getInstance().get(this, "https://203.0.113.10:10083/app/api/branch/listAppBranch", new NetCallBack() {
            @Override
            public void successCallBack(String result) {
                hideDialog();
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic List<String> argument, which
                // a plain class literal would lose to erasure, so obj is parsed as a list of
                // strings.
                CommonBackJson<List<String>> commonBackJson = gson.fromJson(result,new TypeToken<CommonBackJson<List<String>>>(){}.getType());
                if (commonBackJson.getStatus().equals("0")){
                    List<String> data = commonBackJson.getObj();
                    // A success status with no obj leaves the list empty and shows no message.
                    if (data == null){
                        return;
                    }
                    // addAll appends rather than replaces, so calling getLines again would add the
                    // same entries a second time.
                    lines.addAll(data);
                    adapter.notifyDataSetChanged();
                }else if (commonBackJson.getStatus().equals("000000")){
                    tokenFailed();
                }else {
                    ToastUtils.showToast(PreLinesActivity.this,commonBackJson.getMessage());
                }
            }

            @Override
            public void failedCallBack(String errorMsg, int errorType) {
                hideDialog();
                ToastUtils.showToast(PreLinesActivity.this,errorMsg);
            }
        });
    }
}

/*
 * Shows a read-only list of card transaction records handed in by the launching screen as a JSON
 * string in the intent extra "listStr". onCreate styles the toolbar, parses that string with Gson
 * into generic maps, and copies four string fields from each map into a TranHistoryInfo. Only
 * after that does it call initViews, so the adapter is built over the already filled list. The
 * back arrow closes the screen through onViewClicked.
 */
package com.welrator.wftong.activity;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welrator.wftong.R;
import com.welrator.wftong.adapter.TranHistoryAdapter;
import com.welrator.wftong.base.BaseActivity;
import com.welrator.wftong.model.TranHistoryInfo;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

public class NfcTranHistoryActivity extends BaseActivity {
    ImageView imgToolbarLeft;
    TextView tvToolbarTitle;
    Toolbar toolbar;
    RecyclerView card_tran_history_list;


    /**
     * Built once in onCreate and handed to the adapter as its data, so rows exist only for records
     * parsed before initViews runs.
     */
    private List<TranHistoryInfo> tranHistoryList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_tran_his);
        ButterKnife.bind(this);
        imgToolbarLeft.setImageResource(R.mipmap.ic_back_white);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvToolbarTitle.setTextColor(getResources().getColor(R.color.white));
        tvToolbarTitle.setText("卡交易记录");

        String listStr=getIntent().getStringExtra("listStr");
        // A missing or empty extra skips parsing and leaves the list empty, so the RecyclerView
        // shows no rows.
        if(!TextUtils.isEmpty(listStr)){
            Gson gson=new Gson();
            // With ArrayList.class Gson has no element type, so each JSON object comes back as a
            // LinkedTreeMap.
            List<LinkedTreeMap> list=gson.fromJson(listStr,ArrayList.class);
            for(int i=0;i<list.size();i++){
                TranHistoryInfo info=new TranHistoryInfo();
                // The values are used as Strings, so each of the four fields must be a JSON
                // string, because Gson reads a bare JSON number as a Double.
                LinkedTreeMap<String,String> record=list.get(i);
                info.setCardNo(record.get("cardNo"));
                info.setTranTime(record.get("tranTime"));
                info.setTranPrice(record.get("tranPrice"));
                info.setTranStatus(record.get("tranStatus"));

                tranHistoryList.add(info);
            }


        }
        // Must follow the parsing loop, since the adapter receives tranHistoryList at this point.
        initViews();


    }


    /**
     * Sets a vertical list with divider lines and one item_tran_history row per record.
     */
    private void initViews() {
        card_tran_history_list.setLayoutManager(new LinearLayoutManager(this));
        card_tran_history_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        TranHistoryAdapter adapter = new TranHistoryAdapter(this, R.layout.item_tran_history, tranHistoryList);
        card_tran_history_list.setAdapter(adapter);
    }

    /**
     * Called by the binding's click listener. Only the back-arrow id is handled, and it finishes
     * the activity.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_toolbar_left:
                finish();
                break;
        }
    }
}

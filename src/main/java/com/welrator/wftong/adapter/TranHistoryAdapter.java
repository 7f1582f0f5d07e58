package com.welrator.wftong.adapter;

import android.content.Context;

import com.welrator.wftong.R;
import com.welrator.wftong.model.TranHistoryInfo;

import java.util.List;

/** Card records read over NFC, one a row: trade type, time and amount. */
public class TranHistoryAdapter extends BaseRecyclerAdapter<TranHistoryInfo> {

    public TranHistoryAdapter(Context context, int layoutId, List<TranHistoryInfo> records) {
        super(context, layoutId, records);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TranHistoryInfo record = items.get(position);
        holder.setText(R.id.tv_tran_status, record.getTranStatus())
                .setText(R.id.tv_tran_time, record.getTranTime())
                .setText(R.id.tv_tran_price, record.getTranPrice() + "元");
    }
}

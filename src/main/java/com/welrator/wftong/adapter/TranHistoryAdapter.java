package com.welrator.wftong.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welrator.wftong.R;
import com.welrator.wftong.model.TranHistoryInfo;

import java.util.List;

/** Card records read over NFC, one a row: trade type, time and amount. */
public class TranHistoryAdapter extends RecyclerView.Adapter<ViewHolder> {

    private final Context context;
    private final int layoutId;
    private final List<TranHistoryInfo> records;

    public TranHistoryAdapter(Context context, int layoutId, List<TranHistoryInfo> records) {
        this.context = context;
        this.layoutId = layoutId;
        this.records = records;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TranHistoryInfo record = records.get(position);
        holder.setText(R.id.tv_tran_status, record.getTranStatus())
                .setText(R.id.tv_tran_time, record.getTranTime())
                .setText(R.id.tv_tran_price, record.getTranPrice() + "元");
    }

    @Override
    public int getItemCount() {
        return records.size();
    }
}

package com.welrator.wftong.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welrator.wftong.R;
import com.welrator.wftong.model.CodeOpenedAddressInfo;

import java.util.List;

/** The bus lines where QR-code riding is open, one name a row. */
public class OpenLineAdapter extends RecyclerView.Adapter<ViewHolder> {

    private final Context context;
    private final int layoutId;
    private final List<CodeOpenedAddressInfo> lines;

    public OpenLineAdapter(Context context, int layoutId, List<CodeOpenedAddressInfo> lines) {
        this.context = context;
        this.layoutId = layoutId;
        this.lines = lines;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setText(R.id.tv_only_text, lines.get(position).getLineName());
    }

    @Override
    public int getItemCount() {
        return lines.size();
    }
}

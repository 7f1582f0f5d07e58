package com.welrator.wftong.adapter;

import android.content.Context;

import com.welrator.wftong.R;
import com.welrator.wftong.model.CodeOpenedAddressInfo;

import java.util.List;

/** The bus lines where QR-code riding is open, one name a row. */
public class OpenLineAdapter extends BaseRecyclerAdapter<CodeOpenedAddressInfo> {

    public OpenLineAdapter(Context context, int layoutId, List<CodeOpenedAddressInfo> lines) {
        super(context, layoutId, lines);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setText(R.id.tv_only_text, items.get(position).getLineName());
    }
}

package com.welrator.wftong.adapter;

import android.content.Context;

import com.welrator.wftong.R;

import java.util.List;

/** The bus lines whose readers sync a pre-recharge, one a row. */
public class PreLinesAdapter extends BaseRecyclerAdapter<String> {

    public PreLinesAdapter(Context context, int layoutId, List<String> lines) {
        super(context, layoutId, lines);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setText(R.id.tv_only_text, items.get(position));
    }
}

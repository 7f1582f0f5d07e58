package com.welrator.wftong.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welrator.wftong.R;

import java.util.List;

/** The bus lines whose readers sync a pre-recharge, one a row. */
public class PreLinesAdapter extends RecyclerView.Adapter<ViewHolder> {

    private final Context context;
    private final int layoutId;
    private final List<String> lines;

    public PreLinesAdapter(Context context, int layoutId, List<String> lines) {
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
        holder.setText(R.id.tv_only_text, lines.get(position));
    }

    @Override
    public int getItemCount() {
        return lines.size();
    }
}

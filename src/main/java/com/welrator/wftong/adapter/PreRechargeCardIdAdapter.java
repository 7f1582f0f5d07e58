package com.welrator.wftong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.welrator.wftong.R;
import com.welrator.wftong.model.PreRechargeCardInfo;

import java.util.ArrayList;

/**
 * The card numbers topped up before, offered under the card-number field: the rows are those that
 * begin with what is typed, each with a delete control that hands its position among all numbers on.
 */
public class PreRechargeCardIdAdapter extends BaseAdapter implements Filterable {

    private final Context context;
    private final ViewLvHolder.OnItemClickListen listen;
    private ArrayList<PreRechargeCardInfo> allData;
    private ArrayList<PreRechargeCardInfo> shown;

    public PreRechargeCardIdAdapter(Context context, ArrayList<PreRechargeCardInfo> allData,
                                    ViewLvHolder.OnItemClickListen listen) {
        this.context = context;
        this.listen = listen;
        setAllData(allData);
    }

    public void setAllData(ArrayList<PreRechargeCardInfo> allData) {
        this.allData = allData;
        shown = new ArrayList<>(allData);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public PreRechargeCardInfo getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pre_card_id, parent, false);
        }
        final PreRechargeCardInfo card = shown.get(position);
        ((TextView) convertView.findViewById(R.id.tv_pre_card_id)).setText(card.getShowCardId());
        convertView.findViewById(R.id.tv_pre_card_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listen.onItemClickListen(allData.indexOf(card), v);
            }
        });
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<PreRechargeCardInfo> matches = new ArrayList<>();
                for (PreRechargeCardInfo card : new ArrayList<>(allData)) {
                    if (constraint == null || String.valueOf(card.getShowCardId()).startsWith(constraint.toString())) {
                        matches.add(card);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                shown = (ArrayList<PreRechargeCardInfo>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}

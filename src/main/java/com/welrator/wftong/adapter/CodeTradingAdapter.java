package com.welrator.wftong.adapter;

import android.content.Context;

import com.welrator.wftong.R;
import com.welrator.wftong.model.CodeTradingInfo;
import com.welrator.wftong.utils.CommUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/** QR account records, one a row: a ride (txncode "0") with its line, or a top-up; time and amount. */
public class CodeTradingAdapter extends BaseRecyclerAdapter<CodeTradingInfo> {

    public CodeTradingAdapter(Context context, int layoutId, ArrayList<CodeTradingInfo> records) {
        super(context, layoutId, records);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CodeTradingInfo record = items.get(position);
        boolean ride = "0".equals(record.getTxncode());
        String amount = CommUtils.formatFloat(Integer.parseInt(record.getTxnamt()) / 100.0);
        holder.setText(R.id.tv_code_trading_type, ride ? "乘车 " + record.getTxninnercode() : "充值")
                .setText(R.id.tv_code_trading_time, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .format(new Date(CommUtils.dateToStamp(record.getTxndatetime()))))
                .setText(R.id.tv_code_trading_amount, (ride ? "-" : "+") + amount + "元");
    }
}

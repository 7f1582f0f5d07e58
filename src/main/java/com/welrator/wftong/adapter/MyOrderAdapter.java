package com.welrator.wftong.adapter;

import android.content.Context;
import android.view.View;

import com.welrator.wftong.R;
import com.welrator.wftong.model.OrderInfo;
import com.welrator.wftong.utils.CommUtils;

import java.util.List;

/** Orders, one row each: number, amount, date and status. */
public class MyOrderAdapter extends BaseRecyclerAdapter<OrderInfo> {

    private ViewHolder.OnItemClickListener onItemClickListener;

    public MyOrderAdapter(Context context, int layoutId, List<OrderInfo> orders) {
        super(context, layoutId, orders);
    }

    public void setOnClickListen(ViewHolder.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        OrderInfo order = items.get(position);
        holder.setText(R.id.tv_item_order_number, order.getOrderNo())
                .setText(R.id.tv_item_order_money, CommUtils.formatFloat(order.getAmount() * 0.01) + "元")
                .setText(R.id.tv_item_order_date, order.getOrderDate())
                .setText(R.id.tv_item_order_status, statusText(order.getOrderStatus()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    /** The order detail screens' names of the statuses. */
    private static String statusText(String status) {
        switch (String.valueOf(status)) {
            case "1":
                return "待充值";
            case "2":
                return "可疑订单";
            case "3":
                return "充值成功";
            case "4":
                return "退款成功";
            case "5":
                return "待确认";
            case "6":
                return "申诉中";
            case "7":
                return "待补登";
            case "8":
                return "补登异常";
            default:
                return "";
        }
    }
}

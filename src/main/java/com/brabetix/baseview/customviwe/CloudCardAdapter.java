/*
 * Adapts a list of cloud card records to list rows. A row layout is inflated only for a new view,
 * and its child views are cached in a CardViewHolder tag. Each row shows the city name, an opening
 * fee converted from hundredths, the benefit message, a state label and an icon loaded with Glide,
 * which falls back to an error image. The adapter reads the caller's list directly, so the count
 * and the items follow whatever that list holds.
 */
package com.brabetix.baseview.customviwe;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brabetix.baseview.R;
import com.brabetix.baseview.module.CloudCardListsInfo;

import java.text.DecimalFormat;
import java.util.List;

public final class CloudCardAdapter extends BaseAdapter {

    private Context context;
    private List<CloudCardListsInfo> cards;
    private LayoutInflater inflater;
    private  DecimalFormat priceFormat =new DecimalFormat("0.00");

    public CloudCardAdapter(List<CloudCardListsInfo> cardslist,Context context) {
        this.context =context ;
        cards =cardslist;
        inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they do not stay stable when the list changes.
        return position;
    }



    @Override
    public View getView(int index, View view, ViewGroup parent) {
        CardViewHolder holder = new CardViewHolder();
        if (view == null) {
            // Inflated without a parent, so the layout params on the item layout's root are not
            // applied.
            view = inflater.inflate(R.layout.layout_card_list_item, null);
            holder.icon = view.findViewById(R.id.card_icon);
            holder.name = view.findViewById(R.id.card_name);
            holder.baseFee = view.findViewById(R.id.card_basefee);
            holder.benefitMsg = view.findViewById(R.id.card_benefitmsg);
            holder.rightState = view.findViewById(R.id.card_right_State);
            view.setTag(holder);

        } else {
            holder = (CardViewHolder) view.getTag();
        }
        try {
            holder.name.setText(cards.get(index).getCityname());
            String basefeeText = cards.get(index).getBasefee();
            // The fee string holds an integer amount in hundredths. "0" shows 0元开卡, and "250"
            // becomes 2.50 and shows 2.50元开卡. An empty fee leaves the previous text on a recycled
            // row.
            if(!TextUtils.isEmpty(basefeeText)){
                int  basefee = Integer.parseInt(basefeeText);
                if(basefee==0){
                    holder.baseFee.setText(basefee + "元开卡");
                }else{
                    holder.baseFee.setText(priceFormat.format(basefee/100.0) + "元开卡");
                }
            }
        }catch (Exception e){e.printStackTrace();return view;}
        try{
            CloudCardListsInfo card =  cards.get(index);
            holder.benefitMsg.setText(   card.getBenefitmsg());
            String status =   card.getBizState();
            // States 1 and 2 show the state text; any other state clears it from a recycled row.
            if("1".equals(status) || "2".equals(status)){
                holder.rightState.setText("开通中");
            }else{
                holder.rightState.setText("");
            }

            String picurl =  card.getCardphotopath();
            Glide.with(this.context)
                    .load(picurl )
                    .apply(new RequestOptions().error(R.mipmap.failed_car))
                    .into(holder.icon);
        }catch (Exception e){e.printStackTrace();}
        return view;
    }
}

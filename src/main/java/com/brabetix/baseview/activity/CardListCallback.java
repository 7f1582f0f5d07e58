/*
 * Receives the card-list result from the HCE SDK for the card list activity. A JSON reply becomes
 * one summary card placed first, followed by the reply's cloud card list, and the handler gets
 * message 1; an error code sends message 2 instead.
 */
package com.brabetix.baseview.activity;

import android.content.Context;

import com.google.gson.Gson;
import com.brabetix.baseview.core.AppLog;
import com.brabetix.baseview.module.CloudCardListsInfo;
import com.brabetix.baseview.galnelin.ParameterInfo;
import com.galnelin.hce.sdk.galnelin.HceSdkCallback;

final class CardListCallback extends HceSdkCallback {
	
	private CardListActivity activity;
	
	CardListCallback(CardListActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}
	
	@Override
	public final void onComplete(Object result) {
		// The result must be a JSON string; any other type fails this cast.
		String jsondata = (String) result;
		super.onComplete(jsondata);
		AppLog.log(activity.className, "result=" + jsondata);
		Gson gson = new Gson();
		ParameterInfo paramInfo = gson.fromJson(jsondata, ParameterInfo.class);
		CloudCardListsInfo card = new CloudCardListsInfo();
		card.setBasefee(paramInfo.getBasefee());
		card.setBenefitmsg(paramInfo.getBenefitmsg());
		card.setCardphotopath(paramInfo.getCardphotopath());
		card.setCitycode(paramInfo.getCitycode());
		card.setCityname(paramInfo.getCityname());
		card.setBizState(paramInfo.getBizState());
		// The summary entry built from the top-level fields goes in before the city cards appended
		// next.
		activity.cardList.add(card);
		// 添加城市卡列表
		activity.cardList.addAll(paramInfo.getCloudCardLists());
		// Message 1 is sent only after both additions, so the handler sees the complete list.
		activity.handler.sendEmptyMessage(1);
	}
	
	@Override
	public final void onCode(String code, String error) {
		super.onCode(code, error);
		AppLog.log(activity.className, "code=" + code + "  error=" + error);
		activity.handler.sendEmptyMessage(2);
	}
	
}

/*
 * Handles socket events for HceSdkApiImpl on the thread that built it. Message 1 sends a MAC using
 * the stored socket MAC info and the message text, only while no deactivation has occurred since
 * the last APDU. Message 2 sends one last MAC with empty text when MAC info exists, then drops the
 * static socket client so the next socket call makes a new one.
 */
package com.galnelin.hce.sdk.cardflow;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fenvovio.tool.util.CardCosHelper;

final class UpdateHandler extends Handler {

	UpdateHandler(HceSdkApiImpl owner) {
		super();
		this.owner = owner;
	}

	private HceSdkApiImpl owner;

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			try {
				if(!owner.deactivated){
				
					// A non-String obj throws here; the catch below only prints it, so that
					// message is skipped.
					String arg = (String) message.obj;
					if(!TextUtils.isEmpty(arg)){
						CardCosHelper.sendMac(owner.context, HceSdkApiImpl.socketMacInfo, arg);
					}else {
						CardCosHelper.sendMac(owner.context, HceSdkApiImpl.socketMacInfo, "");
					}
				
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
			break;
		case 2:
			try {
				
				if(HceSdkApiImpl.socketMacInfo!=null){
					CardCosHelper.sendMac(owner.context, HceSdkApiImpl.socketMacInfo, "");
				}
				// Runs even when the MAC send above is skipped, though not when that send throws.
				HceSdkApiImpl.webSocket = null;
			} catch (Exception e) {
				e.printStackTrace();
			} 
			break;
		default:
			break;
		}
		super.handleMessage(message);
	}
}

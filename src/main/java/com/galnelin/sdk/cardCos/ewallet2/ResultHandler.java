/*
 * Turns messages posted to an Android Handler into actions on an HceCardUtil owner, choosing the
 * action by the message's what code. ResponseParser.sendSfiData posts code 7, which appends an
 * UpdataCardSFI to the owner's sfiList. Code 0 then passes that sfiList, with the card session, to
 * one of two updaters. Other codes forward MAC, error or success events to the owner's callBack.
 */
package com.galnelin.sdk.cardCos.ewallet2;

import android.os.Handler;
import android.os.Message;

import com.galnelin.sdk.cardCos.support.CardSession;
import com.galnelin.sdk.cardCos.ewallet.CardRecordUpdater;
import com.galnelin.sdk.cardCos.model.SocketMACInfo;
import com.galnelin.sdk.cardCos.model.UpdataCardSFI;

class ResultHandler extends Handler {
    final HceCardUtil owner;

    ResultHandler(HceCardUtil hceCardUtil) {
        owner = hceCardUtil;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                try {
                    CardSession cardSession = (CardSession)msg.obj;
                    int resultCode = -1;
                    // Any appState other than "0" or "1" leaves resultCode at -1, so no updater
                    // runs and the session is not cleared.
                    if ("0".equals(owner.appState)) {
                        CardUpdater cardUpdater = new CardUpdater(owner.context);
                        resultCode = cardUpdater.update(cardSession,owner.appId,owner.appJson,owner.sfiList,owner.callBack);
                    } else if ("1".equals(owner.appState)) {
                        CardRecordUpdater cardRecordUpdater = new CardRecordUpdater(owner.context);
                        resultCode = cardRecordUpdater.updateCard(cardSession,owner.appId,owner.appJson,owner.sfiList,owner.callBack);
                    }

                    // Only a result of 0 clears the owner's session.
                    if(resultCode == 0){
                        owner.clearSession();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    SocketMACInfo socketMACInfo = (SocketMACInfo)msg.obj;
                    owner.callBack.onMacSocket(socketMACInfo);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 5:
                String err = (String)msg.obj;
                owner.callBack.onError(err);
                break;
            case 6:
                try {
                    owner.callBack.onSuccess(1,0,0,null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                try {
                    UpdataCardSFI updataCardSFI = (UpdataCardSFI)msg.obj;
                    owner.sfiList.add(updataCardSFI);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            // The obj is unboxed as an Integer and reaches onError as decimal text, so 12 becomes
            // "12".
            case 8:
                try{
                    int errorCode = (int)msg.obj;
                    owner.callBack.onError(errorCode+"");
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }
}

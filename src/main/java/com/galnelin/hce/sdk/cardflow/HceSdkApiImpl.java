/*
 * Central SDK entry point for a host card emulation transit card: it checks account parameters,
 * saves them to shared preferences and hands requests to card, payment and socket helpers, whose
 * results return through small callback classes that hold this instance. One instance per process
 * is built on the first getInstance call, which also creates the static payment helper and the
 * card OS factory. processCommand clears the deactivated flag for a tap, addApduInfo and
 * addApduText append to a log, and onDeactivated saves and empties that log. sendConsumeData
 * uploads consume data under the consumeSending guard, which vfcCardConsumeCallback resets after a
 * tap.
 */
package com.galnelin.hce.sdk.cardflow;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.CardEmulation;
import android.nfc.cardemulation.HostApduService;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.tool.model.AttachInfo;
import com.tool.model.UrlInfo;
import com.tool.network.LogUtil;
import com.tool.network.NetWorkTool;
import com.tool.network.ResultCallback;
import com.tool.network.ServiceConfig;
import com.tool.retain.ConfigUtil;
import com.tool.retain.SPrefUtil;
import com.fenvovio.tool.util.CardCosHelper;
import com.fenvovio.tool.util.model.VCardInfo;
import com.galnelin.hce.sdk.model.AidListInfo;
import com.galnelin.hce.sdk.model.ApduInfo;
import com.galnelin.hce.sdk.model.CloudDataKeyParamInfo;
import com.galnelin.hce.sdk.model.PledgePayInfo;
import com.galnelin.hce.sdk.report.ConsumeReporter;
import com.galnelin.hce.sdk.galnelin.CardInfo;
import com.galnelin.hce.sdk.galnelin.ConfigInfo;
import com.galnelin.hce.sdk.galnelin.HceCallback;
import com.galnelin.hce.sdk.galnelin.HceSdkApi;
import com.galnelin.hce.sdk.galnelin.HceSdkCallback;
import com.galnelin.hce.sdk.galnelin.GalnelinHceInfo;
import com.galnelin.sdk.cardCos.model.CloudDataKey;
import com.galnelin.sdk.cardCos.model.SocketMACInfo;
import com.galnelin.sdk.cardCos.galnelinAPI.CardCosAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class HceSdkApiImpl implements HceSdkApi {

	/**
	 * Sends card query, generic post and AID list requests for this instance.
	 */
	private CardTransactionApi cardRequester;
	/**
	 * Preferences bound to the constructor's context; several methods instead open SPrefUtil with
	 * the context passed to them, which reaches the same store only if getInstance returns one per
	 * app.
	 */
	SPrefUtil prefs;
	Context context;

	private HceSdkApiImpl(Context context) {
		this.context = context;
		this.cardRequester = new CardTransactionApi(context);
		this.prefs = SPrefUtil.getInstance(context);
	}

	/**
	 * Also read by the callback classes, so their log lines share this tag.
	 */
	String logTag = "HceSdkApiUtil";

	private static HceSdkApiImpl instance;

	/**
	 * The context from the first call is kept for the life of the process, and later contexts are
	 * ignored; pledgeService and CardCosAPIFactory are set up only on this first creation.
	 */
	public static HceSdkApiImpl getInstance(Context context) {
		if (instance == null) {
			synchronized (HceSdkApiImpl.class) {
				if (instance == null) {
					instance = new HceSdkApiImpl(context);
					pledgeService = new PledgePayUtil(context);
					CardCosAPIFactory.getInstance(context);
				}
			}
		}
		return instance;
	}

	public final int clearUser() {
		// user_id is read before the preferences are wiped, because cleanCard needs it and
		// deleteAllValue removes it.
		String userid = prefs.getValue("user_id", "");
		LogUtil.d(logTag, "user_id=" + userid);
		int cleanCardResult = CardHelper.cleanCard(context, userid);
		CardHelper.clearLocalCache(context);
		prefs.deleteAllValue();
		CardHelper.clearPrefs(prefs);
		// Returns the card clean result; the local cache and preferences are cleared whatever that
		// result is.
		return cleanCardResult;
	}

	@Override
	public String initHceApi(Context context, GalnelinHceInfo hceInfo) {
		// Codes run in order 201, 202, 203: the first missing item wins, so a null object never
		// reaches the getter checks.
		if (hceInfo == null) {
			return "201";
		} else if (TextUtils.isEmpty(hceInfo.getInstid())) {
			return "202";
		} else if (TextUtils.isEmpty(hceInfo.getMchntid())) {
			return "203";
		}
		SPrefUtil prefs = SPrefUtil.getInstance(context);

		prefs.setValue("instid", hceInfo.getInstid());
		prefs.setValue("Mchntid", hceInfo.getMchntid());
		if (!TextUtils.isEmpty(hceInfo.getLocationCity())) {
			prefs.setValue("locationCity", hceInfo.getLocationCity());
		}
		if (!TextUtils.isEmpty(hceInfo.getLocationName())) {
			prefs.setValue("locationName", hceInfo.getLocationName());
		}
		// Token and phone are written even when empty, replacing any values stored before.
		prefs.setValue("cur_account_token", hceInfo.getLoginToken());
		prefs.setValue("cur_account_phone", hceInfo.getPhone());

		SupplementDataUtil supplementDataUtil = new SupplementDataUtil(context);
		supplementDataUtil.supplementData();

		ApduLogUploader apduLogUploader = new ApduLogUploader(context);
		apduLogUploader.reportLog("", "1");

		try {
			// A rooted device wipes the user and returns "102"; if detection throws, the error is
			// only printed and setup still returns "000000".
			boolean isRoot = NetWorkTool.detectRoot(prefs);
			if (isRoot) {
				clearUser();
				return "102";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "000000";
	}

	@Override
	public void sendApduLog(Context context) {

		ApduLogUploader apduLogUploader = new ApduLogUploader(context);
		apduLogUploader.reportLog("", "1");
	}

	/**
	 * Static helper created in getInstance; initNFC, updateCardData and cleanCard rely on it, so
	 * getInstance must run before them.
	 */
	static PledgePayUtil pledgeService;

	@Override
	public int initNFC(Activity activity, int request, String className) {
		// 初始化NFC管理器
		NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
		// 13000 means no NFC hardware and 13001 means NFC is switched off; only when both pass is
		// the default payment app request made.
		if (nfcAdapter == null) {
			return 13000;
		} else if (!nfcAdapter.isEnabled()) {
			return 13001;
		}
		return pledgeService.requestDefaultPayApp(activity, request, className);
	}

	/**
	 * 查询公交卡状态
	 */
	@Override
	public String getBusState(Context context) {
		return CardHelper.verifyCardStatus(context, SPrefUtil.getInstance(context).getValue("cityid", ""));
	}

	/**
	 * 查询地铁卡状态
	 */
	@Override
	public String getMetroState(Context context) {
		return CardHelper.checkCardStatus(context, SPrefUtil.getInstance(context).getValue("cityid", ""));
	}

	/**
	 * 返回卡状态，当前固定返回空串
	 */
	@Override
	public String getByCardState(Context context) {
		SPrefUtil.getInstance(context).getValue("cityid", "");
		return "";
	}

	/**
	 * 获取版本号
	 */
	@Override
	public String getVersion() {
		return "2.6";
	}

	/**
	 * 查询本地VFC软卡信息
	 * 
	 * @param userId
	 *            用户ID
	 * @return CardInfo，包括 余额 生效日期 过期日期 城市 本地记录状态 token
	 */

	@Override
	public CardInfo vQuery(String userId) {
		// Fields stay unset when no local card exists, but the returned object is never null.
		VCardInfo cardObject = CardHelper.getCardInfo(context, userId);
		CardInfo cardInfo = new CardInfo();
		if (cardObject != null) {
			cardInfo.setBalance(cardObject.getBalance());
			cardInfo.setCardAvailDate(cardObject.getCardAvailDate());
			cardInfo.setCardId(cardObject.getLogic());
			cardInfo.setCardStartDate(cardObject.getCardStartDate());
			cardInfo.setState(cardObject.getState());
			cardInfo.setCity(cardObject.getCity());
			cardInfo.setToken(cardObject.getToken());
		}
		// With no card id from the card, the last saved "cardLogic" value is used if present.
		if (TextUtils.isEmpty(cardInfo.getCardId()) || cardInfo.getCardId() == null) {
			String cardLogic = prefs.getValue("cardLogic", "");
			if (!TextUtils.isEmpty(cardLogic)) {
				cardInfo.setCardId(cardLogic);
			}
		}

		CloudDataKey cloudDataKey = CloudDataKeyParamInfo.getCloudDataKeyObject(context);
		String cardRecord = CardHelper.getRecord(context, userId, cloudDataKey);
		// recordState is "1" when no pending record exists and "0" when one does.
		cardInfo.setRecordState(TextUtils.isEmpty(cardRecord) ? "1" : "0");
		if (TextUtils.isEmpty(cardInfo.getCity())) {
			cardInfo.setCity(prefs.getValue("cityid", ""));
		}

		cardInfo.setVfcCardList(prefs.getValue("cardList", ""));
		return cardInfo;
	}

	@Override
	public void sendConsumeData(Context context, String consumeType, final HceSdkCallback responser) {

		SPrefUtil prefs = SPrefUtil.getInstance(context);

		// A new local helper is used here rather than the static pledgeService.
		PledgePayUtil pledgeService = new PledgePayUtil(context);

		CloudDataKey cloudDataKey = CloudDataKeyParamInfo.getCloudDataKeyObject(context);
		LogUtil.d(logTag, "sendConsumeData get cloudDataKey: " + (cloudDataKey != null));
		String userId = prefs.getValue("user_id", "");
		String cardRecord = CardHelper.getRecord(context, userId, cloudDataKey);
		VCardInfo cardInfo = CardHelper.getCardInfo(context, userId);
		String token = "";

		if (cardInfo != null) {
			token = cardInfo.getToken();
		}
		// After a deactivation the APDU log is uploaded first, before any consume data is sent.
		if (this.deactivated) {
			sendApduLog(context);
		}

		// Type "1" with no pending record has nothing to upload: the guard is released and the
		// caller gets "000000" at once.
		if ("1".equals(consumeType) && TextUtils.isEmpty(cardRecord)) {
			consumeSending = false;
			responser.onComplete("000000");
			return;
		}

		LogUtil.d(logTag, "sendConsumeData get isSend: " + consumeSending);

		// While an upload is in flight, further calls return without any reply to responser; the
		// flag is set just before the sync so a second call is dropped.
		if (consumeSending) {
			return;
		}

		consumeSending = true;

		ResultCallback<String> callback = new ConsumeUploadCallback(this, context, prefs, responser, userId);

		pledgeService.syncCardData(context, token, consumeType, cardRecord, cloudDataKey, callback);

	}

	/**
	 * Static socket state shared by all callers; UpdateHandler sets webSocket back to null, so the
	 * next socket call builds a new client.
	 */
	static String socketUrl;
	static WebSocketClient webSocket;
	static SocketMACInfo socketMacInfo;

	/**
	 * 处理刷卡包体内容
	 */
	@Override
	public byte[] processCommand(HostApduService hostService, byte[] commandApdu, HceCallback callback) {
		// A new APDU means the field is active again, which turns back on MAC sending in
		// UpdateHandler.
		deactivated = false;
		return CardServiceUtil.processApdu(hostService, commandApdu, new CardCallbackProxy(this, callback, hostService));
	}

	// 业务逻辑方法

	/**
	 * 保存账户参数后查询软卡
	 */
	@Override
	public void galnelinUpdateCard(Context context, GalnelinHceInfo hceInfo, final HceSdkCallback responser) {
		// Same 201 to 204 checks as the other account calls; 204 (no user id) carries an empty
		// message.
		if (hceInfo == null) {
			responser.onCode("201", "对象不能为空");
			return;
		} else if (TextUtils.isEmpty(hceInfo.getInstid())) {
			responser.onCode("202", "机构号不能为空");
			return;
		} else if (TextUtils.isEmpty(hceInfo.getMchntid())) {
			responser.onCode("203", "商户号不能为空");
			return;
		} else if (TextUtils.isEmpty(hceInfo.getUserid())) {
			responser.onCode("204", "");
			return;
		}

		prefs.setValue("instid", hceInfo.getInstid());
		prefs.setValue("Mchntid", hceInfo.getMchntid());
		if (!TextUtils.isEmpty(hceInfo.getLocationCity())) {
			prefs.setValue("locationCity", hceInfo.getLocationCity());
		} else {
			// A missing location city is filled from the saved value, so the query below sends the
			// last known city.
			hceInfo.setLocationCity(prefs.getValue("locationCity", ""));
		}
		prefs.setValue("user_id", hceInfo.getUserid());
		prefs.setValue("cur_account_token", hceInfo.getLoginToken());
		prefs.setValue("cur_account_phone", hceInfo.getPhone());

		hceInfo.setInstid(hceInfo.getInstid());
		hceInfo.setMchntid(hceInfo.getMchntid());
		hceInfo.setUserid(hceInfo.getUserid());
		// The request and callback are kept on the instance next to the wrapper passed below.
		this.updateInfo = hceInfo;
		this.updateCallback = responser;

		// WrappedCallback turns code "5" into a retry message on retryHandler and passes every
		// other code through.
		queryVfcCard(context, hceInfo, new WrappedCallback(this, context, responser));

	}

	// 业务逻辑方法

	/**
	 * 更新卡数据，类型为"0"
	 */
	@Override
	public void updateCardData(Context context, GalnelinHceInfo hceInfo, final HceSdkCallback responser) {

		if (hceInfo == null) {
			responser.onCode("201", "对象不能为空");
			return;
		} else if (TextUtils.isEmpty(hceInfo.getInstid())) {
			responser.onCode("202", "机构号不能为空");
			return;
		} else if (TextUtils.isEmpty(hceInfo.getMchntid())) {
			responser.onCode("203", "商户号不能为空");
			return;
		} else if (TextUtils.isEmpty(hceInfo.getUserid())) {
			responser.onCode("204", "");
			return;
		}

		prefs.setValue("instid", hceInfo.getInstid());
		prefs.setValue("Mchntid", hceInfo.getMchntid());
		if (!TextUtils.isEmpty(hceInfo.getLocationCity())) {
			prefs.setValue("locationCity", hceInfo.getLocationCity());
		}
		prefs.setValue("user_id", hceInfo.getUserid());
		prefs.setValue("cur_account_token", hceInfo.getLoginToken());
		prefs.setValue("cur_account_phone", hceInfo.getPhone());

		PledgePayInfo info = new PledgePayInfo();
		info.setInstid(hceInfo.getInstid());
		info.setMchntid(hceInfo.getMchntid());
		info.setMch_userid(hceInfo.getUserid());

		// A card city given here becomes the stored cityid, which later calls such as cleanCard
		// and vQuery read back.
		if (!TextUtils.isEmpty(hceInfo.getCardCity())) {
			info.setCity(hceInfo.getCardCity());
			info.setDatacity(hceInfo.getCardCity());
			prefs.setValue("cityid", hceInfo.getCardCity());
		} else {
			info.setCity(prefs.getValue("cityid", ""));
			info.setDatacity(prefs.getValue("cityid", ""));
		}

		AttachInfo attach = new AttachInfo();
		attach.setLoginToken(hceInfo.getLoginToken());
		attach.setConsumecardcity(prefs.getValue("locationCity", ""));

		// Operation type "0" asks the payment helper to update card data; cleanCard uses "1".
		pledgeService.pay(context, info, attach, "0", new ForwardCallback(this, context, responser));

	}

	/**
	 * 软卡信息查询
	 */
	@Override
	public void queryVfcCard(Context context, GalnelinHceInfo hceInfo, final HceSdkCallback responser) {

		AttachInfo attach = new AttachInfo();
		PledgePayInfo info = new PledgePayInfo();

		if (hceInfo == null) {
			responser.onCode("201", "对象不能为空");
			return;
		} else if (TextUtils.isEmpty(hceInfo.getInstid())) {
			responser.onCode("202", "机构号不能为空");
			return;
		} else if (TextUtils.isEmpty(hceInfo.getMchntid())) {
			responser.onCode("203", "商户号不能为空");
			return;
		} else if (TextUtils.isEmpty(hceInfo.getUserid())) {
			responser.onCode("204", "");
			return;
		}

		SPrefUtil prefs = SPrefUtil.getInstance(context);
		prefs.setValue("instid", hceInfo.getInstid());
		prefs.setValue("Mchntid", hceInfo.getMchntid());
		// Missing location city and name are written back into hceInfo from preferences, so the
		// caller's object is changed.
		if (!TextUtils.isEmpty(hceInfo.getLocationCity())) {
			prefs.setValue("locationCity", hceInfo.getLocationCity());
		} else {
			hceInfo.setLocationCity(prefs.getValue("locationCity", ""));
		}

		if (!TextUtils.isEmpty(hceInfo.getLocationName())) {
			prefs.setValue("locationName", hceInfo.getLocationName());
		} else {
			hceInfo.setLocationName(prefs.getValue("locationName", ""));
		}
		prefs.setValue("cur_account_token", hceInfo.getLoginToken());
		prefs.setValue("cur_account_phone", hceInfo.getPhone());

		info.setInstid(hceInfo.getInstid());
		info.setMchntid(hceInfo.getMchntid());
		// The device id from CardCosHelper fills the request's imei field.
		info.setImei(CardCosHelper.getAndroidIdSafe(context));
		info.setUserid(hceInfo.getUserid());
		attach.setConsumecardcity(prefs.getValue("locationCity", ""));
		this.queryInfo = hceInfo;
		this.queryCallback = responser;
		// The request type from hceInfo travels with the callback, not the request.
		cardRequester.queryCard(info, attach, new CardQueryCallback(this, context, responser, hceInfo.getType()));

	}

	/**
	 * 记录socket地址并连接，地址为空时只创建客户端
	 */
	@Override
	public void webSocketConnect(Context context, String socketUrl) {
		// The url is stored even when empty, so heartbeats and MAC sends made later use the latest
		// value.
		HceSdkApiImpl.socketUrl = socketUrl;
		if (webSocket == null) {
			webSocket = WebSocketClient.getInstance(context);
		}

		if (!TextUtils.isEmpty(HceSdkApiImpl.socketUrl)) {
			webSocket.connect(HceSdkApiImpl.socketUrl, this.socketHandler);
		}
	}

	/**
	 * socket心跳，客户端不存在时先创建
	 */
	@Override
	public void webSocketHeartbeat(String socketUrl, String macInfo) {

		// Only a newly created client is connected here; an existing one goes straight to
		// keepAlive.
		if (webSocket == null) {
			webSocket = WebSocketClient.getInstance(context);
			if (!TextUtils.isEmpty(socketUrl)) {
				webSocket.connect(socketUrl, socketHandler);
			}
		}
		webSocket.keepAlive(socketUrl, this.socketHandler);

	}

	/**
	 * 断开连接
	 */
	@Override
	public void webSocketClosing(Context context) {
		if (webSocket == null) {
			webSocket = WebSocketClient.getInstance(context);
		}
		webSocket.disconnect();
	}

	/**
	 * 设置服务地址与密钥参数
	 */
	@Override
	public String setConfig(ConfigInfo info) {
		// Checks give 201 and then 206 to 210 in order; the account url is never checked and may
		// be stored empty.
		if (info == null) {
			return "201";
		} else if (TextUtils.isEmpty(info.getHceUrl())) {
			return "206";
		} else if (TextUtils.isEmpty(info.getNfcUrl())) {
			return "207";
		} else if (TextUtils.isEmpty(info.getPrivateExponent())) {
			return "208";
		} else if (TextUtils.isEmpty(info.getPrivateModulus())) {
			return "209";
		} else if (TextUtils.isEmpty(info.getPublicModulus())) {
			return "210";
		}
		prefs.setValue("", info.getHceUrl());
		prefs.setValue("nfcUrl", info.getNfcUrl());
		prefs.setValue("accoutUrl", info.getAccoutUrl());
		prefs.setValue("privateExponent", info.getPrivateExponent());
		prefs.setValue("privateModulus", info.getPrivateModulus());
		prefs.setValue("publicModulus", info.getPublicModulus());

		// The in-memory values are read first by getConfig; the preference copies serve after a
		// process restart leaves these empty.
		ConfigUtil.HCE_URL = info.getHceUrl();
		ConfigUtil.nfclog_URL = info.getNfcUrl();
		ConfigUtil.PHP_URL = info.getAccoutUrl();
		ConfigUtil.privateExponent = info.getPrivateExponent();
		ConfigUtil.privateModulus = info.getPrivateModulus();
		ConfigUtil.publicModulus = info.getPublicModulus();
		return "000000";
	}

	/**
	 * Handler that WrappedCallback signals with message 1 when a card query returns code "5".
	 */
	Handler retryHandler = new CardHandler(this);

	/**
	 * Last request and callback given to queryVfcCard and galnelinUpdateCard.
	 */
	GalnelinHceInfo queryInfo;
	HceSdkCallback queryCallback;
	GalnelinHceInfo updateInfo;
	HceSdkCallback updateCallback;

	/**
	 * Session id and card info are written out by onDeactivated as part of the saved consume log.
	 */
	String sessionId;
	VCardInfo cardInfo;

	ArrayList<String> apduTextLog = new ArrayList<String>();
	List<ApduInfo> apduList = new ArrayList<ApduInfo>();
	/**
	 * Passed to saveConsumeLog as text, so an unset value goes out as "-1".
	 */
	int sequenceNo = -1;
	/**
	 * Set by sendConsumeData before an upload and cleared by vfcCardConsumeCallback and by the
	 * empty-record path.
	 */
	boolean consumeSending = false;
	/**
	 * Next serial number for addApduInfo; onDeactivated resets it to 0, so each tap counts from 0.
	 */
	int serialCounter = 0;
	/**
	 * True from onDeactivated until the next processCommand; it blocks MAC sending in
	 * UpdateHandler and makes sendConsumeData upload the APDU log.
	 */
	boolean deactivated = false;

	@Override
	public void initProcessCommand(Context context) {
	}

	@Override
	public void onDeactivated(Context context, int reason) {
		deactivated = true;

		ApduLogUploader uploader = new ApduLogUploader(context);
		// The log is saved before the lists are cleared below; the other order would save an empty
		// log.
		uploader.saveConsumeLog(cardInfo, sequenceNo + "", sessionId, apduTextLog, apduList);
		
		CardServiceUtil.deactivate(context, reason);
		apduTextLog.clear();
		apduList.clear();
		serialCounter = 0;

	}

	@Override
	public void cleanCard(final Context context, GalnelinHceInfo hceInfo, final HceSdkCallback responser) {
		if (hceInfo == null) {
			responser.onCode("201", "对象不能为空");
			return;
		} else if (TextUtils.isEmpty(hceInfo.getInstid())) {
			responser.onCode("202", "机构号不能为空");
			return;
		} else if (TextUtils.isEmpty(hceInfo.getMchntid())) {
			responser.onCode("203", "商户号不能为空");
			return;
		} else if (TextUtils.isEmpty(hceInfo.getUserid())) {
			responser.onCode("204", "");
			return;
		}
		prefs.setValue("instid", hceInfo.getInstid());
		prefs.setValue("Mchntid", hceInfo.getMchntid());
		if (!TextUtils.isEmpty(hceInfo.getLocationCity())) {
			prefs.setValue("locationCity", hceInfo.getLocationCity());
		}
		prefs.setValue("user_id", hceInfo.getUserid());
		prefs.setValue("cur_account_token", hceInfo.getLoginToken());
		prefs.setValue("cur_account_phone", hceInfo.getPhone());

		PledgePayInfo info = new PledgePayInfo();
		info.setInstid(hceInfo.getInstid());
		info.setMchntid(hceInfo.getMchntid());
		info.setMch_userid(hceInfo.getUserid());
		info.setCity(prefs.getValue("cityid", ""));
		info.setDatacity(prefs.getValue("cityid", ""));

		AttachInfo attach = new AttachInfo();
		attach.setLoginToken(hceInfo.getLoginToken());
		attach.setConsumecardcity(prefs.getValue("locationCity", ""));

		// Uses the stored cityid for both city fields, unlike updateCardData, which may take a new
		// card city.
		pledgeService.pay(context, info, attach, "1", new CleanCallback(this, context, responser));

	}

	/**
	 * 获取服务地址配置，未设置时从本地存储读取
	 */
	@Override
	public UrlInfo getConfig(Context context) {
		UrlInfo info = new UrlInfo();

		SPrefUtil prefs = SPrefUtil.getInstance(context);

		String hceUrl = "";
		String nfcLogUrl = "";
		String phpUrl = "";

		// Each url comes from ConfigUtil when set there, and otherwise from preferences.
		if (TextUtils.isEmpty(ConfigUtil.HCE_URL)) {
			hceUrl = prefs.getValue("", "");
		} else {
			hceUrl = ConfigUtil.HCE_URL;
		}
		if (TextUtils.isEmpty(ConfigUtil.nfclog_URL)) {
			nfcLogUrl = prefs.getValue("nfcUrl", "");
		} else {
			nfcLogUrl = ConfigUtil.nfclog_URL;
		}
		if (TextUtils.isEmpty(ConfigUtil.PHP_URL)) {
			phpUrl = prefs.getValue("accoutUrl", "");
		} else {
			phpUrl = ConfigUtil.PHP_URL;
		}

		info.setHceUrl(hceUrl);
		info.setNfclogUrl(nfcLogUrl);
		info.setPhpURL(phpUrl);

		return info;
	}

	Handler socketHandler = new UpdateHandler(this);

	@Override
	public String getRecord(Context context, String userId, CloudDataKey cloudDataKey) {
		return CardHelper.getRecord(context, userId, cloudDataKey);
	}

	@Override
	public void post(String info, String url, String signType, String mode, int encrypt, final HceSdkCallback responser) {

		ResultCallback<String> callback = new PassThroughCallback(this, context, responser);
		cardRequester.sendRequest(info, url, signType, mode, encrypt, callback);

	}

	@Override
	public int getNFCState(Context context, String serviceClass) {
		// Below API 19 the method returns 0 at once, because CardEmulation exists only from that
		// level.
		if (Build.VERSION.SDK_INT < 19) {
			return 0;
		}
		// 初始化NFC管理器
		NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
		if (nfcAdapter == null) {
			return 13000;
		}
		if (!nfcAdapter.isEnabled()) {
			return 13001;
		}
		PackageManager packageManager = context.getPackageManager();
		// 13002 means the device lacks the host card emulation feature.
		if (!packageManager.hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION)) {
			return 13002;
		}
		CardEmulation cardEmulation = CardEmulation.getInstance(NfcAdapter.getDefaultAdapter(context));
		// 13004 is returned when serviceClass is not the default payment service; 0 means it is.
		boolean result = cardEmulation.isDefaultServiceForCategory(new ComponentName(context.getApplicationContext(), serviceClass), CardEmulation.CATEGORY_PAYMENT);
		if (result) {
			return 0;
		} else {
			return 13004;
		}

	}

	@Override
	public void dynamicRegisterAid(String url, AidListInfo info, String city) {
		ResultCallback<String> callback = new AidRegisterCallback(this, context);
		cardRequester.queryAidList(url, info, callback);
	}

	@Override
	public String getDeviceId(Context context) {
		return CardCosHelper.getAndroidId(context);
	}

	/**
	 * 刷卡结束回调，重置发送状态后上送消费数据
	 */
	void vfcCardConsumeCallback(Context context, int result, HceCallback callback) {
		// The tap result is reported only when the report switch equals 1.
		if (1L == SdkFlags.reportSwitch) {
			new ConsumeReporter().report(context, String.valueOf(result));
		}
		try {
			LogUtil.d(logTag, "vfcCardConsumeCallback isSend=" + consumeSending);
			// The guard is cleared first so the sendConsumeData call below is not dropped by an
			// upload still marked in flight.
			consumeSending = false;
			// Uploads with type "0", which skips the empty-record shortcut, and hands the outcome
			// to UpdateCallback wrapping the tap callback.
			sendConsumeData(context, "0", new UpdateCallback(this, context, callback));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存MAC信息并经socket发送，客户端不存在时先创建并连接
	 */
	void onSocketMacInfo(Context context, SocketMACInfo macInfo) {
		// A null argument does nothing; otherwise the info is kept statically for UpdateHandler's
		// MAC sends before being sent on the socket.
		if (macInfo != null) {
			socketMacInfo = macInfo;
			if (webSocket == null) {
				webSocket = WebSocketClient.getInstance(context);
				if (!TextUtils.isEmpty(socketUrl)) {
					webSocket.connect(socketUrl, socketHandler);
				}
			}
			webSocket.sendCardInfo(macInfo);
		}
	}

	void addApduInfo(String received, String sent) {
		ApduInfo info = new ApduInfo();
		// Post-increment, so entries get "0", "1", "2" and so on, and the counter ends one past
		// the last number.
		info.setSerialNumber("" + serialCounter++);
		info.setReceice(received);
		info.setSend(sent);
		apduList.add(info);
	}

	void addApduText(String text) {
		// Each entry becomes a leading space, the text and a trailing ", ", e.g. "9000" gives "
		// 9000, ".
		apduTextLog.add(" " + text + ", ");
	}

	/**
	 * 从应答数据中截取城市代码并保存为postCity
	 */
	void savePostCity(String response) {
		if (!TextUtils.isEmpty(response) && response.length() >= 4 && "".equals(response.substring(0, 4)) && response.length() >= 8) {
			String sfi = CardCosHelper.sfiFromP2(response.substring(6, 8));
			if ("".equals(sfi) || "".equals(sfi)) {
				// The byte count in hex digits 8 to 10 is doubled into hex characters: "1A" gives
				// 26 bytes, so the body runs from 10 to 62.
				String body = response.substring(10, (CardCosHelper.hexToInt(response.substring(8, 10)) << 1) + 10);
				if (!TextUtils.isEmpty(body) && body.length() >= 76) {
					String postCity = body.substring(72, 76);
					prefs.setValue("postCity", postCity);
				}
			}
		}
	}

	void startHceService() {
		try {
			Intent intent = new Intent();
			String packageName = context.getPackageName();
			String serviceName = ServiceConfig.serviceClassName;
			intent.setComponent(new ComponentName(packageName, serviceName));
			context.startService(intent);
		} catch (IllegalStateException | SecurityException e) {
			e.printStackTrace();
		}
	}

}

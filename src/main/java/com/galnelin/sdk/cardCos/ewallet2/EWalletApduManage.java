/*
 * Answers hex command strings for a card-emulated e-cash ("01") and e-wallet ("02") application
 * with hex response strings, reading card values from the passed appJson and from the static
 * CardState.cardJson. processInitLoad checks a purchase-init command and stores kind, trade type,
 * amount, POS id and a fresh random in fields. processDebit reads those fields to rebuild and
 * compare MAC1 through SecretKeyHelper, then derives TAC and MAC2, so it only makes sense after an
 * init on the same instance. handleCardResponse replays a stored offline MAC/TAC, while
 * buildQueryResult and getAc answer read-only queries. Results and errors also go to a Handler:
 * what 0 debit session, 1 MAC info for the server, 5 exception text, 6 replayed session, 8 error
 * code.
 */
package com.galnelin.sdk.cardCos.ewallet2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.galnelin.sdk.cardCos.crypto.SecretKeyHelper;
import com.galnelin.sdk.cardCos.cache.CardFields;
import com.galnelin.sdk.cardCos.cache.CardMath;
import com.galnelin.sdk.cardCos.cache.CardState;
import com.galnelin.sdk.cardCos.model.SocketMACInfo;
import com.galnelin.sdk.cardCos.support.ByteUtils;
import com.galnelin.sdk.cardCos.support.CardSession;
import com.galnelin.sdk.cardCos.support.DeviceKeyUtil;
import com.galnelin.sdk.cardCos.support.MacInfo;
import com.galnelin.sdk.cardCos.support.SecurePrefs;

import static com.galnelin.sdk.cardCos.galnelinAPI.CardState.ERROR_APP_NOSUPPER;
import static com.galnelin.sdk.cardCos.galnelinAPI.CardState.ERROR_CARDANDPSE_MAC1_INVALID;
import static com.galnelin.sdk.cardCos.galnelinAPI.CardState.ERROR_CARD_FARE_LIMIT;
import static com.galnelin.sdk.cardCos.galnelinAPI.CardState.ERROR_CARD_MAC1_INVALID;
import static com.galnelin.sdk.cardCos.galnelinAPI.CardState.ERROR_CARD_MAC2_INVALID;
import static com.galnelin.sdk.cardCos.galnelinAPI.CardState.ERROR_CARD_TAC1_INVALID;
import static com.galnelin.sdk.cardCos.galnelinAPI.CardState.ERROR_CARD_da_INVALID;
import static com.galnelin.sdk.cardCos.galnelinAPI.CardState.ERROR_CARD_dv_INVALID;
import static com.galnelin.sdk.cardCos.galnelinAPI.CardState.ERROR_CARD_lo_INVALID;
import static com.galnelin.sdk.cardCos.galnelinAPI.CardState.ERROR_CARD_tk1_INVALID;
import static com.galnelin.sdk.cardCos.galnelinAPI.CardState.ERROR_PURSE_LOW;
import static com.galnelin.sdk.cardCos.galnelinAPI.CardState.ERR_CARD_DATA_EMPTY;
import static com.galnelin.sdk.cardCos.galnelinAPI.CardState.ERR_CARD_KEY_EMPTY;

/**
 * The fields below carry data from processInitLoad into processDebit; a second init before a debit
 * overwrites them.
 */
public class EWalletApduManage extends ResponseParser {

	private String logTag = "EWalletApduManage";
	private String deviceId;// 设备id
	private String posId = "";
	private String tradeAmount = "";
	/**
	 * Used as is only if processDebit runs before any init; processInitLoad replaces it with
	 * CardMath.randomDigits(4).
	 */
	private String random = "12345678";
	private String tradeDate;
	private String tradeTime;
	private String cardType = "";
	/**
	 * Set by processInitLoad and read by processDebit for MAC input, key choice and the session
	 * record.
	 */
	public String tradeType;
	public String tradeKind;
	private Context context;
	private SecretKeyHelper secretKeyHelper;
	/**
	 * 初始化参数
	 * 
	 * @param context
	 */
	public EWalletApduManage(Context context) {
		this.context = context;
		// The helper computes and checks the MACs in processDebit, using the deviceId derived on
		// the next line.
		secretKeyHelper = new SecretKeyHelper(context);
		// 获取设备ID
		deviceId = DeviceKeyUtil.deriveKey(context);
	}

	/**
	 * Looks up the stored offline MAC1 and TAC for the offline number named in the command and
	 * returns them, so a repeated consume can be answered without recomputing.
	 */
	public String handleCardResponse(String command, JsonObject appJson, Handler handler) {
		
		String result = "";
		
		try {
			// Anything shorter cannot hold the two-char ins, kind and lc fields read next.
			if (command.length() < 10) {
				result = CardFields.ERR_LENGTH;
				return result;
			}
			String ins = command.substring(4, 6);
			String kind = command.substring(6, 8);
			String lc = command.substring(8, 10);
			// lc counts bytes, and each byte is two hex chars, so lc "02" gives 4 chars of offline
			// number.
			int offlineNoLength = ByteUtils.hexToInt(lc) << 1;
			// A command shorter than the declared length throws here; the catch below then returns
			// the empty result.
			String offlineNoStr = command.substring(10, 10 + offlineNoLength);

			// Non-empty only when the first 4 chars of BIN_FILE_18_01 match offlineNoStr,
			// ignoring case.
			String file18 = findBinFile18(offlineNoStr, appJson);
			
			// Kind "05" reads the edTa record and every other kind reads epTa; with no count there
			// the record comes from cache or SecurePrefs.
			MacInfo cardInfo = parseOfflineRecord(appJson, kind);
			if (cardInfo == null)
				return CardFields.ERR_DATA;
			String offlineNo  = cardInfo.getOfflineNo();
			if(TextUtils.isEmpty(offlineNo)) return CardFields.ERR_NO_OFFLINE_RECORD;
			// Both offline numbers are compared as numbers from hexToLong, not as strings.
			long iOffLineNo = ByteUtils.hexToLong(offlineNo);
			long commandOfflineNo = ByteUtils.hexToLong(offlineNoStr);
			if (commandOfflineNo != iOffLineNo)
				return CardFields.ERR_DATA;
			String recordAmount = "";
			String recordTradeType = "";
			String recordPosId = "";
			String recordDate = "";
			// The session below gets the values cut from file 18.
			String recordTime = "";
			// File 18 layout, in hex chars: amount 10-18, trade type 18-20, POS id 20-32, date
			// 32-40, time 40-46. A shorter string throws and the method returns "".
			if (!TextUtils.isEmpty(file18)) {
				recordAmount = file18.substring(10, 18);
				recordTradeType = file18.substring(18, 20);
				recordPosId = file18.substring(20, 32);
				recordDate = file18.substring(32, 40);
				recordTime = file18.substring(40, 46);
			}
		
			
			// Only ins "00" is handled; every other ins gives ERR_PARAM.
			if (!"00".equals(ins)) {
				result = CardFields.ERR_PARAM;
			} else {
				if ("02".equals(kind)) {// 圈存初始化
					result = CardFields.ERR_NOT_SUPPORTED;
				} else if ("03".equals(kind)) {// 圈提初始化
					result = CardFields.ERR_NOT_SUPPORTED;
				} else if ("06".equals(kind) || "09".equals(kind) || "05".equals(kind)) {// 消费
																								// 扣罚款费
					String mac = cardInfo.getMac1();
					// The record must come from the same kind of trade that the command names,
					// otherwise ERR_DATA.
					if(!kind.equals(cardInfo.getTradeFlag())){
						return CardFields.ERR_DATA;
					}
					String tac = "";
					if (!TextUtils.isEmpty(mac)) {
						tac = cardInfo.getTac();
						if (!TextUtils.isEmpty(tac)) {
							// Response is the stored MAC1, then the TAC, then the success status
							// word.
							result = mac + tac + CardFields.SW_SUCCESS;
							CardSession session = new CardSession();
							// This is the posId field from the last init, not a value from this
							// command.
							session.setAid(posId);
							session.setTradeDate(recordDate);
							// Trade type goes into random and amount into cardNo, the same field
							// reuse processDebit applies to its session.
							session.setRandom(recordTradeType);
							session.setCardNo(recordAmount);
							session.setTradeTime(recordTime);
							
							Message message = new Message();
							message.obj = session;
							// what 6 marks a replayed record, apart from what 0 used for a freshly
							// computed debit.
							message.what = 6;
							handler.sendMessage(message);
						} else {
							result = CardFields.ERR_NO_OFFLINE_RECORD;
						}
					}else{
						result = CardFields.ERR_NO_OFFLINE_RECORD;
					}
				} else if ("07".equals(kind)) {// 查询
					// Kinds outside 02, 03, 05, 06, 07 and 09 leave result as "".
					result = CardFields.ERR_DATA;
				}
			}
		} catch (Exception e) {
			// Exceptions are only printed; the caller gets whatever result held, often "".
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 处理交易初始化
	 * 
	 * @param command
	 * @param appId
	 * @param appJson
	 * @param handler
	 * @return
	 */
	public String processInitLoad(String command, String appId,
			JsonObject appJson, Handler handler) {
		// Returns the init response or an error string; most checks also post an error code with
		// what 8.
		String result = "";
		try {
			if (command.length() < 10) {
				result = CardFields.ERR_LENGTH;
				return result;
			}
			String ins = command.substring(4, 6);
			String kind = command.substring(6, 8);
			String strLen = command.substring(8, 10);
			// tradeKind and tradeType are kept for processDebit. tradeType changes only for kind
			// "01", or kind "02" with ins "01"/"03"; otherwise it keeps its previous value.
			tradeKind = kind;
			// =01电子现金，=02电子钱包
			if ("01".equals(kind)) {
				// Kind "01" fixes trade type "05"; kind "02" picks "06" or "09" from ins, and any
				// other ins keeps the old value.
				tradeType = "05";
			}else if("02".equals(tradeKind)){
				if ("01".equals(ins)){// 判断消费类型
					tradeType = "06";
				}else if ("03".equals(ins)) {// 判断消费类型
					tradeType = "09";
				}
			}
			
			// 判断该交易是否是脱机提现 true:是, false:否
			boolean isWalletLoad = kind.equals("02") ? true : false;
			// The data field must be 0x0B = 11 bytes: card type 1, amount 4 and POS id 6.
			if (!"0B".equals(strLen)) {
				result = CardFields.ERR_LENGTH;
				return result;
			}
			int len = 0;
			len = ByteUtils.hexToInt(strLen);

			// 11 bytes are 22 hex chars after the 10-char header, so len is 32 and anything after
			// it is Le.
			len = (len << 1) + 10;
			String lenStr = command.substring(len, command.length());
			// Le may be absent, "00" or "0F"; any other value returns the Le error carrying "0F".
			if (!"0F".equals(lenStr) && !"".equals(lenStr)
					&& !"00".equals(lenStr)) {
				result = CardFields.ERR_LE_PREFIX + "0F";
				return result;
			}
			if(!TextUtils.isEmpty(lenStr)){
				ByteUtils.hexToInt(lenStr);
			}
			// 进入初始化阶段,获取相应数据(cardType,tradeAmount,posId)
			String init = command.substring(10, len);

			if (!TextUtils.isEmpty(init)) {
				// Widths are 2, 8 and 12 hex chars; tradeAmount and posId stay in fields for
				// processDebit.
				cardType = init.substring(0, 2);
				tradeAmount = init.substring(2, 10);
				posId = init.substring(10, 22);
			}
			
			// Required even for kind "01", because the check comes before the kind split.
			if (CardState.cardJson == null) return CardFields.ERR_DATA;

			// 读取余额
			JsonPrimitive primitiveBal = null;
			// Kind "01" reads appJson and kind "02" reads cardJson; any other kind leaves null and
			// gives ERR_DATA.
			if (tradeKind.equals("01")) {
				primitiveBal = appJson.getAsJsonPrimitive("ED_BALANCE");
			} else if (tradeKind.equals("02")) {
				primitiveBal = CardState.cardJson.getAsJsonPrimitive("blc");
			}

			if (primitiveBal == null) return CardFields.ERR_DATA;

			String balance = primitiveBal.getAsString();
			// Only the first 8 hex chars (4 bytes) are used, both for the check and in the
			// response; a shorter value throws and is caught as ERR_DATA.
			balance = balance.substring(0, 8);

			// For example balance "000003E8" (1000) against amount "000001F4" (500) passes;
			// against "00000400" (1024) it fails as low balance.
			int cardBalance = ByteUtils.hexToInt(balance);
			int tradeAmountInt = ByteUtils.hexToInt(tradeAmount);

			// 余额不足判断
			if (cardBalance < tradeAmountInt) {
				result = CardFields.ERR_BALANCE_LOW;
				// The error goes out twice, as the returned string and as code ERROR_PURSE_LOW
				// through what 8.
				handler.obtainMessage(8, Integer.valueOf(ERROR_PURSE_LOW))
					.sendToTarget();
				return result;
			}
			
			// 读取脱机计数
			JsonPrimitive offlineCountJson = null;
			if (tradeKind.equals("01")) {
				offlineCountJson = appJson.getAsJsonPrimitive("ED_OFF_CNT");
			} else if (tradeKind.equals("02")) {
				offlineCountJson = CardState.cardJson.getAsJsonPrimitive("oc");
			}
			// A missing count returns ERR_DATA without a handler message.
			if (offlineCountJson == null) return CardFields.ERR_DATA;
				
			String offlineCount = offlineCountJson.getAsString();
			
			// 比较单笔交易限额
			{
				JsonPrimitive primitiveSingleLimit = null;
				if (tradeKind.equals("01")) {
					primitiveSingleLimit = appJson.getAsJsonPrimitive("ED_SINGLE_LIMIT");
				} else if (tradeKind.equals("02")) {
					primitiveSingleLimit = CardState.cardJson.getAsJsonPrimitive("sl");
				}

				// If no single-trade limit is stored the check is skipped.
				if (primitiveSingleLimit != null) {
					String singleLimit = primitiveSingleLimit.getAsString();
					int nSingleAmt = ByteUtils.hexToInt(singleLimit);
					// An amount above the limit gives ERR_DATA, not the low-balance error, with
					// ERROR_CARD_FARE_LIMIT posted.
					if (nSingleAmt < tradeAmountInt) {
						result = CardFields.ERR_DATA;
						handler.obtainMessage(8,
								Integer.valueOf(ERROR_CARD_FARE_LIMIT))
								.sendToTarget();
						return result;
					}
				}
			}
			
			// 初始化结果
			String initResult = "";

			// The response is positional: balance (8), offline count, first 6 chars of the
			// overdraft limit, dv, da, random, success word. Changing any width or the order
			// changes the layout.
			// 临时取随机数
			random = CardMath.randomDigits(4);

			// For kind "02" appJson has not been read before this point, so this is where its
			// absence is reported with ERROR_APP_NOSUPPER.
			if (appJson == null) {
				result = CardFields.ERR_NO_CARD_DATA;
				handler.obtainMessage(8, Integer.valueOf(ERROR_APP_NOSUPPER)).sendToTarget();
				return result;
			}
	
			// 查找余额文件信息
			JsonObject siJsonObject = appJson.getAsJsonObject("si");
			if (siJsonObject == null) {
				result = CardFields.ERR_NO_SECURE_INFO;
				handler.obtainMessage(8, Integer.valueOf(ERR_CARD_KEY_EMPTY))
						.sendToTarget();
				return result;
			}

			JsonPrimitive primitiveOverdraftLimit = null;
			if (tradeKind.equals("01")) {
				primitiveOverdraftLimit = appJson.getAsJsonPrimitive("ED_OVERDRAFT_LIMIT");
			} else if (tradeKind.equals("02")) {
				primitiveOverdraftLimit = CardState.cardJson.getAsJsonPrimitive("lo");
			}
			
			// Only the first 6 chars of this value enter the response, so a shorter string throws
			// and ends as ERR_DATA.
			if (primitiveOverdraftLimit == null) {
				handler.obtainMessage(8,
						Integer.valueOf(ERROR_CARD_lo_INVALID)).sendToTarget();
				return CardFields.ERR_DATA;
			}

			// 查找交易验证密钥信息
			JsonPrimitive primitiveDv = siJsonObject.getAsJsonPrimitive("dv");
			if (primitiveDv == null) {
				handler.obtainMessage(8,
						Integer.valueOf(ERROR_CARD_dv_INVALID))
						.sendToTarget();
				return CardFields.ERR_DATA;
			}
			// 查找余额读取密钥信息
			JsonPrimitive primitiveDa = siJsonObject.getAsJsonPrimitive("da");
			if (primitiveDa == null) {
				handler.obtainMessage(8,
						Integer.valueOf(ERROR_CARD_da_INVALID))
						.sendToTarget();
				return CardFields.ERR_DATA;
			}

			// 初始化结果
			initResult = (balance + offlineCount
					+ primitiveOverdraftLimit.getAsString().substring(0, 6)
					+ primitiveDv.getAsString() + primitiveDa.getAsString())
					+ random + CardFields.SW_SUCCESS;
			
			// The random in this response stays in the field and begins processKeyData in
			// processDebit, so the MAC check uses the same value.
			result = initResult;
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception posts its message with what 5 and returns ERR_DATA.
			handler.obtainMessage(5, e.getMessage()).sendToTarget();
			result = CardFields.ERR_DATA;
		}
		return result;
	}

	/**
	 * 解析脱机记录
	 * 
	 * @param appJson
	 * @return
	 */
	private MacInfo parseOfflineRecord(JsonObject appJson, String kind) {
		JsonObject epTaJsonObject;
		JsonPrimitive primitive;
		String offlineCount = "";
		String mac1 = "";
		String tac = "";
		String tradeFlag = "";
		// A null appJson leaves every value empty, which sends the code to the cached record
		// below.
		if (appJson != null) {
			// Both branches read the same four keys; only the source object differs, edTa for kind
			// "05" and epTa otherwise.
			if ("05".equals(kind)) {
				epTaJsonObject = appJson.getAsJsonObject("edTa");
				if (epTaJsonObject != null) {
					primitive = epTaJsonObject.getAsJsonPrimitive("OFF_CNT");
					if (primitive != null) {
						offlineCount = primitive.getAsString();
					}
					primitive = epTaJsonObject.getAsJsonPrimitive("OFF_MAC");
					if (primitive != null) {
						mac1 = primitive.getAsString();
					}
					primitive = epTaJsonObject.getAsJsonPrimitive("OFF_TAC");
					if (primitive != null) {
						tac = primitive.getAsString();
					}
					primitive = epTaJsonObject.getAsJsonPrimitive("OFF_TRADE_TYPE");
					if (primitive != null) {
						tradeFlag = primitive.getAsString();
					}
				}
			} else {
				epTaJsonObject = appJson.getAsJsonObject("epTa");
				if (epTaJsonObject != null) {
					primitive = epTaJsonObject.getAsJsonPrimitive("OFF_CNT");
					if (primitive != null) {
						offlineCount = primitive.getAsString();
					}
					primitive = epTaJsonObject.getAsJsonPrimitive("OFF_MAC");
					if (primitive != null) {
						mac1 = primitive.getAsString();
					}
					primitive = epTaJsonObject.getAsJsonPrimitive("OFF_TAC");
					if (primitive != null) {
						tac = primitive.getAsString();
					}
					primitive = epTaJsonObject.getAsJsonPrimitive("OFF_TRADE_TYPE");
					if (primitive != null) {
						tradeFlag = primitive.getAsString();
					}
				}
			}
		}

		MacInfo macInfo = new MacInfo();
		macInfo.setOfflineNo(offlineCount);// 保存脱机号
		macInfo.setMac1(mac1); // 保存消费时脱机交易返回的mac1值
		macInfo.setTac(tac); // 保存消费时脱机交易返回的Tac值
		macInfo.setTradeFlag(tradeFlag); // 保存交易标识
		
		// With no offline count in the JSON, the whole object is replaced by a copy of the cached
		// CardState.cardInfo, or failing that by the "ListMac" JSON from SecurePrefs. mac1, tac
		// and tradeFlag then come from that record, and only the offline number is advanced. For
		// example, "0005" becomes 6 and is written back through longToHex.
		if (TextUtils.isEmpty(offlineCount)) {
			// The Gson round trip makes a copy, so advancing the offline number leaves
			// CardState.cardInfo unchanged; a null cardInfo serializes to "null" and comes back as
			// null.
			macInfo = new Gson().fromJson(new Gson().toJson(CardState.cardInfo), MacInfo.class);
			if (macInfo == null) {
				// 如果缓存里没有就从持久层拿
				SecurePrefs listInfo = SecurePrefs.getInstance(context);
				// The persisted record is stored as JSON under the key "ListMac".
				String listInfoStr = listInfo.getSecureString("ListMac", "");
				macInfo = new Gson().fromJson(listInfoStr, MacInfo.class);
			}
			offlineCount = macInfo.getOfflineNo();
			// 脱机号自增1
			long offlineNo = ByteUtils.hexToLong(offlineCount);
			offlineNo = offlineNo + 1;
			macInfo.setOfflineNo(ByteUtils.longToHex(offlineNo));
		}
		return macInfo;
	}

	/**
	 * 发送mac1
	 * 
	 * @param session
	 * @param handler
	 */
	private void sendTradeResult(CardSession session, Handler handler) {

		// what 0 carries the CardSession of a debit whose MAC1 matched and whose TAC and MAC2 were
		// made.
		Message message = new Message();
		message.obj = session;
		message.what = 0;
		handler.sendMessage(message);

	}

	
	/**
	 * 
	 * 发送给服务器mac信息
	 * @param smInfo
	 * @param handler
	 */
	private void sendMacInfo(SocketMACInfo smInfo,Handler handler){
		
		// what 1 carries the SocketMACInfo for the branch where MAC work is handed off instead of
		// done here.
		Message message = new Message();
		message.obj = smInfo;
		message.what = 1;
		handler.sendMessage(message);	
	}


	/**
	 * 
	 * @param offlineNo
	 * @param appJson
	 * @return 根据参数aid,返回文件18里对应的键值数据.
	 */
	private String findBinFile18(String offlineNo, JsonObject appJson) {
		// Returns "" for a null JSON, an empty offline number, or a missing or empty file entry.
		if (appJson == null || TextUtils.isEmpty(offlineNo)) {
			return "";
		}

		JsonPrimitive primitive = appJson.getAsJsonPrimitive("BIN_FILE_18_01");

		if (primitive == null) {
			return "";
		}

		String file18Str = primitive.getAsString();

		

		if (TextUtils.isEmpty(file18Str)) {
			return "";
		}

		// Only the first 4 chars are compared, ignoring case, so an offline number of any other
		// length never matches; a file string under 4 chars throws to the caller.
		String file18OfflineNo = file18Str.substring(0, 4).toUpperCase();
		if (offlineNo.toUpperCase().equals(file18OfflineNo)) {
			return file18Str;
		}

		return "";
	}
	
	    /**
	    *
	    * @param command
	    * @param appId
	    * @param appJson
	    * @return
	    */
	   public String buildQueryResult(String command, String appId,
				JsonObject appJson) {
		   // No length check comes first; a command too short for the header throws and is caught,
		   // returning "".
		   String result = "";
			try {
				
				String ins = command.substring(4, 6);
				String kind = command.substring(6, 8);
				String strLen = command.substring(8, 10);
				if (TextUtils.isEmpty(ins)) {
					result = CardFields.ERR_LENGTH;
					return result;
				}
				if (TextUtils.isEmpty(kind)) {
					result = CardFields.ERR_LENGTH;
					return result;
				}
				if (TextUtils.isEmpty(strLen)) {
					result = CardFields.ERR_LENGTH;
					return result;
				}

				int len = 0;
				// For ins 00 to 04 the data length must equal 4 bytes; it is not checked for ins
				// 05.
				len = ByteUtils.hexToInt(strLen);

				// Required even for kind "01" queries.
				if (CardState.cardJson == null)  return CardFields.ERR_DATA;
				
				// 查询
				if (ins.equals("00") || ins.equals("01")
						|| ins.equals("02") || ins.equals("03")
						|| ins.equals("04")) {
					if (len != 4) {// 查询返回成功，表示返回长度为4
						result = CardFields.ERR_LENGTH;
						return result;
					}
					JsonPrimitive primitive = null;
					// 余额查询
					if (ins.equals("00") || ins.equals("03")) {
						// Kind "02" reads CardState.cardJson and kind "01" reads appJson. Any
						// other kind leaves primitive null and yields ERR_DATA.
						if (kind.equals("02")) {
							primitive = CardState.cardJson.getAsJsonPrimitive("blc");
						}else if(kind.equals("01")){
							primitive = appJson.getAsJsonPrimitive("ED_BALANCE");
						}
						// The stored string is returned in full, unlike init, which cuts the
						// balance to 8 chars.
						if (primitive != null)
							result = primitive.getAsString() + CardFields.SW_SUCCESS;
						else
							result = CardFields.ERR_DATA;
					}
					// 单次限额查询
					else if (ins.equals("01")) {
						// Kind "02" reads "lo" and kind "01" reads ED_OVERDRAFT_LIMIT, the same
						// values init checks as the overdraft limit.
						if (kind.equals("02")) {
							primitive = CardState.cardJson.getAsJsonPrimitive("lo");
						}else if(kind.equals("01")){
							primitive = appJson.getAsJsonPrimitive("ED_OVERDRAFT_LIMIT");
						}
						if (primitive != null)
							result = primitive.getAsString() + CardFields.SW_SUCCESS;
						else
							result = CardFields.ERR_DATA;
					}
					// 日消费累计限额
					else if (ins.equals("02")) {
						// Reads the overdraft amount, "od" or ED_OVERDRAFT_AMT by kind.
						if (kind.equals("02")) {
							primitive = CardState.cardJson.getAsJsonPrimitive("od");
						}else if(kind.equals("01")){
							primitive = appJson.getAsJsonPrimitive("ED_OVERDRAFT_AMT");
						}
						if (primitive != null)
							result = primitive.getAsString() + CardFields.SW_SUCCESS;
						else
							result = CardFields.ERR_DATA;
					}
					// 余额上限
					else if (ins.equalsIgnoreCase("04")) {
						// Reads the balance upper limit, "ulb" or ED_UPPER_LIMIT by kind.
						if (kind.equals("02")) {
							primitive = CardState.cardJson.getAsJsonPrimitive("ulb");
						}else if(kind.equals("01")){
							primitive = appJson.getAsJsonPrimitive("ED_UPPER_LIMIT");
						}
						if (primitive != null)
							result = primitive.getAsString() + CardFields.SW_SUCCESS;
						else
							result = CardFields.ERR_DATA;
					}
				}
				// 查询明细，暂不需要
				else if (ins.equals("07")) {
					// Detail queries are answered with ERR_PARAM.
					result = CardFields.ERR_PARAM;
				}
				// 同时查询余额、余额上限、透支额和透支限额
				else if (ins.equals("05")) {

					// ins "05" joins four values in order: balance, upper limit, overdraft amount,
					// overdraft limit, each at its stored width.
					JsonPrimitive primitive = null;
					if (kind.equals("02")) {
						primitive = CardState.cardJson.getAsJsonPrimitive("blc");
					}else if(kind.equals("01")){
						primitive = appJson.getAsJsonPrimitive("ED_BALANCE");
					}
					
					JsonPrimitive primitiveUpperLimit = null;
					if (kind.equals("02")) {
						primitiveUpperLimit = CardState.cardJson.getAsJsonPrimitive("ulb");
					}else if(kind.equals("01")){
						primitiveUpperLimit = appJson.getAsJsonPrimitive("ED_UPPER_LIMIT");
					}
					
					JsonPrimitive primitiveOverdraftAmt = null;
					if (kind.equals("02")) {
						primitiveOverdraftAmt = CardState.cardJson.getAsJsonPrimitive("od");
					}else if(kind.equals("01")){
						primitiveOverdraftAmt = appJson.getAsJsonPrimitive("ED_OVERDRAFT_AMT");
					}
					
					JsonPrimitive primitiveOverdraftLimit = null;
					if (kind.equals("02")) {
						primitiveOverdraftLimit = CardState.cardJson.getAsJsonPrimitive("lo");
					}else if(kind.equals("01")){
						primitiveOverdraftLimit = appJson.getAsJsonPrimitive("ED_OVERDRAFT_LIMIT");
					}
					
					// All four must exist; one missing value makes the whole answer ERR_DATA.
					if (primitive != null && primitiveUpperLimit != null && primitiveOverdraftAmt != null && primitiveOverdraftLimit != null) {
						result = primitive.getAsString() +
								 primitiveUpperLimit.getAsString() +
								 primitiveOverdraftAmt.getAsString() +
								 primitiveOverdraftLimit.getAsString()
								 + CardFields.SW_SUCCESS;
					
					}
					else
						result = CardFields.ERR_DATA;
				}
				else {
					// Any other ins gives ERR_PARAM.
					result = CardFields.ERR_PARAM;
				}

			} catch (Exception e) {
				// Exceptions are only printed and the method returns the result held so far,
				// usually "".
				e.printStackTrace();
			}

			return result;
	   }


	/**
	 * 构造返回的成功数据
	 * 
	 * @param command
	 * @return
	 */
	public String getOkResponse(String command, String appId,
			JsonObject appJson) {
		// Ignores every argument and returns the success word.
		return CardFields.SW_SUCCESS;
	}
	/**
	 * 处理消费
	 *
	 * @param appId
	 *            应用标识
	 * @param command
	 *            命令行
	 * @param appJson
	 *            Json数据
	 * @param handler
	 */
	public String processDebit(String appId, String command, JsonObject appJson, Handler handler) {
		// The appId parameter is only copied into SocketMACInfo's aid. All MAC inputs use the
		// field this.posId set during init.
		String result = null;
		// Upper-cased here, so the aid sent in SocketMACInfo is upper case.
		appId = appId.toUpperCase();
		try {
			if (command.length() < 10) {
				result = CardFields.ERR_LENGTH;
				return result;
			}
			String ins = command.substring(4, 6);
			String kind = command.substring(6, 8);
			String strLen = command.substring(8, 10);
			// Here the kind byte must be "00"; the e-cash or wallet choice comes from tradeKind
			// stored by init.
			if (!"00".equals(kind)) {
				result = CardFields.ERR_PARAM;
				return result;
			}
			// 0x0F = 15 bytes, 30 hex chars: terminal data 8, date 8, time 6, MAC1 8.
			if (!"0F".equals(strLen)) {
				result = CardFields.ERR_LENGTH;
				return result;
			}
			int len = 0;
			len = ByteUtils.hexToInt(strLen);
			// 15 bytes are 30 chars after the 10-char header, so len is 40 and anything after it
			// is Le.
			len = (len << 1) + 10;
			String lenStr = command.substring(len, command.length());

			// Le may be absent, "00" or "08"; 8 bytes match the TAC and MAC2 of 4 bytes each.
			if (!"08".equals(lenStr) && !"".equals(lenStr)
					&& !"00".equals(lenStr)) {
				result = CardFields.ERR_LE_PREFIX + "08";
				return result;
			} else {
				if (!TextUtils.isEmpty(lenStr)) {
					ByteUtils.hexToInt(lenStr);
				}
			}
			// 消费初始化
			String init = command.substring(10, len);
			// 消费交易初始化(文件15)
			// 终端交易信息
			String file15 = init.substring(0, 8);
			// 交易日期
			tradeDate = init.substring(8, 16);
			// 交易时间
			tradeTime = init.substring(16, 22);
			// MAC1
			String mac1Str = init.substring(22, 30);
			// Always 8 here, since file15 is a fixed 8-char cut.
			int fileLen = file15.length();
			String offlineCount = "";
			JsonPrimitive primitive = null;
			//查询脱机计数
			if ("01".equals(tradeKind)) {
				primitive = appJson.getAsJsonPrimitive("ED_OFF_CNT");
			} else if ("02".equals(tradeKind)) {
				primitive = CardState.cardJson.getAsJsonPrimitive("oc");
			}
			// A missing count leaves "" in processKeyData and in the stored MacInfo.
			if (primitive != null) offlineCount = primitive.getAsString();
			// processKeyData is random from init, plus the card offline count, plus the last 4
			// chars of file15. For example, file15 "0000ABCD" contributes "ABCD".
			String processKeyData = random + offlineCount + file15.substring(fileLen - 4, fileLen);
			SocketMACInfo macInfo = new SocketMACInfo();
	
			// 从原始数据里拿出来进行信息对比判断
			primitive = appJson.getAsJsonPrimitive("BIN_FILE_15");
			// When the first 8 chars of BIN_FILE_15 equal the fixed value below, MAC work is
			// handed off with what 1 and "251" is returned in place of a status word, with no
			// local MAC check.
			if (primitive != null) {
				String file15Info = primitive.getAsString();
				if (!TextUtils.isEmpty(file15Info)) {
					String city = file15Info.substring(0, 8);
					 macInfo.setCity(city);
					if ("02205810".equals(city)) {

						 macInfo.setAid(appId);
						 macInfo.setApduStr(command);

						primitive = CardState.cardJson.getAsJsonPrimitive("cn");
						if (primitive != null) {
							String cardNo = primitive.getAsString();
							 macInfo.setCardNo(cardNo);
						}
						
						primitive = CardState.cardJson.getAsJsonPrimitive("oc");
						if (primitive != null) {
							 macInfo.setOfflineNum(primitive.getAsString());
						} 
						 macInfo.setPosid(this.posId);
						 macInfo.setRandom(this.random);
						 macInfo.setTradeAmt(this.tradeAmount);
						 macInfo.setTradeType(tradeType);
						 macInfo.setTrade_type(tradeKind);
						 macInfo.setTrade_date(tradeDate);
						 macInfo.setTrade_time(tradeTime);
						 macInfo.setMac1(mac1Str);
						 
						sendMacInfo(macInfo, handler);
						
						result = "251";
						return result;
					}
				}
			}
			// 查找密钥
			// 交易信息
			String mac1Res = this.tradeAmount + this.tradeType + this.posId + this.tradeDate + this.tradeTime;
			
			// Both "si" and its tk1 entry must be present before a MAC is computed, each with its
			// own error code.
			JsonObject siInfo = appJson.getAsJsonObject("si");
			if (siInfo == null) {
				result = CardFields.ERR_DEBIT;
				handler.obtainMessage(8, Integer.valueOf(ERR_CARD_KEY_EMPTY)).sendToTarget();
				return result;
			}
			
			primitive = siInfo.getAsJsonPrimitive("tk1");
			if (primitive == null) {
				result = CardFields.ERR_DEBIT;
				handler.obtainMessage(8, Integer.valueOf(ERROR_CARD_tk1_INVALID)).sendToTarget();
				return result;
			}

			// 核对mac1
			mac1Res = secretKeyHelper.computeMacWithJsonKey(processKeyData, siInfo, mac1Res, deviceId, tradeKind);
	
			// An empty result means the MAC could not be computed, reported as
			// ERROR_CARD_MAC1_INVALID.
			if (TextUtils.isEmpty(mac1Res)) {
				result = CardFields.ERR_DEBIT;
				handler.obtainMessage(8, Integer.valueOf(ERROR_CARD_MAC1_INVALID))
					.sendToTarget();
				return result;
			} else {
				// 检测mac1是否正确
				String m1 = mac1Res.substring(0, 8);
				// Only the first 8 chars are compared, and String.equals is case-sensitive, so the
				// hex case must match.
				if (!mac1Str.equals(m1)) {
					result = CardFields.ERR_DEBIT;
					handler.obtainMessage(8, Integer.valueOf(ERROR_CARDANDPSE_MAC1_INVALID))
							.sendToTarget();
					return result;
				}
			}

			// 拼接计算参数
			String inputFile15 = this.tradeAmount + this.tradeType + this.posId
					+ file15 + this.tradeDate + this.tradeTime;

			// 计算返回数据的前8位
			String mac1FromCard = secretKeyHelper.decryptMacKey(inputFile15, siInfo, deviceId);
		
			// The TAC input is the MAC1 input with the 8 chars of file15 put between POS id and
			// date.
			if (TextUtils.isEmpty(mac1FromCard)) {
				result = CardFields.ERR_DEBIT;
				handler.obtainMessage(8, Integer.valueOf(ERROR_CARD_TAC1_INVALID))
						.sendToTarget();
				return result;
			}
			// TAC is the first 8 chars (4 bytes) of the result.
			String tac = mac1FromCard.substring(0, 8);
			
			String mac2FromCard = secretKeyHelper.computeMacWithJsonKey(processKeyData, siInfo, this.tradeAmount, deviceId, tradeKind);

			// MAC2 uses the same process key as MAC1, but only the amount as data.
			if (TextUtils.isEmpty(mac2FromCard)) {
				result = CardFields.ERR_DEBIT;
				handler.obtainMessage(8, Integer.valueOf(ERROR_CARD_MAC2_INVALID))
						.sendToTarget();
				return result;
			}
			// 成功
			String mac2 = mac2FromCard.substring(0, 8);
			// tac then mac2, 8 chars each, followed by the success word.
			result = tac + mac2 + CardFields.SW_SUCCESS;

			// Session fields are reused: aid holds POS id, random the trade type, cardNo the
			// amount, apduStr the time, randomKeyName the random, posid the kind, token file15 and
			// mac1 the date; the what 0 receiver must read them this way.
			CardSession session = new CardSession();

			// The offline number saved is the count read before this debit.
			MacInfo  info = new MacInfo(); 
			info.setMac2(mac2);
			info.setMac1(mac1Str); 
			info.setTac(tac);
			info.setTradeFlag(this.tradeType);
			info.setOfflineNo(offlineCount);
			
			session.setAid(this.posId);
			session.setTradeDate(this.tradeDate);
			session.setRandom(this.tradeType);
			session.setCardNo(this.tradeAmount);
			session.setApduStr(this.tradeTime);
			session.setRandomKeyName(this.random);
			session.setPosid(tradeKind);
			session.setToken(file15);
			session.setMac1(this.tradeDate);
			session.setTac(tac); 
			session.setMacInfo(info );
			sendTradeResult(session, handler);

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception posts its message with what 5 and returns ERR_DEBIT.
			result = CardFields.ERR_DEBIT;
			handler.obtainMessage(5, e.getMessage()).sendToTarget();
			return result;
		}
		return result;
	}

	/**
	 * 
	 * @param command
	 * @param handler
	 */
	
	public String getAc(String command, Handler handler) {
		// Starts as ERR_DATA, so an empty "ac", or one shorter than asked, which throws and is
		// caught, returns ERR_DATA.
		String result = CardFields.ERR_DATA;
		try {
			String ins = command.substring(4, 6);
			String kind = command.substring(6, 8);
			String lc = command.substring(8, 10);
			int acLength = 0;
			if (!TextUtils.isEmpty(lc)) {
				// lc counts bytes; for example "08" asks for 16 hex chars.
				acLength = ByteUtils.hexToInt(lc) << 1;
			}

			// A zero length returns success without reading cardJson.
			if (acLength == 0)  return CardFields.SW_SUCCESS;

			if (CardState.cardJson == null) {
				handler.obtainMessage(8, Integer.valueOf(ERR_CARD_DATA_EMPTY))
					.sendToTarget();
				return CardFields.ERR_DATA;
			}
			
			JsonPrimitive primitive = CardState.cardJson.getAsJsonPrimitive("ac");
			
			if (primitive != null) {
				String acStr = primitive.getAsString();

				if(!TextUtils.isEmpty(acStr)){
					// Returns the first acLength chars of "ac". For example, "08" gives 16 chars.
					result = acStr.substring(0, acLength) + CardFields.SW_SUCCESS;
				}
			} else {
				result = CardFields.ERR_DATA;
			}
		} catch (Exception e) {
			// The exception is only printed; the caller gets ERR_DATA unless a result was already
			// set.
			e.printStackTrace();
		}
		return result;

	}
	
	
	
	
	
}

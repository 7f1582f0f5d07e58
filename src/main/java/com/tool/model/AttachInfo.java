/*
 * Holds a flat set of String fields with one plain getter and setter each and no logic between
 * them. The fields fall into groups by prefix: card and device details, one unprefixed set (sign,
 * partnerid, noncestr, timestamp, prepayid, appid), then the alipay_, bank_, wx_ and ykt_ sets,
 * each with its own sign and timestamp. Nothing is validated, defaulted or derived from anything
 * else. toString is the only method that reads more than one field.
 */
package com.tool.model;

public class AttachInfo {
    /**
     * Every field is a String that starts as null, and no constructor sets any of them, so a field
     * that was never set reads back as null; setters store exactly what they are given, empty text
     * included.
     */
    private String loginToken;
    private String vcardno;

    /**
     * card_orderid and card_no are stored independently, and setting one never changes the other.
     */
    private String card_orderid;



    /**
     * The card_no accessors sit above the field they use; Java resolves fields regardless of where
     * they are declared, so moving the declaration changes nothing.
     */
    public String getCard_no() {
		return card_no;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}

	private String card_no;
    
    /**
     * Amounts are kept as text, not numbers, and nothing here parses or rounds them, so a value
     * such as "10" or "10.00" is read back and printed exactly as the caller set it.
     */
    private String createCardAmount;

    private String rechargeAmt;

    /**
     * ID
     */
    private String deviceToken;
    
    private String phonemodel;
    
    private String consumecardcity;
   
    private String pos_city;
    
    private String physicsno;
    
    private String applycardcity;


    /**
     * SIGN
     */
    private String sign;

    /**
     * partnerid and the other unprefixed fields form one set beside the prefixed ones; this class
     * never copies a value from one set into another, so each set must be filled on its own.
     */
    private String partnerid;

    /**
     * randomstring
     */
    private String noncestr;

    /**
     * timestamp
     */
    private String timestamp;

    /**
     * prepayid
     */
    private String prepayid;

    /**
     * appid
     */
    private String appid;
    
    /**
     * whiteUserFlag is a String rather than a boolean, so any test of it happens in calling code,
     * and that code must allow for null.
     */
    private String whiteUserFlag;

    /**
     * openid
     */
    private String alipay_openid;
    /**
     * appid
     */
    private String alipay_appid;
    /**
     * alipay_auto_token
     */
    private String alipay_auto_token;
    
    /**
     * alipay_sign
     */
    private String alipay_sign;
    /**
     * alipay_timestamp
     */
    private String alipay_timestamp;

    /**
     * alipay_trade_no
     */
    private String alipay_trade_no;


    
    /**
     * bank_cardno is a separate field from card_no and ykt_cardno, and each setter writes only its
     * own field.
     */
    private String bank_name;
    
    private String bank_cardno;
    
    private String bank_type;
    
    private String bank_prepayid;
    
    /**
     * bank_sign
     */
    private String bank_sign;

    private String bank_timestamp;
    
    
    /**
     * openid
     */
    private String wx_openid;
    /**
     * appid
     */
    private String wx_appid;

    private String wx_noncestr;
    /**
     * The wx_package accessors come before the field's declaration; as with card_no, this order
     * has no effect.
     */
    public String getWx_package() {
		return wx_package;
	}

	public void setWx_package(String wx_package) {
		this.wx_package = wx_package;
	}

    private String wx_package;

    private String wx_partnerid;

    private String wx_prepayid;

    /**
     * sign
     */
    private String wx_sign;
    /**
     * timestamp
     */
    private String wx_timestamp;
    
    private String wx_realname;
    
    
    public String getWx_realname() {
		return wx_realname;
	}

	public void setWx_realname(String wx_realname) {
		this.wx_realname = wx_realname;
	}

    /**
     * The ykt_ group has a card number, prepay id, sign and timestamp, but no appid or noncestr of
     * its own.
     */
    private String ykt_cardno;

    private String ykt_prepayid;

    /**
     * sign
     */
    private String ykt_sign;
    /**
     * timestamp
     */
    private String ykt_timestamp;

    
    public String getCard_orderid() {
		return card_orderid;
	}

	public void setCard_orderid(String card_orderid) {
		this.card_orderid = card_orderid;
	}

	public String getLoginToken() {
		return loginToken;
	}

	public void setLoginToken(String loginToken) {
		this.loginToken = loginToken;
	}

	public String getVcardno() {
		return vcardno;
	}

	public void setVcardno(String vcardno) {
		this.vcardno = vcardno;
	}

	public String getCreateCardAmount() {
		return createCardAmount;
	}

	public void setCreateCardAmount(String createCardAmount) {
		this.createCardAmount = createCardAmount;
	}

	public String getRechargeAmt() {
		return rechargeAmt;
	}

	public void setRechargeAmt(String rechargeAmt) {
		this.rechargeAmt = rechargeAmt;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}


	public String getPartnerid() {
		return partnerid;
	}

	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
	

    public String getWhiteUserFlag() {
		return whiteUserFlag;
	}

	public void setWhiteUserFlag(String whiteUserFlag) {
		this.whiteUserFlag = whiteUserFlag;
	}

    public String getAlipay_openid() {
		return alipay_openid;
	}

	public void setAlipay_openid(String alipay_openid) {
		this.alipay_openid = alipay_openid;
	}

	public String getAlipay_appid() {
		return alipay_appid;
	}

	public void setAlipay_appid(String alipay_appid) {
		this.alipay_appid = alipay_appid;
	}
	

	public String getAlipay_auto_token() {
		// The this. prefix reads the same field that the bare names read in the other getters.
		return this.alipay_auto_token;
	}

	public void setAlipay_auto_token(String alipay_auto_token) {
		this.alipay_auto_token = alipay_auto_token;
	}


	public String getAlipay_sign() {
		return alipay_sign;
	}

	public void setAlipay_sign(String alipay_sign) {
		this.alipay_sign = alipay_sign;
	}

	public String getAlipay_timestamp() {
		return alipay_timestamp;
	}

	public void setAlipay_timestamp(String alipay_timestamp) {
		this.alipay_timestamp = alipay_timestamp;
	}
	
    public String getAlipay_trade_no() {
		return alipay_trade_no;
	}

	public void setAlipay_trade_no(String alipay_trade_no) {
		this.alipay_trade_no = alipay_trade_no;
	}
	
	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}
	
	public String getBank_cardno() {
		return bank_cardno;
	}

	public void setBank_cardno(String bank_cardno) {
		this.bank_cardno = bank_cardno;
	}

	public String getBank_type() {
		return bank_type;
	}

	public void setBank_type(String bank_type) {
		this.bank_type = bank_type;
	}
	
	public String getBank_prepayid() {
		return bank_prepayid;
	}

	public void setBank_prepayid(String bank_prepayid) {
		this.bank_prepayid = bank_prepayid;
	}
	public String getBank_sign() {
		return bank_sign;
	}

	public void setBank_sign(String bank_sign) {
		this.bank_sign = bank_sign;
	}

	public String getBank_timestamp() {
		return bank_timestamp;
	}

	public void setBank_timestamp(String bank_timestamp) {
		this.bank_timestamp = bank_timestamp;
	}
	

	
	public String getWx_openid() {
		return wx_openid;
	}

	public void setWx_openid(String wx_openid) {
		this.wx_openid = wx_openid;
	}

	public String getWx_appid() {
		return wx_appid;
	}

	public void setWx_appid(String wx_appid) {
		this.wx_appid = wx_appid;
	}

	public String getWx_noncestr() {
		return wx_noncestr;
	}

	public void setWx_noncestr(String wx_noncestr) {
		this.wx_noncestr = wx_noncestr;
	}
	
	public String getWx_partnerid() {
		return wx_partnerid;
	}

	public void setWx_partnerid(String wx_partnerid) {
		this.wx_partnerid = wx_partnerid;
	}
	
	public String getWx_prepayid() {
		return wx_prepayid;
	}

	public void setWx_prepayid(String wx_prepayid) {
		this.wx_prepayid = wx_prepayid;
	}
	
	public String getWx_sign() {
		return wx_sign;
	}

	public void setWx_sign(String wx_sign) {
		this.wx_sign = wx_sign;
	}
	
	public String getWx_timestamp() {
		return wx_timestamp;
	}

	public void setWx_timestamp(String wx_timestamp) {
		this.wx_timestamp = wx_timestamp;
	}
	
	public String getYkt_cardno() {
		return ykt_cardno;
	}

	public void setYkt_cardno(String ykt_cardno) {
		this.ykt_cardno = ykt_cardno;
	}
	
	public String getYkt_prepayid() {
		return ykt_prepayid;
	}

	public void setYkt_prepayid(String ykt_prepayid) {
		this.ykt_prepayid = ykt_prepayid;
	}
	
	public String getYkt_sign() {
		return ykt_sign;
	}

	public void setYkt_sign(String ykt_sign) {
		this.ykt_sign = ykt_sign;
	}
	
	public String getYkt_timestamp() {
		return ykt_timestamp;
	}

	public void setYkt_timestamp(String ykt_timestamp) {
		this.ykt_timestamp = ykt_timestamp;
	}
	
    public String getPhonemodel() {
		return phonemodel;
	}
	
	public void setPhonemodel(String phonemodel) {
		this.phonemodel = phonemodel;
	}
	public String getConsumecardcity() {
		return consumecardcity;
	}
	
	public void setConsumecardcity(String consumecardcity) {
		this.consumecardcity = consumecardcity;
	}
	public String getPos_city() {
		return pos_city;
	}
	
	public void setPos_city(String pos_city) {
		this.pos_city = pos_city;
	}
	public String getPhysicsno() {
		return physicsno;
	}
	
	public void setPhysicsno(String physicsno) {
		this.physicsno = physicsno;
	}
	
	public String getApplycardcity() {
		return applycardcity;
	}
	
	public void setApplycardcity(String applycardcity) {
		this.applycardcity = applycardcity;
	}
    /**
     * Builds one string of every field as name='value' pairs, in a fixed order that differs from
     * the declaration order. Null fields print as the text null and no value is masked, so
     * loginToken, bank_cardno and every sign appear as stored wherever this string is written.
     * pos_city is printed under the label posCity, so a search of the output must use that label.
     */
    @Override
    public String toString() {
        // Example: with only card_no set to 123, the output begins AttachInfo{card_orderid='null',
        // card_no='123', and every later field shows 'null'.
        return "AttachInfo{" +
        		"card_orderid='" + card_orderid + '\'' +
        		", card_no='" + card_no + '\'' +
                ", loginToken='" + loginToken +
                "" + vcardno + '\'' +
                ", createCardAmount='" + createCardAmount + '\'' +
                ", rechargeAmt='" + rechargeAmt + '\'' +
                ", phonemodel='" + phonemodel + '\'' +
                ", deviceToken='" + deviceToken + '\'' +
                ", consumecardcity='" + consumecardcity + '\'' +
                ", posCity='" + pos_city + '\'' +
                ", physicsno='" + physicsno + '\'' +
                ", applycardcity='" + applycardcity + '\'' +
                ", sign='" + sign + '\'' +
                ", partnerid='" + partnerid + '\'' +
                ", noncestr='" + noncestr + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", prepayid='" + prepayid + '\'' +
                ", appid='" + appid + '\'' +
                ", whiteUserFlag='" + whiteUserFlag + '\'' +
                ", alipay_openid='" + alipay_openid + '\'' +
                ", alipay_appid='" + alipay_appid + '\'' +
                ", alipay_auto_token='" + alipay_auto_token + '\'' +
                ", alipay_sign='" + alipay_sign + '\'' +
                ", alipay_timestamp='" + alipay_timestamp + '\'' +
                ", alipay_trade_no='" + alipay_trade_no + '\'' +
                ", bank_name='" + bank_name + '\'' +
                ", bank_cardno='" + bank_cardno + '\'' +
                ", bank_type='" + bank_type + '\'' +
                ", bank_prepayid='" + bank_prepayid + '\'' +
                ", bank_sign='" + bank_sign + '\'' +
                ", bank_timestamp='" + bank_timestamp + '\'' +
                ", wx_openid='" + wx_openid + '\'' +
                ", wx_appid='" + wx_appid + '\'' +
                ", wx_noncestr='" + wx_noncestr + '\'' +
                ", wx_package='" + wx_package + '\'' +
                ", wx_partnerid='" + wx_partnerid + '\'' +
                ", wx_prepayid='" + wx_prepayid + '\'' +
                ", wx_sign='" + wx_sign + '\'' +
                ", wx_timestamp='" + wx_timestamp + '\'' +
                ", wx_realname='" + wx_realname + '\'' +
                ", ykt_cardno='" + ykt_cardno + '\'' +
                ", ykt_prepayid='" + ykt_prepayid +
                "" + ykt_sign + '\'' +
                ", ykt_timestamp='" + ykt_timestamp + '\'' +
                '}';
    }

}

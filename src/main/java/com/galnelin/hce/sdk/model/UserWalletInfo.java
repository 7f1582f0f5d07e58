/*
 * Holds a snapshot of a user's wallet account as twelve String properties, with plain getters and
 * setters and a toString that prints them all. Amounts, states and the creation time all stay as
 * text, so callers parse them and must handle null or malformed values. Accessor names keep the
 * fields' underscores, as in getCash_amount, while depositAmt alone is camelCase.
 */
package com.galnelin.hce.sdk.model;

public class UserWalletInfo {
    private String account_state;//用户资金账户状态
    private String account_type;//账户类型
    /**
     * Each amount is a separate String. No code here checks that total_amount agrees with
     * cash_amount, uncash_amount or not_pass_amount, so each must be set on its own and may
     * disagree with the others.
     */
    private String cash_amount;//现金余额
    private String create_time;
    private String depositAmt;
    /**
     * is_not_use_password and paypassword_state are Strings, not booleans, so any test on them is
     * a string comparison. A null value fails an equals check made on the field itself.
     */
    private String is_not_use_password;//免密支付功能
    private String not_pass_amount; //未通过金额
    private String paypassword_state; //支付账户密码状态
    private String total_amount; //总额度
    private String uncash_amount;
    private String user_id;//用户ID
    private String username;//用户名称

    public String getAccount_state() {
        return account_state;
    }

    public String getAccount_type() {
        return account_type;
    }

    public String getCash_amount() {
        return cash_amount;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getDepositAmt() {
        return depositAmt;
    }

    public String getIs_not_use_password() {
        return is_not_use_password;
    }

    public String getNot_pass_amount() {
        return not_pass_amount;
    }

    public String getPaypassword_state() {
        return paypassword_state;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public String getUncash_amount() {
        return uncash_amount;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setAccount_state(String account_state) {
        this.account_state = account_state;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public void setCash_amount(String cash_amount) {
        this.cash_amount = cash_amount;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setDepositAmt(String depositAmt) {
        this.depositAmt = depositAmt;
    }

    public void setIs_not_use_password(String is_not_use_password) {
        this.is_not_use_password = is_not_use_password;
    }

    public void setNot_pass_amount(String not_pass_amount) {
        this.not_pass_amount = not_pass_amount;
    }

    public void setPaypassword_state(String paypassword_state) {
        this.paypassword_state = paypassword_state;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public void setUncash_amount(String uncash_amount) {
        this.uncash_amount = uncash_amount;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // The output includes user_id and username alongside every amount, in declaration order.
        // An unset field prints as null in quotes, for example cash_amount='null'.
        return "UserWalletInfo{" +
                "account_state='" + account_state + '\'' +
                ", account_type='" + account_type + '\'' +
                ", cash_amount='" + cash_amount + '\'' +
                ", create_time='" + create_time + '\'' +
                ", depositAmt='" + depositAmt + '\'' +
                ", is_not_use_password='" + is_not_use_password + '\'' +
                ", not_pass_amount='" + not_pass_amount + '\'' +
                ", paypassword_state='" + paypassword_state + '\'' +
                ", total_amount='" + total_amount + '\'' +
                ", uncash_amount='" + uncash_amount + '\'' +
                ", user_id='" + user_id + '\'' +
                ", username='" + username + '\'' +
                '}';
    }
}

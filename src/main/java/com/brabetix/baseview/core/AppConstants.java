/*
 * Holds mutable static class and package names for the login, register and host screens.
 * homeActivity copies Constants.MAIN_ACTIVITY when this class is initialized.
 */
package com.brabetix.baseview.core;

/**
 * 
 *<功能描述> 应用配置文件
 */
public final class AppConstants
{
	/**
	 * login界面
	 */
	public static String  loginActivity="com.mygolbs.mybus.LoginActivity";
	/**
	 * register界面
	 */
	public static String  registerActivity="com.mygolbs.mybus.RegisterActivity";
	
	public static String appPackage="com.mygolbs.mybus";
	/**
	 * 宿主主界面
	 */
	public static String homeActivity=Constants.MAIN_ACTIVITY;
}

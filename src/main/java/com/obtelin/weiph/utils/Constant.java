/*
 * Holds app-wide settings as mutable static fields: the debug switch, database name and version,
 * and server addresses for pages, images and the update descriptor.
 */
package com.obtelin.weiph.utils;

/**
 * 常用常量数据
 * 
 *
 */
public class Constant {
	/**
	 * Every WPDebug.d and WPDebug.e overload checks this flag and prints nothing when it is false.
	 * The WPDebug.log overloads ignore it.
	 */
	public static boolean DEBUG = false;
	
	//数据库信息
	public static String WP_DB_NAME = "weiph.db";
	public static Integer WP_DB_VERSION = 1;
	
	//资源文件
	public static String WEBSITE_HOME_URL =  "http://www.portal.example/?m=appsearch&q=%E5%AE%B6%E5%B1%85&t=app";
	public static String APP_SEARCH_PAGE_URL =  "http://www.portal.example/?g=mobile&m=appsearch&a=search";
	public static String APP_HOT_PAGE_URL =	"http://www.portal.example/?g=mobile&m=appsearch&a=hot";
	//商品页地址，后接商品 id
	public static String APP_ITEM_PAGE_URL = "http://www.portal.example/?g=mobile&m=item&a=index&id=";
	
	public static String APP_VERSION_UPDATE_XML_PATH="";
	
	//自动更新地址	
	public static String APP_AUTOUPDATE_XMLPATH= "http://www.portal.example/weiph/weiph.xml";
	
	//图片地址
	public static String APP_IMG_WEB_ROOT = "http://www.portal.example/data/upload/item/";
	
}

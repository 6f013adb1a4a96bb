/*
 * Holds app-wide constants and reassignable static settings in one class: a folder path on
 * external storage, share and payment configuration strings, a page size, and the string names
 * used with SharedPreferences. The class is never instantiated here. Callers read its static
 * fields directly, and any caller can reassign the non-final ones at runtime, so every reader sees
 * the latest value.
 */
package com.software.feixia.util;

import android.os.Environment;

import java.io.File;

/**
 * 
 * Description:用来存储一些常量之类的东西，或者公共的地方
 */
public class Confing
{

	/**
	 * Computed once, when the class first loads, by joining the external storage root, the folder
	 * name MagicStone and a trailing separator, so callers can append a file name directly, as in
	 * <root>/MagicStone/<name>. Because it is static final, the path stays fixed for the life of
	 * the process.
	 */
	public final static String productPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "MagicStone"
			+ File.separator;
	/*====================友盟分享===========================*/
	/**
	 * 微信分享接口 APP ID
	 */
	public static String WECHAT_APP_ID = "WECHAT_APP_ID_PLACEHOLDER";
	/**
	 * 微信分享接口 APP SECRET
	 */
	public static String WECHAT_APP_SECRET = "WECHAT_APP_SECRET_PLACEHOLDER";
	/**
	 * 新浪微博API APP_KEY
	 */
	public static String SINA_APP_KEY = "SINA_APP_KEY_PLACEHOLDER";
	/**
	 * 新浪微博API AppSecret
	 */
	public static String SINA_APP_SECRET = "SINA_APP_SECRET_PLACEHOLDER";
	/**
	 * 腾讯QQ API APP_ID
	 */
	public static String TENCENT_APP_ID = "TENCENT_APP_ID_PLACEHOLDER";
	/**
	 * 腾讯QQ API APP_KEY
	 */
	public static String TENCENT_APP_KEY = "TENCENT_APP_KEY_PLACEHOLDER";

	/*================支付宝支付======================*/
	/**
	 * RSA
	 */
	public static String RSA_ALIPAY_PUBLIC = "";

	/**
	 * These four payment settings have no initializer, so they stay null until some caller assigns
	 * them; any code reading them must run after that assignment.
	 */
	public static String PayPartnerID;
	public static String PaySellerNo;
	public static String PayNotifyUrl;
	public static String PayPrivateKey;
	/**
	 * 每页加载的数据条数
	 */
	public static int PageSize = 10;

	/********************************************************************************************/
	// SharedPreferences存储常量
	/********************************************************************************************/
	/** 是否记住密码 */
	public static final String SP_RememberPwd = "sp_rememberpwd";

	/** 是否记住登录 */
	public static final String SP_RememberSign = "sp_remembersign";

	/** 记住的手机号 */
	public static final String SP_RememberPhone = "sp_rememberphone";

	/** 保存APP存储 */
	public static final String SP_SaveInfo = "sp_info";
	// 是否到达消息中心
	public static final String SP_SaveMessage = "sp_msgcount";

	/** 保存用户信息 */
	public static final String SP_SaveUserInfo = "sp_userinfo";

	/** ModelID */
	public static final String SP_SaveUserInfo_TheUserId = "theuserid";

	/** Phone */
	public static final String SP_SaveUserInfo_Phone = "phone";

	/** 头像 */
	public static final String SP_SaveUserInfo_Photo = "photo";

	/** 用户名 **/
	public static final String SP_SaveUserInfo_Name = "name";

	/** 用户昵称 */
	public static final String SP_SaveUserInfo_NickName = "nickname";

	/** ID */
	public static final String SP_SaveUserInfo_Id = "Id";

	/** 用户类型 */
	public static final String SP_SaveUserInfo_UserType = "userType";

	/** SP_SaveUserInfo_RealName */
	public static final String SP_SaveUserInfo_RealName = "realname";

	/** SP_SaveUserInfo_LevelId */
	public static final String SP_SaveUserInfo_LevelId = "LevelId";

	/** SP_SaveUserInfo_LevelName */
	public static final String SP_SaveUserInfo_LevelName = "LevelName";

	/** SP_SaveUserInfo_GongYunUserId */
	public static final String SP_SaveUserInfo_GongYunUserId = "GongYunUserId";

	/** SP_SaveUserInfo_UserCode */
	public static final String SP_SaveUserInfo_UserCode = "UserCode";

	/** SP_SaveUserInfo_StrSex */
	public static final String SP_SaveUserInfo_Sex = "StrSex";

	/** SP_SaveUserInfo_BirthDay */
	public static final String SP_SaveUserInfo_BirthDay = "StrBirthday";

	/** 极光唯一别名 */
	public static final String SP_SaveUserInfo_JPush = "jpush";

	/** 存储下标键 */
	public static final String SP_SaveIndexKey = "sp_indexkey";
	/** 保存每个表的下标 */
	public static final String SP_SaveIndex = "sp_index";

	/** 存储登录信息 */
	public static final String SP_SaveLogin = "sp_logininfo";

	/** 登录密码 */
	public static final String SP_SaveLoginPassword = "LoginPassword";
	/** 登录电话 */
	public static final String SP_SaveLoginPhone = "LoginPhone";

	/** 购物车商品数量 */
	public static final String SP_CartCount = "cartCount";
	/** 消息数量 */
	public static final String SP_MessageCount = "messageCount";

	/** 存数搜索记录 */
	public static final String SP_SaveSearchRecord = "SP_SEARCH_RECORD";
	/**
	 * Differs from SP_SaveSearchRecord only by the _LIST suffix; they are separate strings, so a
	 * value stored under one is not found under the other.
	 */
	public static final String SP_SaveSearchRecord_LIST = "SP_SEARCH_RECORD_LIST";
	/**
	 * 验证码有效时间
	 */
	public static int ValidationCodeEffectionTime;

	/**
	 * Fixed at 3 and final, unlike PageSize and ValidationCodeEffectionTime, which callers can
	 * reassign; ValidationCodeEffectionTime has no initializer and reads 0 until set.
	 */
	public final static int MAX_PHOTO_NUM = 3;

}

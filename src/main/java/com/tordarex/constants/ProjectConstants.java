/*
 * Central constants for the app: the server endpoints, the SharedPreferences keys that CurrentUser
 * reads and writes, and the Intent extra keys passed between components. Each endpoint in Url is
 * built once, when the class is first loaded, by joining the HTTPS base address with a path. Some
 * endpoints carry String.format placeholders that callers must fill before sending, either %s or
 * numbered ones such as %1$s. The Url, Preferences and BundleExtra groups do not depend on one
 * another.
 */
package com.tordarex.constants;

/**
 * 项目的常量
 */
public class ProjectConstants {
	
	/** 接口地址 */
	public static class Url{
		/**
		 * Bare host name with no scheme. It also goes into the Host header that
		 * DataRequestCreator.commit adds to every request, so it must stay in step with URL_HOST.
		 */
		public static final String HOST = "api.shop.example";
		/**
		 * Static initializers run in textual order and every endpoint below reads this field, so
		 * it has to stay above them; a forward reference would not compile. Each endpoint copies
		 * the value once, so assigning a new URL_HOST at runtime does not change endpoints that
		 * were already built.
		 */
		public static String URL_HOST = "https://".concat(HOST);
		
		/** 用户权限的接口 */
		public static String API_USER_ADMIN =URL_HOST.concat("/AppService/GetUserInfo");
		
		/** 上传图片的接口 */
		public static String API_UPLOAD_IMG = URL_HOST.concat("/AppService/SaveImages");
		/** 获取主体的联合品类的接口 */
		public static String API_PRODUCT_CATEGORY_UNION = URL_HOST.concat("/AppService/GetProductCategory");
		
		/** 获取主体的分类接口 */
		public static String API_PRODUCT_CATEGORY = URL_HOST.concat("/AppService/GetTenantCategory");
		/** 获取二级标签的接口 */
		public static String API_PRODUCT_TAG = URL_HOST.concat("/AppService/GetTag?CategoryId=%s");
		/** 获取产品状态的接口 */
		public static String API_PRODUCT_STATUS = URL_HOST.concat("/AppService/GetProductStatus");
		
		/** 获取我的合作机构的接口 */
		public static String API_PRODUCT_CROP = URL_HOST.concat("/AppService/GetMyCorp");
		/** 获取交易状态 */
		public static String API_TRADE_STATUS = URL_HOST.concat("/AppService/GetTradeStatus");
		/** 获取导航的接口 */
		public static String API_TOP_NAV = URL_HOST.concat("/AppService/GetNav");
		/** 提交注册号的接口 */
		public static String API_PUSH_REGISTRATIONID = URL_HOST.concat("/AppService/SetRegistrationId");
		
		/** 获取需求列表的数据 */
		public static String API_SUPPLY = URL_HOST.concat("/AppService/GetDemandNav");
		
		/** 清除推送注册号的接口：注册号、用户ID */
		public static String API_USER_LOGIN_OUT = URL_HOST.concat("/AppService/ClearRegistrationId?registrationId=%1$s&userId=%2$s");
		/** 检测用户推送注册ID是否存在 */
		public static String API_USER_CHECK = URL_HOST.concat("/AppService/CheckRegistrationId?registrationId=%s");
		
		/** 登陆的页面 */
		public static String EK_USER_LOGIN = URL_HOST.concat("/Pages/Login");
		/** 用户退出的接口 */
		public static String EK_USER_LOGIN_OUT = URL_HOST.concat("/Com/User/Logout");
		
		/** 首页的接口 */
		public static String EK_TOP = URL_HOST.concat("/");
		/** 带搜索条件的接口 */
		public static String EK_PRODUCT_SEARCH = "?CategoryId=%1$s&Tags=%2$s&CorpId=%3$s&MultiWord=%4$s&Status=%5$s";
		/** 消息的接口 */
		public static String EK_MESSAGE = URL_HOST.concat("/Message/Detail/%s");
		
		/** 新增产品的接口 **/
		public static String EK_CREATE = URL_HOST.concat("/product/createForApp");
		/** 修改店铺的接口 */
		public static String EK_MODIFY_SHOP = URL_HOST.concat("/Shop/ModifyForApp");
		/**发布新需求 **/
		public static String EK_SUPPLY_CREATE = URL_HOST.concat("/Demand/Create");
		
		/**我的店铺**/
		public static String EK_MY_SHOP = URL_HOST.concat("/Pages/Shop");
		/**我的机构用户**/
		public static String EK_CROP_USER_LIST = URL_HOST.concat("/Pages/CorpUser");
		/**创建用户**/
		public static String EK_CREATE_USER = URL_HOST.concat("/CorpUser/CreateCorpUser");
		/**创建部门**/
		public static String EK_MY_SECTION = URL_HOST.concat("/CorpDepartment/Create");
	}	
	
	/** 本地保存的名字 */
	public class Preferences{
		/**保存是否登陆的cookie*/
		public static final String KEY_USER_COOKIES_INFO = "KEY_USER_COOKIES_INFO";
		/** 保存用户的table信息 */
		public static final String kEY_USER_NAV_INFO = "kEY_USER_NAV_INFO";
		
		/** 保存用户权限的信息 */
		public static final String KEY_USER_ADMIN_INFO = "KEY_USER_ADMIN_INFO";
	}
	
	/** bundle 传递。值 */
	public class BundleExtra{
		/**
		 * Each key's string equals its own constant name, which keeps the keys distinct. That
		 * matters because a second putExtra with the same key on one Intent or Bundle overwrites
		 * the first value.
		 */
		public static final String KEY_FRAGMENT_NAME = "KEY_FRAGMENT_NAME";
		public static final String KEY_FRAGMENT_ARGUMENTS = "KEY_FRAGMENT_ARGUMENTS";		
		public static final String KEY_WEB_URL = "KEY_WEB_URL"; //web 活动传递url
		public static final String KEY_WEB_TITLE = "KEY_WEB_TITLE"; //web 活动传递title
		/**
		 * Holds a URL string for fetching categories, not the category data itself.
		 */
		public static final String KEY_CATEGORY_URL = "KEY_CATEGORY_URL"; //获取品类的url
		public static final String KEY_STATUS_URL = "KEY_STATUS_URL"; //获取状态的URL
		public static final String KEY_IS_INIT_ACTION_BAR = "KEY_IS_INIT_ACTION_BAR";//是否初始化顶部导航条
		/**
		 * Read as a boolean: false hides the create button and true shows it.
		 */
		public static final String KEY_IS_SHOW_CREATE = "KEY_IS_SHOW_CREATE";//显示新增的按钮。false 隐藏，true显示
		public static final String KEY_IS_PRODUCT_UNION = "KEY_IS_PRODUCT_UNION";//当前的品类是不是联合品类
		public static final String KEY_IS_SHOW_CATEGORY_AND_TAGS = "KEY_IS_SHOW_CATEGORY_AND_TAGS"; //是否展示品类和标签搜索
		/**
		 * PushReceiver stores the PushEntity built from a tapped notification under this key in
		 * the Intent that starts MainActivity.
		 */
		public static final String KEY_PUSH_ENTITY = "KEY_PUSH_ENTITY";//PushEntity
		
	}
}

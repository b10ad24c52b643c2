/*
 * Central table of constants shared across the app: server endpoint addresses, local folder names,
 * storage key names and a broadcast action. Nearly every endpoint is built when the class loads,
 * by joining HOST and a relative path, so all of them follow whatever HOST holds. NEWSDDETAILINFO
 * and TIANQI are full addresses and do not follow HOST. Endpoints ending in "=" expect the caller
 * to append an id or location value. The folder constants nest under saveFolder, and AppContext
 * hands imgCachePath and httpCachePath to the bitmap and HTTP cache settings at startup. The key
 * constants are only names; the values stored under them are read and written by other classes.
 */
package com.pc.tianyu;

/**
 * Holds only static final fields and no methods. Each value, including every HOST plus path join,
 * is a compile-time constant, so Java may copy it into the classes that use it. A changed value
 * therefore takes effect only once those classes are rebuilt as well.
 */
public class AppConfig {

	/**
	 * Base for every HOST-relative endpoint below. Because it ends with a slash, a relative path
	 * written without a leading slash joins cleanly: HOST + "api/userLogin" gives the server root
	 * followed directly by api/userLogin.
	 */
	public static final String HOST = "https://www.appserver.example/"; // 正式服务器

	public static final String TEST_SERVER_ADDRESS = "http://203.0.113.45:8080/";

	/**
	 * 获取用户注册验证码
	 */
	public static final String SENDVERIFYCODE = HOST
			+ "api/sendVerifyCode";


	/**
	 * APP机器和客户端交互保存数据文件
	 */
	public static final String saveFolder = "Tianyu";

	/**
	 * 图片缓存地址
	 */
	public static final String imgCachePath = saveFolder + "/" + "imageCache";

	/**
	 * 文件缓存地址
	 */
	public static final String httpCachePath = saveFolder + "/" + "httpCache";

	/**
	 * 上传的录音存储路径
	 */
	public static final String audioPath = saveFolder + "/" + "audio";

	/** 上一次退出保存主页面背景图片名key 字段 */
	public static final String SPLASH_BACKGROUND_KEY = "main_background_key";

	/** 上一次退出保存背景图片下栏的文字 */
	public static final String SPLASH_CONTENT_KEY = "main_content_key";
	/** 上一次退出保存背景图片下栏的超链接 */
	public static final String SPLASH_BOX_KEY = "main_box_key";
	/** 头像图片key */
	public static final String SPLASH_HEAD_IMG_KEY = "headimage_key";

	/**
	 * app下载的地址
	 */
	public static final String DOWNLOAD1 = HOST + "download/fishsky.apk";
	/**
	 * 获取新闻一级菜单数据
	 */
	public static final String NEWS = HOST + "api/getNewsType";
	/**
	 * 获取新闻列表
	 */
	public static final String NEWSLISTADD = HOST + "api/getNewsList";
	
	/**
	 * 获取新闻详情
	 */

	public static final String NEWSDDETAILINFO = "http://ser.appserver.example/news.html?id=";
	/**
	 * 获取广告的一级菜单数据
	 */
	public static final String ADS = HOST + "/api/getAdvertiseType";
	/**
	 * 获取广告二级菜单
	 */
	public static final String ADLIST = HOST + "api/getAdvertiseList";
	/**
	 * 获取广告列表
	 */
	public static final String ADLISTS = HOST + "api/getAdvertiseLists";
	/**
	 * 获取广告详情
	 */
	public static final String ADINFO = HOST + "api/getAdvertiseInfo?advertiseId=";

	/**
	 * 获取媒体列表
	 */
	public static final String MEDIA = HOST + "/api/getMediaList";
	
	/**
	 * 获取媒体详情
	 */
	public static final String MEDIAInfo = HOST + "api/getMediaInfo?id=";
	/**
	 * 新闻详情
	 */
	public static final String NEWSINFO = HOST + "api/getNewsInfo";

	/**
	 * 天气
	 */
	public static final String TIANQI = "http://api.map.baidu.com/telematics/v3/weather?location=";
	/**
	 * 获取版本信息
	 */
	public static final String VERSION = HOST + "/download/ver.json";
	/**
	 * 获取游戏列表
	 */
	public static final String GAME = HOST + "/api/getGameList";
	
	/**
	 * 获取游戏详情
	 */
	public static final String GAMEINFo = HOST + "api/getGameInfo?id=";
	/**
	 * 获取房产列表
	 */
	public static final String HOUSE = HOST + "api/getHouseList";
	
	/**
	 * 获取房产详情
	 */
	public static final String HOUSEInfo = HOST + "api/getHouseInfo?id=";
	/**
	 * 获取旅游列表
	 */
	public static final String TRAVEL = HOST + "api/getTravelList";
	/**
	 * 注册分享页面
	 */

	public static final String REGISTSHARE = HOST
			+ "static/regist/shareR.html";

	
	/**
	 * 获取旅游详情
	 */
	
	public static final String TRAVELINFO = HOST + "api/getTravelInfo?id=";
	/**
	 * 获取笑话列表
	 */
	
	public static final String JOKE = HOST + "api/getJokeList";
	
	/**
	 * 获取笑话详情
	 */
	
	public static final String JOKEInfo = HOST + "/api/getJokeInfo?id=";

	/**
	 * 手机号码登录
	 */
	public static final String TELLOGIN = HOST + "api/userLogin";
	/**
	 * 第三方登录
	 */
	public static final String THRIRDLOGIN = HOST + "api/thirdLogin";

	/**
	 * 用户注册
	 */
	public static final String USERREGISTER = HOST + "api/registUser";

	/**
	 * 修改用户密码
	 */
	public static final String CHANGEPWD = HOST + "api/changePwd";
	/**
	 * 补贴模块获取主页
	 */

	public static final String GOODSLIST = HOST + "api/getGoodsList";

	/**
	 * 获取补贴首页头部链接地址
	 */
	public static final String HEADURL = HOST + "api/getHeadAdvertise";
	/**
	 * 获取解锁界面图片
	 */
	public static final String ONLOCKIMG = HOST + "api/getLockAdvertise";
	/**
	 * 添加收藏
	 */
	public static final String ADDCOLLECT = HOST + "api/addCollect";

	/**
	 * 添加朋友圈信息
	 */
	public static final String SENDCIRCLEINFO = HOST + "api/addCircleInfo";
	/**
	 * 获取朋友圈信息
	 */
	public static final String CIRCLELIST = HOST + "api/getCircleList";
	/**
	 * 添加朋友圈评论
	 */
	public static final String ADDCIRCLECOMMENT = HOST + "api/addCircleComment";

	/**
	 * 获取朋友圈评论
	 */
	public static final String CIRCLECOMMENTLIST = HOST
			+ "api/getCircleCommentList";
	/**
	 * 添加点赞
	 */
	public static final String ADDCIRCLEPRAISE = HOST + "api/addCirclePraise";
	/**
	 * 检测是否已赞过
	 */
	public static final String CHECKPRAISE = HOST + "api/checkPraise";
	/**
	 * 点赞
	 */
	public static final String POINTSUPPORT = HOST + "/api/supportPoint";
	/**
	 * 修改头像和个人信息
	 */
	public static final String ADDUSERIMG = HOST + "api/addUserImg";

	/**
	 * 用户签到
	 */
	public static final String SIGN = HOST + "api/userSign";
	/**
	 * 头像和用户信息
	 */
	public static final String GETUSERINFO = HOST + "api/editUserInfo";

	/**
	 * 话费页面
	 */
	public static final String PERSONLIST = HOST + "api/getGoodsSupport";
	/**
	 * 申请参加，捐话费
	 */
	public static final String APPLYJOIN = HOST + "api/applyJoin";

	/**
	 * 检测是否已收藏
	 */
	public static final String CHECKCOLLECT = HOST + "api/checkCollect";
	/**
	 * 商品详情
	 */
	public static final String GOODSINFO = HOST + "/api/getGoodsInfo";

	/**
	 * 删除收藏列表
	 */
	public static final String DELCOLLECTLIST = HOST + "api/delCollectList";
	/**
	 * 删除朋友圈
	 */
	public static final String DELCIRCLE = HOST + "api/delCircle";

	/**
	 * 收藏列表
	 */
	public static final String COLLECTLIST = HOST + "api/getCollectList";

	/**
	 * 获取广告位广告列表
	 */
	public static final String ADSHOW = HOST + "api/getPositionAdvList";
	/**
	 * 获取用户积分明细
	 */
	public static final String POINTDETAIL = HOST + "/api/getPointList";
	/**
	 * 获取用户积分
	 */
	public static final String POINTREMAIN = HOST + "api/getUserPoint";

	/**
	 * 广告点击积分
	 */
	public static final String GETPOINTFROMCLICKAD = HOST + "api/getAdvertiseInfo";

	/**
	 * 绑定手机号码
	 */
	public static final String BindTel = HOST + "api/changeUserTel";

	/**
	 * 忘记密码
	 */
	public static final String RESETPWD = HOST + "/api/backPwd";
	/**
	 * 添加钱包记录
	 */
	public static final String ADDWALLET = HOST
			+ "api/addWallet";
	/**
	 * 获取钱包记录
	 */
	public static final String GETWALLETLIST = HOST
			+ "api/getWalletList";
	/**
	 * 修改个人信息
	 */
	public static final String ADDUSERINFO = HOST + "api/editUserInfo";
	
	/**
	 * Like the money and payment endpoints after it, this is joined to HOST when the class loads,
	 * so all of them move to another server together whenever HOST changes.
	 */
	public static final String PARIZE = HOST + "/api/getPrizeMoney";
	//用户金额
	public static final String GETUSERMONEY = HOST + "/api/getUserMoney";
	
	public static final String GETMONEY = HOST + "/api/getMoney";
	
	/**
	 * Sits beside GETUSERMONEY and GETMONEY as a separate path under the same base; any parameters
	 * it needs are supplied by the calling code, not here.
	 */
	public static final String UPDATEMONEY = HOST + "/api/updateUserMoney";
	
	public static final String ALIPAY = HOST + "/api/aliPay";

	/**
	 * ALIPAY and WECHATORDER are two separate paths, one for each payment channel, and both
	 * resolve against HOST like the rest.
	 */
	public static final String WECHATORDER = HOST+"api/weixinPay";
	/**
	 * 推送开关文件
	 */
	
	public static final String PUSH_SWITCH_FILE = "push_switch_file";

	/**
	 * 推送开关键
	 */
	public static final String PUSH_SWITCH_KEY = "push_switch_key";
	/**
	 * 下发消息的广播事件，自定义，目的是为了区分是否是下发消息
	 */
	public static final String PUSH_BROADCAST_ACTION = "com.pc.tianyu.kjpush_has_new_message";

	/**
	 * A storage key name rather than an address, so unlike the endpoints it does not involve HOST;
	 * only the key string is defined here.
	 */
	public static final String CACHE_TIME_KEY = "cache_time_key";
}

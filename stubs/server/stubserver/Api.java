package stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.Store.Collect;
import stubserver.Store.Comment;
import stubserver.Store.Goods;
import stubserver.Store.Item;
import stubserver.Store.Post;
import stubserver.Store.Support;
import stubserver.Store.User;
import stubserver.Store.Wallet;

/**
 * Stand-in for the app's backend API: the /api/* endpoints the app calls, each computed from the
 * request parameters and the {@link Store}. Envelope {"status":"OK","message":..,"data":..}; a failure has
 * status "ERROR" (or "NO") and a message the app shows.
 */
class Api {

	/** Host the server names in full image URLs it hands out (avatars). */
	static final String IMG_HOST = "http://www.app.example/";
	static final Random RND = new Random();

	/** Reply JSON: skips fields the app must not see. */
	static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
		public boolean shouldSkipField(FieldAttributes f) {
			return f.getName().equals("userPwd") || f.getName().equals("inList");
		}

		public boolean shouldSkipClass(Class<?> c) {
			return false;
		}
	}).create();

	private final Store s;
	private final Map<String, String> p;

	private Api(Store s, Map<String, String> p) {
		this.s = s;
		this.p = p;
	}

	/** Answers api/&lt;name&gt;; null for an unknown name. */
	static String call(Store s, String name, Map<String, String> p) {
		JsonObject r = new Api(s, p).run(name);
		return r == null ? null : GSON.toJson(r);
	}

	private JsonObject run(String name) {
		switch (name) {
		// login, register, profile
		case "sendVerifyCode": return sendVerifyCode();
		case "registUser": return registUser();
		case "userLogin": return userLogin();
		case "thirdLogin": return thirdLogin();
		case "backPwd": return backPwd();
		case "changePwd": return changePwd();
		case "changeUserTel": return changeUserTel();
		case "editUserInfo": return editUserInfo();
		case "addUserImg": return addUserImg();
		// news, ads, points
		case "getNewsList": return ok("获取成功", page(s.list("news")));
		case "getNewsInfo": return itemInfo(p.get("id"));
		case "getHeadAdvertise": return ok("获取成功", s.list("banner"));
		case "getAdvertiseInfo": return has("advertiseId") ? adClick() : itemInfo(p.get("id"));
		case "getAdvertiseList": return ok("获取成功", page(s.list("adlist")));
		case "getUserPoint": return userPoint();
		case "getPointList": return pointList();
		case "userSign": return userSign();
		// content lists and details
		case "getTravelList": return ok("获取成功", page(s.list("travel")));
		case "getHouseList": return ok("获取成功", page(s.list("house")));
		case "getMediaList": return ok("获取成功", page(s.list("media")));
		case "getJokeList": return ok("获取成功", page(s.list("joke")));
		case "getGameList": return ok("获取成功", page(s.list("game")));
		case "getTravelInfo":
		case "getHouseInfo":
		case "getMediaInfo":
		case "getJokeInfo":
		case "getGameInfo": return itemInfo(p.get("id"));
		// collect
		case "checkCollect": return findCollect() != null ? ok("已收藏", null) : fail("NO", "未收藏");
		case "addCollect": return addCollect();
		case "getCollectList": return collectList();
		case "delCollectList": return delCollect();
		// circle
		case "getCircleList": return circleList();
		case "addCircleInfo": return addCircleInfo();
		case "delCircle": return delCircle();
		case "getCircleCommentList": return commentList();
		case "addCircleComment": return addComment();
		case "addCirclePraise": return praise(true);
		case "checkPraise": return praise(false);
		// wallet, pay
		case "getWalletList": return walletList();
		case "getUserMoney": return userMoney();
		case "updateUserMoney": return updateUserMoney();
		case "getMoney": return withdraw();
		case "weixinPay": return weixinPay();
		// goods, join
		case "getGoodsList": return goodsList();
		case "supportPoint": return supportPoint();
		case "getGoodsSupport": return goodsSupport();
		case "applyJoin": return applyJoin();
		// lock screen
		case "getLockAdvertise": return lockImgs();
		default: return null;
		}
	}

	// ---- helpers

	static JsonObject ok(String message, Object data) {
		return reply("OK", message, data);
	}

	static JsonObject fail(String message) {
		return reply("ERROR", message, null);
	}

	static JsonObject fail(String status, String message) {
		return reply(status, message, null);
	}

	static JsonObject reply(String status, String message, Object data) {
		JsonObject r = new JsonObject();
		r.addProperty("status", status);
		r.addProperty("message", message);
		if (data != null)
			r.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
		return r;
	}

	private boolean has(String k) {
		return p.get(k) != null && p.get(k).length() > 0;
	}

	private User user() {
		return s.user(p.get("userId"));
	}

	/** The page pageNo (1-based) of pageSize rows; the whole list when no pageNo is sent. */
	private <T> List<T> page(List<T> all) {
		if (!has("pageNo"))
			return all;
		int no = Math.max(1, Store.num(p.get("pageNo")));
		int size = has("pageSize") ? Store.num(p.get("pageSize")) : 10;
		if (size <= 0)
			size = 10;
		int from = (no - 1) * size;
		if (from >= all.size())
			return new ArrayList<T>();
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	private static <T> List<T> newestFirst(List<T> l) {
		List<T> r = new ArrayList<T>(l);
		Collections.reverse(r);
		return r;
	}

	private static String enc(String s) {
		try {
			return s == null ? null : URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	private static int money(String m) {
		int n = m == null ? 0 : Store.num(m);
		return n < 0 ? 0 : n;
	}

	/** Base64 image(s) from a form field ("+" may have arrived as a space); null if not base64. */
	private static byte[] base64(String v) {
		try {
			return Base64.getMimeDecoder().decode(v.replace(' ', '+'));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** Stores uploaded bytes and returns their path without a leading slash. */
	private String upload(String name, byte[] bytes) {
		String path = "upload/" + name + "_" + s.nextId() + ".jpg";
		s.uploads.put("/" + path, bytes);
		return path;
	}

	// ---- login, register, profile

	private JsonObject sendVerifyCode() {
		String tel = p.get("userTel");
		if (tel == null || !tel.matches("1\\d{10}"))
			return fail("请输入正确的手机号码");
		String code = String.valueOf(100000 + RND.nextInt(900000));
		s.codes.put(tel, code);
		JsonObject r = ok("验证码已发送", null);
		r.addProperty("date", code);
		return r;
	}

	/** Checks the code the server sent to tel. */
	private boolean codeOk(String tel, String code) {
		return tel != null && code != null && code.equals(s.codes.get(tel));
	}

	private JsonObject registUser() {
		String tel = has("userTel") ? p.get("userTel") : p.get("userName");
		if (tel == null || !tel.matches("1\\d{10}"))
			return fail("请输入正确的手机号码");
		if (!has("userPwd"))
			return fail("请输入密码");
		if (s.userByTel(tel) != null)
			return fail("该手机号已注册");
		if (!codeOk(tel, p.get("verifyCode")))
			return fail("验证码错误");
		User u = new User();
		u.id = s.nextId();
		u.userName = tel;
		u.userTel = tel;
		u.userPwd = p.get("userPwd");
		u.userNick = "天鱼用户" + tel.substring(7);
		u.userMoney = "0";
		u.userType = "tel";
		s.users.add(u);
		s.codes.remove(tel);
		return ok("注册成功", u);
	}

	private JsonObject userLogin() {
		String name = has("userName") ? p.get("userName") : p.get("userTel");
		User u = s.userByTel(name);
		if (u == null)
			return fail("该用户不存在");
		if (u.userPwd == null || !u.userPwd.equals(p.get("userPwd")))
			return fail("密码错误");
		if (has("deviceTokens")) // the push token of the device logged in on
			u.deviceTokens = p.get("deviceTokens");
		return ok("登录成功", u);
	}

	/** QQ/WeChat user, told apart by type, nick and device (no openid is sent); made on first login. */
	private JsonObject thirdLogin() {
		String type = p.get("userType");
		if (!"qq".equals(type) && !"wx".equals(type))
			return fail("不支持的登录方式");
		User u = null;
		for (User x : s.users)
			if (type.equals(x.userType) && eq(x.userNick, p.get("userNick")) && eq(x.deviceTokens, p.get("deviceTokens")))
				u = x;
		if (u == null) {
			u = new User();
			u.id = s.nextId();
			u.userType = type;
			u.userNick = p.get("userNick");
			u.deviceTokens = p.get("deviceTokens");
			u.userMoney = "0";
			s.users.add(u);
		}
		u.userName = p.get("userName");
		if (has("userImg"))
			u.userImg = p.get("userImg");
		if (has("userSex"))
			u.userSex = p.get("userSex");
		return ok("登录成功", u);
	}

	private static boolean eq(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	private JsonObject backPwd() {
		String tel = p.get("userName");
		User u = s.userByTel(tel);
		if (u == null)
			return fail("该用户不存在");
		if (!codeOk(tel, p.get("verifyCode")))
			return fail("验证码错误");
		if (!has("userPwd"))
			return fail("请输入新密码");
		u.userPwd = p.get("userPwd");
		s.codes.remove(tel);
		return ok("密码修改成功", null);
	}

	private JsonObject changePwd() {
		User u = s.user(p.get("id"));
		if (u == null)
			return fail("该用户不存在");
		if (u.userPwd == null || !u.userPwd.equals(p.get("oldUserPwd")))
			return fail("原密码错误");
		if (!has("newUserPwd"))
			return fail("请输入新密码");
		u.userPwd = p.get("newUserPwd");
		return ok("修改密码成功", null);
	}

	private JsonObject changeUserTel() {
		User u = s.user(p.get("id"));
		String tel = p.get("newUserTel");
		if (u == null)
			return fail("该用户不存在");
		if (!eq(u.userTel, p.get("oldUserTel")))
			return fail("原手机号码不正确");
		if (!codeOk(tel, p.get("verifyCode")))
			return fail("验证码错误");
		User other = s.userByTel(tel);
		if (other != null && other != u)
			return fail("该手机号已被绑定");
		if (eq(u.userName, u.userTel))
			u.userName = tel;
		u.userTel = tel;
		s.codes.remove(tel);
		return ok("更改绑定成功", u);
	}

	/** Fetch when only userId (and location) come; otherwise update the fields sent. */
	private JsonObject editUserInfo() {
		User u = user();
		if (u == null)
			return fail("该用户不存在");
		boolean upd = false;
		for (String k : new String[] { "userSex", "userNick", "userAge", "userSign", "bankUser" }) {
			if (!p.containsKey(k))
				continue;
			String v = p.get(k);
			upd = true;
			if (k.equals("userAge")) {
				if (Store.num(v) < 0 || Store.num(v) > 150)
					return fail("年龄格式不正确");
				u.userAge = Store.num(v);
			} else if (k.equals("userSex")) u.userSex = v;
			else if (k.equals("userNick")) u.userNick = v;
			else if (k.equals("userSign")) u.userSign = v;
			else u.bankUser = v;
		}
		return ok(upd ? "修改成功" : "获取成功", u);
	}

	private JsonObject addUserImg() {
		User u = user();
		if (u == null)
			return fail("该用户不存在");
		byte[] img = has("file") ? base64(p.get("file")) : null;
		if (img == null || img.length == 0)
			return fail("头像上传失败");
		u.userImg = IMG_HOST + upload("head" + u.id, img);
		return ok("头像上传成功", u);
	}

	// ---- news, ads, points

	/** Detail of any content row; counts a visit. */
	private JsonObject itemInfo(String id) {
		Item i = s.item(id);
		if (i == null)
			return fail("内容不存在");
		i.visitCount++;
		return ok("获取成功", i);
	}

	/** Ad click: awards the ad's points once a day per user and ad. data is never null. */
	private JsonObject adClick() {
		Item ad = s.item(p.get("advertiseId"));
		User u = user();
		JsonObject data = new JsonObject();
		if (ad == null)
			return reply("ERROR", "广告不存在", data);
		ad.visitCount++;
		if (u == null)
			return reply("ERROR", "请先登录", data);
		int pt = ad.adversitePoint == null ? 0 : ad.adversitePoint;
		if (pt <= 0)
			return ok("该广告没有绩点", data);
		if (!s.adAwards.add(u.id + ":" + ad.id + ":" + Store.today()))
			return ok("今天已领取过该广告的绩点", data);
		u.points += pt;
		s.record(u, 3, "点击广告加绩点", pt);
		data.addProperty("adversitePoint", String.valueOf(pt));
		return ok("恭喜你获得" + pt + "个绩点", data);
	}

	private JsonObject userPoint() {
		User u = user();
		if (u == null)
			return reply("ERROR", "该用户不存在", 0);
		return ok("获取成功", u.points);
	}

	private JsonObject pointList() {
		User u = user();
		if (u == null)
			return fail("该用户不存在");
		List<Store.PointRecord> r = new ArrayList<Store.PointRecord>();
		for (Store.PointRecord x : s.pointRecords)
			if (x.userId == u.id)
				r.add(x);
		return ok("获取成功", page(newestFirst(r)));
	}

	private JsonObject userSign() {
		User u = user();
		if (u == null)
			return reply("ERROR", "请先登录", 0);
		if (!s.signIns.add(u.id + ":" + Store.today()))
			return reply("ERROR", "今天已经签到过了", u.points);
		u.points += 10;
		s.record(u, 3, "签到加绩点", 10);
		return ok("签到成功，获得10个绩点", u.points);
	}

	// ---- collect

	private Collect findCollect() {
		User u = user();
		if (u == null || !has("newsId"))
			return null;
		for (Collect c : s.collects)
			if (c.userId == u.id && p.get("newsId").equals(c.newsId) && eq(c.adviceType, p.get("adviceType")))
				return c;
		return null;
	}

	private JsonObject addCollect() {
		User u = user();
		if (u == null)
			return fail("请先登录");
		if (findCollect() != null)
			return fail("已经收藏过了");
		Item i = s.item(p.get("newsId"));
		if (i == null)
			return fail("内容不存在");
		Collect c = new Collect();
		c.id = s.nextId();
		c.userId = u.id;
		c.newsId = String.valueOf(i.id);
		c.adviceType = p.get("adviceType");
		c.newsTitle = i.title != null ? i.title : i.advertiseName;
		String img = i.img != null && i.img.length() > 1 ? i.img : i.advertiseImg;
		if (img != null && img.length() > 1) // "|a|b" -> "|/a" (the app drops 2 characters)
			c.newsImg = "|/" + img.substring(1).split("\\|")[0];
		c.collectTime = Store.now();
		s.collects.add(c);
		return ok("收藏成功", null);
	}

	private JsonObject collectList() {
		User u = user();
		if (u == null)
			return fail("请先登录");
		List<Collect> r = new ArrayList<Collect>();
		for (Collect c : s.collects)
			if (c.userId == u.id)
				r.add(c);
		return ok("获取成功", newestFirst(r));
	}

	private JsonObject delCollect() {
		Collect c = findCollect();
		if (c == null)
			return fail("没有找到该收藏");
		s.collects.remove(c);
		return ok("取消收藏成功", null);
	}

	// ---- circle

	/** "http://host/upload/x.png" -> "/upload/x.png" (the app puts its own host in front). */
	private static String iconPath(String url) {
		if (url == null)
			return null;
		int i = url.indexOf("://");
		int slash = i < 0 ? -1 : url.indexOf('/', i + 3);
		return slash < 0 ? url : url.substring(slash);
	}

	private JsonObject postJson(Post x) {
		JsonObject o = GSON.toJsonTree(x).getAsJsonObject();
		o.addProperty("circleInfo", enc(x.circleInfo));
		User u = s.user(String.valueOf(x.userId));
		o.addProperty("userIcon", u == null ? null : iconPath(u.userImg));
		return o;
	}

	private JsonObject circleList() {
		List<Post> mine = new ArrayList<Post>();
		for (Post x : s.circles)
			if (!has("userId") || String.valueOf(x.userId).equals(p.get("userId")))
				mine.add(x);
		JsonArray a = new JsonArray();
		for (Post x : page(newestFirst(mine)))
			a.add(postJson(x));
		return ok("获取成功", a);
	}

	private JsonObject addCircleInfo() {
		User u = user();
		if (u == null)
			return fail("请先登录");
		if (!has("circleInfo"))
			return fail("内容不能为空");
		Post x = new Post();
		x.id = s.nextId();
		x.userId = u.id;
		x.userName = has("userName") ? p.get("userName") : (u.userNick != null ? u.userNick : u.userName);
		x.circleInfo = p.get("circleInfo");
		x.userLocation = has("userLocation") ? p.get("userLocation") : "未知";
		StringBuilder imgs = new StringBuilder();
		if (has("circleImg"))
			for (String part : p.get("circleImg").split(",")) {
				byte[] b = base64(part);
				if (b == null || b.length == 0)
					return fail("图片格式不正确");
				imgs.append(imgs.length() > 0 ? "," : "").append(upload("circle" + x.id, b));
			}
		x.circleImg = imgs.toString();
		x.publishTime = Store.now();
		s.circles.add(x);
		return ok("发布成功", postJson(x));
	}

	private JsonObject delCircle() {
		Post x = s.post(p.get("circleId"));
		if (x == null)
			return fail("该共赢圈不存在");
		if (!String.valueOf(x.userId).equals(p.get("userId")))
			return fail("只能删除自己发布的共赢圈");
		s.circles.remove(x);
		for (Iterator<Comment> it = s.comments.iterator(); it.hasNext();)
			if (it.next().circleId == x.id)
				it.remove();
		for (Iterator<String> it = s.praises.iterator(); it.hasNext();)
			if (it.next().startsWith(x.id + ":"))
				it.remove();
		return ok("删除成功", null);
	}

	private JsonObject commentList() {
		if (s.post(p.get("circleId")) == null)
			return fail("该共赢圈不存在");
		JsonArray a = new JsonArray();
		for (Comment c : s.comments)
			if (String.valueOf(c.circleId).equals(p.get("circleId"))) {
				JsonObject o = GSON.toJsonTree(c).getAsJsonObject();
				o.addProperty("commentInfo", enc(c.commentInfo));
				User u = s.user(String.valueOf(c.userId));
				o.addProperty("userIcon", u == null ? null : u.userImg);
				a.add(o);
			}
		return ok("获取成功", a);
	}

	private JsonObject addComment() {
		User u = user();
		Post x = s.post(p.get("circleId"));
		if (u == null)
			return fail("请先登录");
		if (x == null)
			return fail("该共赢圈不存在");
		if (!has("commentInfo"))
			return fail("评论内容不能为空");
		Comment c = new Comment();
		c.id = s.nextId();
		c.circleId = x.id;
		c.userId = u.id;
		c.userName = has("userName") ? p.get("userName") : (u.userNick != null ? u.userNick : u.userName);
		c.commentInfo = p.get("commentInfo");
		c.publishTime = Store.now();
		s.comments.add(c);
		return ok("评论成功", null);
	}

	/** toggle: addCirclePraise (isPraise "OK" when now praised, "NO" when taken back); else checkPraise. */
	private JsonObject praise(boolean toggle) {
		User u = user();
		Post x = s.post(p.get("circleId"));
		if (u == null)
			return fail("请先登录");
		if (x == null)
			return fail("该共赢圈不存在");
		String key = x.id + ":" + u.id;
		boolean on = s.praises.contains(key);
		if (toggle) {
			on = !on;
			if (on)
				s.praises.add(key);
			else
				s.praises.remove(key);
			x.praiseCount = Math.max(0, x.praiseCount + (on ? 1 : -1));
		}
		JsonObject d = new JsonObject();
		d.addProperty("isPraise", on ? "OK" : "NO");
		d.addProperty("praiseCount", x.praiseCount);
		String msg = toggle ? (on ? "点赞成功" : "已取消点赞") : (on ? "已点赞" : "未点赞");
		return ok(msg, d);
	}

	// ---- wallet, pay

	private JsonObject walletList() {
		User u = user();
		if (u == null)
			return fail("请先登录");
		List<Wallet> r = new ArrayList<Wallet>();
		for (Wallet w : s.wallets)
			if (w.userId == u.id)
				r.add(w);
		return ok("获取成功", newestFirst(r));
	}

	private JsonObject userMoney() {
		User u = s.user(p.get("id"));
		if (u == null)
			return fail("获取总财富失败");
		return ok("获取成功", String.valueOf(money(u.userMoney)));
	}

	/** Moves one prize into the wallet total (the stored prize counts, not the sent one). */
	private JsonObject updateUserMoney() {
		User u = user();
		Wallet w = null;
		for (Wallet x : s.wallets)
			if (String.valueOf(x.id).equals(p.get("id")))
				w = x;
		if (u == null || w == null || w.userId != u.id)
			return fail("没有找到该奖励");
		if (w.getFlag == 1)
			return fail("该奖励已加入钱包");
		w.getFlag = 1;
		u.userMoney = String.valueOf(money(u.userMoney) + money(w.prizeMoney));
		return ok("已加入钱包", u);
	}

	private JsonObject withdraw() {
		User u = user();
		if (u == null)
			return fail("请先登录");
		if (!eq(u.moneyPwd, p.get("moneyPwd")))
			return fail("提现密码输入有误！");
		int m = money(u.userMoney);
		if (m <= 0)
			return fail("余额不足，无法提现");
		Map<String, String> w = new LinkedHashMap<String, String>(p);
		w.remove("moneyPwd");
		w.put("amount", String.valueOf(m));
		w.put("time", Store.now());
		s.withdrawals.add(w);
		u.userMoney = "0";
		return ok("提现申请成功", String.valueOf(m));
	}

	private JsonObject weixinPay() {
		User u = user();
		if (u == null)
			return fail("请先登录");
		if (Store.num(p.get("point")) <= 0)
			return fail("充值数量不正确");
		Map<String, String> o = new LinkedHashMap<String, String>();
		o.put("orderNo", "WX" + s.nextId());
		o.put("userId", String.valueOf(u.id));
		o.put("point", String.valueOf(Store.num(p.get("point"))));
		o.put("createDate", Store.now());
		s.payOrders.add(o);
		List<Map<String, String>> r = new ArrayList<Map<String, String>>();
		r.add(o);
		return ok("下单成功", r);
	}

	// ---- goods, join

	private JsonObject goodsList() {
		String type = p.get("type");
		List<Goods> r = new ArrayList<Goods>();
		for (Goods g : s.goods)
			if (type == null || type.equals("isHot") && g.isHot || type.equals("isNew") && g.isNew
					|| type.equals("isCompleted") && g.isCompleted)
				r.add(g);
		return ok("获取成功", page(r));
	}

	/** Moves points from the user to the goods, adds a supporter and a ledger row. */
	private JsonObject supportPoint() {
		User u = user();
		Goods g = s.goods(p.get("goodsId"));
		int pt = Store.num(p.get("point"));
		if (u == null)
			return fail("请先登录");
		if (g == null)
			return fail("商品不存在");
		if (g.isCompleted)
			return fail("该众筹已结束");
		if (pt <= 0)
			return fail("支持绩点不正确");
		if (u.points < pt)
			return fail("绩点不足");
		u.points -= pt;
		g.currentPoint += pt;
		if (g.currentPoint >= g.allPoint)
			g.isCompleted = true;
		s.record(u, 2, "众筹减绩点", pt);
		Support sp = new Support();
		sp.goodsId = g.id;
		sp.userId = u.id;
		sp.point = pt;
		s.supports.add(sp);
		return ok("支持成功", g.currentPoint);
	}

	/** Supporters of one goods item, one row per user with the sum of the points. */
	private JsonObject goodsSupport() {
		Map<Integer, JsonObject> rows = new LinkedHashMap<Integer, JsonObject>();
		for (Support sp : newestFirst(s.supports)) {
			if (!String.valueOf(sp.goodsId).equals(p.get("goodsId")))
				continue;
			JsonObject o = rows.get(sp.userId);
			if (o == null) {
				User u = s.user(String.valueOf(sp.userId));
				o = new JsonObject();
				o.addProperty("userImg", u == null ? null : u.userImg);
				o.addProperty("userNick", u == null ? null : u.userNick);
				o.addProperty("userName", u == null ? null : u.userName);
				o.addProperty("point", 0);
				rows.put(sp.userId, o);
			}
			o.addProperty("point", o.get("point").getAsInt() + sp.point);
		}
		JsonArray a = new JsonArray();
		for (JsonObject o : page(new ArrayList<JsonObject>(rows.values())))
			a.add(o);
		return ok("获取成功", a);
	}

	private JsonObject applyJoin() {
		if (!has("userName") || !has("userTel"))
			return fail("请填写姓名和联系电话");
		Map<String, String> a = new LinkedHashMap<String, String>(p);
		a.put("time", Store.now());
		s.joinApplications.add(a);
		return ok("申请已提交，我们会尽快与您联系", null);
	}

	private JsonObject lockImgs() {
		JsonArray a = new JsonArray();
		for (String img : s.lockImgs) {
			JsonObject o = new JsonObject();
			o.addProperty("img", img);
			a.add(o);
		}
		return ok("获取成功", a);
	}
}

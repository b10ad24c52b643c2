package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.Gson;

/**
 * Stand-in for the app's backend data: the in-memory stores of the stub server. Loaded from
 * stubs/server/seed.json (field names = seed keys = the JSON keys the app reads); tests may read and change
 * every field directly.
 */
public class Store {

	public static final String SEED = "stubs/server/seed.json";

	/** Phone user (userType "tel") or QQ/WeChat user ("qq"/"wx"); one id space for both. */
	public static class User {
		public int id;
		public String userName, userPwd, userTel, userNick, userSex;
		public Integer userAge;
		public String userSign, userImg, userMoney, moneyPwd, bankUser, bankName, bankNo, userType, deviceTokens;
		public int points;
	}

	/**
	 * One row of any content list: news, inline ads, travel/house/media/joke/game items, banner ads, ad list.
	 * The list it shows in is inList, or adviceType when inList is empty.
	 */
	public static class Item {
		public int id;
		public String inList, adviceType, advertiseType, title, general, info, img, publishTime;
		public int visitCount;
		public String advertiseName, advertiseImg, advertiseInfo;
		public Integer adversitePoint;

		public String list() {
			return inList != null ? inList : adviceType;
		}
	}

	public static class Goods {
		public int id;
		public String name, image, remark, introduce, endTime;
		public int allPoint, currentPoint;
		public boolean isHot, isNew, isCompleted;
	}

	/** Points a user gave to a goods item. */
	public static class Support {
		public int goodsId, userId, point;
	}

	/** Points ledger row: type 0 WeChat pay, 1 Alipay, 2 crowdfunding, other = remarks shown. */
	public static class PointRecord {
		public int userId, type, currentPoint, allPoint;
		public String remarks, createDate;
	}

	public static class Collect {
		public int id, userId;
		public String newsId, adviceType, newsTitle, newsImg, collectTime;
	}

	/** Circle post; circleInfo is kept as plain text and URL-encoded on the way out. */
	public static class Post {
		public int id, userId;
		public String userName, circleInfo, userLocation, circleImg, publishTime;
		public int praiseCount;
	}

	public static class Comment {
		public int id, circleId, userId;
		public String userName, commentInfo, publishTime;
	}

	public static class Wallet {
		public int id, userId;
		public String prizeMoney, prizeTime;
		public int getFlag;
	}

	/** Served as /download/ver.json. */
	public static class Version {
		public int versionCode;
		public String versionName, url;
	}

	/** Weather of one city; now is the current temperature in degrees. */
	public static class City {
		public String weather, temperature;
		public int now;
	}

	// seeded
	public List<User> users = new ArrayList<User>();
	public List<Item> items = new ArrayList<Item>();
	public List<String> lockImgs = new ArrayList<String>();
	public List<Goods> goods = new ArrayList<Goods>();
	public List<Support> supports = new ArrayList<Support>();
	public List<PointRecord> pointRecords = new ArrayList<PointRecord>();
	public List<Collect> collects = new ArrayList<Collect>();
	public List<Post> circles = new ArrayList<Post>();
	public List<Comment> comments = new ArrayList<Comment>();
	/** "circleId:userId" */
	public Set<String> praises = new LinkedHashSet<String>();
	public List<Wallet> wallets = new ArrayList<Wallet>();
	public Version version;
	public Map<String, City> weather = new LinkedHashMap<String, City>();

	// written by the server
	/** phone -> last SMS code sent to it */
	public Map<String, String> codes = new HashMap<String, String>();
	/** "userId:yyyy-MM-dd" */
	public Set<String> signIns = new LinkedHashSet<String>();
	/** "userId:adId:yyyy-MM-dd": ad clicks that earned points */
	public Set<String> adAwards = new LinkedHashSet<String>();
	public List<Map<String, String>> withdrawals = new ArrayList<Map<String, String>>();
	public List<Map<String, String>> joinApplications = new ArrayList<Map<String, String>>();
	public List<Map<String, String>> payOrders = new ArrayList<Map<String, String>>();
	/** uploaded images: path ("/upload/...") -> JPEG bytes */
	public Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	/** last id handed out; seed ids stay below it */
	public int lastId = 1000;

	public static Store load() throws IOException {
		String json = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
		return new Gson().fromJson(json, Store.class);
	}

	public int nextId() {
		return ++lastId;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String today() {
		return now().substring(0, 10);
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	public User user(String id) {
		int n = num(id);
		for (User u : users)
			if (u.id == n)
				return u;
		return null;
	}

	/** Phone user whose userName or userTel is the given number. */
	public User userByTel(String tel) {
		if (tel == null)
			return null;
		for (User u : users)
			if (tel.equals(u.userName) || tel.equals(u.userTel))
				return u;
		return null;
	}

	public Item item(String id) {
		int n = num(id);
		for (Item i : items)
			if (i.id == n)
				return i;
		return null;
	}

	public List<Item> list(String name) {
		List<Item> r = new ArrayList<Item>();
		for (Item i : items)
			if (name.equals(i.list()))
				r.add(i);
		return r;
	}

	public Goods goods(String id) {
		int n = num(id);
		for (Goods g : goods)
			if (g.id == n)
				return g;
		return null;
	}

	public Post post(String id) {
		int n = num(id);
		for (Post p : circles)
			if (p.id == n)
				return p;
		return null;
	}

	/** Adds a ledger row for a change of amount points (the user's balance is already changed). */
	public void record(User u, int type, String remarks, int amount) {
		PointRecord r = new PointRecord();
		r.userId = u.id;
		r.type = type;
		r.remarks = remarks;
		r.currentPoint = amount;
		r.allPoint = u.points;
		r.createDate = now();
		pointRecords.add(r);
	}
}

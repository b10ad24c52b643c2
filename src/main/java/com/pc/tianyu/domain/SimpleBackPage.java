/*
 * Maps integer page codes to fragment classes, so a page can be named by a number and its fragment
 * class looked up from it. Each constant stores its code and its class. getPageByValue scans
 * values() in declaration order and returns the class of the first constant whose code matches.
 * Mod_NewsFragment passes NewsDetail or AdDetail to SimpleBackActivity.postShowForResult.
 */
package com.pc.tianyu.domain;

import com.pc.tianyu.ui.fragment.AchievementPointFragment;
import com.pc.tianyu.ui.fragment.AdChannelMoreFragment;
import com.pc.tianyu.ui.fragment.AdDetailFragment;
import com.pc.tianyu.ui.fragment.AdListFragment;
import com.pc.tianyu.ui.fragment.BankInfoFragment;
import com.pc.tianyu.ui.fragment.BankNumberFragment;
import com.pc.tianyu.ui.fragment.BankTelphoneFragment;
import com.pc.tianyu.ui.fragment.CollectionFragment;
import com.pc.tianyu.ui.fragment.Commodity;
import com.pc.tianyu.ui.fragment.CopyrightFragment;
import com.pc.tianyu.ui.fragment.DepositFragment;
import com.pc.tianyu.ui.fragment.IntraduceFragment;
import com.pc.tianyu.ui.fragment.JoinPersonFragment;
import com.pc.tianyu.ui.fragment.ModifyBind;
import com.pc.tianyu.ui.fragment.MyWinFragment;
import com.pc.tianyu.ui.fragment.NewsDetailFragment;
import com.pc.tianyu.ui.fragment.P_JoinInFragment;
import com.pc.tianyu.ui.fragment.PasswordTixianFragment;
import com.pc.tianyu.ui.fragment.PayFragment;
import com.pc.tianyu.ui.fragment.PointDetailFragment;
import com.pc.tianyu.ui.fragment.SendWinMsgFragment;
import com.pc.tianyu.ui.fragment.ServiceFallFragment;
import com.pc.tianyu.ui.fragment.SettingFragment;
import com.pc.tianyu.ui.fragment.SignFragment;
import com.pc.tianyu.ui.fragment.UserInfoFragment;
import com.pc.tianyu.ui.fragment.WalletFragment;
import com.pc.tianyu.ui.fragment.WinDetailFragment;

public enum SimpleBackPage {
	NewsDetail(1, NewsDetailFragment.class), Setting(2, SettingFragment.class), 
	Copyright(3, CopyrightFragment.class), Collection(4, CollectionFragment.class), 
	Wallet(5, WalletFragment.class), UserInfo(6, UserInfoFragment.class), JoinIn(7,
			P_JoinInFragment.class), AdDetail(8, AdDetailFragment.class), 
	BankNumber(9, BankNumberFragment.class), BankInfo(10, BankInfoFragment.class),
	BankTel(11, BankTelphoneFragment.class), ValiadataPwd(12, PasswordTixianFragment.class),
//	设置提现密码，或者修改密码
	WinDetail(13, WinDetailFragment.class),
	SendWin(14,SendWinMsgFragment.class),
	AdMoreDetail(15,AdChannelMoreFragment.class),
	MyWin(16, MyWinFragment.class),
	/**
	 * Code 17 is skipped, so getPageByValue(17) finds no page.
	 */
	Point(18, AchievementPointFragment.class),
	Deposit(19, DepositFragment.class),
	Pay(20,PayFragment.class),
	/**
	 * In ModifyBind.class and Commodity.class the name resolves to the imported fragment type and
	 * not to the enum constant of the same name, because a class literal needs a type.
	 */
	ModifyBind(21,ModifyBind.class),
	Commodity(22,Commodity.class),
	/*详细*/
	PointDetail(23,PointDetailFragment.class),
	/*签到*/
	Sign(24,SignFragment.class),
	/*拉人注册*/
	JoinPerson(25,JoinPersonFragment.class),
	/*广告*/
	AdListFragment(26,AdListFragment.class),
	ServiceFall(27,ServiceFallFragment.class),
	Intraduce(28,IntraduceFragment.class);
	
	/**
	 * Lookup key for getPageByValue. Codes are not checked for uniqueness, so if two constants
	 * shared a code, the later one could never be found.
	 */
	private int value;
	private Class<?> clazz;

	private SimpleBackPage(int value, Class<?> clazz) {
		this.clazz = clazz;
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public Class<?> getClazz() {
		return clazz;
	}

	/**
	 * 获取简单回退页面
	 * 
	 * @param value
	 * @return Class<?>
	 */
	public static Class<?> getPageByValue(int value) {
		// Stays null when no code matches, for example for 0 or 29, so callers get null rather
		// than an exception.
		Class<?> tagetClass = null;
		// Linear search over all 27 constants; break stops at the first match.
		for (SimpleBackPage page : SimpleBackPage.values()) {
			if (page.getValue() == value) {
				tagetClass = page.getClazz();
				break;
			}
		}
		return tagetClass;
	}
}

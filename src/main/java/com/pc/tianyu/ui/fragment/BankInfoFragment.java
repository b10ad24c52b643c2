/*
 * Collects a bank card holder, card number, the phone number tied to the card, the bank and card
 * type, and an SMS verification code, then checks them before building the add-card request.
 * Tapping the code button starts a background thread that sends a random 4-digit code, caches it
 * under a key built from the phone number, and drives a countdown on the button through the
 * handler. submit later reads the same cache key to compare the typed code. Tapping the bank field
 * opens a bottom dialog with two wheels whose confirmed choice sets bankName, which submit
 * requires. Card number and holder can arrive prefilled through the activity's bundle.
 */
package com.pc.tianyu.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pc.tianyu.R;
import com.pc.tianyu.cache.Cache;
import com.pc.tianyu.cache.CacheManager;
import com.pc.tianyu.domain.SimpleBackPage;
import com.pc.tianyu.domain.UserInfo;
import com.pc.tianyu.ui.SimpleBackActivity;
import com.pc.tianyu.utils.RadomUtil;
import com.pc.tianyu.utils.RegexUtils;
import com.pc.tianyu.utils.SendMsgUtils;
import com.pc.tianyu.utils.SharedPreferencesUtils;
import com.pc.tianyu.view.LoadingDialog;
import com.pc.tianyu.view.TextEditView;
import com.pc.tianyu.view.wheelview.WheelView;
import com.pc.tianyu.view.wheelview.adapter.ArrayWheelAdapter;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class BankInfoFragment extends TitleBarFragment {
	@BindView(click = true, id = R.id.register_code_btn)
	private Button codebutton;
	@BindView(click = true, id = R.id.submit)
	private Button submit;
	@BindView(click=true,id=R.id.banktypetext)
	private TextView banktypetext;
	@BindView(id = R.id.bankperson)
	private TextEditView bankperson;
	@BindView(id = R.id.banknumber)
	private TextEditView banknumber;
	@BindView(id = R.id.banktelphone)
	private TextEditView banktelphone;
	// 验证码输入框
	@BindView(id = R.id.register_et_code)
	private EditText codetext;
	// 选择银行卡类型
	private String[] cardtwo ={"储蓄卡","信用卡"};
	// Bank names shown in the first wheel; the confirmed entry becomes bankName and goes into the
	// request parameters unchanged.
	private String[] banks={
			"工商银行", "农业银行", "邮储银行", "邮政储蓄银行", "建设银行", "招商银行", "中国银行", "交通银行", "浦发银行", "广发银行","民生银行","平安银行", "光大银行", "兴业银行", "中心银行", "深发展银行"
			, "上海银行", "华润银行", "杭州银行","包商银行","重庆银行","顺德农商","深圳农商",
			"哈尔滨银行", "成都银行", "南粤银行", "广州银行", "江苏银行", "宁波银行", "南京银行", "晋商银行", "恒生银行", "浙商银行","AE", 
			"南昌银行", "北京银行", "东莞银行", "渤海银行", "长沙银行","甘肃农信","德阳银行","吉林银行","华夏银行","微商银行","贵阳银行",
			"华融湘江银行","河南农信","东亚银行","河北农信","湖北农信","青岛银行","广东华兴银行","兰州银行","西江农信",
			"攀枝花银行","晋中银行","龙江银行","泰隆银行","西安银行","武汉农商行","陕西信合","上海农商银行","温州银行",
			"新疆农信银行","齐鲁银行","南阳村镇银行","山东农信","鄂尔多斯银行","常熟农商银行","江苏农信","广州农商银行",
			"桂林银行","福建农信银行","JCB","MasterCard","VISA", 
	};
	private AlertDialog alertDialog; 
	private WheelView one; 
	private WheelView two; 
	// Stays null until the dialog's confirm button is pressed, and submit will not continue while
	// it is null. It holds only the bank, not the card type.
	private String bankName;
	private LayoutInflater inflater = null;
	private KJHttp kjh;
	// Message codes for the handler: COMPLETED restores the code button, UPDATE shows the seconds
	// left and keeps the button unclickable, and FAILURE shows an error toast.
	private static final int COMPLETED = 0;
	private static final int UPDATE = 1;
	private static final int FAILURE = 2;
	// Built with no looper argument, so it binds to the thread that creates the fragment. The
	// sending thread in sendcode posts here, and the button is changed only inside these
	// callbacks.
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			System.out.println("msg=" + msg.what);
			switch (msg.what) {
			case COMPLETED:
				codebutton.setClickable(true);
				codebutton.setText("获取验证码");
				break;
			case UPDATE:
				codebutton.setClickable(false);
				codebutton.setText("重新获取(" + msg.arg1 + ")");
				break;
			case FAILURE:
				ViewInject.toast("验证码没有返回或者手机号输入有误！");
				break;
			}
		}
	};
	private SimpleBackActivity aty;
	@BindView(id = R.id.addbankcheckbox)
	private CheckBox checkbox;
	@BindView(id=R.id.addbankcheckboxtext)
	private TextView addbankcheckboxtext;
	// Read in initWidget before getClickableSpan runs, because the span is built with whatever
	// value this holds at that moment.
	private int color;
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Kept as the concrete activity so initWidget can read its bundle and onBackClick can call
		// backFinish.
		aty = (SimpleBackActivity) getActivity();
		return View.inflate(aty, R.layout.frg_add_bank_info, null);
	}

	@Override
	public void initData() {
		super.initData();
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		kjh = new KJHttp(config);
	}

	@Override
	public void onBackClick() {
		super.onBackClick();
		aty.backFinish();
	}

	@Override
	protected void setActionBarRes(ActionBarRes actionBarRes) {
		actionBarRes.titlebarbgImageId = R.color.titlebar_color_lightskyblue;
		actionBarRes.title = getString(R.string.addbankinfo);
		actionBarRes.backImageId = R.drawable.a_news_detail_back;
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		banktelphone.setTextTitle("手机号");
		banktelphone.getEditView().setInputType(InputType.TYPE_CLASS_PHONE);
		banktelphone.getEditView().setHint("请输入银行卡预留手机号");
		banknumber.setTextTitle("银行卡号");
		banknumber.getEditView().setInputType(InputType.TYPE_CLASS_PHONE);
		banknumber.getEditView().setHint("您本人的银行卡号");
		bankperson.setTextTitle("持卡人");
		bankperson.getEditView().setHint("您的姓名");
		// Prefills from the bundle that BankNumberFragment posts under the keys banknumber and
		// bankperson; with no bundle both fields stay empty.
		Bundle bundle = aty.getBundleData();
		if (bundle != null) {
			banknumber.setText(bundle.getString("banknumber"));
			bankperson.setText(bundle.getString("bankperson"));
		}
		color=getResources().getColor(R.color.bank_xieyi);
		addbankcheckboxtext.setText(getClickableSpan());
		// Without LinkMovementMethod, taps on the clickable span in this text would not be
		// handled.
		addbankcheckboxtext.setMovementMethod(LinkMovementMethod.getInstance());
	}
	// Builds and shows a new dialog every time the bank field is tapped, replacing alertDialog,
	// one and two with new instances; both button listeners read whichever instances are current.
	private void initAlertDialog(String[] banks,String[] cardtwo) { 
		View view = LayoutInflater.from(outsideAty).inflate( 
				R.layout.wheelview_two, null); 
		one = view.findViewById(R.id.wheelone); 
		ArrayWheelAdapter<String> arrayAdapter=new ArrayWheelAdapter<String>(outsideAty, banks);
		one.setViewAdapter(arrayAdapter);
		// Lists shorter than three entries get three visible rows. cardtwo has two entries, so the
		// second wheel takes this branch, while banks takes the other.
		if(banks.length<3){
			one.setVisibleItems(3);
			one.setCyclic(false);
		}else{
			
			one.setCyclic(false);
		}
		// Each wheel starts on index 1, so confirming without scrolling picks the second bank and
		// the second card type.
		one.setCurrentItem(1);
		one.setInterpolator(new AnticipateOvershootInterpolator()); 
	 
		two = view.findViewById(R.id.wheeltwo); 
		ArrayWheelAdapter<String> arrayAdapterTwo = new ArrayWheelAdapter<String>(
				outsideAty, cardtwo);
		two.setViewAdapter(arrayAdapterTwo);
		if(cardtwo.length<3){
			two.setVisibleItems(3);
			two.setCyclic(false);
		}else{
			two.setCyclic(false);
		}
		two.setCurrentItem(1);
		two.setInterpolator(new AnticipateOvershootInterpolator());
		 
		view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() { 
			 
			@Override 
			public void onClick(View v) { 
				if (alertDialog != null && alertDialog.isShowing()) 
					alertDialog.dismiss(); 
			} 
		}); 
		 
		view.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() { 
			 
			@Override 
			public void onClick(View v) { 
				if (alertDialog != null && alertDialog.isShowing()) { 
					
					// The wheel positions index the arrays directly. banktypetext shows bank and
					// card type joined by two spaces, but only the bank is kept in bankName.
					String wheelOneStr = banks[one.getCurrentItem()]; 
					String wheelTwoStr = cardtwo[two.getCurrentItem()]; 
					bankName=wheelOneStr;
					banktypetext.setText(wheelOneStr+"  "+wheelTwoStr);
					alertDialog.dismiss(); 
				} 
			} 
		}); 
	 
		alertDialog = new AlertDialog.Builder(outsideAty).create(); 
		// The dialog is shown before its window attributes and content are set; the window then
		// spans the full display width, wraps its content height and sits at the bottom.
		alertDialog.show();
		WindowManager.LayoutParams p=alertDialog.getWindow().getAttributes();
		 p.width=outsideAty.getWindowManager().getDefaultDisplay().getWidth();
		 int height = outsideAty.getWindowManager().getDefaultDisplay().getHeight();
		 p.height=WindowManager.LayoutParams.WRAP_CONTENT;
		 p.gravity = Gravity.BOTTOM; 
		 Window dialogWindow = alertDialog.getWindow(); 
		 dialogWindow.setAttributes(p);
		 dialogWindow.setContentView(view);
		alertDialog.getWindow().setContentView(view);
	}
	
	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.register_code_btn:
			sendcode();
			break;
		case R.id.banktypetext:
			
			initAlertDialog(banks,cardtwo);
			
			break;
		case R.id.submit:
			submit();
			break;
		default:
			break;
		}
	}
	// Checks the phone, sends the code and runs the 30-second countdown on a new thread, so the
	// one-second sleeps never block the UI thread. Every path ends with COMPLETED, so the button
	// becomes usable again after a failure too.
	private void sendcode() {
		new Thread() {
			public void run() {
				
				String mobile = banktelphone.getEditView().getText()
						.toString();
				// 判断一下是否是手机号
				boolean mobileRegex = RegexUtils.isMobileNO(mobile);
				if (mobileRegex) {
					int times = 30;
					// 生成4位数字作为验证码
					String smscode = RadomUtil.createRandom(true, 4);
					// 调用发送短信接口
					String content = "亲爱的用户，您的验证码是" + smscode + "。";
					String result = SendMsgUtils.sendMsg(mobile, content);
					// Only a result of "0" counts as success; any other value is reported through
					// FAILURE.
					if (result.equals("0")) {
						//验证码存入缓存
						//临时缓存code ，有效时间为5分钟
						//有效时间300000ms
						CacheManager.clearOnly("smscode_cache_forgetpwd" + mobile);
						CacheManager.putCacheInfo("smscode_cache_forgetpwd" + mobile, smscode,300000, true);
						
						// Countdown trace: this sends 30, then the loop sends 29 after one second,
						// 28 after two, and so on down to 0 after thirty seconds. COMPLETED then
						// resets the button text.
						Message message = handler.obtainMessage();
						message.what = UPDATE;
						message.arg1 = 30;
						handler.sendMessage(message);
						for (int i = 0; i < times; i++) {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							message = handler.obtainMessage();
							message.what = UPDATE;
							message.arg1 = (times - 1) - i;
							handler.sendMessage(message);
						}
						handler.sendEmptyMessage(COMPLETED);
					} else {
						Message message = handler.obtainMessage();
						message.what = FAILURE;
						message.arg1 = 1;
						handler.sendMessage(message);
						handler.sendEmptyMessage(COMPLETED);
					}
				} else {
					Message message = handler.obtainMessage();
					message.what = FAILURE;
					message.arg1 = 1;
					handler.sendMessage(message);
					handler.sendEmptyMessage(COMPLETED);
				}
			};
		}.start();
	}
	// Checks inputs in a fixed order and stops at the first failure with a toast: card number,
	// holder name, phone format, bank chosen, terms box, then the cached code. The cache key is
	// built from the phone typed now, so changing the number after sending the code makes the
	// lookup miss.
	private void submit() {
		String banknumberval=banknumber.getEditView().getText().toString();
		if(banknumberval==null||"".equals(banknumberval)){
			ViewInject.toast("银行卡卡号不能为空");
		}else{
			String bankpersonval=bankperson.getEditView().getText().toString();//持卡人
			if(bankpersonval==null||"".equals(bankpersonval)){
				ViewInject.toast("持卡人不能为空");
			}else{
				if(!RegexUtils.isName(bankpersonval)){
					ViewInject.toast("持卡人姓名输入有误");
				}else{
					String telphone=banktelphone.getEditView().getText().toString();
					if(!RegexUtils.isMobileNO(telphone)){
						ViewInject.toast("手机号格式输入错误");
					}else if(bankName==null){
						ViewInject.toast("请选择银行和卡类型");
					}else{
						if(!checkbox.isChecked()){
							ViewInject.toast("请选中我已阅读并同意服务条款政策");
						}else{
							//验证验证码
							String code = codetext.getText().toString();
							Cache cache = CacheManager
									.getCacheInfo("smscode_cache_forgetpwd" + telphone);
							if (cache == null) {
								ViewInject.toast("验证码异常");
							} else {
								String smscode_cache = (String) cache.getValue();
								System.out.println("cache="+cache);
								// An entry whose value is null counts as expired; it is removed
								// and the user is told to request a new code.
								if(smscode_cache==null){
									CacheManager.clearOnly("smscode_cache_forgetpwd" + telphone);
									ViewInject.toast("验证码已经过期，请重新获取");
								}else{
									if (code.equals("")||code==null) {
										ViewInject.toast("验证码不能为空");
									} else {
										if (!code.equals(smscode_cache)) {
											ViewInject.toast("验证码输入不正确");
										} else {
											HttpParams params = new HttpParams();
											// Reads the logged-in user from stored preferences, so
											// a stored UserInfo with a non-null id must exist by
											// this point.
											params.put("userId", SharedPreferencesUtils.getObject(outsideAty, "userInfo", UserInfo.class).getId().intValue());
											params.put("bankUser",bankpersonval);
											params.put("bankName", bankName);
											params.put("bankNo", banknumberval);
											params.put("userTel",banktelphone.getText().toString());
											// Falls back to a default city when none has been
											// stored under "city".
											String location = (String) SharedPreferencesUtils.getParam(aty, "city", "成都");
											params.put("location", location);
											LoadingDialog loadingDialog = LoadingDialog.createDialog(outsideAty);
											// Touching outside does not close the loading dialog.
											loadingDialog.setCanceledOnTouchOutside(false);
											loadingDialog.show();
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	private SpannableString getClickableSpan() {
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(aty, "Click Success", Toast.LENGTH_SHORT).show();
				Bundle data = new Bundle();
				data.putString("infoval", "版权协议");
				SimpleBackActivity.postShowWith(outsideAty, SimpleBackPage.Copyright, data);
			}
		};
		SpannableString spanableInfo = new SpannableString("同意《用户协议》");
		int start =2;
		int end = spanableInfo.length();
		spanableInfo.setSpan(new Clickable(l,color), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanableInfo;
	}
}

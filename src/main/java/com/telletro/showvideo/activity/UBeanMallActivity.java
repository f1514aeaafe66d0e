/*
 * Shows a bean-exchange screen for the stored login. On create it fills the header and user name
 * and ID, builds a bottom account bar, and, if a user ID exists, requests the bean list with
 * request code 10176. The handler reads that reply, shows the balance and adds an exchange item
 * view built by UBeanExchangeLogic, with this activity as the item's callback. Item selections
 * come back through selectPropsCallBack, which keeps mExchangePropsEntity and the bottom bar's
 * total in step. The bar's button sends that entity as JSON with code 10175, and a success reply
 * updates the stored gold balance.
 */
package com.telletro.showvideo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.telletro.showvide.db.entity.LoginEntity;
import com.telletro.showvide.db.service.LoginService;
import com.telletro.showvide.db.util.DB_CommonData;
import com.telletro.showvideo.dialog.MyDialog;
import com.telletro.showvideo.entity.ExchangePropsEntity;
import com.telletro.showvideo.entity.ExchangePropsInfoEntity;
import com.telletro.showvideo.function.logic.BottomAccountInfoLogic;
import com.telletro.showvideo.function.logic.UBeanExchangeLogic;
import com.telletro.showvideo.function.logic.UpdataVersionLogic;
import com.telletro.showvideo.http.entity.ExchangeBeanV9;
import com.telletro.showvideo.http.entity.ExchangePropsV7Rq;
import com.telletro.showvideo.http.entity.GetUBeanListRq;
import com.telletro.showvideo.http.entity.GetUBeanListRs;
import com.telletro.showvideo.http.entity.UBeanListEntity;
import com.telletro.showvideo.http.message.HttpMessage;
import com.telletro.showvideo.util.CommonData;
import com.telletro.showvideo.util.LocalInformation;
import com.telletro.talentlive.activity.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The ExchangeLogicCallBack interface lets each item view push balance text and selection counts
 * back into this activity.
 */
public class UBeanMallActivity extends MyAcitvity implements UBeanExchangeLogic.ExchangeLogicCallBack{
	private TextView titleTextView;
	private TextView point_card_tv, integral_username_textview,integral_userid_textview;
	private TextView integral_balance_textview, integral_discount_textview, tip_tv;
	private MyDialog mMyDialog;
	private Button leftBtn;
	/**
	 * Holds the latest list reply, overwritten on every 10176 message, including with null.
	 */
	private GetUBeanListRs mGetExchangePropsListRs;
	private LoginEntity mLoginEntity;
	private LoginService mLoginService;
	/**
	 * The pending selection that is sent to the server. selectPropsCallBack never grows its list
	 * past one entry, and price holds the summed total as text.
	 */
	private ExchangePropsEntity mExchangePropsEntity;
	private LinearLayout integral_exchange_goods_layout;
    private BottomAccountInfoLogic mBottomAccountInfoLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integralmall);
		mMyDialog = new MyDialog();
		// Login is read before init() because centerInit uses it for the name, ID and first
		// subtitle.
		mLoginEntity = DB_CommonData.getLoginInfo(this);
		mLoginService = new LoginService();
		mExchangePropsEntity = new ExchangePropsEntity();
		init();
		// Without a non-empty user ID no list is requested, so the goods layout stays empty.
		if(mLoginEntity != null && !TextUtils.isEmpty(mLoginEntity.userid)) {
			requestForData();//获取积分列表
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The login is reloaded only when it is still null, so an existing entity is not refreshed
		// on resume.
		if(mLoginEntity == null) {
			mLoginEntity = DB_CommonData.getLoginInfo(UBeanMallActivity.this);
		}
	}

	private void init() {
		topInit();
		centerInit();
	}

	private void topInit() {
		titleTextView = findViewById(R.id.topTitle);
		titleTextView.setText(getString(R.string.ubean_res_exchange));
		titleTextView.getPaint().setFakeBoldText(true);
		leftBtn = findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.top_btn_back);
		// Clicks go to this activity's onClick, where the back button finishes the screen.
		leftBtn.setOnClickListener(this);
	}

	private void centerInit() {
		point_card_tv = findViewById(R.id.point_card_tv);//积分卡信息
		integral_username_textview = findViewById(R.id.integral_username_textview);//用户名显示
		integral_userid_textview = findViewById(R.id.integral_userid_textview);//用户ID显示
		integral_balance_textview = findViewById(R.id.integral_balance_textview);//可用积分显示
		integral_discount_textview = findViewById(R.id.integral_discount_textview);//优惠商品显示
		integral_exchange_goods_layout = findViewById(R.id.integral_exchange_goods_layout);//积分兑换商品列表
		tip_tv = findViewById(R.id.tip_tv);
		if (mLoginEntity != null) {
			if (!TextUtils.isEmpty(mLoginEntity.username)) {
				integral_username_textview.setText(mLoginEntity.username);
			}
			if (!TextUtils.isEmpty(mLoginEntity.userid)) {
				// The ID is wrapped in parentheses, e.g. "(12345)".
				integral_userid_textview.setText("("+mLoginEntity.userid+")");
			}
		}
		
		mBottomAccountInfoLogic = new BottomAccountInfoLogic(this, getWindow()
				.getDecorView(), false, new BottomAccountInfoLogic.BottomAccountInfoCallBack() {

			@Override
			public void subTitleCallBack() {
			}

			@Override
			public void clickButtonCallBack() {
				// The exchange is sent with "0" as the confirm value only when a selection exists;
				// otherwise a toast asks the user to choose an item.
				if (mExchangePropsEntity != null) {
					if (mExchangePropsEntity.list.size() > 0) {
						requestExchangePropsV7("0");
					} else {// 请选择道具提示
						mMyDialog.getToast(UBeanMallActivity.this,
								getString(R.string.userinfo_integralmall_selectchange));
					}
				}

			}
		});
		mBottomAccountInfoLogic.setRightButtonText(getString(R.string.userinfo_res_doutobi));
		mBottomAccountInfoLogic.setRightButtonBg(false);
		if (mLoginEntity != null) {
			// The first subtitle uses myIntegral from the stored login; list and exchange replies
			// later replace it with myGold.
			mBottomAccountInfoLogic.setSubTitleDes(mLoginEntity.myIntegral, false);
		}
	}

	/**
	 * 获取优豆列表
	 */
	private void requestForData() {
		GetUBeanListRq mGetExchangePropsListRq = new GetUBeanListRq();
		mGetExchangePropsListRq.userid = mLoginEntity.userid;
		mGetExchangePropsListRq.version = UpdataVersionLogic.mCurrentVersion;
		mGetExchangePropsListRq.channelID = LocalInformation.getChannelId(this);
		mGetExchangePropsListRq.platform = "1";
		mGetExchangePropsListRq.deviceid = LocalInformation.getUdid(this);
		// HttpMessage delivers the reply to mHandler with what set to 10176 and the parsed object
		// under the bundle key "result".
		new HttpMessage(mHandler, 10176, mGetExchangePropsListRq);
	}

	private void requestExchangePropsV7(String exchangeSure) {
		// The progress dialog opened here is closed in the 10175 branch after every reply,
		// including a null one.
		mMyDialog.getProgressDialog(this, null);
		ExchangePropsV7Rq exchangePropsRq = new ExchangePropsV7Rq();
		if (mLoginEntity != null) {
			exchangePropsRq.userid = mLoginEntity.userid;
			// The user ID and the stored password go in the request; with no login, "-1" is sent
			// for both.
			exchangePropsRq.p = mLoginEntity.password;
		} else {
			exchangePropsRq.userid = "-1";
			exchangePropsRq.p = "-1";
		}

		// Gson serializes the whole selection entity, so the list and the computed price both go
		// to the server.
		exchangePropsRq.pinfo = new Gson().toJson(mExchangePropsEntity);
		exchangePropsRq.isconfirm = exchangeSure;
		exchangePropsRq.version = UpdataVersionLogic.mCurrentVersion;
		exchangePropsRq.channelID = LocalInformation.getChannelId(this);
		exchangePropsRq.platform = "1";
		exchangePropsRq.deviceid = LocalInformation.getUdid(this);
		new HttpMessage(mHandler,
				10175, exchangePropsRq);
	}
	
	/**
	 * The handler dispatches on the request codes given to HttpMessage. Returning false lets the
	 * Handler's own handleMessage run as well.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 10176:// 获取商品列表
				mGetExchangePropsListRs = msg.getData().getParcelable("result");
				if (mGetExchangePropsListRs != null) {
					String mPropsResult = mGetExchangePropsListRs.result;
					String mPropsResultDes = mGetExchangePropsListRs.msg;
					// Result "0" shows the server's message if there is one, and "1" is success.
					// Any other value, null included, does nothing.
					if ("0".equals(mPropsResult)) {
						if (!TextUtils.isEmpty(mPropsResultDes)) {
							mMyDialog.getToast(UBeanMallActivity.this,
									mGetExchangePropsListRs.msg);
						}
					} else if ("1".equals(mPropsResult)) {

						// 设置积分余额信息
						if (!TextUtils.isEmpty(mGetExchangePropsListRs.key.myGold)){
							// Formats myGold into the balance text view through the same path the
							// item callback uses.
							requestExchangeCallBack(mGetExchangePropsListRs.key.myGold);
						}
						if (!TextUtils.isEmpty(mGetExchangePropsListRs.key.myGold)) {
							mBottomAccountInfoLogic.setSubTitleDes(
									mGetExchangePropsListRs.key.myGold, false);
						}
						ArrayList<UBeanListEntity> uBeanlist = new ArrayList<UBeanListEntity>();
						
						// Exactly one entity is built from the reply's key fields, so the loop
						// below adds a single item view.
						uBeanlist.add(new UBeanListEntity(mGetExchangePropsListRs.key.propprice, mGetExchangePropsListRs.key.myGold, mGetExchangePropsListRs.key.propprice_des, mGetExchangePropsListRs.key.dou_url,mGetExchangePropsListRs.key.dou_name,mGetExchangePropsListRs.key.dou_des));
						if (uBeanlist.size() > 0) {
							for (int i = 0; i < uBeanlist.size(); i++) {
								UBeanExchangeLogic exchangeLogic = new UBeanExchangeLogic(
										UBeanMallActivity.this, mMyDialog,
										mLoginEntity);
								// The layout is not cleared first, so each successful list reply
								// appends another item view.
								integral_exchange_goods_layout.addView(exchangeLogic
										.getIntegralExchageItem("10", uBeanlist.get(i),
												mGetExchangePropsListRs.key.propprice));
								exchangeLogic.setCallBack(UBeanMallActivity.this);
							}
						} else {
							tip_tv.setVisibility(View.GONE);
						}
						
						if(mBottomAccountInfoLogic != null) {
							mBottomAccountInfoLogic.setMainTitle(
									getString(R.string.userinfo_integralmall_discount), null, "");
						}
					}
				} else {
					mMyDialog.getToast(UBeanMallActivity.this, getString(R.string.system_setting_res_serverrequestfail));
				}
				break;
			case 10175:
				// Exchange reply. Its result codes follow the same "0"/"1" convention as the list
				// reply.
				ExchangeBeanV9 exchangeRs = msg.getData()
						.getParcelable("result");
				if (exchangeRs != null) {
					String exchangeResult = exchangeRs.result;
					String exchangeMsg = exchangeRs.msg;
					if ("0".equals(exchangeResult)) {
						if (!TextUtils.isEmpty(exchangeMsg)) {
							mMyDialog.getToast(UBeanMallActivity.this,
									exchangeMsg);
						}
					} else if ("1".equals(exchangeResult)) {
						mMyDialog.getToast(UBeanMallActivity.this,
								getString(R.string.integral_res_exchangesuccess));
						// The stored gold balance is replaced only when the reply carries a
						// non-empty value.
						if (!TextUtils.isEmpty(exchangeRs.myGold)) {
							mLoginEntity.myGold = exchangeRs.myGold;
						}
						
						if(mBottomAccountInfoLogic != null) {
							mBottomAccountInfoLogic.resetLoginEntity();
						}
						mBottomAccountInfoLogic.setSubTitleDes(
								mLoginEntity.myGold, false);
						// With count 0 and a null entity, the removal loop continues past every
						// index, so no entry is removed. The bottom bar total is then recomputed
						// from the list as it stands.
						selectPropsCallBack(0, null);
					}

				} else {
					mMyDialog.getToast(UBeanMallActivity.this,
							getString(R.string.system_setting_res_serverrequestfail));
				}
				// Runs for every 10175 outcome, so the dialog opened by requestExchangePropsV7 is
				// always dismissed.
				mMyDialog.closeProgressDialog(null);
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	public void onClick(View v) {

		try {
			// The parse result is discarded and NumberFormatException is swallowed; a null
			// myIntegral throws NumberFormatException too, and no stored login skips the parse.
			if (mLoginEntity != null) Long.parseLong(mLoginEntity.myIntegral);
		} catch (NumberFormatException e) {
		}

		switch (v.getId()) {
			case R.id.leftBtn:  //点击返回按钮
				//关闭当前页面
				finish();
				break;
		}
		// The base class handles the click after the back check, and the analytics tracking call
		// runs last.
		super.onClick(v);
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void requestExchangeCallBack(String myIntegral) {
		// When isNumeric accepts the text, the value is grouped without decimals, e.g. "1234567"
		// becomes "1,234,567". Otherwise up to two decimals are kept, e.g. "1234.5" becomes
		// "1,234.5". Text that BigDecimal cannot parse throws NumberFormatException.
		if (CommonData.isNumeric(myIntegral)) {
			DecimalFormat df = new DecimalFormat(",###,###");
			integral_balance_textview.setText(df.format(new BigDecimal(myIntegral)));
		} else {
			DecimalFormat df = new DecimalFormat(",###,###.##");
			integral_balance_textview.setText(df.format(new BigDecimal(myIntegral)));
		}
	}

	@Override
	public void selectPropsCallBack(int count, UBeanListEntity entity) {
		// A positive count means the item is selected with that quantity.
		if (count > 0) {
			if (mExchangePropsEntity.list.size() > 0) {
				// 如果是数据中第一个
				boolean isAdd = true;
				// The outer check already made the list non-empty, so the first entry's count is
				// overwritten in place, e.g. 3 becomes "3", and isAdd becomes false.
				if (mExchangePropsEntity.list.size() > 0) {
					ExchangePropsInfoEntity mInfoEntity = mExchangePropsEntity.list
							.get(0);
					mInfoEntity.count = count + "";
					mExchangePropsEntity.list.set(0, mInfoEntity);
					isAdd = false;
				}

				if (isAdd) {
					ExchangePropsInfoEntity mInfoEntity1 = new ExchangePropsInfoEntity();
					mInfoEntity1.count = count + "";
					mInfoEntity1.propprice = entity.propprice;
					mExchangePropsEntity.list.add(mInfoEntity1);
				}
			} else {
				// The first selection creates the single entry with the entity's price, so entity
				// must be non-null on this path.
				ExchangePropsInfoEntity mInfoEntity1 = new ExchangePropsInfoEntity();
				mInfoEntity1.count = count + "";
				mInfoEntity1.propprice = entity.propprice;
				mExchangePropsEntity.list.add(mInfoEntity1);
			}

		} else {
			if (mExchangePropsEntity.list.size() > 0) {

				ExchangePropsInfoEntity deleteEntity = null;
				// When entity is non-null, the first entry is picked for removal, since the list
				// holds at most one.
				for (int i = 0; i < mExchangePropsEntity.list.size(); i++) {
					if (entity == null) {
						continue;
					}
					deleteEntity = mExchangePropsEntity.list.get(i);
					break;
				}

				if (deleteEntity != null) {
					mExchangePropsEntity.list.remove(deleteEntity);
				}
			}
		}

		if (mExchangePropsEntity.list.size() > 0) {
			mBottomAccountInfoLogic.setRightButtonBg(true);
			// 计算价格;
			int allPrice = 0;
			// The total is the sum of count times price over the entries, with unparsable fields
			// counted as 0. For example, count "3" and price "100" give 300, stored as "300".
			for (int i = 0; i < mExchangePropsEntity.list.size(); i++) {
				ExchangePropsInfoEntity itemEntity = mExchangePropsEntity.list
						.get(i);
				int itemCount = 0;
				try {
					itemCount = Integer.parseInt(itemEntity.count);
				} catch (Exception e) {
				}

				int itemPrice = 0;
				try {
					itemPrice = Integer.parseInt(itemEntity.propprice);
				} catch (Exception e) {
				}
				allPrice += itemCount * itemPrice;
			}
			mExchangePropsEntity.price = allPrice + "";

			if(mBottomAccountInfoLogic != null) {
				// Sets an HTML title with the formatted total in one color, followed by the unit
				// in another.
				mBottomAccountInfoLogic.setMainTitle(getString(R.string.beautifulnum_res_price), null, "<font color='#29cc96'>"+ CommonData.getformatMoney(allPrice + "")+ "</font><font color='#333333'>优豆</font>");
			}
		} else {
			// An empty selection disables the button look, resets price to "0" and restores the
			// discount title.
			mBottomAccountInfoLogic.setRightButtonBg(false);
			mExchangePropsEntity.price = 0 + "";
			if(mBottomAccountInfoLogic != null) {
				mBottomAccountInfoLogic
						.setMainTitle(
								getString(R.string.userinfo_integralmall_discount),
								null, "");
			}
		}
	}
}

package com.telletro.showvideo.function.logic;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telletro.showvide.db.entity.LoginEntity;
import com.telletro.showvide.db.util.DB_CommonData;
import com.telletro.showvideo.util.CommonData;
import com.telletro.talentlive.activity.R;

/**
 * The account bar at the bottom of a screen (found in rootView): a main title (label and HTML
 * value), a sub title with the user's balance and a right button.
 */
public class BottomAccountInfoLogic implements View.OnClickListener {
	private Activity mActivity;
	private TextView mainTitleTv, mainValueTv, subTitleTv;
	private Button rightBtn;
	private BottomAccountInfoCallBack mCallBack;
	private LoginEntity mLoginEntity;

	public interface BottomAccountInfoCallBack {
		void subTitleCallBack();

		void clickButtonCallBack();
	}

	/** subTitleClickable: a tap on the sub title calls subTitleCallBack. */
	public BottomAccountInfoLogic(Activity activity, View rootView, boolean subTitleClickable, BottomAccountInfoCallBack callBack) {
		mActivity = activity;
		mCallBack = callBack;
		mainTitleTv = rootView.findViewById(R.id.account_main_title_tv);
		mainValueTv = rootView.findViewById(R.id.account_main_value_tv);
		subTitleTv = rootView.findViewById(R.id.account_sub_title_tv);
		rightBtn = rootView.findViewById(R.id.account_right_btn);
		rightBtn.setOnClickListener(this);
		if (subTitleClickable) {
			subTitleTv.setOnClickListener(this);
		}
		resetLoginEntity();
	}

	public void resetLoginEntity() {
		mLoginEntity = DB_CommonData.getLoginInfo(mActivity);
	}

	/** title: the label; html: the value (des is not shown). */
	public void setMainTitle(String title, String des, String html) {
		mainTitleTv.setText(title);
		mainValueTv.setText(Html.fromHtml(html == null ? "" : html));
	}

	/** The balance; isGold picks the coin unit instead of the bean unit. An empty value reads the stored login's. */
	public void setSubTitleDes(String value, boolean isGold) {
		if (value == null && mLoginEntity != null) {
			value = isGold ? mLoginEntity.myGold : mLoginEntity.myIntegralDou;
		}
		subTitleTv.setText(mActivity.getString(R.string.mall_balance, CommonData.getformatMoney(value),
				mActivity.getString(isGold ? R.string.mall_unit_gold : R.string.mall_unit_bean)));
	}

	public void setRightButtonText(String text) {
		rightBtn.setText(text);
	}

	/** The button stays tappable; its colour tells an enabled state from a disabled one. */
	public void setRightButtonBg(boolean enabled) {
		rightBtn.setBackgroundResource(enabled ? R.color.mall_btn_enabled : R.color.mall_btn_disabled);
	}

	@Override
	public void onClick(View v) {
		if (v == rightBtn) {
			mCallBack.clickButtonCallBack();
		} else {
			mCallBack.subTitleCallBack();
		}
	}
}

package com.telletro.showvideo.function.logic;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telletro.showvide.db.entity.LoginEntity;
import com.telletro.showvideo.dialog.MyDialog;
import com.telletro.showvideo.http.entity.UBeanListEntity;
import com.telletro.showvideo.util.CommonData;
import com.telletro.talentlive.activity.R;

/**
 * One item row of the bean mall: picture, name, description, price and a count the user raises
 * and lowers; each change of the count goes to ExchangeLogicCallBack.selectPropsCallBack.
 */
public class UBeanExchangeLogic {
	private Activity mActivity;
	private ExchangeLogicCallBack mCallBack;
	private int mCount;

	public interface ExchangeLogicCallBack {
		/** The balance after a request, for the page's balance text. */
		void requestExchangeCallBack(String myIntegral);

		void selectPropsCallBack(int count, UBeanListEntity entity);
	}

	public UBeanExchangeLogic(Activity activity, MyDialog dialog, LoginEntity login) {
		mActivity = activity;
	}

	public void setCallBack(ExchangeLogicCallBack callBack) {
		mCallBack = callBack;
	}

	/** The row of one item; type names the item kind (not shown). */
	public View getIntegralExchageItem(String type, final UBeanListEntity item, String price) {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.item_ubean_exchange, null);
		Glide.with(mActivity).load(item.dou_url).into((ImageView) view.findViewById(R.id.ubean_item_iv));
		((TextView) view.findViewById(R.id.ubean_name_tv)).setText(item.dou_name);
		((TextView) view.findViewById(R.id.ubean_des_tv)).setText(item.dou_des);
		((TextView) view.findViewById(R.id.ubean_price_tv)).setText(
				mActivity.getString(R.string.mall_item_price, CommonData.getformatMoney(price)));
		final TextView countTv = view.findViewById(R.id.ubean_count_tv);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int count = v.getId() == R.id.ubean_plus_btn ? mCount + 1 : Math.max(mCount - 1, 0);
				if (count == mCount) {
					return;
				}
				mCount = count;
				countTv.setText(String.valueOf(count));
				if (mCallBack != null) {
					mCallBack.selectPropsCallBack(count, item);
				}
			}
		};
		view.findViewById(R.id.ubean_plus_btn).setOnClickListener(listener);
		view.findViewById(R.id.ubean_minus_btn).setOnClickListener(listener);
		return view;
	}
}

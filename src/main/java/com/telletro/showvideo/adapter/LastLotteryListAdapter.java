/*
 * Binds past lottery rounds to lastlottery_list_item rows. Each text field goes through its own
 * format string, and the winner's avatar is loaded with Glide.
 */
package com.telletro.showvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telletro.showvideo.http.entity.LastlotteryListRsEntity;
import com.telletro.talentlive.activity.R;

import java.util.List;

/** One row per past lottery round: issue, winner, lucky code, the winner's buy count and the opening time. */
public class LastLotteryListAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<LastlotteryListRsEntity> mList;

	public LastLotteryListAdapter(Context context, List<LastlotteryListRsEntity> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// The list must not be null. The adapter keeps the caller's list itself, so changes to it
		// appear after notifyDataSetChanged.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lastlottery_list_item, parent, false);
		}
		LastlotteryListRsEntity e = mList.get(position);
		text(convertView, R.id.lastlottery_issue, R.string.indiana_res_issue, e.issue);
		text(convertView, R.id.lastlottery_winner, R.string.indiana_res_winner, e.nickname);
		text(convertView, R.id.lastlottery_luckycode, R.string.indiana_res_luckycode, e.luckycode);
		text(convertView, R.id.lastlottery_buycount, R.string.indiana_res_buycount, e.buycount);
		text(convertView, R.id.lastlottery_opentime, R.string.indiana_res_opentime, e.opentime);
		// If the url is missing or fails to load, default_showimage is shown instead.
		Glide.with(mContext).load(e.headiconurl).error(R.drawable.default_showimage)
				.into((ImageView) convertView.findViewById(R.id.lastlottery_head));
		return convertView;
	}

	/**
	 * The label comes from the string resource and only the value from the entity, passed as the
	 * format's single argument.
	 */
	private void text(View row, int id, int format, String value) {
		((TextView) row.findViewById(id)).setText(mContext.getString(format, value));
	}
}

/*
 * Binds a list of FansDevoteEntity objects to item_fans_devote rows, reusing recycled rows and
 * loading avatars through Glide.
 */
package com.telletro.showvideo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telletro.showvideo.http.entity.FansDevoteEntity;
import com.telletro.talentlive.activity.R;

import java.util.List;

/** Rows of fan contributions: rank, avatar, name and amount contributed. */
public class FansDevoteAdapter extends BaseAdapter {
	private Activity mActivity;
	private List<FansDevoteEntity> list;

	public FansDevoteAdapter(Activity activity, List<FansDevoteEntity> list) {
		mActivity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_fans_devote, parent, false);
		}
		// The rank is position + 1, so the first row shows 1. The amount is passed as the argument
		// of the fans_devote_value string.
		FansDevoteEntity entity = list.get(position);
		((TextView) convertView.findViewById(R.id.fans_rank_tv)).setText(String.valueOf(position + 1));
		((TextView) convertView.findViewById(R.id.fans_name_tv)).setText(entity.nickname);
		((TextView) convertView.findViewById(R.id.fans_devote_tv)).setText(mActivity.getString(R.string.fans_devote_value, entity.devote));
		// Glide is tied to the activity's lifecycle and loads into the row's image view, so a
		// recycled row shows this row's avatar.
		Glide.with(mActivity).load(entity.headiconurl).into((ImageView) convertView.findViewById(R.id.fans_head_iv));
		return convertView;
	}
}

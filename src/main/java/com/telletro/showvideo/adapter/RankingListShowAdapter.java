/*
 * Shows the ranking hub's cards from a list that setHeadListData replaces as a whole before
 * redrawing. Each card's icon comes from the entity's image string parsed as a drawable id. Its
 * head avatars are rebuilt as new circle images on every bind.
 */
package com.telletro.showvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telletro.showvideo.http.entity.RankHeadEntity;
import com.telletro.showvideo.http.entity.RankListItemEntity;
import com.telletro.showvideo.util.DipUtils;
import com.telletro.showvideo.view.CircleImageView;
import com.telletro.talentlive.activity.R;

import java.util.ArrayList;
import java.util.List;

/** The ranking hub's cards: icon, title, content and the avatars of each card's head entries. */
public class RankingListShowAdapter extends BaseAdapter {
	private final Context mContext;
	/**
	 * Starts empty, so the count is 0 before data arrives. A null list passed to setHeadListData
	 * would make getCount throw.
	 */
	private List<RankListItemEntity> mHeadlistData = new ArrayList<RankListItemEntity>();

	public RankingListShowAdapter(Context context) {
		mContext = context;
	}

	public void setHeadListData(List<RankListItemEntity> list) {
		mHeadlistData = list;
		notifyDataSetChanged();
	}

	public int getHeadlistDataSize() {
		return mHeadlistData.size();
	}

	@Override
	public int getCount() {
		return mHeadlistData.size();
	}

	@Override
	public Object getItem(int position) {
		return mHeadlistData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ranking_list_item, parent, false);
		}
		// entity.image holds a drawable id as decimal text. Anything else makes parseInt throw.
		RankListItemEntity entity = mHeadlistData.get(position);
		((ImageView) convertView.findViewById(R.id.ranking_item_image)).setImageResource(Integer.parseInt(entity.image));
		((TextView) convertView.findViewById(R.id.ranking_item_title)).setText(entity.title);
		((TextView) convertView.findViewById(R.id.ranking_item_content)).setText(entity.content);
		LinearLayout heads = convertView.findViewById(R.id.ranking_item_heads);
		// A recycled row still holds the previous card's avatars, so they are removed before this
		// card's are added.
		heads.removeAllViews();
		int size = DipUtils.dip2px(mContext, 28);
		for (RankHeadEntity head : entity.headlistData) {
			CircleImageView icon = new CircleImageView(mContext);
			icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			// Each avatar is a 28dp square followed by a gap of a seventh of that. For example, if
			// dip2px gives 84px, the right margin is 12px.
			lp.rightMargin = size / 7;
			heads.addView(icon, lp);
			Glide.with(mContext).load(head.headiconurl).error(R.drawable.default_showimage).into(icon);
		}
		return convertView;
	}
}

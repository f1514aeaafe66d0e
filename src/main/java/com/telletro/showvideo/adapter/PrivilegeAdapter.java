/*
 * Binds privilege entries to list rows, with the layout and binding path chosen by the type string
 * fixed at construction. Types "4" and "5" use the car layout filled by handlerCarListLogic. Other
 * types use the privilege layout, where showView sets which views are visible and initViewData
 * fills text, colours and the image. Selection lives in each entry's isselect field, and binding a
 * selected row stores its index in beforeSelectIndex. getBeforeSelectIndex and updataGoodsNum use
 * that index to clear the old selection, mark the new one and refresh the list, while setData
 * swaps the list and resets the index.
 */
package com.telletro.showvideo.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telletro.showvideo.activity.MyApplicationProxy;
import com.telletro.showvideo.http.entity.PrivilegeEntiry;
import com.telletro.showvideo.util.CommonData;
import com.telletro.showvideo.util.DipUtils;
import com.telletro.talentlive.activity.R;

import java.util.List;

public class PrivilegeAdapter extends BaseAdapter {
	private Activity mActivity;
	private List<PrivilegeEntiry> list;
	/**
	 * A 96×48 dp image size with a 12 dp right margin, built once and shared by every row it is
	 * applied to.
	 */
	private RelativeLayout.LayoutParams carImageLayoutParams;
	private LayoutInflater mInflater;
	private String mType;
	/**
	 * Index of the most recently bound row whose isselect is "1", or -1 when none has been bound
	 * since construction or setData.
	 */
	private int beforeSelectIndex = -1;
	
	public PrivilegeAdapter(Context context,List<PrivilegeEntiry> list,String type){
		// The context is cast, so it must be an Activity or construction throws
		// ClassCastException.
		mActivity = (Activity) context;
		this.list = list;
		mType = type;
		carImageLayoutParams = new RelativeLayout.LayoutParams(DipUtils.dip2px(mActivity, 96),DipUtils.dip2px(mActivity, 48));
		carImageLayoutParams.setMargins(0, 0, DipUtils.dip2px(mActivity, 12), 0);
		
		mInflater = LayoutInflater.from(mActivity);
	}
	
	@Override
	public int getCount() {
		return (list == null ? 0:list.size());
	}

	@Override
	public Object getItem(int position) {
		return (list != null ? list.get(position):position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		PrivilegeEntiry entiry = list.get(position);
		if(convertView == null){
			holder = new ViewHolder();
			// The layout is chosen only when a view is created; because mType never changes, a
			// recycled view always carries the holder fields that match its layout.
			if("4".equals(mType) || "5".equals(mType)){
				convertView = mInflater.inflate(R.layout.item_myowecar,null);
				holder.buycar_layout = convertView.findViewById(R.id.buycar_layout);
				holder.carimage_imageview = convertView.findViewById(R.id.carimage_imageview);
				holder.carname_textview = convertView.findViewById(R.id.carname_textview);
				holder.cargrowvalue_textview = convertView.findViewById(R.id.cargrowvalue_textview);
				holder.value_textview = convertView.findViewById(R.id.value_textview);
				holder.oldvalue_textview = convertView.findViewById(R.id.oldvalue_textview);
				holder.select_iv = convertView.findViewById(R.id.select_iv);
				convertView.setTag(holder);
			}else{
				convertView = mInflater.inflate(R.layout.item_myinfo_privilege, null);				
				holder.info_medal_imageview = convertView.findViewById(R.id.info_medal_imageview);
				holder.select_iv = convertView.findViewById(R.id.select_iv);
				holder.pretty_layout = convertView.findViewById(R.id.pretty_layout);
				holder.prettyid_textview = convertView.findViewById(R.id.prettyid_textview);
				holder.name_tv = convertView.findViewById(R.id.name_tv);
				holder.explain_tv = convertView.findViewById(R.id.explain_tv);
				convertView.setTag(holder);
			}
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		if("4".equals(mType) || "5".equals(mType)){
			handlerCarListLogic(holder,entiry);
		}else{
			showView(holder,mType,entiry);
			initViewData(holder,entiry);
		}
		return convertView;
	}
	
	/**
	 * 根据传递过来的type，控制控件的显示 
	 * @param type
	 */
	private void showView(ViewHolder viewHolder, String type, PrivilegeEntiry mPrivilegeEntiry) {
		if (type.equals("1")) {// 勋章
			viewHolder.name_tv.setVisibility(View.VISIBLE);
			viewHolder.pretty_layout.setVisibility(View.GONE);
			viewHolder.select_iv.setVisibility(View.GONE);
		} else if (type.equals("2")) {// 家族
			viewHolder.name_tv.setVisibility(View.VISIBLE);
			viewHolder.pretty_layout.setVisibility(View.GONE);
			viewHolder.select_iv.setVisibility(View.GONE);
		} else if (type.equals("3")) {//主播靓号
			// prettycode must split into at least three parts; the third part decides where the
			// code is shown: "0" puts it in name_tv, anything else in pretty_layout.
			final String[] prettyCode = mPrivilegeEntiry.prettycode.split("-",-1);
			if("0".equals(prettyCode[2])){// type = 0 展示在文本里
				viewHolder.pretty_layout.setVisibility(View.GONE);
				viewHolder.name_tv.setVisibility(View.VISIBLE);
			}else{
				viewHolder.pretty_layout.setVisibility(View.VISIBLE);
				viewHolder.name_tv.setVisibility(View.GONE);
			}
			// Binding a selected row records its position with indexOf, which returns the first
			// entry equal to this one.
			if(mPrivilegeEntiry.isselect.equals("1")){
				beforeSelectIndex = list.indexOf(mPrivilegeEntiry);
				viewHolder.select_iv.setVisibility(View.VISIBLE);
			}else{
				viewHolder.select_iv.setVisibility(View.GONE);
			}
		}else if(type.equals("4")){
			viewHolder.info_medal_imageview.setLayoutParams(carImageLayoutParams);
			viewHolder.pretty_layout.setVisibility(View.GONE);
			viewHolder.name_tv.setVisibility(View.VISIBLE);
			if(mPrivilegeEntiry.isselect.equals("1")){
				beforeSelectIndex = list.indexOf(mPrivilegeEntiry);
				viewHolder.select_iv.setVisibility(View.VISIBLE);
			}else{
				viewHolder.select_iv.setVisibility(View.GONE);
			}
		}
	}
	
	private void initViewData(ViewHolder viewHolder,PrivilegeEntiry mPrivilegeEntiry){
		if(mType.equals("1")){// 勋章
			// An isexpire of "1" marks the item as valid and uses the normal colours; any other
			// value greys out both texts.
			if("1".equals(mPrivilegeEntiry.isexpire)){
				viewHolder.name_tv.setTextColor(mActivity.getResources().getColor(R.color.ue_setting_textview_color));
				viewHolder.explain_tv.setTextColor(mActivity.getResources().getColor(R.color.ue_myinfo_address_color));
			}else{
				viewHolder.name_tv.setTextColor(mActivity.getResources().getColor(R.color.ue_liveroom_reg_unfocus));
				viewHolder.explain_tv.setTextColor(mActivity.getResources().getColor(R.color.ue_liveroom_reg_unfocus));
			}
			viewHolder.explain_tv.setText(Html.fromHtml(mPrivilegeEntiry.nstitle));
			viewHolder.explain_tv.setTextSize(12);
			viewHolder.name_tv.setText(Html.fromHtml(mPrivilegeEntiry.nmtitle));
			Glide.with(mActivity).load(mPrivilegeEntiry.imageurl).into(viewHolder.info_medal_imageview);
		}else if(mType.equals("3")){// 主播靓号
			final String[] prettyCode = mPrivilegeEntiry.prettycode.split("-",-1);
			if(mPrivilegeEntiry.isexpire.equals("1")){ //有效
				viewHolder.name_tv.setTextColor(mActivity.getResources().getColor(R.color.ue_setting_textview_color));
				viewHolder.prettyid_textview.setTextColor(mActivity.getResources().getColor(R.color.uyi_balloon9_bg));
				viewHolder.explain_tv.setTextColor(mActivity.getResources().getColor(R.color.ue_myinfo_address_color));
			}else{
				viewHolder.name_tv.setTextColor(mActivity.getResources().getColor(R.color.ue_liveroom_reg_unfocus));
				viewHolder.prettyid_textview.setTextColor(mActivity.getResources().getColor(R.color.ue_liveroom_reg_unfocus));
				viewHolder.explain_tv.setTextColor(mActivity.getResources().getColor(R.color.ue_liveroom_reg_unfocus));
			}
			viewHolder.explain_tv.setText(Html.fromHtml(mPrivilegeEntiry.nstitle));
			viewHolder.explain_tv.setTextSize(12);
			// This uses the same third part as showView, so prettymark goes into whichever view
			// showView left visible.
			if("0".equals(prettyCode[2])){
				viewHolder.name_tv.setText(mPrivilegeEntiry.prettymark);
			}else{
				viewHolder.prettyid_textview.setText(mPrivilegeEntiry.prettymark);
			}
			// This runs after the validity colours, so the type colour replaces the grey even on
			// expired codes.
			viewHolder.prettyid_textview.setTextColor(CommonData.getPrettyCodeColorByType(prettyCode[2]));
			Glide.with(mActivity).load(mPrivilegeEntiry.imageurl).into(viewHolder.info_medal_imageview);
		}else if("4".equals(mType)){ // 座驾
			if("1".equals(mPrivilegeEntiry.isexpire)){
				viewHolder.name_tv.setTextColor(mActivity.getResources().getColor(R.color.ue_setting_textview_color));
				viewHolder.explain_tv.setTextColor(mActivity.getResources().getColor(R.color.ue_myinfo_address_color));
			}else{
				viewHolder.name_tv.setTextColor(mActivity.getResources().getColor(R.color.ue_liveroom_reg_unfocus));
				viewHolder.explain_tv.setTextColor(mActivity.getResources().getColor(R.color.ue_liveroom_reg_unfocus));
			}
			viewHolder.name_tv.setText(mPrivilegeEntiry.mtitle);
			viewHolder.explain_tv.setText(mPrivilegeEntiry.stitle);
			viewHolder.explain_tv.setTextSize(12);
			Glide.with(mActivity).load(mPrivilegeEntiry.imageurl).into(viewHolder.info_medal_imageview);
		}else{
			// Any other type shows the HTML titles and image without changing text colours.
			viewHolder.name_tv.setText(Html.fromHtml(mPrivilegeEntiry.nmtitle));
			viewHolder.explain_tv.setText(Html.fromHtml(mPrivilegeEntiry.nstitle));
			viewHolder.explain_tv.setTextSize(12);
			Glide.with(mActivity).load(mPrivilegeEntiry.imageurl).into(viewHolder.info_medal_imageview);
		}
	}
	
	private void handlerCarListLogic(ViewHolder viewHolder,PrivilegeEntiry entiry){
		// Each empty HTML field clears its view, so a recycled row does not keep the previous
		// car's text.
		if(!TextUtils.isEmpty(entiry.html_t)){
			viewHolder.carname_textview.setText(Html.fromHtml(entiry.html_t));
		}else{
			viewHolder.carname_textview.setText("");
		}
		if(!TextUtils.isEmpty(entiry.html_c1)){
			viewHolder.cargrowvalue_textview.setText(Html.fromHtml(entiry.html_c1));
		}else{
			viewHolder.cargrowvalue_textview.setText("");
		}
		if(!TextUtils.isEmpty(entiry.html_c2)){
			viewHolder.value_textview.setText(Html.fromHtml(entiry.html_c2));
		}else{
			viewHolder.value_textview.setText("");
		}
		// Loads through the application context and shows a default drawable if the image fails to
		// load.
		Glide.with(MyApplicationProxy.getInstance().getApplication()).load(entiry.imageurl).error(R.drawable.chatroom_surface_default_bg).into(viewHolder.carimage_imageview);
		// isselect must be non-null because equals is called on it; a selected row records its
		// index for the next selection change.
		if(entiry.isselect.equals("1")){
			beforeSelectIndex = list.indexOf(entiry);
			viewHolder.select_iv.setVisibility(View.VISIBLE);
		}else{
			viewHolder.select_iv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * One holder serves both layouts; only the fields found in the inflated layout are set, and
	 * the rest stay null.
	 */
	static class ViewHolder{
		public LinearLayout pretty_layout;
		public ImageView info_medal_imageview;
		public TextView explain_tv;
		public ImageView select_iv;
		public TextView prettyid_textview;
		public TextView name_tv;
		ImageView carimage_imageview;
		TextView carname_textview;
		TextView cargrowvalue_textview;
		TextView value_textview;
		TextView oldvalue_textview;
		LinearLayout buycar_layout;
	}
	
	/**
	 * Does not call notifyDataSetChanged; the selection is recorded again when a selected row of the
	 * new list is bound.
	 */
	public void setData(List<PrivilegeEntiry> list){
		this.list = list;
		beforeSelectIndex = -1;
	}

	/**
	 * Unmarks the recorded row, marks currentPosition and refreshes the list. The returned index
	 * is the one from before the call, for example 2 when row 5 is tapped after row 2 was
	 * selected. beforeSelectIndex only becomes 5 once row 5 is bound again.
	 */
	public int getBeforeSelectIndex(int currentPosition){
		if (beforeSelectIndex != -1) { // 取消之前选中
			PrivilegeEntiry beforePrivilegeEntiry = (PrivilegeEntiry) getItem(beforeSelectIndex);
				beforePrivilegeEntiry.isselect = "0";
		}

		// 选中当前
		PrivilegeEntiry currentPrivilegeEntiry = (PrivilegeEntiry) getItem(currentPosition);
			currentPrivilegeEntiry.isselect = "1";
		// The refresh rebinds the rows, which redraws the selection marks and records the new
		// selected index.
		this.notifyDataSetChanged();

		return beforeSelectIndex;
	}
	
	/**
	 * Always clears the previous selection; only when isCancel is false does it select
	 * currentPosition. If cancelled, beforeSelectIndex keeps its stale value because no row
	 * rebinds as selected.
	 */
	public void updataGoodsNum(boolean isCancel,int currentPosition){
		if (beforeSelectIndex != -1) { // 取消之前选中
			PrivilegeEntiry beforePrivilegeEntiry = (PrivilegeEntiry) getItem(beforeSelectIndex);
				beforePrivilegeEntiry.isselect = "0";
		}
		// 选中当前
		if(!isCancel){ // 没有取消操作
			// currentPosition must be a valid index into the list, because getItem reads it
			// directly.
			PrivilegeEntiry currentPrivilegeEntiry = (PrivilegeEntiry) getItem(currentPosition);
				currentPrivilegeEntiry.isselect = "1";
		}
		this.notifyDataSetChanged();
	}
}

/*
 * Shows recommended pretty codes as list rows, each with its code and price, and passes a row's
 * entry and code to the buy callback when tapped. getView reuses rows through ViewHolder and
 * clears the code text and background. It then scans the entry's inner list for type "2" items
 * whose prettycode splits on "-" into at least three parts. The second part is the code shown and
 * the third picks the background and text colour through CommonData. The code found is stored in a
 * new InnerListener with the entry, so a tap hands both to selectPrettyCode and then reports the
 * click to the analytics tracker.
 */
package com.telletro.showvideo.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.telletro.showvideo.http.entity.GetBeautifulNumItemEntity;
import com.telletro.showvideo.http.entity.PrettyCodeRecommendtListEntity;
import com.telletro.showvideo.pushlive.UyiLiveInterface;
import com.telletro.showvideo.util.CommonData;
import com.telletro.showvideo.util.TLiveLocalResourceUtil;
import com.telletro.talentlive.activity.R;

import java.util.ArrayList;

public class PrettyCodeRecommendContentAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<PrettyCodeRecommendtListEntity> list;
	private UyiLiveInterface.IBuyPrettyCode iBuyPrettyCode;
	
	public PrettyCodeRecommendContentAdapter(Context context,ArrayList<PrettyCodeRecommendtListEntity> list,UyiLiveInterface.IBuyPrettyCode iBuyPrettyCode){
		this.context = context;
		this.list = list;
		this.iBuyPrettyCode = iBuyPrettyCode;
	}
	
	@Override
	public int getCount() {
		// A null list shows as an empty list with zero rows.
		return (list == null ? 0:list.size());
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
		ViewHolder holder = null;
		PrettyCodeRecommendtListEntity entity = list.get(position);
		// Stays null unless a type "2" item with a well-formed code is found, and is then passed
		// as-is to the click listener.
		String prettyId = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend_content, null);
			holder.price_tv = convertView.findViewById(R.id.price_tv);
			holder.pretty_layout = convertView.findViewById(R.id.pretty_layout);
			holder.prettyid_textview = convertView.findViewById(R.id.prettyid_textview);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// A recycled row may still hold another entry's code and background, so both are cleared
		// before binding; otherwise an entry without a code would show the previous one.
		holder.prettyid_textview.setText("");
		holder.pretty_layout.setBackgroundResource(0);
		if(entity.list != null && entity.list.size() > 0){
			// Every item is scanned, so if several type "2" items parse, the last one decides the
			// text, colours and the id given to the listener.
			for(int j = 0; j < entity.list.size(); j++){
				GetBeautifulNumItemEntity listentity = entity.list.get(j);
				if(listentity != null){
					if("2".equals(listentity.type)){
						// A limit of -1 keeps trailing empty parts: "x-8888-1" gives
						// ["x","8888","1"] and shows 8888 styled for type "1", while "x-8888-"
						// still gives three parts with an empty third.
						String[] str = listentity.prettycode.split("-",-1);
						// Fewer than three parts leaves prettyId null and the row without an id.
						if(str.length > 2){
							prettyId = str[1];
							holder.prettyid_textview.setText(Html.fromHtml(str[1]));
							holder.pretty_layout.setBackgroundResource(CommonData.getPrettyCodeBgByType(str[2]));
							holder.prettyid_textview.setTextColor(CommonData.getPrettyCodeColorByType(str[2]));
							if("0".equals(str[2])){
								TLiveLocalResourceUtil util = new TLiveLocalResourceUtil(context);
								util.setPrettyCodeTextViewStyles(holder.prettyid_textview, true);
							}else{
								TLiveLocalResourceUtil util = new TLiveLocalResourceUtil(context);
								util.setPrettyCodeTextViewStyles(holder.prettyid_textview, true);
							}
						}
					}
				}
			}
		}
		
		// With no key or an empty pricestyle, the row shows no price.
		if(entity.key != null && !TextUtils.isEmpty(entity.key.pricestyle)){
			holder.price_tv.setText(Html.fromHtml(entity.key.pricestyle));
		}else{
			holder.price_tv.setText("");
		}
		// A fresh listener on each bind makes a recycled view report the entry at its current
		// position, not the one it was first created for.
		convertView.setOnClickListener(new InnerListener(entity,prettyId));
		return convertView;
	}
	
	public class ViewHolder{
		public TextView prettyid_textview;//靓号
		public LinearLayout pretty_layout;
		public TextView price_tv;
	}
	
	
	/**
	 * Holds the entry and the code found at bind time, so a tap reports exactly what the row
	 * showed.
	 */
	public class InnerListener implements View.OnClickListener{
		private PrettyCodeRecommendtListEntity entity;
		private String prettycode;
		
		public InnerListener(PrettyCodeRecommendtListEntity entity,String prettycode){
			this.entity = entity;
			this.prettycode = prettycode;
		}
		
		@Override
		public void onClick(View v) {
			if(iBuyPrettyCode != null){
				iBuyPrettyCode.selectPrettyCode(entity,prettycode);
			}
			// The click is recorded even when no callback is set.
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}
}

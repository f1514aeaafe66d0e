/*
 * Each message is first rewritten from the app's markup into HTML that Html.fromHtml understands,
 * then parsed. Every link is then swapped for a clickable span that reports its href to the
 * callback. Inline images are sized to 1.3 times the text size. The day or night look is read from
 * saved preferences at construction, and changeLookModel can switch it and redraw all rows.
 */
package com.telletro.showvideo.chatroom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telletro.showvideo.callback.CollectURLNameCallBack;
import com.telletro.showvideo.entity.PublicMessageEntity;
import com.telletro.showvideo.util.DipUtils;
import com.telletro.showvideo.util.LookModelUtil;
import com.telletro.showvideo.util.SharePreferenceSave;
import com.telletro.talentlive.activity.R;

import org.xml.sax.XMLReader;

import java.util.List;

/**
 * Rows of a live-room chat. A row's message is HTML (font, a) plus "font_1" (size and colour) and images
 * "1&lt;chatcommon_img src='X'/&gt;", X a drawable id or an image url. A tapped link hands its href to the
 * callback. Type "1" lists sit on the video and always take the night look.
 */
public class ChatroomMessageAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<PublicMessageEntity> mList;
	private final CollectURLNameCallBack mCallBack;
	private final String mType;
	/**
	 * Only consulted for rows with msgbg "1".
	 */
	private String mLookModel;

	public ChatroomMessageAdapter(Context context, List<PublicMessageEntity> list, CollectURLNameCallBack callBack, String type) {
		mContext = context;
		mList = list;
		mCallBack = callBack;
		mType = type;
		mLookModel = new SharePreferenceSave(context).getParameterSharePreference("key_look_model");
	}

	public void changeLookModel(String model) {
		mLookModel = model;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.chatroom_message_item, parent, false);
		}
		PublicMessageEntity entity = mList.get(position);
		TextView text = convertView.findViewById(R.id.chat_message_tv);
		boolean night = "1".equals(mType) || LookModelUtil.isNightTimeStyle(mContext, mLookModel);
		// msgbg picks the bubble: "3" and "2" have fixed backgrounds, and "1" follows the look.
		// Any other value, including null, clears the background so a recycled row drops its old
		// bubble.
		if ("3".equals(entity.msgbg)) {
			text.setBackgroundResource(R.drawable.chat_msg_bg_high);
		} else if ("2".equals(entity.msgbg)) {
			text.setBackgroundResource(R.drawable.chat_msg_bg_guard);
		} else if ("1".equals(entity.msgbg)) {
			text.setBackgroundResource(night ? R.drawable.chat_msg_bg_night : R.drawable.chat_msg_bg_day);
		} else {
			text.setBackground(null);
		}
		int side = DipUtils.dip2px(mContext, 6);
		// topAndBottomPadding is added to the 2dp base. For example, a value of 4 at 2px per dp
		// gives 8px top and bottom and 12px at the sides.
		int top = DipUtils.dip2px(mContext, 2) + entity.topAndBottomPadding;
		text.setPadding(side, top, side, top);
		text.setText(toSpanned(text, entity.message));
		text.setMovementMethod(LinkMovementMethod.getInstance());
		return convertView;
	}

	private Spanned toSpanned(final TextView view, String message) {
		// For example, <font_1 size='18' color='#f00'>hi</font_1> becomes <font
		// color='#f00'><size18>hi</size18></font>. The handler below turns the unknown size18 tag
		// into an 18px size span.
		String html = message.replaceAll("1<chatcommon_img src='([^']*)'/>", "<img src='$1'>")
				.replaceAll("<font_1 size='(\\d+)' color='([^']*)'>(.*?)</font_1>", "<font color='$2'><size$1>$3</size$1></font>");
		final int height = (int) (view.getTextSize() * 1.3f);
		Spanned spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, source -> image(view, source, height), new Html.TagHandler() {
			@Override
			public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
				if (!tag.startsWith("size")) {
					return;
				}
				int end = output.length();
				if (opening) {
					// An opening size tag leaves a zero-width mark span that carries the size
					// taken from the tag name.
					output.setSpan(new AbsoluteSizeSpan(Integer.parseInt(tag.substring(4))), end, end, Spanned.SPAN_MARK_MARK);
					return;
				}
				AbsoluteSizeSpan[] sizes = output.getSpans(0, end, AbsoluteSizeSpan.class);
				// A closing tag looks backwards for a span still flagged as a mark. It re-sets
				// that span as exclusive from its start to the current end, so nested sizes pair
				// up.
				for (int i = sizes.length - 1; i >= 0; i--) {
					if (output.getSpanFlags(sizes[i]) == Spanned.SPAN_MARK_MARK) {
						int start = output.getSpanStart(sizes[i]);
						output.removeSpan(sizes[i]);
						output.setSpan(sizes[i], start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						return;
					}
				}
			}
		});
		SpannableStringBuilder text = new SpannableStringBuilder(spanned);
		// Each URLSpan is replaced by a ClickableSpan over the same range, so a tap reaches the
		// callback instead of opening the url.
		for (URLSpan link : text.getSpans(0, text.length(), URLSpan.class)) {
			final String href = link.getURL();
			text.setSpan(new ClickableSpan() {
				@Override
				public void onClick(@NonNull View widget) {
					if (mCallBack != null) {
						mCallBack.clickableSpan(href);
					}
				}

				@Override
				public void updateDrawState(@NonNull TextPaint ds) {
					// the name keeps the colour of its font
				}
			}, text.getSpanStart(link), text.getSpanEnd(link), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			text.removeSpan(link);
		}
		return text;
	}

	/** A drawable id shows at once; a url shows a placeholder until the image has loaded. */
	private Drawable image(final TextView view, String source, final int height) {
		try {
			Drawable drawable = mContext.getResources().getDrawable(Integer.parseInt(source), null);
			// The width keeps the aspect ratio at the target height. For example, a 40x20 drawable
			// at height 26 becomes 52x26. Math.max prevents division by zero.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * height / Math.max(1, drawable.getIntrinsicHeight()), height);
			return drawable;
		} catch (RuntimeException notAnId) {
			final LevelListDrawable holder = new LevelListDrawable();
			Drawable loading = mContext.getResources().getDrawable(R.drawable.chat_img_loading, null);
			holder.addLevel(0, 0, loading);
			holder.setBounds(0, 0, height, height);
			Glide.with(mContext).load(source).into(new CustomTarget<Drawable>() {
				@Override
				public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
					holder.addLevel(1, 1, resource);
					holder.setLevel(1);
					// The loaded image is also drawn as a height-by-height square. invalidate
					// makes the text view redraw to show it.
					holder.setBounds(0, 0, height, height);
					view.invalidate();
				}

				@Override
				public void onLoadCleared(Drawable placeholder) {
				}
			});
			return holder;
		}
	}
}

/*
 * Gathers references to the views of the live chat room screen into one object, so screen code can
 * reach each widget through a field instead of looking it up again. The constructor takes the
 * activity, runs findViewById once per field against the activity's current view hierarchy and
 * stores each result; it keeps no reference to the activity itself. The only wiring it performs is
 * handing the touch area view to the gesture gift view, so those two lookups must stay in that
 * order. Results are fixed at construction: if the content view is replaced later, the fields
 * still point at the old views.
 */
package com.telletro.showvideo.viewholders;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletro.showvideo.view.BackEditText;
import com.telletro.showvideo.view.ChildHorizontalScrollView;
import com.telletro.showvideo.view.CircleImageView;
import com.telletro.showvideo.view.GestueGiftView;
import com.telletro.showvideo.view.HorizontalListView;
import com.telletro.showvideo.view.RedEnveRelative;
import com.telletro.showvideo.view.RelativeVisibleStaus;
import com.telletro.showvideo.view.RoomGiftRankLinView;
import com.telletro.showvideo.view.ScreenAnimationView;
import com.telletro.showvideo.view.StatisticsView;
import com.telletro.talentlive.activity.R;
import com.youth.banner.Banner;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Every field is public and non-final and is assigned exactly once in the constructor; callers may
 * read or overwrite them, and overwriting a field changes only this holder, not what is on screen.
 */
public class ChatroomActivityHolder {

	public ImageView multifunction_btn;//多功能按钮
	public Button send;//发送按钮
	public RecyclerView rv_recycler_speechcraft;//话术recycleview
	public RelativeLayout top_layout;// 顶部布局
	public RelativeLayout top_operate_lin;// 顶部操作布局
	public RelativeLayout videoview_layout;// 视频区域布局
	public RelativeLayout morefunc_and_emoj_rl;// 更多功能和表情布局
	public LinearLayout addvideoview_layout;// 视频播放时添加的布局
	public FrameLayout mobilization_effect_one;//活动动画
	public FrameLayout mobilization_effect_two;//动画
	public LinearLayout releate_message_layout;// 相关消息布局
	public RelativeLayout chatroom_videoviewloading_layout;// 视频加载布局
	public RelativeLayout chatroom_connectmicro_videoview_layout;// 连麦视频加载布局
	public RelativeLayout chatroom_layout;//互动聊天房的全局布局
	public ImageView chatroom_loading_imageview;//加载时的图片
	public ImageView chatroom_connectmicro_loading_imageview;// 连麦加载时的图片
	public LinearLayout loading_layout;// 加载时的文本布局
	public LinearLayout connectmicro_loading_layout;// 连麦加载布局
	public TextView chatroom_loading_textview;// 加载时的提示
	public TextView chatroom_connectmicro_loading_textview;// 连麦视频加载的文本提示
	public ProgressBar chatroom_loading_progressbar;// 加载时的progressbar
	public ProgressBar chatroom_connectmicro_loading_progressbar;// 连麦加载时的progressbar
	public HorizontalListView chatroom_recommend_room_list;// 推荐房间列表
	/**
	 * Passed to hdgift_rl inside the constructor, so the gesture gift view already holds this area
	 * when the holder is returned.
	 */
	public RelativeLayout draw_back;// 手势送礼区域 ，获取此区域触摸的点
	public GestueGiftView hdgift_rl;//实现手势送礼区域
	public LinearLayout gift_float_lin;// 礼物动画的显示
	public ImageView iv_bg_img;// 直播房间的背景图片
	/**
	 * Declared as plain View, so the lookup succeeds whatever widget class the layout uses for
	 * this id; the same holds for tab_layout_in, look_userinfo_vw, hide_chatroomend_view and
	 * over_audience_layout.
	 */
	public View m_funnction_thread;
	public ScreenAnimationView svg_bg_sav;//SVG动画view 全屏礼物
	public LinearLayout populer_love_mongolialayer_layout;//上方的人气和爱心动画位置的布局
	public RelativeLayout populer_love_relativelayout;//人气和爱心的布局
	public RelativeLayout populer_love_layout;// 人气和爱心布局
	public ImageView love_imageview;// 爱心图片
	public ImageView guardiandefault_imageview;// 守护默认图片
	public ImageView small_header_imageview;// 小头像
	public ImageView exit_iv;//退出按钮
	public RoomGiftRankLinView gift_rank_layout;// 贡献榜布局
	public StatisticsView statisticsView;
	public ImageView chatroom_share_img;// 分享按钮
	public LinearLayout textinput_layout;// 文字输入布局
	public LinearLayout attendvolume_layout;//关注和音量布局
	public Button chatroom_face_btn;// 表情按钮
	public RelativeLayout chatroom_face_layout;// 表情布局
	public BackEditText send_msg;// 发送消息的编辑框，消息文字
	public RedEnveRelative redenvelop_layout;// 红包布局
	public TextView name_textview;//主播名称
	public CircleImageView left_photo_iv;//PK左侧头像
	public CircleImageView right_photo_iv;//PK右侧头像
	public RelativeLayout pk_radio_rl;// pk区域布局
	public LinearLayout has_balloon_layout;//气球道具布局
	public TextView chatroom_audience_text;//房间的人数
	public ImageView chatroom_changescreen_imageview;//横竖屏转换
	public TextView chatroom_attention_tv;// 关注文本
	public TextView leftvalue_textview;//左侧分数
	public TextView rightvalue_textview;//右侧分数
	public TextView leftrate_textview;//左侧比例关系
	public TextView rightrate_textview;//右侧比例关系
	public RelativeLayout chatroom_end_relative;//主播关闭视频之后的全局布局
	public ImageView chatroom_smallscreen_iv;// 小窗口按钮
	public RelativeLayout enter_room_animal_bottom_rl;// 进场动画底部布局
	public RelativeLayout videoareaview_layout;// 视频区域布局
	public TextView watermark_tv;//房间中的水印
	public TextView pktime_textview;//pk时间
	public TextView red_dit_tv;//小红点提示
	public TextView pk_punishment_tv;// pk惩罚规则
	public LinearLayout chatroom_end_play_layout;// 下播后的布局
	public RelativeLayout pkgift_layout;// pk开始和惩罚规则
	public RelativeLayout chatroom_chatedit_layout;//需要顶起软件盘的bottom布局
	public TextView pk_left_username_tv;//左侧PK主播名
	public TextView pk_right_username_tv;//右侧PK主播名
	public ImageView indicate_iv;//指示图标
	public LinearLayout showsendbroadcast_layout;// 发送广播显示布局
	public RelativeLayout connmirc_push_rl;// 连麦推流布局
	public ImageView connmirc_circle_photo_iv;// 连麦圆形头像
	public ImageView connmirc_push_camera_iv;// 镜头切换
	public ImageView connmirc_push_exit_iv;//退出连麦推流
	public Switch chat_switch;// 发言开关
	public ImageView dynamic_task_iv;// 任务图片
	public RelativeLayout gift_phooto_lin;// 礼物头像布局
	public ImageView gift_left_photo_iv;// 礼物左侧头像
	public ImageView gift_right_photo_iv;// 礼物右侧头像
	public RelativeLayout upneed_layout;//直播间上方的布局
	public FrameLayout chatroom_broad_one_fram;// 广播一消息
	public FrameLayout chatroom_broad_two_fram;// 广播2消息
	public ImageView facestatus1_imageview;
	public ImageView facestatus2_imageview;
	public ImageView facestatus3_imageview;
	public RelativeLayout audience_layout;// 观众布局
	public LinearLayout audience_list_lin;// 观众列表布局
	public ImageView chatroom_volume_imageview;// 声音大小
	public RelativeLayout dynamic_task_rl;//任务布局
	public RelativeLayout single_gift_animl_area_rl;// 单个礼物动画区域
	public ImageView single_gift_anim_iv;// 单个动画的imageview
	public RelativeLayout chatroom_giftanmi_layout;// 礼物动画布局
	/**
	 * Only the reference is stored; the constructor does not prepare, configure or start this
	 * danmaku view.
	 */
	public DanmakuView sv_danmaku;// 弹幕
	public RelativeLayout svgorframanim_rl;// svg或者帧动画
	public ImageView enter_room_anim_iv;// 进场动画
	public View tab_layout_in;
	public RelativeLayout pk_punishment_rl;// pk惩罚规则和礼物布局
	public View look_userinfo_vw;// 查看用户信息
	public View hide_chatroomend_view;//隐藏视图
	public TextView roomid_tv;//房间号
	public ImageView countdown_iv;//倒计时
	public RelativeVisibleStaus function_layout;// 功能布局
	public GridView function_gv;// 功能栅格布局
	public RecyclerView m_recycler_list1;// 功能列表
	public RecyclerView m_recycler_list2;// 功能列表
	public View over_audience_layout;// 退出直播页面展示
	public RelativeLayout roominfo_rl;// 房间信息
	public ImageView chatroom_gift_btn;//礼物按钮
	public ChildHorizontalScrollView armygroup_left_hlv;// 军团模式，左侧布局
	public ChildHorizontalScrollView armygroup_right_hlv;// 军团模式，右侧布局
	public ImageView livingpk_img;// 开启PK直播
	public RelativeLayout chatroom_pklistv;// PK榜layout
	/**
	 * Banner comes from the com.youth.banner library; the constructor assigns it first but sets
	 * nothing on it.
	 */
	public Banner mBanner;//轮播图

	/**
	 * Precondition: the activity's content view must already be set, because Activity.findViewById
	 * returns null when no view with the id is in the hierarchy, and a null for any field other
	 * than hdgift_rl passes silently until a caller uses it. These assignments compile without
	 * casts only because findViewById is generic, so each one hides a cast: a layout that declares
	 * a different widget class for an id, say a TextView under R.id.send, fails here with
	 * ClassCastException.
	 */
	public ChatroomActivityHolder(Activity act){

		// Lookup order is free except for draw_back and hdgift_rl below; each call searches the
		// view tree, so building another holder repeats every search.
		mBanner=act.findViewById(R.id.act_banner);
		// The space after R.id. is legal Java and names the same id; several lines below use the
		// same spacing, so a text search for R.id.videoview_layout misses them.
		videoview_layout=act.findViewById(R.id. videoview_layout);
		morefunc_and_emoj_rl=act.findViewById(R.id.morefunc_and_emoj_rl);
		addvideoview_layout =act.findViewById(R.id.addvideoview_layout);
		releate_message_layout=act.findViewById(R.id.releate_message_layout);
		chatroom_videoviewloading_layout=act.findViewById(R.id.chatroom_videoviewloading_layout);
		chatroom_connectmicro_videoview_layout=act.findViewById(R.id.chatroom_connectmicro_videoview_layout);
		chatroom_loading_imageview=act.findViewById(R.id.chatroom_loading_imageview);
		chatroom_connectmicro_loading_imageview=act.findViewById(R.id.chatroom_connectmicro_loading_imageview);
		loading_layout=act.findViewById(R.id.loading_layout);
		connectmicro_loading_layout=act.findViewById(R.id.connectmicro_loading_layout);
		chatroom_loading_textview=act.findViewById(R.id.chatroom_loading_textview);
		chatroom_connectmicro_loading_textview=act.findViewById(R.id.chatroom_connectmicro_loading_textview);
		chatroom_loading_progressbar=act.findViewById(R.id.chatroom_loading_progressbar);
		chatroom_connectmicro_loading_progressbar=act.findViewById(R.id.chatroom_connectmicro_loading_progressbar);
		// hdgift_rl is dereferenced two lines down, so if the layout lacks this id the constructor
		// throws NullPointerException instead of leaving a null field.
		hdgift_rl=act.findViewById(R.id.hdgift_rl);
		draw_back=act.findViewById(R.id.draw_back);
		// draw_back must be looked up before this call; moving this line above the lookup would
		// hand null to the gesture gift view.
		hdgift_rl.setDraw_back(draw_back);
		gift_float_lin=act.findViewById(R.id.gift_float_lin);
		iv_bg_img=act.findViewById(R.id.iv_bg_img);
		m_funnction_thread=act.findViewById(R.id.m_funnction_thread);
		mobilization_effect_one=act.findViewById(R.id.mobilization_effect_one);
		mobilization_effect_two=act.findViewById(R.id.mobilization_effect_two);
		// The id comes from the R class of the com.huawei.updatesdk package rather than the app's
		// R; findViewById matches only the integer value, so it returns whichever view in this
		// activity carries that value.
		name_textview=act.findViewById(com.huawei.updatesdk.R.id.name_textview);
		chatroom_face_btn=act.findViewById(R.id.chatroom_face_btn);
		send=act.findViewById(R.id.send);
		multifunction_btn=act.findViewById(R.id.multifunction_btn);
		chatroom_face_layout=act.findViewById(R.id.chatroom_face_layout);
		send_msg=act.findViewById(R.id.send_msg);
		top_layout=act.findViewById(R.id.top_layout);
		top_operate_lin =act.findViewById(R.id. top_operate_lin);
		// Filled from R.id.rv_recyclerview_speechcraft, so a layout search for the field name
		// rv_recycler_speechcraft will not find its view.
		rv_recycler_speechcraft=act.findViewById(R.id.rv_recyclerview_speechcraft);
		chatroom_end_relative=act.findViewById(R.id.chatroom_end_relative);
		chatroom_layout =act.findViewById(R.id.chatroom_layout);
		videoareaview_layout=act.findViewById(R.id. videoareaview_layout);
		populer_love_relativelayout=act.findViewById(R.id.populer_love_relativelayout);
		populer_love_mongolialayer_layout=act.findViewById(R.id.populer_love_mongolialayer_layout);
		love_imageview =act.findViewById(R.id.love_imageview);
		guardiandefault_imageview =act.findViewById(R.id.guardiandefault_imageview);
		chatroom_volume_imageview=act.findViewById(R.id.chatroom_volume_imageview);
		chatroom_changescreen_imageview=act.findViewById(R.id.chatroom_changescreen_imageview);
		small_header_imageview=act.findViewById(R.id.small_header_imageview);
		exit_iv=act.findViewById(R.id.exit_iv);
		chatroom_share_img=act.findViewById(R.id.chatroom_share_img);
		svg_bg_sav=act.findViewById(R.id.svg_bg_sav);
		populer_love_layout =act.findViewById(R.id. populer_love_layout);
		textinput_layout=act.findViewById(R.id.textinput_layout);
		attendvolume_layout=act.findViewById(R.id.attendvolume_layout);
		chatroom_chatedit_layout =act.findViewById(R.id. chatroom_chatedit_layout);
		has_balloon_layout =act.findViewById(R.id. has_balloon_layout);
		chatroom_attention_tv =act.findViewById(R.id. chatroom_attention_tv);
		hide_chatroomend_view=act.findViewById(R.id.hide_chatroomend_view);
		look_userinfo_vw =act.findViewById(R.id. look_userinfo_vw);
		chatroom_end_play_layout=act.findViewById(R.id.chatroom_end_play_layout);
		chatroom_recommend_room_list=act.findViewById(R.id.chatroom_recommend_room_list);
		pktime_textview=act.findViewById(R.id.pktime_textview);
		pk_punishment_tv=act.findViewById(R.id.pk_punishment_tv);
		leftvalue_textview=act.findViewById(R.id.leftvalue_textview);
		rightvalue_textview=act.findViewById(R.id.rightvalue_textview);
		pk_left_username_tv=act.findViewById(R.id.pk_left_username_tv);
		pk_right_username_tv=act.findViewById(R.id.pk_right_username_tv);
		indicate_iv=act.findViewById(R.id.indicate_iv);
		pk_radio_rl=act.findViewById(R.id.pk_radio_rl);
		leftrate_textview=act.findViewById(R.id.leftrate_textview);
		pk_punishment_rl=act.findViewById(R.id.pk_punishment_rl);
		rightrate_textview=act.findViewById(R.id.rightrate_textview);
		pkgift_layout=act.findViewById(R.id.pkgift_layout);
		// Filled from R.id.statictics_view, whose spelling differs from the field name
		// statisticsView.
		statisticsView=act.findViewById(R.id.statictics_view);
		left_photo_iv=act.findViewById(R.id.left_photo_iv);
		right_photo_iv=act.findViewById(R.id.right_photo_iv);
		enter_room_animal_bottom_rl=act.findViewById(R.id.enter_room_animal_bottom_rl);
		enter_room_anim_iv=act.findViewById(R.id.enter_room_anim_iv);
		single_gift_animl_area_rl=act.findViewById(R.id.single_gift_animl_area_rl);
		single_gift_anim_iv=act.findViewById(R.id.single_gift_anim_iv);
		tab_layout_in=act.findViewById(R.id.tab_layout_in);
		watermark_tv=act.findViewById(R.id. watermark_tv);
		roomid_tv=act.findViewById(R.id.roomid_tv);
		countdown_iv=act.findViewById(R.id.countdown_iv);
		function_gv=act.findViewById(R.id.function_gv);
		m_recycler_list1 =act.findViewById(R.id. m_recycler_list1);
		m_recycler_list2 =act.findViewById(R.id. m_recycler_list2);
		// function_layout is the custom RelativeVisibleStaus type; like the other custom views
		// here it is located only, with no listener or state set.
		function_layout=act.findViewById(R.id.function_layout);
		connmirc_push_rl=act.findViewById(R.id.connmirc_push_rl);
		connmirc_circle_photo_iv=act.findViewById(R.id.connmirc_circle_photo_iv);
		connmirc_push_camera_iv=act.findViewById(R.id.connmirc_push_camera_iv);
		connmirc_push_exit_iv=act.findViewById(R.id.connmirc_push_exit_iv);
		over_audience_layout=act.findViewById(R.id.over_audience_layout);
		chatroom_audience_text=act.findViewById(R.id.chatroom_audience_text);
		gift_rank_layout=act.findViewById(R.id.gift_rank_layout);
		chat_switch=act.findViewById(R.id.chat_switch);
		dynamic_task_iv=act.findViewById(R.id.dynamic_task_iv);
		chatroom_gift_btn=act.findViewById(R.id.chatroom_gift_btn);
		roominfo_rl=act.findViewById(R.id.roominfo_rl);
		upneed_layout=act.findViewById(R.id.upneed_layout);
		showsendbroadcast_layout=act.findViewById(R.id.showsendbroadcast_layout);
		chatroom_broad_one_fram =act.findViewById(R.id. chatroom_broad_one_fram);
		chatroom_broad_two_fram=act.findViewById(R.id.chatroom_broad_two_fram);
		redenvelop_layout=act.findViewById(R.id.redenvelop_layout);
		facestatus1_imageview=act.findViewById(R.id.facestatus1_imageview);
		facestatus2_imageview=act.findViewById(R.id.facestatus2_imageview);
		facestatus3_imageview=act.findViewById(R.id.facestatus3_imageview);
		audience_layout=act.findViewById(R.id.audience_layout);
		chatroom_smallscreen_iv=act.findViewById(R.id.chatroom_smallscreen_iv);
		audience_list_lin=act.findViewById(R.id.audience_list_lin);
		// The danmaku view is stored as found; any preparation it needs is not done by this
		// holder.
		sv_danmaku=act.findViewById(R.id.sv_danmaku);
		svgorframanim_rl=act.findViewById(R.id.svgorframanim_rl);
		chatroom_giftanmi_layout=act.findViewById(R.id.chatroom_giftanmi_layout);
		gift_phooto_lin=act.findViewById(R.id.gift_phooto_lin);
		gift_left_photo_iv=act.findViewById(R.id.gift_left_photo_iv);
		gift_right_photo_iv=act.findViewById(R.id.gift_right_photo_iv);
		red_dit_tv=act.findViewById(R.id.red_dit_tv);
		dynamic_task_rl=act.findViewById(R.id.dynamic_task_rl);
		// Both army group views share the ChildHorizontalScrollView type but are looked up and
		// stored independently; nothing here links the left and right sides.
		armygroup_left_hlv=act.findViewById(R.id.armygroup_left_hlv);
		armygroup_right_hlv=act.findViewById(R.id.armygroup_right_hlv);
		livingpk_img=act.findViewById(R.id.livingpk_img);
		// Last lookup; the constructor ends without checking any result, so an id absent from the
		// inflated layout leaves its field null for later callers to handle.
		chatroom_pklistv=act.findViewById(R.id.chatroom_pklistv);
	}

}

package com.telletro.showvideo.chatroom;

import android.content.Context;
import android.text.TextUtils;

import com.telletro.showvideo.balloon.UyiBalloonLogic;
import com.telletro.showvideo.function.logic.LevelManageLogic;
import com.telletro.showvideo.http.entity.ChatroomRsEntity;
import com.telletro.talentlive.activity.R;

/**
 * Chat markup of the users in live-room messages. A user rides in six fields: nickname, user id, talent
 * level, wealth level, role string and stealth info. The role string's "@@" parts: [0] role code ("1200"
 * anchor, "1100" room manager), [1] the room the user guards, [2] the guardian level there (1 bronze,
 * 2 silver, 3 gold), [7] the shine level. The stealth info is "1@@real user id" for a hidden user.
 */
public class ChatroomUtil {
	private static final int[] LEVEL = {R.drawable.chat_level_0, R.drawable.chat_level_1, R.drawable.chat_level_2,
			R.drawable.chat_level_3, R.drawable.chat_level_4, R.drawable.chat_level_5, R.drawable.chat_level_6};
	private static final int[] TALENT = {R.drawable.chat_talent_0, R.drawable.chat_talent_1, R.drawable.chat_talent_2,
			R.drawable.chat_talent_3};
	private static final int[] SHINE = {R.drawable.chat_shine_1, R.drawable.chat_shine_2, R.drawable.chat_shine_3};
	private static final int[] GUARDIAN = {R.drawable.chat_guardian_bronze, R.drawable.chat_guardian_silver,
			R.drawable.chat_guardian_gold};

	private static String img(Object src) {
		return "1<chatcommon_img src='" + src + "'/>";
	}

	private static String part(String role, int index) {
		String[] parts = role == null ? new String[0] : role.split("@@", -1);
		return parts.length > index ? parts[index] : "";
	}

	private static int num(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** Image of a level from a table of bands of ten levels. */
	private static String band(int[] table, String level) {
		return img(table[Math.max(0, Math.min(num(level) / 10, table.length - 1))]);
	}

	/** Opens the font of a user's name: grey when hidden, gold when guarding this room, else the colour given. */
	public static String setGuardianNickNameColor(String role, String stealth, String roomid, String color) {
		if (isStealthForUser(stealth)) {
			color = "#999999";
		} else if (!TextUtils.isEmpty(roomid) && roomid.equals(part(role, 1)) && num(part(role, 2)) > 0) {
			color = "#ffc000";
		}
		return "<font color='" + color + "'>";
	}

	public static String setGuardianNickNameColor(String role, String stealth, String roomid) {
		return setGuardianNickNameColor(role, stealth, roomid, "#2e8ae5");
	}

	/** The same for the phone live room, whose chat sits on the video. */
	public static String setGuardianNickNameColorForPhoneRoom(String role, String stealth, String roomid) {
		return setGuardianNickNameColor(role, stealth, roomid, "#80bfff");
	}

	/** The guardian level ("1".."3") the user holds in this room, or "". */
	public static String getProtectIdentity(ChatroomRsEntity room, String role) {
		int level = num(part(role, 2));
		return room != null && room.roomid != null && room.roomid.equals(part(role, 1)) && level > 0 && level <= 3 ? String.valueOf(level) : "";
	}

	/** Drawable of a shine level, -1 for none. */
	public static int getShineLevelDrawableID(String shine) {
		int level = num(shine);
		return level <= 0 ? -1 : SHINE[Math.min(level, SHINE.length) - 1];
	}

	/** Wealth level image (the shine image where the user has one) and the guardian badge of the room; "" when hidden. */
	public static String getUserLevel(ChatroomRsEntity room, String level, String role, boolean hide) {
		if (hide) {
			return "";
		}
		int shine = getShineLevelDrawableID(part(role, 7));
		String images = shine != -1 ? img(shine) : band(LEVEL, level);
		String guard = getProtectIdentity(room, role);
		return guard.isEmpty() ? images : images + img(GUARDIAN[num(guard) - 1]);
	}

	public static String getChatShineLevel(String level, String role, boolean hide) {
		return getUserLevel(null, level, role, hide);
	}

	public static String getTalentLevel(String level, boolean hide) {
		return hide ? "" : band(TALENT, level);
	}

	public static String getExperienceLevel(String level) {
		int[] table = LevelManageLogic.EXPERIENCELEVELIMAGE;
		return img(table[Math.max(0, Math.min(num(level), table.length - 1))]);
	}

	/** Contribution level image: type "1" gifts, "2" balloons. */
	public static String getDLevelDrawable(String type, String level) {
		if ("2".equals(type)) {
			return img(UyiBalloonLogic.POPULARBALLOON[Math.max(0, Math.min(num(level), 9))]);
		}
		return band(LEVEL, level);
	}

	/** Level images in front of a name (none for a hidden user). */
	public static String addLevelImage(ChatroomRsEntity room, String userid, String talent, String level, String role, String stealth) {
		return getUserLevel(room, level, role, isStealthForUser(stealth));
	}

	/** Level images in front of a speaker's name: an anchor carries the talent level too. */
	public static String addCarryLevelImage(ChatroomRsEntity room, String userid, String talent, String level, String role, String stealth) {
		String images = addLevelImage(room, userid, talent, level, role, stealth);
		return isAnchor(role, "1200") ? getTalentLevel(talent, isStealthForUser(stealth)) + images : images;
	}

	/** Image of the role behind a name (anchor, room manager), or "". */
	public static String getRoleIdentity(String role) {
		String code = part(role, 0);
		if ("1200".equals(code)) {
			return img(R.drawable.chat_role_anchor);
		}
		return "1100".equals(code) ? img(R.drawable.chat_role_manager) : "";
	}

	public static boolean isAnchor(String role, String anchorCode) {
		return anchorCode != null && anchorCode.equals(part(role, 0));
	}

	public static boolean isStealthForUser(String stealth) {
		return "1".equals(part(stealth, 0));
	}

	/** Whether the hidden user of this stealth info is the given user. */
	public static boolean isRealUserToStealth(String stealth, String userid) {
		return isStealthForUser(stealth) && !TextUtils.isEmpty(userid) && userid.equals(part(stealth, 1));
	}

	public static String setGiftDrawableSource(int giftCount, String purl, String roomSetting) {
		return img(purl);
	}

	/** Image of a special gift type ("14", "15"). */
	public static String setSGiftDrawableSource(Context context, String sgifttype) {
		return img("14".equals(sgifttype) ? R.drawable.chat_sgift_14 : R.drawable.chat_sgift_15);
	}
}

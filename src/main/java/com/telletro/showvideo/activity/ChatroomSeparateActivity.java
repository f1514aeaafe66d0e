package com.telletro.showvideo.activity;

/**
 * 独立直播间
 */
public class ChatroomSeparateActivity extends MyAcitvity {
}

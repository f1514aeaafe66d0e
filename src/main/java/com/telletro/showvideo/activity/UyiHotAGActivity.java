package com.telletro.showvideo.activity;

/** Opened from the ranking hub (MainRankingActivity); its own screen is not part of this code. */
public class UyiHotAGActivity extends MyAcitvity {
}

package com.telletro.showvideo.activity;

/**
 * The "my info" tab page.
 */
public class MainMyInfoActivity extends MyMainAcitvity {
}

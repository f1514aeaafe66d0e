package com.telletro.showvideo.activity;

/**
 * The message tab page.
 */
public class MainMessageActivity extends MyMainAcitvity {
}

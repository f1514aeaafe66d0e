/*
 * Once creation is complete, each page that implements KeyboardHeightObserver is registered with
 * KeyboardHeightProvider. Other pages get nothing extra.
 */
package com.telletro.showvideo.activity;

import android.os.Bundle;

import com.telletro.showvideo.view.KeyboardHeightObserver;
import com.telletro.showvideo.view.KeyboardHeightProvider;

/**
 * Base of the pages shown inside the main screen's tabs.
 */
public class MyMainAcitvity extends MyAcitvity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (this instanceof KeyboardHeightObserver) {
            KeyboardHeightProvider.watch(this, (KeyboardHeightObserver) this);
        }
    }
}

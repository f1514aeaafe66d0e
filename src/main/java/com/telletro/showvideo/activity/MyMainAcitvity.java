package com.telletro.showvideo.activity;

/**
 * Base of the pages shown inside the main screen's tabs.
 */
public class MyMainAcitvity extends MyAcitvity {

    @Override
    protected void onPostCreate(android.os.Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (this instanceof com.telletro.showvideo.view.KeyboardHeightObserver) {
            com.telletro.showvideo.view.KeyboardHeightProvider.watch(this, (com.telletro.showvideo.view.KeyboardHeightObserver) this);
        }
    }
}

/*
 * Embeds an Activity in a Fragment through a LocalActivityManager. The manager is created in
 * onCreate, starts the activity in onCreateView and hands back the activity's decor view. Each
 * later lifecycle callback forwards the matching dispatch call, so the hosted activity resumes,
 * pauses, stops and is destroyed along with the fragment.
 */
package com.telletro.showvideo.fragment;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;

/**
 * A tab that shows the Activity named by getActivityClass() inside itself.
 */
public abstract class ActivityHostFragment extends Fragment {
    private LocalActivityManager mLocalActivityManager;

    protected abstract Class<? extends Activity> getActivityClass();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The second argument puts the manager in single mode, so only one hosted activity is
        // resumed at a time.
        mLocalActivityManager = new LocalActivityManager(getActivity(), true);
        mLocalActivityManager.dispatchCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intent intent = new Intent(getActivity(), getActivityClass());
        View view = mLocalActivityManager.startActivity(getActivityClass().getName(), intent).getDecorView();
        ViewParent parent = view.getParent();
        // The decor view may still sit in a parent from an earlier onCreateView; it is detached
        // because the fragment container cannot add a view that already has a parent.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mLocalActivityManager.dispatchResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // isFinishing tells the manager whether the host activity itself is going away.
        mLocalActivityManager.dispatchPause(getActivity().isFinishing());
    }

    @Override
    public void onStop() {
        super.onStop();
        mLocalActivityManager.dispatchStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLocalActivityManager.dispatchDestroy(getActivity().isFinishing());
    }
}

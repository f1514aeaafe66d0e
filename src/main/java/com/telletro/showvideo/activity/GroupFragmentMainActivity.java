/*
 * Tabs are swapped inside R.id.main_content. A click on a tab id shows the page with the same
 * index. Its fragment is created on first use, and the other tabs' fragments are only hidden,
 * never removed. The static currentPage is changed only through setCurrentPage, never by the tab
 * clicks here.
 */
package com.telletro.showvideo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.telletro.showvideo.fragment.ActivityHostFragment;
import com.telletro.showvideo.fragment.HallFragment;
import com.telletro.showvideo.fragment.MessageFragment;
import com.telletro.talentlive.activity.R;

/**
 * The launcher: the main screen whose bottom tabs host the tab pages (ranking, messages, my info).
 */
public class GroupFragmentMainActivity extends MyAcitvity {
    /**
     * Starts at 1 before any page reports itself. Because it is static, it outlives this activity.
     */
    private static int currentPage = 1;
    private final int[] tabIds = {R.id.main_tab_ranking, R.id.main_tab_message, R.id.main_tab_myinfo};
    /**
     * Fragments are indexed like tabIds and filled lazily by showTab. A null entry means that tab
     * has not been added yet.
     */
    private final Fragment[] tabs = new Fragment[tabIds.length];

    /** Pages report themselves here when shown: 1 ranking, 2 messages, 3 my info. */
    public static void setCurrentPage(int page) {
        currentPage = page;
    }

    public static int getCurrentPage() {
        return currentPage;
    }

    public static class RankingFragment extends ActivityHostFragment {
        @Override
        protected Class<? extends Activity> getActivityClass() {
            return MainRankingActivity.class;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_main);
        for (int id : tabIds) {
            findViewById(id).setOnClickListener(this);
        }
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == v.getId()) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            ((TextView) findViewById(tabIds[i])).setTextColor(getResources().getColor(
                    i == index ? R.color.main_tab_selected : R.color.main_tab_normal));
            if (i != index && tabs[i] != null) {
                transaction.hide(tabs[i]);
            }
        }
        if (tabs[index] == null) {
            // Index 0 hosts MainRankingActivity through RankingFragment, 1 is MessageFragment, and
            // 2 is HallFragment.
            tabs[index] = index == 0 ? new RankingFragment() : index == 1 ? new MessageFragment() : new HallFragment();
            transaction.add(R.id.main_content, tabs[index]);
        } else {
            transaction.show(tabs[index]);
        }
        // commitNow applies the transaction at once, so tabs[] and the fragment manager agree
        // before the next click arrives.
        transaction.commitNow();
    }
}

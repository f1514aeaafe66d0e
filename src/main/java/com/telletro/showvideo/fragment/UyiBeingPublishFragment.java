package com.telletro.showvideo.fragment;

import androidx.fragment.app.Fragment;

/** A tab of the lottery goods screen (UyiIDGoodsActivity); its own page is not part of this code. */
public class UyiBeingPublishFragment extends Fragment {
}

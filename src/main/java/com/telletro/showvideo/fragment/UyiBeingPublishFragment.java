package com.telletro.showvideo.fragment;

/** A tab of the lottery goods screen (UyiIDGoodsActivity): an empty page; its content is not part of this code. */
public class UyiBeingPublishFragment extends EmptyPageFragment {
}

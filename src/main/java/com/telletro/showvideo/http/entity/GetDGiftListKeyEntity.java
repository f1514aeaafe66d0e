package com.telletro.showvideo.http.entity;

/**
 * The key of the gift list reply, kept by MyApplicationProxy.
 */
public class GetDGiftListKeyEntity {
}

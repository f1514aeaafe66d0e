package com.telletro.showvideo.entity;

/**
 * What the live room and its separate screen hand each other through MyApplicationProxy.
 */
public class ChatroomSeparateEntity {
}

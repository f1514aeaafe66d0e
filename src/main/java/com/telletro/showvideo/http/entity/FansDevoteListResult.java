/*
 * Fan contribution rows of a 10141 reply; null when the JSON lacks them.
 */
package com.telletro.showvideo.http.entity;

import java.util.ArrayList;

/** Reply of 10141. */
public class FansDevoteListResult extends BaseEntity {
	public ArrayList<FansDevoteEntity> list;
}

/*
 * Past rounds of a 10095 reply; list is null when the JSON lacks it.
 */
package com.telletro.showvideo.http.entity;

import java.util.ArrayList;

/** Reply of 10095. */
public class LastlotteryListRs extends BaseEntity {
	public ArrayList<LastlotteryListRsEntity> list;
}

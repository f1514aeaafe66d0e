package com.telletro.showvideo.entity;

/** One row of a mall selection: how many, at what unit price. */
public class ExchangePropsInfoEntity {
	public String count;
	public String propprice;
}

package com.telletro.showvideo.http.entity;

/** Reply of 10175: myGold is the balance after the exchange. */
public class ExchangeBeanV9 extends BaseEntity {
	public String myGold;
}

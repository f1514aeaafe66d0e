package com.telletro.showvideo.entity;

import java.util.ArrayList;

/** The mall's pending selection, sent to the server as JSON (pinfo): the rows and their total price. */
public class ExchangePropsEntity {
	public ArrayList<ExchangePropsInfoEntity> list = new ArrayList<ExchangePropsInfoEntity>();
	public String price;
}

// Stand-in for the QQ open SDK's Tencent entry class (not served): createInstance gives an instance, nothing more.
package com.tencent.tauth;

import android.content.Context;

public class Tencent {
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}
}

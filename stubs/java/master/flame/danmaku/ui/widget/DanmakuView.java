// Stand-in for DanmakuFlameMaster's DanmakuView (bullet-comment renderer, not served): a plain View,
// only a field type of the live room here; no bullet comments are drawn.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DanmakuView extends View {
	public DanmakuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

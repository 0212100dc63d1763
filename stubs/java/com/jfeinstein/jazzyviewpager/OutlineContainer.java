// Stand-in for the JazzyViewPager library's OutlineContainer: the frame a page can be wrapped in;
// here a plain FrameLayout.
package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.widget.FrameLayout;

public class OutlineContainer extends FrameLayout {

	public OutlineContainer(Context context) {
		super(context);
	}
}

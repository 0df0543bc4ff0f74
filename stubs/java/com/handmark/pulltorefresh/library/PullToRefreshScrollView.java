// Stand-in for the PullToRefresh library's scroll view (com.handmark.pulltorefresh.library.PullToRefreshScrollView):
// not the library's code. A PullToRefreshBase around a ScrollView; the layout's one child goes into the ScrollView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {
	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		// attrs are ignored here; the library passes them to the ScrollView it makes.
		return new ScrollView(context);
	}
}

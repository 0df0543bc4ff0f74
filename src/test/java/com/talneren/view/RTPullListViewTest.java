/*
 * Drives an RTPullListView in a Robolectric activity with synthetic drags and counts its refresh
 * callbacks across a short pull, a long pull, and another short pull after onRefreshComplete.
 */
package com.talneren.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The news list refreshes only when its header is pulled out past its full height. */
@RunWith(RobolectricTestRunner.class)
public class RTPullListViewTest {

	@Test
	public void refreshesOnlyAfterAFullPull() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RTPullListView list = new RTPullListView(activity, null);
		activity.setContentView(list);
		// A one-element array lets the anonymous listener increment a counter that the test can
		// read back.
		final int[] refreshes = {0};
		list.setonRefreshListener(new RTPullListView.OnRefreshListener() {
			public void onRefresh() {
				refreshes[0]++;
			}
		});
		pull(list, 10);
		assertEquals(0, refreshes[0]);
		// The test relies on 900 pixels going past the header's height, so exactly one refresh is
		// expected.
		pull(list, 900);
		assertEquals(1, refreshes[0]);
		list.onRefreshComplete();
		pull(list, 10);
		assertEquals(1, refreshes[0]);
	}

	private static void pull(RTPullListView list, float dy) {
		// Each drag is a down, move and up at x 10, starting at y 10 and ending at y 10 plus dy.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10 + dy, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
	}
}

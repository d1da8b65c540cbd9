/*
 * Checks the instruction pager: it has six pages, each shows its own lesson text, and the
 * indicator reads the position plus one over six.
 */
package com.dorlavel.discovery;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.res.StringResIds;
import app.res.ViewResIds;

@RunWith(RobolectricTestRunner.class)
public class InstructionTest {
	@Test
	public void sixPagesEachWithItsTextAndIndicatorFollowsPager() {
		InstructionActivity a = Robolectric.buildActivity(InstructionActivity.class).setup().get();
		ViewPager pager = a.findViewById(ViewResIds.viewPager);
		TextView indicator = a.findViewById(ViewResIds.pageIndicator);
		int[] texts = {StringResIds.lessonTab1, StringResIds.lessonTab2, StringResIds.lessonTab3,
				StringResIds.lessonTab4, StringResIds.lessonTab5, StringResIds.lessonTab6};
		assertEquals(6, pager.getAdapter().getCount());
		// Visits every page in order and then goes back to page 1, so moving backwards is checked
		// too.
		for (int i : new int[] {0, 1, 2, 3, 4, 5, 1}) {
			pager.setCurrentItem(i);
			// Idling the main looper lets the pager commit its fragments and update the indicator
			// before the asserts run.
			shadowOf(getMainLooper()).idle();
			assertEquals((i + 1) + "/6", indicator.getText().toString());
			// The tag follows FragmentPagerAdapter's android:switcher:<pager id>:<position>
			// naming, and each page view is the plain TextView that LessonFragment builds.
			TextView page = (TextView) a.getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + pager.getId() + ":" + i).getView();
			assertEquals(a.getString(texts[i]), page.getText().toString());
			assertFalse(page.getText().toString().isEmpty());
		}
	}
}

/*
 * Shows the instructions as full-screen swipeable pages, with the system bars hidden. A ViewPager
 * is filled by LessonPagerAdapter, and a text indicator shows the current page as "current/total".
 * currentPage starts at 0, and pageCount is read once from the adapter. The page-change listener
 * updates currentPage and refreshes the indicator whenever a page is selected.
 */
package com.dorlavel.discovery;

import app.res.LayoutResIds;
import app.res.ViewResIds;

import android.os.Bundle;
import android.widget.TextView;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.viewpager.widget.ViewPager;

import app.discovery.adapter.LessonPagerAdapter;

public class InstructionActivity extends androidx.fragment.app.FragmentActivity {
	private ViewPager viewPager;
	private TextView pageIndicator;
	private LessonPagerAdapter pagerAdapter;
	private int currentPage = 0;
	private int pageCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResIds.activityInstruction);

		// Not fitting the decor to system windows lets content draw where the bars were; with the
		// behavior set below, a swipe brings the bars back only temporarily.
		WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
		WindowInsetsControllerCompat windowInsetsController
				= WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
		windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
		windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);

        viewPager = findViewById(ViewResIds.viewPager);
		pageIndicator = findViewById(ViewResIds.pageIndicator);

		pagerAdapter = new LessonPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		// The count is read once after the adapter is attached, so later changes to the adapter's
		// count are not reflected in the indicator.
		pageCount = pagerAdapter.getCount();
		updatePageText();

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageSelected(int arg0) {
				// The index is taken from the pager itself rather than from the listener's
				// argument.
				currentPage = viewPager.getCurrentItem();
				updatePageText();
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
		return;
	}

	private void updatePageText() {
		// The zero-based index is shown one-based; for example, the first of 5 pages gives
		// currentPage 0 and the text "1/5".
		String text = ((currentPage + 1) + "/" + pageCount);
		pageIndicator.setText(text);
	};
}

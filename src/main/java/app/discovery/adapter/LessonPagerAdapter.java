/*
 * Feeds a ViewPager with six LessonFragment pages, each built from the string resource id at the
 * same index in fragmentIds, so the page count is that array's length.
 */
package app.discovery.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.fragment.LessonFragment;
import app.res.StringResIds;

public class LessonPagerAdapter extends FragmentPagerAdapter {
    // One string resource per page, handed to that page's fragment
    int[] fragmentIds = {
            StringResIds.lessonTab1, StringResIds.lessonTab2,
            StringResIds.lessonTab3, StringResIds.lessonTab4,
            StringResIds.lessonTab5,StringResIds.lessonTab6};

    public LessonPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return fragmentIds.length;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return (Fragment) super.instantiateItem(container, position);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Position runs from 0 to 5, matching getCount, so the array lookup stays in bounds.
        return LessonFragment.newInstance(fragmentIds[position]);
    }
}

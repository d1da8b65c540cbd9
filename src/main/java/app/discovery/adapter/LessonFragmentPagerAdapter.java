/*
 * Supplies a ViewPager with one MagazinePageFragment per entry of a page list. Each fragment gets
 * its position, the whole list, and the same root path, magazine id, section tag and enabled flag.
 */
package app.discovery.adapter;

import androidx.fragment.app.FragmentPagerAdapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.fragment.MagazinePageFragment;

import java.util.ArrayList;

public class LessonFragmentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList items;
    /**
     * subject holds the root path and level holds the magazine id passed to the constructor.
     */
    private String subject;
    private String tag;
    private String level;
    private boolean enabled;

    public LessonFragmentPagerAdapter(FragmentManager fm, ArrayList pages, String rootPath, String magId, int sectionId, boolean enabled) {
        super(fm);
        items = pages;
        this.subject = rootPath;
        // For example, section 3 gives "S3"; every page fragment receives the same tag.
        this.tag = "S" + sectionId;
        this.level = magId;
        this.enabled = enabled;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return (Fragment) super.instantiateItem(container, position);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the fragment manager holds no fragment for the
        // position; the same list object goes to every page.
        return MagazinePageFragment.newInstance(position, items, subject, level, this.tag, enabled);
    }
}

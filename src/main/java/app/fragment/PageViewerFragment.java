/*
 * Hosts a ViewPager of page fragments with a current/total label. onCreate reads the page list and
 * settings from the arguments, and onCreateView hands them to LessonFragmentPagerAdapter on the
 * child fragment manager. Each page selection then records usage when enabled and refreshes the
 * label.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.discovery.adapter.LessonFragmentPagerAdapter;
import app.res.LayoutResIds;
import app.res.ViewResIds;

import com.dorlavel.discovery.HamiPass.AuthCS;
import com.dorlavel.discovery.HamiPass.HamiPassRecord;

import java.util.ArrayList;

public class PageViewerFragment extends Fragment{
    /**
     * The page list, folderPath, enableRecord, initialPage and bookName all go through the bundle,
     * so each instance keeps its own and gets them back when restored.
     */
    public String folderPath;
    private boolean enableRecord;
    /**
     * Zero-based, and it starts at 0 whatever initialPage is, so the label reads 1/N until the
     * first page selection.
     */
    private int currentPage = 0;
    private TextView pageLabel;
    public ArrayList pages;
    private int pageCount;
    public int initialPage;
    public String bookName;
    Context context;

    /**
     * The keys must match the ones onCreate reads; all the puts reach the fragment because
     * setArguments receives this same Bundle object.
     */
    public static PageViewerFragment newInstance(ArrayList list, String nameOfBook, int indexOfPage, String rootPath,boolean recordEnabled) {
        PageViewerFragment myFragment = new PageViewerFragment();
        Bundle args = new Bundle();
        args.putSerializable("pageObject", list);
        myFragment.setArguments(args);
        args.putString("bookName", nameOfBook);
        args.putInt("initialPage", indexOfPage);
        args.putString("folderPath", rootPath);
        args.putBoolean("enableRecord", recordEnabled);
        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        pages = (ArrayList)bundle.getSerializable("pageObject");
        bookName = bundle.getString("bookName");
        initialPage = bundle.getInt("initialPage");
        folderPath = bundle.getString("folderPath");
        enableRecord = bundle.getBoolean("enableRecord");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myFragmentView = null;
        // Inflated without a parent, so layout_ attributes on the XML root element are not
        // applied.
        myFragmentView = inflater.inflate(LayoutResIds.fragmentPageViewer, null);
        ViewPager viewPager = (ViewPager) myFragmentView.findViewById(ViewResIds.pageViewPager);
        // The child manager ties the page fragments to this fragment's lifecycle rather than the
        // activity's.
        FragmentManager fm = getChildFragmentManager();
        context = myFragmentView.getContext();
        pageLabel = (TextView) myFragmentView.findViewById(ViewResIds.pageIndicator);
        LessonFragmentPagerAdapter lessonFragmentPagerAdapter;
        lessonFragmentPagerAdapter = new LessonFragmentPagerAdapter(fm, pages, folderPath, bookName, initialPage,enableRecord);
        viewPager.setAdapter(lessonFragmentPagerAdapter);
        // Read once here; the label keeps this count even if the adapter's count changes later.
        pageCount = lessonFragmentPagerAdapter.getCount();
        updatePageLabel();

        // register a ViewPager.OnPageChangeListener callback
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Fires on every selection, so each page turn records and authenticates when
                // recording is enabled, before the label changes.
                sendRecordAndAuth();
                // Inside this callback getCurrentItem already equals the selected index passed in.
                currentPage = viewPager.getCurrentItem();
                updatePageLabel();
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });
        return myFragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Does nothing unless enableRecord is set; otherwise it starts separate record and
     * authentication threads with no ordering between them.
     */
    public void sendRecordAndAuth() {
        if(enableRecord) {
            Thread sendRecord = new Thread(new Runnable() {
                @Override
                public void run() {
                    HamiPassRecord.send();
                }
            });
            sendRecord.start();

            authenticate();
        }
    }

    /**
     * Starts the authentication thread on every call, independent of enableRecord.
     */
    public void authenticate(){
        Thread authenticate = new Thread(new Runnable() {
            @Override
            public void run() {
                AuthCS.call();
            }
        });
        authenticate.start();
    }

    private void updatePageLabel() {
        // One-based display: currentPage 2 with pageCount 10 shows "3/10".
        pageLabel.setText((currentPage + 1 ) + "/" + pageCount);
    }

}

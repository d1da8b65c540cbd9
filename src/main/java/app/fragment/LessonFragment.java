/*
 * Shows one string resource as the whole page, in a text view created in code with no layout.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * One instruction page: shows the text of a string resource.
 */
public class LessonFragment extends Fragment {

    /**
     * The id goes into the arguments, so a recreated fragment still knows which text to show.
     */
    public static Fragment newInstance(int resId) {
        LessonFragment fragment = new LessonFragment();
        Bundle args = new Bundle();
        args.putInt("resId", resId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(getContext());
        // setText(int) looks the number up as a string resource, not as literal text.
        textView.setText(getArguments().getInt("resId"));
        return textView;
    }
}

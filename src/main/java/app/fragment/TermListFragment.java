/*
 * Lists terms in a vertical RecyclerView through LessonAdapter and plays part of one shared media
 * file when a term is tapped. onResume creates a player and opens filePath with it, and onStop
 * stops, releases and clears it. The item listener ignores taps while the field is null. Each
 * accepted tap passes the term's begin and end to the player, then records usage when enabled.
 * setFontSize forwards a size to the adapter.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.discovery.adapter.LessonAdapter;
import app.res.LayoutResIds;
import app.res.ViewResIds;

import com.dorlavel.discovery.ExoPlayerWrapper;
import com.dorlavel.discovery.HamiPass.AuthCS;
import com.dorlavel.discovery.HamiPass.HamiPassRecord;

import java.io.IOException;
import java.util.ArrayList;

public class TermListFragment extends Fragment {
    public ArrayList terms;
    ExoPlayerWrapper mediaPlayer;
    RecyclerView recyclerView;
    public LessonAdapter adapter;
    LinearLayoutManager layoutManager;
    Context context;
    /**
     * filePath and enableRecord go through the bundle with the list, so each instance keeps its
     * own and gets them back when restored.
     */
    public String filePath;
    private boolean enableRecord;

    /**
     * Keys written here must match those onCreate reads.
     */
    public static TermListFragment newInstance(ArrayList list, String filepath,boolean recordEnabled) {
        TermListFragment myFragment = new TermListFragment();
        Bundle args = new Bundle();
        args.putSerializable("termObject", list);
        args.putString("filePath", filepath);
        args.putBoolean("enableRecord", recordEnabled);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        terms = (ArrayList)bundle.getSerializable("termObject");
        filePath = bundle.getString("filePath");
        enableRecord = bundle.getBoolean("enableRecord");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myFragmentView;
        // Inflated without a parent, so the XML root's layout_ attributes are not applied.
        myFragmentView = inflater.inflate(LayoutResIds.fragmentTermList, null);
        context = myFragmentView.getContext();
        recyclerView = myFragmentView.findViewById(ViewResIds.termRecycler);

        adapter = new LessonAdapter(terms, context);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The listener is set on each new adapter, so every view recreation reconnects taps to
        // this fragment's current player field.
        adapter.setListener(new LessonAdapter.ItemClickListener(){
            @Override
            public void onItemClick(int position, int begin, int end) {
                // Taps are ignored until onResume has created the player, and again once onStop has released
                // it.
                if (mediaPlayer == null) {
                    return;
                }

                // The term's begin fills both the first and third argument; recording comes after,
                // so ignored taps never record.
                mediaPlayer.restorePlayback(begin,end, begin);
                sendRecordAndAuth();
            }
        });

        return myFragmentView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume builds a new player each time it runs, and onStop stops, releases and clears it.
        mediaPlayer = new ExoPlayerWrapper(getContext());
        try {
            // An open failure is printed and the player is kept, so taps still call
            // restorePlayback on it.
            mediaPlayer.playMedia(filePath, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The cleared field is what the item listener checks to drop taps while stopped.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
     * Starts the authentication thread on every call, whatever enableRecord is.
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

    /**
     * A call made before onCreateView is dropped because the adapter does not exist yet.
     */
    public void setFontSize(int position) {
        if(adapter != null){
            adapter.setFontSize(position);
        }
    }


}

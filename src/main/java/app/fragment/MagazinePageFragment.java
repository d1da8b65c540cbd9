/*
 * Shows one magazine page as a zoomable image and lays invisible hotspot buttons over it that play
 * audio segments when tapped. onCreateView loads the page image with Glide and adds a one-shot
 * pre-draw listener. That listener fits the image to its container, derives scaleFactor, and
 * builds the hotspot buttons from the page's actions at that same scale. The touch listener set in
 * onViewCreated keeps hotspotLayer scrolled and scaled with the image, tells a tap from a pan or
 * zoom, maps the tap back to unzoomed coordinates and hit-tests the buttons. playSegment owns the
 * single mediaPlayer field, which setUserVisibleHint pauses and onStop releases.
 */
package app.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.res.LayoutResIds;
import app.res.ViewResIds;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.dorlavel.discovery.ExoPlayerWrapper;
import com.dorlavel.discovery.HamiPass.AuthCS;
import com.dorlavel.discovery.HamiPass.HamiPassRecord;
import com.dorlavel.discovery.Object.Action;
import com.dorlavel.discovery.Object.Page;
import com.dorlavel.discovery.Object.Region;
import com.ortiz.touchview.TouchImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Instances are meant to come from newInstance: onCreate reads every bundle key without checking,
 * and onCreateView indexes magPages with pageIndex, so an index outside the list throws there.
 */
public class MagazinePageFragment extends Fragment {

    /**
     * magPages, rootPath, magName, issueName and enableRecord travel in the argument bundle with
     * the page index, so each instance keeps its own and gets them back when restored.
     */
    public ArrayList magPages;
    public Context context;
    private View pageView;
    ExoPlayerWrapper mediaPlayer;
    private String rootPath;
    private String magName;
    private String issueName;
    private boolean enableRecord;
    private String role = "Normal";
    /**
     * Pixels per page unit, chosen in the pre-draw pass so the whole page fits the container;
     * buildHotspots multiplies region coordinates by it, so it must be set before hotspots are
     * built.
     */
    private double scaleFactor;
    /**
     * Laid-out image size in pixels after fitting; the touch listener turns scroll fractions and
     * tap positions into layer pixels with these two values.
     */
    private int viewWidth;
    private int viewHeight;
    private int currentIndex = -1;
    /**
     * Zoom and scroll snapshot taken on ACTION_DOWN and compared on ACTION_UP to decide whether
     * the gesture was a tap.
     */
    private float zoomLevel = 0;
    private int pageIndex;
    private double pageHeight;
    private double pageWidth;
    private double scaleX;
    private double scaleY;
    private double aspect;
    /**
     * Holds one Button per click region, placed in fitted-page pixels; on zoom it is scrolled and
     * scaled to follow the image instead of being laid out again.
     */
    private RelativeLayout hotspotLayer;
    private PointF scrollPos;
    TouchImageView image;
    ConstraintLayout relativeLayout;
    RelativeLayout constraintLayout;
    List actions;
    private float savedScale = 1.0f;
    public boolean canLoad = false;

    /**
     * Keys written here must match the ones onCreate reads back.
     */
    public static MagazinePageFragment newInstance(int index, ArrayList list, String rootpath, String issue, String mag, boolean recordEnabled) {
        MagazinePageFragment myFragment = new MagazinePageFragment();
        Bundle args = new Bundle();
        args.putSerializable("pages", list);
        args.putString("rootPath", rootpath);
        args.putString("magName", mag);
        args.putString("issueName", issue);
        args.putBoolean("enableRecord", recordEnabled);
        args.putInt("index", index);
        myFragment.setArguments(args);
        return myFragment;
    }

     @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         Bundle bundle = this.getArguments();
         pageIndex = bundle.getInt("index");
         magPages = (ArrayList) bundle.getSerializable("pages");
         rootPath = bundle.getString("rootPath");
         magName = bundle.getString("magName");
         issueName = bundle.getString("issueName");
         enableRecord = bundle.getBoolean("enableRecord");
     }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageView = inflater.inflate(LayoutResIds.fragmentMagazinePage, container, false);
        image = pageView.findViewById(ViewResIds.pageImage);
        // Images and audio share one folder layout: root path, then "mag" joined to the issue
        // name, then the magazine name, then the relative path; playSegment builds its media path
        // the same way.
        String imagePath = rootPath + "/mag" + issueName + "/" + magName + "/" + ((Page)magPages.get(pageIndex)).Path;
        relativeLayout = pageView.findViewById(ViewResIds.pageContainer);
        constraintLayout = pageView.findViewById(ViewResIds.pageFrame);
        pageHeight = ((Page)magPages.get(pageIndex)).Height;
        pageWidth = ((Page)magPages.get(pageIndex)).Width;
        // A zero Width makes aspect infinite or NaN, and either way the comparison below is false,
        // so the height-based branch is taken.
        aspect = pageHeight /pageWidth;
        context = pageView.getContext();
        hotspotLayer = pageView.findViewById(ViewResIds.hotspotContainer);

        RequestOptions options = new RequestOptions();
        // RGB_565 stores 16 bits per pixel with no alpha, half the memory of the default ARGB_8888
        // decode.
        options.format(DecodeFormat.PREFER_RGB_565);
        Glide.with(context).applyDefaultRequestOptions(options).load(imagePath).into(image);
        // The container has no measured size until layout has run, so the fitting waits for the
        // first pre-draw.
        image.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // Removed first so that the layout-param changes below do not trigger this
                        // fitting again on later frames.
                        image.getViewTreeObserver().removeOnPreDrawListener(this);

                        int constrainHeight = relativeLayout.getMeasuredHeight();
                        int constrainWidth = relativeLayout.getMeasuredWidth();
                        // Container taller than the page proportionally means width is the limit.
                        // Example: container 1080×1920 (ratio 1.78), page 1000×1400 (aspect 1.4):
                        // 1.78 ≥ 1.4, so width 1080, scaleFactor 1.08, height 1400×1.08 = 1512.
                        if( (double)constrainHeight/(double)constrainWidth >= aspect){
                            // 以寬為基準放大圖片
                            image.getLayoutParams().width = constrainWidth;
                            constraintLayout.getLayoutParams().width = constrainWidth;
                            scaleFactor = (double)constrainWidth / pageWidth;
                            int finalHeight = image.getLayoutParams().height = (int)(pageHeight * scaleFactor);
                            constraintLayout.getLayoutParams().height = finalHeight;
                        }else{
                            // 以高為基準放大圖片
                            image.getLayoutParams().height = constrainHeight;
                            constraintLayout.getLayoutParams().height = constrainHeight;
                            scaleFactor = (double)constrainHeight / pageHeight;
                            int finalWidth = image.getLayoutParams().width = (int)(pageWidth * scaleFactor);
                            constraintLayout.getLayoutParams().width = finalWidth;
                        }

                        // Read from the layout params just set rather than from measured sizes,
                        // because layout has not rerun yet; the int casts above truncate, so these
                        // can be a pixel short of page×scaleFactor.
                        viewHeight = image.getLayoutParams().height;
                        viewWidth = image.getLayoutParams().width;
                        scaleX = (double)viewWidth / pageWidth;
                        scaleY = (double)viewHeight / pageHeight;

                        float x = image.getX();
                        float y = image.getY();
                        // Hotspots are built only here, after scaleFactor exists, so a view that
                        // is never drawn never gets hotspots.
                        buildHotspots(x, y);

                        // Returning true lets this frame draw.
                        return true;

                    }
                });
        return pageView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Keeps the display awake while a segment plays: the flag is added when playback starts and
     * cleared on pause and stop, and seeks leave it as it is.
     */
    private class KeepScreenOnListener implements ExoPlayerWrapper.PlayerListener {
        @Override
        public void onPlayStarted(ExoPlayerWrapper player) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        @Override
        public void onPaused(ExoPlayerWrapper player) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        @Override
        public void onStopped(ExoPlayerWrapper player) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        @Override
        public void onSeeked(ExoPlayerWrapper player) {
            // Do nothing
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs for every touch event on the image, not only taps, so the layer alignment below is
        // refreshed during pans and pinches too.
        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                float currentZoom = image.getCurrentZoom();
                PointF pointFNow = image.getScrollPosition();
                // The scroll position is used as a fraction of the image with 0.5 at the centre,
                // so the offset is 0 when centred; with viewWidth 1000 and x 0.6 the layer scrolls
                // 100 px.
                double offsetXratio = pointFNow.x - 0.5;
                double offsetYratio = pointFNow.y - 0.5;

                // keep the hotspot layer aligned with the zoomed image
                hotspotLayer.setScrollX((int)(offsetXratio * viewWidth));
                hotspotLayer.setScrollY((int)(offsetYratio * viewHeight));

                // The layer scale is held between 1 and 3 even if the image reports a zoom outside
                // that range.
                if(currentZoom <= 1.0){
                    hotspotLayer.setScaleY(1.0f);
                    hotspotLayer.setScaleX(1.0f);
                }else if(currentZoom >= 3.0){
                    hotspotLayer.setScaleY(3.0f);
                    hotspotLayer.setScaleX(3.0f);
                }else{
                    hotspotLayer.setScaleY(image.getCurrentZoom());
                    hotspotLayer.setScaleX(image.getCurrentZoom());

                }

                // getAction is compared as is, so only the first pointer's DOWN and the last UP
                // match; moves and extra pointers only refresh the alignment above.
                int eventaction = event.getAction();
                switch (eventaction) {
                    case MotionEvent.ACTION_DOWN:
                        zoomLevel = image.getCurrentZoom();
                        scrollPos = image.getScrollPosition();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A tap means the zoom did not change and the scroll moved less than 0.01
                        // of the image on each axis between DOWN and UP; anything larger counts as
                        // a pan or zoom and plays nothing.
                        if(zoomLevel == image.getCurrentZoom() && Math.abs(scrollPos.x - pointFNow.x)<0.01 && Math.abs(scrollPos.y - pointFNow.y) < 0.01){
                            // Case of Click
                            sendRecordAndAuth();
                            // Undoes the centred zoom, then adds the scroll offset. Example:
                            // viewWidth 1000, zoom 2, centred: tap x 500 gives (500+500)/2 = 500,
                            // the centre; tap x 0 gives (0+500)/2 = 250, a quarter of the way
                            // across.
                            double realClickX = (event.getX() + viewWidth * (zoomLevel-1.0f)/2)/zoomLevel + viewWidth * offsetXratio;
                            double realClickY = (event.getY() + viewHeight * (zoomLevel-1.0f)/2)/zoomLevel + viewHeight * offsetYratio;

                            // Scans in insertion order and the break stops at the first button
                            // containing the point, so overlapping regions go to the one added
                            // first.
                            for (int i = 0; i < hotspotLayer.getChildCount();i++){
                                View hotView = hotspotLayer.getChildAt(i);
                                // The 1×1 TextView added for pages without actions is skipped by
                                // this check.
                                if (hotView instanceof Button) {

                                    Rect rect = new Rect();
                                    hotView.getHitRect(rect);
                                    if (rect.contains((int)(realClickX), (int)(realClickY))) {
                                        Log.d("PageFrag", "Action:" + hotView.getId());
                                        // Tags are the ones buildHotspots set; begin and end are
                                        // stringified and parsed back, so a value that is not a
                                        // plain integer throws NumberFormatException here.
                                        String mediaPath = hotView.getTag(ViewResIds.mediaPathTag).toString();
                                        String mtc_begin = hotView.getTag(ViewResIds.mtcBeginTag).toString();
                                        String mtc_end = hotView.getTag(ViewResIds.mtcEndTag).toString();
                                        int begin = Integer.parseInt(mtc_begin);
                                        int end = Integer.parseInt(mtc_end);
                                        // Tints the hit region; the delayed task in playSegment
                                        // sets it back to transparent.
                                        hotView.setBackgroundColor(Color.argb(33, 255, 30, 60));

                                        playSegment(context, begin, end,mediaPath, hotView);
                                        break;
                                    }
                                }

                            }
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so TouchImageView still handles its
                // own panning and zooming.
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping, releasing and clearing the field means a later tap creates a fresh player
        // instead of using a released one.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        // Leaving the visible page only pauses; the player is kept until onStop or the next tap
        // replaces it.
        if (!visible){
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        }
    }

    /**
     * Each hotspot tap gets a new player. Any previous one is paused and released first, so only
     * one segment plays at a time. The tap was already recorded by the touch listener.
     */
    private void playSegment(Context context, final int segmentBegin, final int segmentEnd, String filepath, final View hotView){
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer.release();
        }

        // Same folder layout as the page image, with the action's MediaPath as the last part.
        String path = rootPath  + "/mag" + issueName + "/" + magName  + "/" +filepath;
        mediaPlayer = new ExoPlayerWrapper(getContext());
        // Each new player gets its own listener, so the keep-awake flag follows whichever player
        // is current.
        mediaPlayer.setListener(new KeepScreenOnListener());
        try {
            mediaPlayer.playMedia(path, false);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Handler to delay time execution
        Handler handler = new Handler();
        // The segment is applied 300 ms after playMedia returns, not at once.
        int delayInMillis = 300;
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // Re-checked because onStop may have cleared the field during the delay;
                        // if a later tap replaced the player, this older segment is applied to the
                        // newer player first. The highlight is cleared in either case.
                        if (mediaPlayer != null) {
                            mediaPlayer.restorePlayback(segmentBegin,segmentEnd, segmentBegin);
                        }
                        hotView.setBackgroundColor(Color.TRANSPARENT);
                    }
                },
                delayInMillis);
    }

    /**
     * Does nothing unless enableRecord is set; otherwise it starts two independent background
     * threads, one for the record and one for authentication, with no ordering or result handling
     * between them.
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
     * Callable on its own, in which case it starts the authentication thread whatever enableRecord
     * is.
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
     * Each region's Points are strings of the form "x, y" with exactly a comma and a space between
     * them. Point 0 gives the left and top, point 1 only the bottom, point 2 only the right edge,
     * and any further points are ignored.
     */
    private void buildHotspots(float x, float y){
        actions = ((Page)magPages.get(pageIndex)).Actions;
        for(int i =0;i < actions.size();i++) {

           if (((Action)actions.get(i)).ClickRegions != null) {
               for (int j=0;j < ((Action)actions.get(i)).ClickRegions.size(); j++) {
                   List<Region> clickRegions = ((Action)actions.get(i)).ClickRegions;
                   // Example: "10, 20", "10, 80", "110, 80" at scale 1.08 give X 10.8, Y 21.6,
                   // height (80−20)×1.08 = 64 after truncation, and width 100×1.08 = 108.
                   String t1 = clickRegions.get(j).Points.get(0);
                   String t2 = clickRegions.get(j).Points.get(1);
                   String t3 = clickRegions.get(j).Points.get(2);

                   int r0x1 = Integer.parseInt(t1.split(", ")[0]);
                   int r0y1 = Integer.parseInt(t1.split(", ")[1]);
                   int r0y2 = Integer.parseInt(t2.split(", ")[1]);
                   int r0wid = Integer.parseInt(t3.split(", ")[0]) - Integer.parseInt(t1.split(", ")[0]);

                   double scale = this.scaleFactor;
                   Button button = new Button(context);
                   RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                           RelativeLayout.LayoutParams.WRAP_CONTENT,
                           RelativeLayout.LayoutParams.WRAP_CONTENT);

                   // The buttons never consume touches themselves; the image's listener finds hits
                   // by rectangle instead.
                   button.setClickable(false);
                   button.setX((float) (r0x1 * scale));
                   button.setY((float) (r0y1 * scale));
                   // Minimums are zeroed so small regions keep their exact size instead of growing
                   // to the default button size.
                   button.setMinimumHeight(0);
                   button.setHeight((int) ((r0y2 - r0y1) * scaleFactor));
                   button.setWidth((int) (r0wid * scaleFactor));
                   button.setMinimumWidth(0);
                   button.setBackgroundColor(Color.TRANSPARENT);
                   button.setTag(ViewResIds.mediaPathTag, ((Action) actions.get(i)).MediaPath);
                   button.setTag(ViewResIds.mtcBeginTag, ((Action) actions.get(i)).MTC.mtc_begin);
                   button.setTag(ViewResIds.mtcEndTag, ((Action) actions.get(i)).MTC.mtc_end);
                   // The id is the action index, so every region of one action shares it; it is
                   // only used in the log line.
                   button.setId(i);
                   hotspotLayer.addView(button, layoutParams);
               }
           }
        }
        // A page with no actions still gets one 1×1 child, so hotspotLayer is never empty.
        if(actions.size() == 0){
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            TextView textView = new TextView(context);
            textView.setHeight((int)1);
            textView.setWidth((int)1);
            hotspotLayer.addView(textView, layoutParams);
        }
    }

}

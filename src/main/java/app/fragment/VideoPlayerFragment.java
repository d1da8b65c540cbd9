/*
 * Plays a lesson's video or audio through ExoPlayerWrapper on a SurfaceView, keeps a subtitle list
 * in step with playback, and opens word popups from a dictionary map. newInstance stores paths,
 * the dictionary map and chapters in static fields and puts the dialogue list in the arguments;
 * onCreate reads that list, onCreateView wires views and listeners, onResume builds the player
 * through loadMedia and onPause releases it. PlaybackListener callbacks drive the screen: onSeeked
 * finds the dialogue whose time range holds the position, then highlights and scrolls to it and
 * updates the seek bar and clock. The surface is attached by whichever of loadMedia or
 * surfaceCreated runs second, using isSurfaceReady.
 */
package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.discovery.adapter.FuriganaAdapter;
import app.model.DiaItem;
import app.model.LessonItem;
import app.res.DrawableResIds;
import app.res.LayoutResIds;
import app.res.StringResIds;
import app.res.ViewResIds;

import com.github.clans.fab.FloatingActionMenu;
import com.dorlavel.discovery.ExoPlayerWrapper;
import com.dorlavel.discovery.FuriganaView;
import com.dorlavel.discovery.Interactive;
import com.dorlavel.discovery.Object.DiaDic;
import com.dorlavel.discovery.Object.Dic;
import com.dorlavel.discovery.Object.MTC;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoPlayerFragment extends Fragment implements SurfaceHolder.Callback  {

    /**
     * Static, so newInstance sets it before any instance exists and every instance shares it; a
     * later newInstance call overwrites it for fragments already shown.
     */
    public static String videoPath;
    public static String dictionaryPath;
    public static String audioPath;
    public static String mediaType;
    public static Boolean isAudioMode;
    /**
     * Raw map from a word to its Dic entry; when null, fillWordView returns at once and
     * onCreateView leaves the dictionary button hidden.
     */
    private static Map dictionaryMap;
    /**
     * Raw list of LessonItem; only chapters with a non-empty dias list get a row in the chapter
     * panel.
     */
    private static ArrayList chapters;

    /**
     * Opened in onCreateView from the "setting" preferences; only the "setSize" font code is read
     * from it.
     */
    public SharedPreferences settings;

    //User Interface Control
    public ArrayList diaObjects;
    public RecyclerView subtitleList;
    private SeekBar seekBar;
    private TextView timeText, durationText;
    private ImageButton playButton, pauseButton,chapterButton;
    ImageButton repeatButton,languageButton, dictionaryButton;
    private ImageButton fullscreenButton;
    private FrameLayout chapterPanel;
    private LinearLayout chapterContainer;
    private RelativeLayout controlLayout;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private FuriganaView furiganaView;
    private ImageView subtitleToggleIcon;
    private Toolbar toolbar;
    private FloatingActionMenu fabMenu;
    private ConstraintLayout controlsLayout;
    /**
     * Either "Normal" or "Full"; setFullscreen reads it to pick a branch and then flips it.
     */
    private String screenMode = "Normal";
    LinearLayoutManager linearLayoutManager;
    Context context;
    /**
     * Set and cleared by the surface callbacks; loadMedia attaches the surface only while this is
     * true.
     */
    private boolean isSurfaceReady = false;
    /**
     * True while the user drags the seek bar, so onSeeked and onPaused do not move the thumb under
     * the finger.
     */
    private boolean isSeeking;
    /**
     * Mirrors the repeat icon; each toggle also writes the player's playWhenReady field, and
     * loadMedia resets it to false.
     */
    private boolean isRepeat = false;
    /**
     * Cycles EN, then TW, then TWandEN, then back to EN on each tap of the language button; the
     * dictionary button forces it back to EN.
     */
    private String subtitleLanguage = "EN";
    private String contentMode = "Video";// "Video" or "Dictionary"
    public FuriganaAdapter adapter;
    /**
     * Set by lockAndPause and cleared by showUnlockedState; the lock button reads it to choose
     * which one to call.
     */
    public boolean isLocked = false;

    public String mode = "";
    /**
     * Surface height taken in loadMedia before any audio shrink; the fullscreen restore branch
     * puts it back.
     */
    private int savedHeight;
    private ExoPlayerWrapper mediaPlayer;
    private ImageButton lockButton;

    /**
     * Index of the row onSeeked last highlighted; scrollToSavedPosition returns the list there
     * after a language change.
     */
    private int scrollPosition = 0;

    public VideoPlayerFragment() {
    }

    /**
     * Does nothing for a null or empty word. The popup is filled before it is measured so the
     * height used for placement includes any nested child entries that fillWordView appends.
     */
    private void buildWordPopup(View ptView, String searchWord, float x, float y){

        if(searchWord==null || searchWord.isEmpty()){
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View mainPopupView = inflater.inflate(LayoutResIds.wordPopup, null);
        final PopupWindow popupWindow = new PopupWindow(mainPopupView);

        // 设置弹出窗口的宽度和高度
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setClippingEnabled(true);// 是否允许弹出窗口超过屏幕范围
        popupWindow.setTouchable(true); // make Touchable
        popupWindow.setOutsideTouchable(true); // 点击外部关闭窗口

        fillWordView(mainPopupView,searchWord,"Main");
        ColorDrawable backgroundDrawable = new ColorDrawable();
        backgroundDrawable.setColor(0xEE000000);
        popupWindow.setBackgroundDrawable(backgroundDrawable);

        // A spec of 0 is MeasureSpec.UNSPECIFIED, so the content reports its natural height
        // without a real layout pass.
        popupWindow.getContentView().measure(0, 0);
        int popupHeight = popupWindow.getContentView().getMeasuredHeight();

        int[] location = new int[2];
        ptView.getLocationOnScreen(location);
        int popupX = (int) x;
        // showAsDropDown places the popup below the anchor's bottom edge, so this offset moves it
        // up. For example, y 40, popup height 200 and anchor height 100 give -340, putting the
        // popup's top 340 px above the anchor's bottom edge.
        int popupY = -((int) y + popupHeight + ptView.getHeight());

        popupWindow.showAsDropDown(ptView,popupX, popupY);
    }

    /**
     * Fills one popup view from dictionaryMap and appends a child view for each matched reference
     * line. A word that is not in the map leaves the view unfilled. The mode is "Main" for the
     * top-level call and "Child" for nested ones.
     */
    private void fillWordView(View view,String searchWord,String mode){

        if(dictionaryMap == null){
            return;
        }

        Dic dic =  (Dic) dictionaryMap.get(searchWord);

        if(dic != null){
            TextView wordView = (TextView) view.findViewById(ViewResIds.wordText);
            TextView phonView = (TextView) view.findViewById(ViewResIds.phoneticText);
            TextView explView = (TextView) view.findViewById(ViewResIds.explanationText);
            wordView.setText(dic.Word);
            phonView.setText(dic.Phon);
            String explText = dic.Expl;
            String text = dic.Expl;
            // With MULTILINE, ^ and $ match at each line, so only lines made up entirely of one
            // <...> token built from word characters, spaces and hyphens match.
            String patternString = "^<[\\w\\s-]+>$";

            Matcher matcher = Pattern.compile(patternString, Pattern.MULTILINE).matcher(text);

            // Only the top-level lookup touches playback, so nested entries never move the player.
            if(mode == "Main" && dic.MTC != null){
                int beginTime = dic.MTC.mtc_begin;
                int endTime = dic.MTC.mtc_end;
                if(mediaPlayer != null){
                    // Passes the entry's MTC begin and end times to the player, with the begin
                    // time also as the third argument, as the subtitle row click does.
                    mediaPlayer.restorePlayback(beginTime, endTime, beginTime);
                }
            }

            if(matcher.find()){
                // The pattern has no capture groups, so groupCount is 0 and the loop runs once,
                // for group 0, the first matching line. For example, an explanation of "to
                // eat\n<taberu>" yields one child for "taberu".
                for(int i=0; i <= matcher.groupCount(); i++) {
                    // Strips the angle brackets: "<taberu>" has length 8, so substring(1, 7) gives
                    // "taberu".
                    String newWord = matcher.group(i).substring(1, matcher.group(i).length() - 1);

                    View popupView = LayoutInflater.from(context).inflate(LayoutResIds.wordPopup, null);
                    popupView.setPadding(0, 0, 0, 0);
                    fillWordView(popupView, newWord,"Child");
                    // 将内容视图添加到布局中
                    ((LinearLayout) view).addView(popupView);
                }
                // Removes every matching reference line from the shown text, not only the first,
                // leaving "to eat\n" in the example above.
                explText = matcher.replaceAll("");
            }

            explView.setText(explText + '\n');
            // Any successful lookup makes the dictionary button visible, even when onCreateView
            // hid it.
            dictionaryButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles between normal and fullscreen layouts based on screenMode. Entering hides the list,
     * controls, toolbar and menu, shows the subtitle overlay and requests landscape. Leaving
     * reverses each of these and requests portrait.
     */
    private void setFullscreen() {

        Activity activity = getActivity();
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 獲取螢幕的實際解析度
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        // 手動設定 SurfaceView 的尺寸
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        params.width = screenWidth;
        params.height = screenHeight;

        if(screenMode.equals("Normal")) {
            furiganaView.setVisibility(View.VISIBLE);
            subtitleToggleIcon.setImageResource(DrawableResIds.subtitleOn);
            controlsLayout.setVisibility(View.GONE);
            subtitleList.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            fabMenu.setVisibility(View.GONE);
            screenMode = "Full";
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            surfaceView.getLayoutParams().width  = params.width;
            surfaceView.getLayoutParams().height = params.height;
        }else{
            //還原原本的Layout
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            furiganaView.setVisibility(View.INVISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            fabMenu.setVisibility(View.VISIBLE);
            controlsLayout.setVisibility(View.VISIBLE);
            subtitleList.setVisibility(View.VISIBLE);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            surfaceView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Restores the height loadMedia saved; until loadMedia has run, this is 0.
            surfaceView.getLayoutParams().height = savedHeight;
            screenMode = "Normal";
        }
    }

    /**
     * Stores every argument except the dialogue list in static fields; only the list goes into the
     * arguments bundle, which onCreate reads.
     */
    public static VideoPlayerFragment newInstance(ArrayList diaObject,ArrayList lessonChapters,String path,
                                                  Map dicMap, String dicPath, String ausPath, String mtype, boolean isAuMode) {
        videoPath = path;
        dictionaryMap = dicMap;
        chapters = lessonChapters;
        dictionaryPath = dicPath;
        mediaType = mtype;
        audioPath = ausPath;
        isAudioMode = isAuMode;

        VideoPlayerFragment fragment = new VideoPlayerFragment();

        // 在 Fragment 中設定資料
        Bundle args = new Bundle();
        args.putSerializable("diaObject", diaObject);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Player callbacks that update the fragment's views; they touch views and getActivity()
     * directly, so they assume the view is still attached.
     */
    public class PlaybackListener implements ExoPlayerWrapper.PlayerListener {

        @Override
        public void onPlayStarted(ExoPlayerWrapper mp) {
            pauseButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            // Keeps the screen awake during playback; onStopped and onPaused clear the flag.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        @Override
        public void onSeeked(ExoPlayerWrapper mp) {
            // Finds the first dialogue whose half-open range [mtc_begin, mtc_end) contains the
            // position. With rows [0, 3000) and [3000, 5200), position 3000 selects row 1. Rows
            // only change when the selection changes, so repeated calls within one line do not
            // rescroll.
            int currentPosition = (int) mp.getCurrentPosition();

            if (mp.isPlaying()) {
                surfaceView.setBackground(null);
                // Matching runs only while playing, so a seek made while paused leaves the
                // highlight unchanged.
                for (int i = 0; i < diaObjects.size(); i++) {
                    DiaItem diaItem = (DiaItem) diaObjects.get(i);
                    MTC mtc = diaItem.mtc;

                    if (currentPosition >= mtc.mtc_begin && currentPosition < mtc.mtc_end) {
                        String sen_EN = diaItem.textEn;
                        String sen_TW = diaItem.textTw;

                        if (adapter.getSelectedPosition() != i) {
                            adapter.setSelectedPosition(i);
                            updateSubtitle(sen_EN, sen_TW);
                            subtitleList.getLayoutManager().scrollToPosition(i);
                            scrollPosition = i;
                        }
                        break;
                    }
                }
            }

            // Clamped before formatting so a negative position shows as 00:00.
            if (currentPosition < 0) {
                currentPosition = 0;
            }

            // For 125000 ms this gives 2 minutes and 5 seconds, shown as "02:05". Minutes are not
            // wrapped into hours, so 3600000 ms shows "60:00".
            long minute = currentPosition / 60000;
            long second = currentPosition % 60000 / 1000;

            timeText.setText(String.format("%02d:%02d", minute, second));
            if (!isSeeking) {
                // The max is reset to the duration on each call, so bar units are milliseconds of
                // media.
                seekBar.setMax((int) mp.getDuration());
                seekBar.setProgress(currentPosition);
            }
        }

        @Override
        public void onStopped(ExoPlayerWrapper mp) {
            // Resets the bar, list and player to the start; progress and seek use 1 rather than 0.
            seekBar.setProgress(1);
            subtitleList.getLayoutManager().scrollToPosition(0);
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(1);
            }
            timeText.setText(String.format("%02d:%02d", 0, 0));
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        @Override
        public void onPaused(ExoPlayerWrapper mp) {
            // The thumb is left alone while dragging so a pause does not snap it away from the
            // finger.
            if (!isSeeking) {
                seekBar.setProgress((int) mp.getCurrentPosition());
            }
            pauseButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        /**
         * Reads the language from the adapter, not subtitleLanguage. Any value other than EN or
         * TW, such as "TWandEN", shows English above Chinese on two lines.
         */
        private void updateSubtitle(String senEN, String senTW) {
            String language = adapter.getLanguage();
            if (language.equals("EN")) {
                furiganaView.setText(senEN);
            } else if (language.equals("TW")) {
                furiganaView.setText(senTW);
            } else {
                furiganaView.setText(senEN + "\n" + senTW);
            }
        }
    }

    /**
     * Seeks the player while the user drags and sets isSeeking so playback callbacks stop writing
     * progress.
     */
    private class ProgressListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            isSeeking = true;
            mediaPlayer.isPlaying();
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (fromUser) {
                int duration = (int) mediaPlayer.getDuration();
                // Scales progress by duration over max. Once onSeeked has set max to the duration,
                // the result equals progress: 15000 of 60000 gives 0.25 times 60000, which is
                // 15000. With the default max of 100, progress 50 seeks to half the duration.
                int playPosition = (int) ((float) progress / (float) bar.getMax() * duration);
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(playPosition);
                }

            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // Clearing the flag lets the next onSeeked or onPaused write progress again.
            isSeeking = false;
        }
    }

    /**
     * Maps the stored size code to overlay text sizes: 1 gives 20, 2 gives 24, and any other code
     * gives 16. The null checks let it run before onCreateView has built the views.
     */
    public void setFontSize(int size) {
        if (adapter != null) {
            adapter.setTextSizeSetting(size);
        }
        if (furiganaView != null) {
            if (size == 1) {
                furiganaView.setTextSize(20);
            } else if (size == 2) {
                furiganaView.setTextSize(24);
            } else {
                furiganaView.setTextSize(16);
            }
        }
    }

    /**
     * Sets the unlocked icon and clears isLocked; it does not touch playback.
     */
    private void showUnlockedState() {
        lockButton.setImageResource(DrawableResIds.unlocked);
        isLocked = false;
    }

    /**
     * Sets the locked icon and flag, then seeks to 0 and calls playFromStart when a player exists.
     */
    private void lockAndPause() {
        lockButton.setImageResource(DrawableResIds.locked);
        isLocked =  true;
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(0);
            mediaPlayer.playFromStart();
        }
    }

    private void scrollToSavedPosition() {
        subtitleList.getLayoutManager().scrollToPosition(scrollPosition);
    }

    /**
     * Adds one clickable row per chapter with dialogues. Only visible rows are counted, so chapter
     * sizes [3, 0, 5] give two rows and the button stays. A single non-empty chapter hides the
     * button even when onCreateView saw several chapters.
     */
    private void populateChapterList() {
        int count = 0;
        for (int i = 0; i < chapters.size(); i++) {
            if (((LessonItem)chapters.get(i)).dias.size() != 0) {
                count++;
                LinearLayout.LayoutParams titleParams =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                TextView tv = new TextView(context);
                titleParams.setMargins(0,20,0,20);
                tv.setLayoutParams(titleParams);
                tv.setPadding(20, 10, 10, 10);
                tv.setText(((LessonItem)chapters.get(i)).titleTw);
                tv.setTextSize(18);
                tv.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                tv.setTextColor(Color.parseColor("#FFFFFF"));
                tv.setBackgroundResource(DrawableResIds.chapterTitleBackground);
                // The tag holds the index into chapters, including skipped empty chapters, so
                // selectLesson receives that original index and not the visible row number.
                tv.setTag(i);
                chapterContainer.addView(tv);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) v.getTag();
                        Interactive mainActivity = (Interactive) getActivity();
                        // The host activity must implement Interactive; otherwise this cast throws
                        // on the first tap.
                        mainActivity.selectLesson(index);
                    }
                });
            }
        }
        if (count <= 1) {
            chapterButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Anything other than GONE, including INVISIBLE, is treated as shown and becomes GONE.
     */
    private void toggleChapterPanel() {
        if (chapterPanel.getVisibility() == View.GONE) {
            chapterPanel.setVisibility(View.VISIBLE);
        }
        else {
            chapterPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Paired with onPause, which releases and nulls the player, so each resume builds a new player
     * from videoPath.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mediaPlayer == null) {
            loadMedia(videoPath);
        }
    }

    /**
     * The player is nulled after release so onResume rebuilds it and the handlers' null checks
     * skip it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer=null;
        }
    }

    /**
     * Replaces the player field without releasing the old one, so callers release first. It resets
     * the controls to a paused, unlocked, repeat-off state. The path text picks the layout:
     * "Audio" is checked first, so a path containing both words is treated as audio.
     */
    public void loadMedia(String path) {
        mediaPlayer =  new ExoPlayerWrapper(getContext());
        mediaPlayer.setListener(new PlaybackListener());
        try {
            // An IOException is only printed; the method goes on with the player whose start
            // failed.
            mediaPlayer.playMedia(path, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the surface is not ready yet, surfaceCreated attaches it later, since mediaPlayer is
        // now set.
        if (isSurfaceReady) {
            mediaPlayer.setSurface(surfaceHolder);
        }
        // Saved before the audio branch shrinks the surface, so the restore height is the
        // layout's, not 70.
        savedHeight = surfaceView.getLayoutParams().height;

        if (path.contains("Audio")) {
            Log.d("media type","Audio");
            // LayoutParams sizes are in pixels, so this is 70 px on every screen density.
            surfaceView.getLayoutParams().height = 70;
            fullscreenButton.setVisibility(View.GONE);
            subtitleToggleIcon.setVisibility(View.GONE);
        }
        else if (path.contains("Video")) {
            savedHeight = surfaceView.getLayoutParams().height;
            fullscreenButton.setVisibility(View.VISIBLE);
            subtitleToggleIcon.setVisibility(View.VISIBLE);
            Log.d("media type","Video");
        }
        else {
            Log.d("media type","else");
        }
        showUnlockedState();
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        repeatButton.setImageResource(DrawableResIds.repeatOff);
        isRepeat = false;
        mediaPlayer.playWhenReady = false;
    }

    /**
     * getArguments is null unless the fragment was built by newInstance, so creating it another
     * way throws here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        diaObjects = (ArrayList) getArguments().getSerializable("diaObject");
    }

    /**
     * Looks up all views, applies the stored font size and media type, builds the subtitle adapter
     * and attaches every click listener. The toolbar and menu are looked up in the activity, so
     * the host layout must contain both.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutResIds.videoPlayer,null);
        context = v.getContext();

        settings = context.getSharedPreferences("setting", 0);
        // A missing key gives 0, which falls to the default text size of 16.
        int size = settings.getInt("setSize", 0);

        surfaceView = (SurfaceView) v.findViewById(ViewResIds.surfaceView);
        subtitleList = (RecyclerView) v.findViewById(ViewResIds.subtitleList);
        seekBar = (SeekBar) v.findViewById(ViewResIds.seekBar);
        timeText = (TextView) v.findViewById(ViewResIds.timeText);
        durationText = (TextView) v.findViewById(ViewResIds.durationText);
        playButton = (ImageButton) v.findViewById(ViewResIds.playButton);
        pauseButton = (ImageButton) v.findViewById(ViewResIds.pauseButton);
        fullscreenButton = (ImageButton) v.findViewById(ViewResIds.fullscreenButton);
        furiganaView  = (FuriganaView) v.findViewById(ViewResIds.furiganaView);
        subtitleToggleIcon = (ImageButton) v.findViewById(ViewResIds.subtitleToggleButton);
        languageButton = (ImageButton) v.findViewById(ViewResIds.languageButton);
        dictionaryButton = (ImageButton) v.findViewById(ViewResIds.dictionaryButton);
        repeatButton = (ImageButton) v.findViewById(ViewResIds.repeatButton);
        chapterButton = (ImageButton) v.findViewById(ViewResIds.chapterButton);
        chapterContainer = (LinearLayout) v.findViewById(ViewResIds.chapterContainer);
        chapterPanel = (FrameLayout) v.findViewById(ViewResIds.chapterPanel);
        controlLayout = (RelativeLayout) v.findViewById(ViewResIds.controlLayout);
        controlsLayout = (ConstraintLayout) v.findViewById(ViewResIds.controlsLayout);
        toolbar =  getActivity().findViewById(ViewResIds.toolbar);
        fabMenu = getActivity().findViewById(ViewResIds.fabMenu);

        // Turning off item animations makes selection changes from onSeeked redraw rows without
        // animating them.
        subtitleList.setItemAnimator(null);
        dictionaryButton.setVisibility(View.GONE);
        lockButton = (ImageButton) v.findViewById(ViewResIds.lockButton) ;

        // This uses the same size-code mapping as setFontSize.
        if (size == 1) {
            furiganaView.setTextSize(20);
        } else if (size == 2) {
            furiganaView.setTextSize(24);
        } else {
            furiganaView.setTextSize(16);
        }

        // hide chapter button when there is at most one chapter
        if (chapters.size() <= 1) {
            chapterButton.setVisibility(View.INVISIBLE);
        }
        else {
            populateChapterList();
        }

        // Applies the same audio layout as loadMedia, here keyed on the media type instead of the
        // path text.
        if (mediaType.equals("MAG_AUDIO")) {
            surfaceView.getLayoutParams().height = 70;
            fullscreenButton.setVisibility(View.GONE);
            subtitleToggleIcon.setVisibility(View.GONE);
        }

        surfaceHolder = surfaceView.getHolder();
        // Registers this fragment for surface callbacks, which keep isSurfaceReady current.
        surfaceHolder.addCallback(this);
        seekBar.setOnSeekBarChangeListener(new ProgressListener());
        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // Built on the same diaObjects list onSeeked scans, so a matched index is also the adapter
        // row.
        adapter = new FuriganaAdapter(diaObjects,context);
        subtitleList.setLayoutManager(linearLayoutManager);
        adapter.setMode("Video");
        subtitleList.setAdapter(adapter);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserInteraction();
                // Play does nothing in dictionary mode or when no player exists.
                if (!contentMode.equals("Dictionary") && mediaPlayer != null) {
                    mediaPlayer.playFromStart();
                }
            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserInteraction();
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
            }
        });

        adapter.setListener(new FuriganaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position,int beginTime,int endTime) {
                onUserInteraction();
                // In dictionary mode a row tap only runs onUserInteraction and leaves playback
                // alone.
                if(!contentMode.equals("Dictionary")){
                    if(mediaPlayer!=null){
                        mediaPlayer.restorePlayback(beginTime,endTime,beginTime);
                    }

                    showUnlockedState();
                }
            }
        });

        // The button starts hidden above and is shown here only when a map was supplied.
        if(dictionaryMap != null) {
            dictionaryButton.setVisibility(View.VISIBLE);
        }

        adapter.setSpanClickListener(new FuriganaAdapter.OnSpanClickListener() {
            @Override
            public void onSpanClick(View v,DiaDic diaDic,float x,float y) {
                onUserInteraction();
                // x and y come from the adapter's span click and feed buildWordPopup's offset
                // math.
                buildWordPopup(v,diaDic.Word,x,y);
            }
        });

        subtitleToggleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only INVISIBLE counts as hidden here, matching how setFullscreen restores the
                // overlay.
                if(furiganaView.getVisibility() == View.INVISIBLE) {
                    furiganaView.setVisibility(View.VISIBLE);
                    subtitleToggleIcon.setImageResource(DrawableResIds.subtitleOn);
                } else {
                    furiganaView.setVisibility(View.INVISIBLE);
                    subtitleToggleIcon.setImageResource(DrawableResIds.subtitleOff);
                }
            }
        });

        languageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserInteraction();
                // Leaving dictionary mode reloads the video before the language changes; the
                // released player is replaced by loadMedia.
                if(contentMode.equals("Dictionary")) {
                    mediaPlayer.release();
                    loadMedia(videoPath);
                    contentMode = "Video";
                    adapter.setMode("Video");
                    repeatButton.setVisibility(View.VISIBLE);
                }
                dictionaryButton.setImageResource(DrawableResIds.dictionaryOff);
                if(subtitleLanguage.equals("EN")) {
                    languageButton.setImageResource(DrawableResIds.languageChinese);
                    subtitleLanguage = "TW";
                    adapter.setLanguage("TW");
                } else if (subtitleLanguage.equals("TW")) {
                    // Both TW and TWandEN show the Chinese icon, so the icon alone does not tell
                    // those two states apart.
                    languageButton.setImageResource(DrawableResIds.languageChinese);
                    subtitleLanguage = "TWandEN";
                    adapter.setLanguage("TWandEN");
                } else {
                    languageButton.setImageResource(DrawableResIds.languageEnglish);
                    subtitleLanguage = "EN";
                    adapter.setLanguage("EN");
                }
                // Rebinding text for a new language can move the list, so it is returned to the
                // last highlighted row.
                scrollToSavedPosition();
            }
        });

        dictionaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserInteraction();
                // The language is reset to EN before switching modes in either direction.
                subtitleLanguage = "EN";
                adapter.setLanguage("EN");
                languageButton.setImageResource(DrawableResIds.languageEnglish);

                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

                // Releases the current player and nulls it first, so loadMedia always starts from
                // a fresh player. Entering dictionary mode loads dictionaryPath and hides repeat;
                // leaving it reloads videoPath and shows repeat again.
                if(contentMode.equals("Dictionary")) {
                    contentMode = "Video";
                    loadMedia(videoPath);
                    dictionaryButton.setImageResource(DrawableResIds.dictionaryOff);
                    adapter.setMode("Video");
                    repeatButton.setVisibility(View.VISIBLE);
                } else {
                    contentMode = "Dictionary";
                    dictionaryButton.setImageResource(DrawableResIds.dictionaryOn);
                    loadMedia(dictionaryPath);
                    adapter.setMode("Dictionary");
                    repeatButton.setImageResource(DrawableResIds.repeatOff);
                    isRepeat = false;
                    showUnlockedState();
                    if (mediaPlayer != null) {
                        mediaPlayer.playWhenReady = false;
                    }
                    repeatButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserInteraction();
                // Repeat is only a flag copied into the player's playWhenReady field; this class
                // never reads it back for looping.
                if (isRepeat) {
                    repeatButton.setImageResource(DrawableResIds.repeatOff);
                    isRepeat = false;
                    if (mediaPlayer != null) {
                        mediaPlayer.playWhenReady = false;
                    }
                }
                else {
                    repeatButton.setImageResource(DrawableResIds.repeatOn);
                    isRepeat = true;
                    if (mediaPlayer != null) {
                        mediaPlayer.playWhenReady = true;
                    }
                }
            }
        });

        chapterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserInteraction();
                // The icon shows the state the panel is switching to; toggleChapterPanel then
                // flips the visibility.
                if (chapterPanel.getVisibility() == View.GONE) {
                    chapterButton.setImageResource(DrawableResIds.chapterPanelShown);
                    toggleChapterPanel();
                }
                else {
                    chapterButton.setImageResource(DrawableResIds.chapterPanelHidden);
                    toggleChapterPanel();
                }
            }
        });

        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fullscreen does not call onUserInteraction, unlike most other controls.
                setFullscreen();
            }
        });

        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLocked)
                    lockAndPause();
                else
                    showUnlockedState();
            }
        });

        return v;
    }

    /**
     * Empty; most control handlers call it first, so code placed here runs on each of those taps.
     */
    public void onUserInteraction() {

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Sets the ready flag even when there is no player yet, so a later loadMedia attaches this
     * surface.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isSurfaceReady = true;
        if (mediaPlayer == null) {
            Log.d("media", "MediaPlayer was not created");
            return;
        }
        mediaPlayer.setSurface(holder);
    }

    /**
     * Size changes are not passed on to the player.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Only clears the flag; the player is not detached here, so a later loadMedia skips setSurface
     * until surfaceCreated runs again.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isSurfaceReady = false;
    }

}

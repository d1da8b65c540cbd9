/*
 * Plays one local media file through an ExoPlayer and pauses or loops it at a stored end position.
 * playMedia records the path, and prepare builds a progressive source from it. play, playFromStart
 * and restorePlayback then start playback and post a ticker on a Handler that checks the position
 * every 200 ms. The ticker, pause, stop and release share progressHandler: whichever one sets it
 * to null ends the polling, because the ticker reposts itself only while that field is non-null.
 * Wrapper listener callbacks come only from the wrapper's own calls, never from player events, and
 * release should come last because the player is never rebuilt.
 */
package com.dorlavel.discovery;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;

import com.google.android.exoplayer2.text.CueGroup;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import com.google.android.exoplayer2.video.VideoSize;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.DeviceInfo;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.File;
import java.util.List;

public class ExoPlayerWrapper {

    /**
     * Lifecycle labels set alongside each command sent to the player; they mirror the calls made
     * here, not the state the player reports.
     */
    public enum PlayerState { MPS_IDLE,
        MPS_INITIALIZED,
        MPS_PREPARING,
        MPS_PREPARED,
        MPS_STARTED,
        MPS_STOPPED,
        MPS_PAUSED,
        MPS_ERROR}


    private  ExoPlayer player ;

    private PlayerState state;
    private PlayerListener listener;
    /**
     * Position in milliseconds that the ticker seeks back to when looping, and that play seeks to
     * after its first call; seekTo widens the int into ExoPlayer's seekTo(long).
     */
    private int startIndex = 0;
    /**
     * End mark checked by the ticker. It starts at 0, so a plain play without restorePlayback or
     * playFromStart pauses on the first tick, or loops to 0 if playWhenReady is set.
     */
    private long startPosition = 0;
    /**
     * Position for the next play to seek to; play then replaces it with startIndex, so only the
     * first play after restorePlayback uses the saved current position.
     */
    private int pendingIndex = 0;
    private Context context;
    private String mediaPath;
    private Handler progressHandler;
    /**
     * Read only by the ticker, to choose looping over pausing at the end mark; it is separate from
     * the ExoPlayer's own play-when-ready setting.
     */
    public boolean playWhenReady=false;

    // Reports progress every 200 ms and loops or pauses once the stored position is reached.
    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {

            // Example with startPosition 5000 and startIndex 1000: a tick at 5120 ms seeks back to
            // 1000 when playWhenReady is true and pauses when it is false.
            long pos = player.getCurrentPosition();

            // onSeeked fires on every tick, so listeners get it as a periodic progress call and
            // not only after real seeks.
            if ( listener != null )
                listener.onSeeked(ExoPlayerWrapper.this);
            if ( pos >=  ExoPlayerWrapper.this.startPosition  ) {
                if ( ExoPlayerWrapper.this.playWhenReady == true ) {
                    ExoPlayerWrapper.this.seekTo(startIndex);
                }
                else {
                    // pause sets progressHandler to null, so the repost check below ends the
                    // polling after this tick.
                    ExoPlayerWrapper.this.pause();
                }
            }

            // pause, stop and release set the handler to null, so this check both ends the polling
            // and avoids calling a cleared handler; removeCallbacks alone would not cancel a post
            // made later in this same run.
            if ( progressHandler != null )
                progressHandler.postDelayed(this, 200);
        }
    };
    public ExoPlayerWrapper(Context context) {

        super ();
        this.context = context ;
        // One player for the wrapper's whole life; nothing creates a new one after release.
        this.player = (new ExoPlayer.Builder( context)).build();
        this.state = PlayerState.MPS_IDLE;
        // Every callback is empty, so player events such as errors or end of media change neither
        // state nor the wrapper's listener.
        this.player.addListener(new Player.Listener() {
            @Override
            public void onPositionDiscontinuity(Player.PositionInfo first, Player.PositionInfo second, int value) {

            }

            @Override
            public void onPlayWhenReadyChanged(boolean flag, int value) {

            }

            @Override
            public void onPlaybackStateChanged(int value) {

            }

            @Override
            public void onEvents(Player source, Player.Events data) {

            }

            @Override
            public void onPlayerStateChanged(boolean flag, int value) {

            }

            @Override
            public void onIsLoadingChanged(boolean flag) {

            }

            @Override
            public void onLoadingChanged(boolean flag) {

            }

            @Override
            public void onMediaItemTransition(MediaItem item, int value) {

            }

            @Override
            public void onCues(List list) {

            }

            @Override
            public void onMetadata(com.google.android.exoplayer2.metadata.Metadata data) {

            }

            @Override
            public void onMediaMetadataChanged(MediaMetadata data) {

            }

            @Override
            public void onTimelineChanged(Timeline data, int value) {

            }

            @Override
            public void onDeviceVolumeChanged(int value, boolean flag) {

            }

            @Override
            public void onIsPlayingChanged(boolean flag) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean flag) {

            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int value) {

            }

            @Override
            public void onAvailableCommandsChanged(Player.Commands data) {

            }

            @Override
            public void onCues(CueGroup data) {

            }

            @Override
            public void onRenderedFirstFrame() {

            }

            @Override
            public void onTracksChanged(Tracks data) {

            }

            @Override
            public void onVideoSizeChanged(VideoSize data) {

            }

            @Override
            public void onSurfaceSizeChanged(int first, int second) {

            }

            @Override
            public void onRepeatModeChanged(int value) {

            }

            @Override
            public void onDeviceInfoChanged(DeviceInfo data) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters data) {

            }

            @Override
            public void onPlayerError(PlaybackException data) {

            }

            @Override
            public void onPlayerErrorChanged(PlaybackException data) {

            }
        });
    }

    public long getCurrentPosition()  {
        return this.player .getCurrentPosition();
    }

    public long getDuration()  {
        return  this.player .getDuration();
    }

    public boolean isPlaying() {
        // Playback state 3 is Player.STATE_READY. The player must be both ready and set to play,
        // so this is false while it is buffering or has ended.
        return (this.player .getPlaybackState() == 3 && this.player .getPlayWhenReady() == true );
    }

    public void pause() {
        this.player.setPlayWhenReady(false);
        this.state = PlayerState.MPS_PAUSED;
        if ( this.listener != null )
            this.listener.onPaused(this);
        // Dropping the handler ends the ticker; the next play creates a new Handler on the calling
        // thread.
        if ( this.progressHandler != null ) {
            this.progressHandler.removeCallbacks(this.progressTicker);
            this.progressHandler = null;
        }
    }

    /**
     * Starts from the index restorePlayback saved, and from startIndex on later calls. The handler
     * is created on first use, so play must be called on a thread with a Looper, and ticks run on
     * that thread.
     */
    public void play() {
        // The first call after restorePlayback seeks to the saved current position, and after the
        // reassignment below later calls restart from startIndex. Before any restorePlayback both
        // are 0, so play seeks to the start.
        this.player.seekTo(pendingIndex);
        pendingIndex = startIndex;

        this.player.setPlayWhenReady(true);
        this.state = PlayerState.MPS_STARTED;
        if ( this.listener != null )
            this.listener.onPlayStarted(this);

        if ( this.progressHandler == null )
            progressHandler = new Handler();

        this.progressHandler.post(this.progressTicker);

    }

    /**
     * The ints are millisecond positions: startIdx is where looping restarts, startPos is the end
     * mark and currentIdx is where playback resumes. For example, restorePlayback(1000, 5000,
     * 3000) seeks to 3000 ms, plays until 5000 ms, then loops to 1000 or pauses.
     */
    public void restorePlayback(int startIdx, int startPos, int currentIdx ) {

        startIndex = startIdx;
        startPosition = startPos;
        pendingIndex = currentIdx;
        // This seek notifies the listener; play then seeks to the same position again before
        // starting.
        seekTo(pendingIndex);
        play();
    }

    /**
     * mediaPath must already be set, normally by playMedia; the source reads that path as a local
     * file Uri.
     */
    public void prepare(boolean shouldAutoPlay) {
        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(context, "Sample Player");
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(Uri.fromFile(new File(mediaPath))));
        this.mediaPath = mediaPath;
        // Setting play-when-ready before prepare lets shouldAutoPlay start playback as soon as the
        // player is ready, but it does not start the ticker, so no end mark is checked.
        this.player.setPlayWhenReady(shouldAutoPlay);
        this.player.prepare(mediaSource);
        this.state = PlayerState.MPS_INITIALIZED;
    }

    /**
     * The ticker is stopped before the player is released, so no later tick calls
     * getCurrentPosition on a released player.
     */
    public void release() {
        if ( this.progressHandler != null ) {
            this.progressHandler.removeCallbacks(this.progressTicker);
            this.progressHandler = null;
        }
        this.player.release();
    }

    /**
     * The int widens to ExoPlayer's seekTo(long), so idx is a position in milliseconds, not an
     * item index.
     */
    public void seekTo(int idx) {
        this.player.seekTo(idx);
        if ( this.listener != null )
            this.listener.onSeeked(this);
    }

    /**
     * Declares IOException but only stores the path and prepares; the player reports load failures
     * later through its listener, whose callbacks here are empty.
     */
    public void playMedia( final String path,  boolean shouldAutoPlay) throws java.io.IOException {
        this.mediaPath = path;
        this.prepare(shouldAutoPlay);


    }

    public void setSurface(final SurfaceHolder sufaceHolder) {
        this.player.setVideoSurface(sufaceHolder.getSurface());
    }

    public void setListener (PlayerListener l ) {
        this.listener = l;
    }

    /**
     * Restarts at 0 with the duration as the end mark but does not seek, so playback goes on from
     * the current position. If the duration is still unknown, ExoPlayer returns C.TIME_UNSET, a
     * large negative value, and the first tick already counts as reaching the end.
     */
    public void playFromStart(){
        this.startIndex = 0 ;
        this.startPosition = this.player.getDuration();
        this.player.setPlayWhenReady(true);
        this.state = PlayerState.MPS_STARTED;
        if ( this.listener != null )
            this.listener.onPlayStarted(this);

        if ( this.progressHandler == null )
            progressHandler = new Handler();

        this.progressHandler.post(this.progressTicker);
    }

    /**
     * Unlike pause, this calls ExoPlayer.stop, which drops the loaded media; a new prepare is
     * needed before playing again.
     */
    public void stop() {
        this.player.stop();
        this.state = PlayerState.MPS_STOPPED;
        if ( this.listener != null )
            this.listener.onStopped(this);

        if ( this.progressHandler != null ) {
            this.progressHandler.removeCallbacks(this.progressTicker);
            this.progressHandler = null;
        }
    }

    /**
     * Callbacks run on the thread that calls the wrapper's methods, except the periodic onSeeked,
     * which runs on the ticker handler's thread.
     */
    public interface PlayerListener {
        public void onPlayStarted(ExoPlayerWrapper player);
        public void onStopped(ExoPlayerWrapper player);
        public void onPaused(ExoPlayerWrapper player);
        public void onSeeked (ExoPlayerWrapper player);
    }
}

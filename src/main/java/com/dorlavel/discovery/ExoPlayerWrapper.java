package com.dorlavel.discovery;

import A1.F_2;

import H1.e_2;

import T1.t_2;

import V1.D_2;

import X0.C_2;
import X0.D0_2;
import X0.M1_2;
import X0.N0_2;
import X0.R1_2;
import X0.k1_2;
import X0.n1_2;
import X0.o1_2;
import X0.y_2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.File;
import java.util.List;

/**
 * Wraps a player and keeps its own PlayerState. The state changes only in this class's methods,
 * because every player callback below is empty.
 */
public class ExoPlayerWrapper {

    public enum PlayerState { MPS_IDLE,
        MPS_INITIALIZED,
        MPS_PREPARING,
        MPS_PREPARED,
        MPS_STARTED,
        MPS_STOPPED,
        MPS_PAUSED,
        MPS_ERROR}


    private  C_2 player ;

    private PlayerState state;
    private PlayerListener listener;
    private int startIndex = 0;
    /**
     * The stop point checked by progressTicker, in the same unit as getCurrentPosition().
     */
    private long startPosition = 0;
    private int pendingIndex = 0;
    private Context context;
    private String mediaPath;
    private Handler progressHandler;
    public boolean playWhenReady=false;

    // Reports progress every 200 ms and loops or pauses once the stored position is reached.
    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {

            long pos = player.z();

            // onSeeked fires on every tick, not only on seeks, so listeners receive it as a
            // periodic progress update.
            if ( listener != null )
                listener.onSeeked(ExoPlayerWrapper.this);
            // Once the position reaches startPosition, playWhenReady true calls
            // seekTo(startIndex). Otherwise pause() runs, which also ends this ticker.
            if ( pos >=  ExoPlayerWrapper.this.startPosition  ) {
                if ( ExoPlayerWrapper.this.playWhenReady == true ) {
                    ExoPlayerWrapper.this.seekTo(startIndex);
                }
                else {
                    ExoPlayerWrapper.this.pause();
                }
            }

            // Reposts only while a handler exists. pause, stop and release remove the callback and
            // null the handler, ending the loop.
            if ( progressHandler != null )
                progressHandler.postDelayed(this, 200);
        }
    };
    public ExoPlayerWrapper(Context context) {

        super ();
        this.context = context ;
        this.player = (new C_2.b_2( context)).e();
        this.state = PlayerState.MPS_IDLE;
        this.player.f(new o1_2.d_2() {
            @Override
            public void i0(o1_2.e_2 first, o1_2.e_2 second, int value) {

            }

            @Override
            public void T(boolean flag, int value) {

            }

            @Override
            public void z(int value) {

            }

            @Override
            public void G(o1_2 source, o1_2.c_2 data) {

            }

            @Override
            public void Z(boolean flag, int value) {

            }

            @Override
            public void b(boolean flag) {

            }

            @Override
            public void k0(boolean flag) {

            }

            @Override
            public void a0(D0_2 item, int value) {

            }

            @Override
            public void q(List list) {

            }

            @Override
            public void n(q1.a_2 data) {

            }

            @Override
            public void J(N0_2 data) {

            }

            @Override
            public void D(M1_2 data, int value) {

            }

            @Override
            public void S(int value, boolean flag) {

            }

            @Override
            public void A(boolean flag) {

            }

            @Override
            public void H(boolean flag) {

            }

            @Override
            public void K(int value) {

            }

            @Override
            public void g0(o1_2.b_2 data) {

            }

            @Override
            public void u(e_2 data) {

            }

            @Override
            public void X() {

            }

            @Override
            public void b0(R1_2 data) {

            }

            @Override
            public void i(D_2 data) {

            }

            @Override
            public void h0(int first, int second) {

            }

            @Override
            public void B(int value) {

            }

            @Override
            public void I(y_2 data) {

            }

            @Override
            public void o(n1_2 data) {

            }

            @Override
            public void f0(k1_2 data) {

            }

            @Override
            public void E(k1_2 data) {

            }
        });
    }

    public long getCurrentPosition()  {
        return this.player .z();
    }

    public long getDuration()  {
        return  this.player .getDuration();
    }

    public boolean isPlaying() {
        return (this.player .o() == 3 && this.player .e() == true );
    }

    public void pause() {
        this.player.l(false);
        this.state = PlayerState.MPS_PAUSED;
        if ( this.listener != null )
            this.listener.onPaused(this);
        if ( this.progressHandler != null ) {
            this.progressHandler.removeCallbacks(this.progressTicker);
            this.progressHandler = null;
        }
    }

    /**
     * Starts from startIndex every time. The handler is created on first use, so play must be
     * called on a thread with a Looper, and ticks run on that thread.
     */
    public void play() {
        pendingIndex = startIndex;
        this.player.j(pendingIndex);

        this.player.l(true);
        this.state = PlayerState.MPS_STARTED;
        if ( this.listener != null )
            this.listener.onPlayStarted(this);

        if ( this.progressHandler == null )
            progressHandler = new Handler();

        this.progressHandler.post(this.progressTicker);

    }

    public void restorePlayback(int startIdx, int startPos, int currentIdx ) {

        startIndex = startIdx;
        startPosition = startPos;
        pendingIndex = currentIdx;
        seekTo(pendingIndex);
        play();
    }

    /**
     * mediaPath must already be set. playMedia assigns it before calling this.
     */
    public void prepare(boolean shouldAutoPlay) {
        t_2 dataSourceFactory =
                new t_2(context, "Sample Player");
        F_2 mediaSource = new F_2.b_2(dataSourceFactory)
                .b(D0_2.c(Uri.fromFile(new File(mediaPath))));
        this.mediaPath = mediaPath;
        this.player.l(shouldAutoPlay);
        this.player.r(mediaSource);
        this.state = PlayerState.MPS_INITIALIZED;
    }

    /**
     * The ticker is removed before the player call, so no further tick runs after release.
     */
    public void release() {
        if ( this.progressHandler != null ) {
            this.progressHandler.removeCallbacks(this.progressTicker);
            this.progressHandler = null;
        }
        this.player.a();
    }

    public void seekTo(int idx) {
        this.player.j(idx);
        if ( this.listener != null )
            this.listener.onSeeked(this);
    }

    public void playMedia( final String path,  boolean shouldAutoPlay) {
        this.mediaPath = path;
        this.prepare(shouldAutoPlay);


    }

    public void setSurface(final SurfaceHolder sufaceHolder) {
        this.player.b(sufaceHolder.getSurface());
    }

    public void setListener (PlayerListener l ) {
        this.listener = l;
    }

    /**
     * startPosition becomes the full duration, so the ticker's stop check fires only at the end.
     * It then calls seekTo(0) when playWhenReady is true, or pauses.
     */
    public void playFromStart(){
        this.startIndex = 0 ;
        this.startPosition = this.player.getDuration();
        this.player.l(true);
        this.state = PlayerState.MPS_STARTED;
        if ( this.listener != null )
            this.listener.onPlayStarted(this);

        if ( this.progressHandler == null )
            progressHandler = new Handler();

        this.progressHandler.post(this.progressTicker);
    }

    /**
     * Also ends the progress ticker, like pause.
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

    public interface PlayerListener {
        public void onPlayStarted(ExoPlayerWrapper player);
        public void onStopped(ExoPlayerWrapper player);
        public void onPaused(ExoPlayerWrapper player);
        public void onSeeked (ExoPlayerWrapper player);
    }
}

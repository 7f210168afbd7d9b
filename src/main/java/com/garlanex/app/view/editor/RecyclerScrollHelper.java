package com.garlanex.app.view.editor;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Holds back a list's image loading while the list flings. Loading goes on when the list settles,
 * when the owner resumes it, and whenever the list is stopped, hidden or released.
 */
public class RecyclerScrollHelper {

    private final RecyclerView recyclerView;
    private final RequestManager requests;
    private boolean paused;
    private boolean flinging;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
            flinging = newState == RecyclerView.SCROLL_STATE_SETTLING;
            apply();
        }
    };

    public RecyclerScrollHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.requests = Glide.with(recyclerView);
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void apply() {
        if (paused || flinging) {
            requests.pauseRequests();
        } else if (requests.isPaused()) {
            requests.resumeRequests();
        }
    }

    /**
     * The owner hides the list (its panels call this when they go, and nothing when they come
     * back): the list stops where it is. The loader is the screen's, which its pictures and its
     * other lists load through too, so it is not held back for a list that is gone.
     */
    public void pause() {
        onHidden();
    }

    public void resume() {
        paused = false;
        apply();
    }

    /** Stops the list where it is; images load again. */
    public void stopScroll() {
        recyclerView.stopScroll();
        flinging = false;
        apply();
    }

    public void stop() {
        stopScroll();
    }

    /** Stops the list and takes it back to its first item. */
    public void resetScroll() {
        stopScroll();
        recyclerView.scrollToPosition(0);
    }

    /** Forgets any pause: images load again. */
    public void reset() {
        paused = false;
        flinging = false;
        apply();
    }

    /** The list left the screen: it stops, and holds back no loading of the screen's others. */
    public void onHidden() {
        recyclerView.stopScroll();
        reset();
    }

    public void release() {
        recyclerView.removeOnScrollListener(scrollListener);
        reset();
    }
}

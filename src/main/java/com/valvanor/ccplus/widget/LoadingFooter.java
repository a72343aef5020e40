/*
 * Wraps an inflated footer view whose content shows a spinner with loading text, only the end
 * text, or nothing. setState applies a state at once, and the two-argument form applies it after a
 * delay on the main thread. Both first drop any state still waiting, so the most recent call wins.
 */
package com.valvanor.ccplus.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valvanor.ccplus.R;

/** List footer showing "loading" or "no more"; hidden when idle. */
public class LoadingFooter {
    public enum State { Idle, Loading, TheEnd, None }

    private final View view, content, progress;
    private final TextView text;
    private State state = State.Idle;
    /**
     * Delayed states run on the main looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LoadingFooter(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.widget_loading_footer, null);
        content = view.findViewById(R.id.loading_footer_content);
        progress = view.findViewById(R.id.loading_footer_progress);
        text = (TextView) view.findViewById(R.id.loading_footer_text);
        view.setOnClickListener(null); // clickable, so taps on it don't reach the list's item listener
        apply(State.Idle);
    }

    public View getView() {
        return view;
    }

    public State getState() {
        return state;
    }

    /** A later call cancels a pending delayed one. */
    public void setState(State state) {
        handler.removeCallbacksAndMessages(null);
        // This runs on the caller's thread, so like any view change it must be called from the UI
        // thread.
        apply(state);
    }

    public void setState(final State state, long delayMs) {
        handler.removeCallbacksAndMessages(null);
        // getState keeps returning the old state until the delay passes. Example: setState(TheEnd,
        // 1000) followed by setState(Loading) within a second leaves the footer in Loading.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                apply(state);
            }
        }, delayMs);
    }

    private void apply(State s) {
        state = s;
        switch (s) {
            case Loading:
                content.setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);
                text.setText(R.string.loading);
                break;
            case TheEnd:
                content.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                text.setText(R.string.loading_footer_end);
                break;
            // Idle and None look the same: the content is hidden and the text cleared.
            default:
                content.setVisibility(View.GONE);
                text.setText("");
        }
    }
}

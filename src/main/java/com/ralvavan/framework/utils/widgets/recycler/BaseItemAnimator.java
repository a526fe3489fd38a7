/*
 * Runs item removals and additions of a RecyclerView in two phases. animateRemove and animateAdd
 * apply the start state and queue the holder; runPendingAnimations then starts every queued
 * removal at once, and every addition after a delay of the remove duration when any removal was
 * queued. A started holder stays in the running list until its animator listener fires, which
 * applies the end state and reports the finish. Once the pending and running lists are all empty,
 * the animator reports that all its animations finished.
 */
package com.ralvavan.framework.utils.widgets.recycler;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Item animator whose subclasses only say how an item is removed and added: the start state
 * (startRemove, startAdd), the animation towards the end state (animRemove, animAdd) and the state
 * left once it ends or is cancelled (endRemove, endAdd). Removals run first and additions follow
 * them; moves and changes are not animated.
 */
public abstract class BaseItemAnimator extends SimpleItemAnimator {

    private final List<RecyclerView.ViewHolder> _pendingRemovals = new ArrayList<RecyclerView.ViewHolder>();
    private final List<RecyclerView.ViewHolder> _pendingAdditions = new ArrayList<RecyclerView.ViewHolder>();
    private final List<RecyclerView.ViewHolder> _runningAnimations = new ArrayList<RecyclerView.ViewHolder>();

    protected abstract void startRemove(View view);

    protected abstract ViewPropertyAnimatorCompat animRemove(View target, ViewPropertyAnimatorCompat anim);

    protected abstract void endRemove(View view);

    protected abstract void startAdd(View view);

    protected abstract ViewPropertyAnimatorCompat animAdd(View target, ViewPropertyAnimatorCompat anim);

    protected abstract void endAdd(View view);

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Finishes any earlier animation of this holder first, so it is in no list twice and its
        // new start state is not overwritten later.
        endAnimation(holder);
        startRemove(holder.itemView);
        _pendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        startAdd(holder.itemView);
        _pendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        // Returning false says no pending work was queued; the move is reported finished at once
        // so the RecyclerView does not wait for it.
        dispatchMoveFinished(holder);
        return false;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
        dispatchChangeFinished(oldHolder, true);
        // The new holder is reported separately only when it is a different view, so one holder is
        // not finished twice.
        if (newHolder != null && newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public void runPendingAnimations() {
        boolean removals = !_pendingRemovals.isEmpty();
        for (RecyclerView.ViewHolder holder : _pendingRemovals) {
            startAnimation(holder, true, 0);
        }
        _pendingRemovals.clear();
        for (RecyclerView.ViewHolder holder : _pendingAdditions) {
            // For example, with a remove duration of 120 ms the additions wait 120 ms, so they
            // start when the removals end.
            startAnimation(holder, false, removals ? getRemoveDuration() : 0);
        }
        _pendingAdditions.clear();
    }

    private void startAnimation(final RecyclerView.ViewHolder holder, final boolean remove, long startDelay) {
        View view = holder.itemView;
        ViewPropertyAnimatorCompat anim = ViewCompat.animate(view)
                .setDuration(remove ? getRemoveDuration() : getAddDuration()).setStartDelay(startDelay);
        // Added before the animation starts so isRunning stays true until the listener removes it.
        _runningAnimations.add(holder);
        if (remove) {
            dispatchRemoveStarting(holder);
            anim = animRemove(view, anim);
        } else {
            dispatchAddStarting(holder);
            anim = animAdd(view, anim);
        }
        final ViewPropertyAnimatorCompat animation = anim;
        // Also called when the animation is cancelled, so the view always gets its end state.
        animation.setListener(new ViewPropertyAnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(View view) {
                // The view's animator is reused by later animations of the same view, so the
                // listener is dropped to keep it from firing again.
                animation.setListener(null);
                _runningAnimations.remove(holder);
                if (remove) {
                    endRemove(view);
                    dispatchRemoveFinished(holder);
                } else {
                    endAdd(view);
                    dispatchAddFinished(holder);
                }
                dispatchFinishedWhenDone();
            }
        }).start();
    }

    @Override
    public void endAnimation(@NonNull RecyclerView.ViewHolder holder) {
        // A running animation ends through its listener.
        ViewCompat.animate(holder.itemView).cancel();
        // A holder still pending has no animator yet, so its end state and finish are applied
        // here.
        if (_pendingRemovals.remove(holder)) {
            endRemove(holder.itemView);
            dispatchRemoveFinished(holder);
        }
        if (_pendingAdditions.remove(holder)) {
            endAdd(holder.itemView);
            dispatchAddFinished(holder);
        }
        dispatchFinishedWhenDone();
    }

    @Override
    public void endAnimations() {
        // Copied because endAnimation removes holders from these lists while they are iterated.
        List<RecyclerView.ViewHolder> holders = new ArrayList<RecyclerView.ViewHolder>(_pendingRemovals);
        holders.addAll(_pendingAdditions);
        holders.addAll(_runningAnimations);
        for (RecyclerView.ViewHolder holder : holders) {
            endAnimation(holder);
        }
    }

    @Override
    public boolean isRunning() {
        return !_pendingRemovals.isEmpty() || !_pendingAdditions.isEmpty() || !_runningAnimations.isEmpty();
    }

    private void dispatchFinishedWhenDone() {
        // Reached after each finish; only the last one reports the whole batch done.
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }
}

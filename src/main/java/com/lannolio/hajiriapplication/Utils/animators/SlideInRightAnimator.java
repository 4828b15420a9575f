/*
 * Animates RecyclerView rows so that added rows slide in from the right and removed rows slide out
 * to the right, while moves and changes are left to DefaultItemAnimator. animateAdd and
 * animateRemove only queue holders. runPendingAnimations starts the queued removals, then the
 * inherited moves and changes, then the adds, which are delayed by the remove duration when
 * anything was removed. Four lists track each holder from queued to running. The end listeners and
 * finishHolder take a holder out of those lists before reporting it, so a holder already taken out
 * is not reported again. finishIfDone then reports the batch done once no list and no inherited
 * animation remains.
 */
package com.lannolio.hajiriapplication.Utils.animators;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Item animator whose added rows slide in from the right edge and whose removed rows slide out
 * to the right, each over the add or remove duration. Moves and changes are animated as by
 * DefaultItemAnimator.
 */
public class SlideInRightAnimator extends DefaultItemAnimator {

    /**
     * Holders queued by animateAdd, already shifted right by slideDistance and waiting for
     * runPendingAnimations.
     */
    private final List<RecyclerView.ViewHolder> pendingAdds = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> pendingRemoves = new ArrayList<>();
    /**
     * Holders whose slide has started and has not yet been reported finished. Whichever of the end
     * listener and finishHolder removes a holder first is the only one that reports it.
     */
    private final List<RecyclerView.ViewHolder> runningAdds = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> runningRemoves = new ArrayList<>();

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Ends any slide the holder already has, so it is not listed twice and an older listener
        // does not report it during this removal.
        endAnimation(holder);
        pendingRemoves.add(holder);
        // Returning true asks RecyclerView to call runPendingAnimations later.
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        // Starts the row one slide distance to the right, for example 1080 px for a row 1080 px
        // wide, until startAdd brings translationX back to 0.
        holder.itemView.setTranslationX(slideDistance(holder.itemView));
        pendingAdds.add(holder);
        return true;
    }

    @Override
    public void runPendingAnimations() {
        // Read before the queue is cleared, because it decides the delay of the adds below.
        boolean removals = !pendingRemoves.isEmpty();
        // Iterates a copy so that removals from pendingRemoves made by finishHolder cannot disturb
        // the loop.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingRemoves)) {
            startRemove(holder);
        }
        pendingRemoves.clear();

        // The overrides keep adds and removes out of the superclass's queues, so this runs only
        // the moves and changes queued through the inherited methods.
        super.runPendingAnimations();

        // Added rows come in once the removed ones have left.
        long delay = removals ? getRemoveDuration() : 0;
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingAdds)) {
            startAdd(holder, delay);
        }
        pendingAdds.clear();
    }

    private void startRemove(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        final ViewPropertyAnimator animation = view.animate();
        // Listed before it starts, so isRunning stays true until the end listener or finishHolder
        // removes it.
        runningRemoves.add(holder);
        // The start delay is reset because the view's animator may still carry the delay of an
        // earlier add.
        animation.translationX(slideDistance(view))
                .setDuration(getRemoveDuration())
                .setStartDelay(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        dispatchRemoveStarting(holder);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        animation.setListener(null);
                        // The view goes back to the pool, so its offset is reset after the slide
                        // moved it off.
                        view.setTranslationX(0);
                        // remove returns false when finishHolder has already taken out and
                        // reported the holder.
                        if (runningRemoves.remove(holder)) {
                            dispatchRemoveFinished(holder);
                            finishIfDone();
                        }
                    }
                }).start();
    }

    private void startAdd(final RecyclerView.ViewHolder holder, long delay) {
        final View view = holder.itemView;
        final ViewPropertyAnimator animation = view.animate();
        runningAdds.add(holder);
        animation.translationX(0)
                .setDuration(getAddDuration())
                .setStartDelay(delay)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        dispatchAddStarting(holder);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The view's animator is shared with later animations, which expect no
                        // start delay.
                        animation.setListener(null).setStartDelay(0);
                        view.setTranslationX(0);
                        if (runningAdds.remove(holder)) {
                            dispatchAddFinished(holder);
                            finishIfDone();
                        }
                    }
                }).start();
    }

    /* The row's width, or its parent's while the row has not been laid out. */
    private static float slideDistance(View view) {
        // Example: a row not yet measured has width 0, so inside a list 1080 px wide it slides
        // 1080 px; with no View parent it stays 0 and the row does not move.
        int width = view.getWidth();
        if (width == 0 && view.getParent() instanceof View) {
            width = ((View) view.getParent()).getWidth();
        }
        return width;
    }

    @Override
    public void endAnimation(@NonNull RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        // Cancelling a slide that has started reports it finished through its listener; one that
        // is still waiting for its start delay is reported here.
        view.animate().cancel();
        finishHolder(holder);
        super.endAnimation(holder);
    }

    @Override
    public void endAnimations() {
        // Gathers all four lists before any removal, since finishHolder changes them while the
        // loop runs.
        List<RecyclerView.ViewHolder> all = new ArrayList<>();
        all.addAll(pendingRemoves);
        all.addAll(pendingAdds);
        all.addAll(runningRemoves);
        all.addAll(runningAdds);
        for (RecyclerView.ViewHolder holder : all) {
            holder.itemView.animate().cancel();
            finishHolder(holder);
        }
        super.endAnimations();
    }

    /* Puts the row back in place and reports any slide of it that is still listed as finished. */
    private void finishHolder(RecyclerView.ViewHolder holder) {
        // The non-short-circuit | empties both lists; between startRemove and the clearing of the
        // queue a holder sits in both.
        boolean removed = pendingRemoves.remove(holder) | runningRemoves.remove(holder);
        boolean added = pendingAdds.remove(holder) | runningAdds.remove(holder);
        if (removed || added) {
            holder.itemView.setTranslationX(0);
            holder.itemView.animate().setStartDelay(0);
        }
        if (removed) {
            dispatchRemoveFinished(holder);
        }
        if (added) {
            dispatchAddFinished(holder);
        }
    }

    @Override
    public boolean isRunning() {
        return !pendingAdds.isEmpty() || !pendingRemoves.isEmpty()
                || !runningAdds.isEmpty() || !runningRemoves.isEmpty() || super.isRunning();
    }

    private void finishIfDone() {
        // Reports the batch only when neither these lists nor the superclass hold an animation.
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }
}

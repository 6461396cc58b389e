/*
 * Binds a pair of hot-topic configs into the widget controller's views, alternating between two
 * pairs of title views and containers so old titles can animate out while new ones come in. Each
 * call stamps the update time and flags updates that come too fast, then binds straight into the A
 * views, into the pair marked shown without animation, or into the hidden pair with a blur and
 * fade swap. Controller fields hotTopicsContainerBShown, firstAttach, lastUpdateTime and
 * animatorSet carry state between calls. Unless the titles are unchanged, the call ends by
 * rebinding the carousel frames' click listeners.
 */
package app.drasanix.widget2;

import app.novel.widget.drasanix.controller.DrasaNixWidgetViewController;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import animation.SpringInterpolator;
import app.widget.WidgetManager;
import common.base.text.util.StringUtils;
import com.vivo.browser.drasanix.bean.HotContentConfig;
import novel.widget.util.NovelWidgetLogger;

/**
 * Callback for a hot-topics update. The index is passed unchanged to every bindHotTopicItem call for
 * the two titles.
 */
public final class HotContentRefreshCallback implements CarouselManager.HotTopicsCallback {
    /**
     * Controller whose fields this callback both reads and writes; it owns the views, timing and
     * animation state.
     */
    public final DrasaNixWidgetViewController controller;
    public final int index;

    public HotContentRefreshCallback(DrasaNixWidgetViewController drasaNixWidgetViewController, int index) {
        this.controller = drasaNixWidgetViewController;
        this.index = index;
    }

    @Override
    public final void onHotTopicsUpdated(HotContentConfig hotContentConfig, HotContentConfig hotContentConfig2) {
        DrasaNixWidgetViewController drasaNixWidgetViewController = this.controller;
        int index = this.index;
        if (hotContentConfig != null && hotContentConfig2 != null) {
            StringBuilder builder = new StringBuilder();
            StringUtils.appendPrefix(drasaNixWidgetViewController, builder, " mCallback:");
            NovelWidgetLogger.logDebug("DrasaNixWidgetViewController",
                    builder.append(drasaNixWidgetViewController.carouselCallback).append("----------refresh----------hotContentConfig1:")
                    .append(hotContentConfig.getTitle()).append(" hotContentConfig2:").append(hotContentConfig2.getTitle()).toString());
            // Updates arriving within 500ms of the previous one skip the animation
            if (System.currentTimeMillis() - drasaNixWidgetViewController.lastUpdateTime <= 500L) {
                StringUtils.appendAndLog(drasaNixWidgetViewController, new StringBuilder(), " updateDrasaNixWidget too fast", "DrasaNixWidgetViewController");
                // The flag is stored on the controller so the branch below and its log line can
                // read it.
                drasaNixWidgetViewController.tooFastUpdateHotTopic = true;
            } else {
                drasaNixWidgetViewController.tooFastUpdateHotTopic = false;
            }
            // Stamped after the check, so each update is compared with the previous one even if
            // that one was too fast; updates 400 ms apart, e.g. at 1000, 1400 and 1800, set the
            // flag on the second and third.
            drasaNixWidgetViewController.lastUpdateTime = System.currentTimeMillis();
            // Animating needs all three: the context allows animation, firstAttach is not set,
            // and the update is not too fast. Otherwise the content is bound straight into the
            // primary views below.
            if (WidgetManager.isLargeScreen(drasaNixWidgetViewController.context) && !drasaNixWidgetViewController.firstAttach
                    && !drasaNixWidgetViewController.tooFastUpdateHotTopic) {
                NovelWidgetLogger.logDebug("DrasaNixWidgetViewController",
                        app.icon.WidgetUtils.newStringBuilder("status: ").append(drasaNixWidgetViewController.status).append(", do anim hot title").toString());
                TextView shownFirstTitle;
                // Reads the title on screen: B's text view when B is marked shown and exists, else
                // A's; the null check doubles as the fallback.
                if (!drasaNixWidgetViewController.hotTopicsContainerBShown || (shownFirstTitle = drasaNixWidgetViewController.hotTopicTextB) == null) {
                    shownFirstTitle = drasaNixWidgetViewController.hotTopicTextA;
                }
                // Compared with the new titles below to detect an unchanged update.
                String oldFirstTitle = shownFirstTitle.getText().toString();
                String newFirstTitle = hotContentConfig.getTitle();
                TextView shownSecondTitle;
                if (!drasaNixWidgetViewController.hotTopicsContainerBShown || (shownSecondTitle = drasaNixWidgetViewController.secondHotTopicTextB) == null) {
                    shownSecondTitle = drasaNixWidgetViewController.secondHotTopicTextA;
                }
                String oldSecondTitle = shownSecondTitle.getText().toString();
                String newSecondTitle = hotContentConfig2.getTitle();
                // Captured before binding, because the flag is flipped below while these roles
                // must stay fixed for the animation.
                boolean swapped = drasaNixWidgetViewController.hotTopicsContainerBShown;
                // "current" is the pair now on screen and "next" is the hidden pair that receives
                // the new titles. hotTopicsContainerBShown picks which physical views play each role.
                TextView currentFirstView = swapped ? drasaNixWidgetViewController.hotTopicTextB : drasaNixWidgetViewController.hotTopicTextA;
                TextView nextFirstView = swapped ? drasaNixWidgetViewController.hotTopicTextA : drasaNixWidgetViewController.hotTopicTextB;
                TextView currentSecondView = swapped ? drasaNixWidgetViewController.secondHotTopicTextB : drasaNixWidgetViewController.secondHotTopicTextA;
                TextView nextSecondView = swapped ? drasaNixWidgetViewController.secondHotTopicTextA : drasaNixWidgetViewController.secondHotTopicTextB;
                // Unlike the title lookups above, the containers have no fallback, so a null B
                // container stays null here.
                View currentContainer;
                if (swapped) {
                    currentContainer = drasaNixWidgetViewController.hotTopicsContainerB;
                } else {
                    currentContainer = drasaNixWidgetViewController.hotTopicsContainerA;
                }
                View nextContainer;
                if (swapped) {
                    nextContainer = drasaNixWidgetViewController.hotTopicsContainerA;
                } else {
                    nextContainer = drasaNixWidgetViewController.hotTopicsContainerB;
                }
                // An empty on-screen first title means there is nothing to animate away; the else
                // branch then fills the shown pair directly.
                if (!TextUtils.isEmpty(oldFirstTitle) && WidgetManager.isLargeScreen(drasaNixWidgetViewController.context)) {
                    // With both titles unchanged the method returns here. firstAttach is not
                    // cleared and the click listeners are not rebound.
                    if (TextUtils.equals(oldFirstTitle, newFirstTitle) && TextUtils.equals(newSecondTitle, oldSecondTitle)) {
                        return;
                    }
                    // New titles go into the hidden pair, with 1 and 2 as the last argument for
                    // the first and second title.
                    drasaNixWidgetViewController.bindHotTopicItem(nextFirstView, hotContentConfig, index, 1);
                    drasaNixWidgetViewController.bindHotTopicItem(nextSecondView, hotContentConfig2, index, 2);
                    // Flipped right after binding, so hotTopicsContainerBShown names the pair now
                    // holding the new content. This happens even when a container is null and no
                    // animation starts.
                    drasaNixWidgetViewController.hotTopicsContainerBShown ^= true;
                    if (nextContainer != null && currentContainer != null && WidgetManager.isLargeScreen(drasaNixWidgetViewController.context)) {
                        // Cancels a set left running by an earlier update before the field is
                        // replaced, so an earlier swap does not keep driving the containers.
                        AnimatorSet animatorSet = drasaNixWidgetViewController.animatorSet;
                        if (animatorSet != null) {
                            animatorSet.cancel();
                        }
                        // Incoming blur animator for the hidden pair, 250 ms with the same spring
                        // settings as the incoming alpha animator.
                        ValueAnimator newTextAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
                        SpringInterpolator newTextInterpolator = new SpringInterpolator(0.0F, 1000.0F, 0.25F, 0.0F, 1);
                        newTextAnimator.setDuration(250L);
                        newTextAnimator.setInterpolator(newTextInterpolator);
                        newTextAnimator.addListener(new ClearBlurAnimatorListener(drasaNixWidgetViewController, nextContainer));
                        newTextAnimator.addUpdateListener(new NewTextBlurUpdateListener(nextContainer));
                        // Incoming alpha animator; it and the incoming blur start together once
                        // the outgoing pair has had 250 ms.
                        ValueAnimator newAlphaAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
                        SpringInterpolator newAlphaInterpolator = new SpringInterpolator(0.0F, 1000.0F, 0.25F, 0.0F, 1);
                        newAlphaAnimator.setDuration(250L);
                        newAlphaAnimator.setInterpolator(newAlphaInterpolator);
                        newAlphaAnimator.addListener(new ShowAlphaAnimatorListener(drasaNixWidgetViewController, nextContainer));
                        newAlphaAnimator.addUpdateListener(new NewTextAlphaListener(nextContainer));
                        // Outgoing blur on the shown pair runs 250 ms, while the outgoing fade
                        // below runs 500 ms with a 0.5 spring parameter in place of 0.25.
                        ValueAnimator oldTextAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
                        SpringInterpolator oldTextInterpolator = new SpringInterpolator(0.0F, 1000.0F, 0.25F, 0.0F, 1);
                        oldTextAnimator.setDuration(250L);
                        oldTextAnimator.setInterpolator(oldTextInterpolator);
                        oldTextAnimator.addListener(new ResetBlurAnimatorListener(drasaNixWidgetViewController, currentContainer));
                        oldTextAnimator.addUpdateListener(new OldTextBlurUpdateListener(currentContainer));
                        ValueAnimator oldFadeAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
                        SpringInterpolator oldFadeInterpolator = new SpringInterpolator(0.0F, 1000.0F, 0.5F, 0.0F, 1);
                        oldFadeAnimator.setDuration(500L);
                        oldFadeAnimator.setInterpolator(oldFadeInterpolator);
                        oldFadeAnimator.addListener(new HideViewAnimatorListener(drasaNixWidgetViewController, currentContainer));
                        oldFadeAnimator.addUpdateListener(new OldTextAlphaUpdateListener(currentContainer));
                        // The old content animates out first, the new content follows after 250ms
                        (drasaNixWidgetViewController.animatorSet = new AnimatorSet()).play(oldTextAnimator).with(oldFadeAnimator);
                        // after(250L) delays the incoming pair, giving the timeline: outgoing blur
                        // 0 to 250 ms, outgoing fade 0 to 500 ms, incoming blur and alpha 250 to
                        // 500 ms, so the swap ends at 500 ms.
                        drasaNixWidgetViewController.animatorSet.play(newTextAnimator).with(newAlphaAnimator).after(250L);
                        // The new set is kept on the controller so the next update can cancel it.
                        drasaNixWidgetViewController.animatorSet.start();
                    }
                } else {
                    // Fills the pair hotTopicsContainerBShown marks as shown and makes it the only
                    // visible container, leaving the flag unchanged.
                    drasaNixWidgetViewController.bindHotTopicItem(currentFirstView, hotContentConfig, index, 1);
                    drasaNixWidgetViewController.bindHotTopicItem(currentSecondView, hotContentConfig2, index, 2);
                    currentContainer.setVisibility(View.VISIBLE);
                    currentContainer.setAlpha(1.0F);
                    nextContainer.setVisibility(View.GONE);
                }
            } else {
                // Reached on first attach, on a too-fast update, or when isLargeScreen is false;
                // the log records status, the too-fast flag and firstAttach.
                StringUtils.appendFlagAndLog(app.icon.WidgetUtils.newStringBuilder("status: ").append(drasaNixWidgetViewController.status)
                        .append(", mIsTooFastUpdateHotTopic: ").append(drasaNixWidgetViewController.tooFastUpdateHotTopic)
                        .append(", mIsUpdateHotTopic: "), drasaNixWidgetViewController.firstAttach, "DrasaNixWidgetViewController");
                // This path always writes the primary views and shows hotTopicsContainerA, whatever
                // hotTopicsContainerBShown is, which is then cleared to name the primary pair.
                drasaNixWidgetViewController.bindHotTopicItem(drasaNixWidgetViewController.hotTopicTextA, hotContentConfig, index, 1);
                drasaNixWidgetViewController.bindHotTopicItem(drasaNixWidgetViewController.secondHotTopicTextA, hotContentConfig2, index, 2);
                drasaNixWidgetViewController.hotTopicsContainerA.setVisibility(View.VISIBLE);
                drasaNixWidgetViewController.hotTopicsContainerA.setAlpha(1.0F);
                // Container B is hidden even when B held the shown titles, so after this path pair
                // A is the one on screen.
                drasaNixWidgetViewController.hotTopicsContainerB.setVisibility(View.GONE);
                drasaNixWidgetViewController.hotTopicsContainerBShown = false;
            }
            // Cleared on every bind path, so only the first call after attach skips animation for
            // that reason; the unchanged-title return leaves it set.
            drasaNixWidgetViewController.firstAttach = false;
            // Listeners are rebuilt each update so clicks on frame A act on the first config and
            // frame C on the second.
            drasaNixWidgetViewController.carouselFrameA.setOnClickListener(new HotTopicClickListener(drasaNixWidgetViewController, hotContentConfig));
            FrameLayout firstHotEntryFrame = drasaNixWidgetViewController.carouselFrameB;
            // Frames B and D are optional and skipped when null; their listeners take only the
            // controller, not a config.
            if (firstHotEntryFrame != null) {
                firstHotEntryFrame.setOnClickListener(new WidgetClickListener(drasaNixWidgetViewController));
            }
            drasaNixWidgetViewController.carouselFrameC.setOnClickListener(new HotContentClickListener(drasaNixWidgetViewController, hotContentConfig2));
            FrameLayout secondHotEntryFrame = drasaNixWidgetViewController.carouselFrameD;
            if (secondHotEntryFrame != null) {
                secondHotEntryFrame.setOnClickListener(new WidgetClickListener2(drasaNixWidgetViewController));
            }
        }
    }
}

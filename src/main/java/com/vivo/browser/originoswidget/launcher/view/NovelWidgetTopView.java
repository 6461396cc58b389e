/*
 * Shows one book's cover, title and author in a layout inflated into itself that fills its parent.
 * bindDate stores the book in mDateBase and fills the views, or shows the default cover and empty
 * text for null. imageUpdate is an EventBus handler on the main thread that reloads the cover when
 * the cover view's tag does not match the bound book's cover path.
 */
package com.vivo.browser.originoswidget.launcher.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.icon.WidgetUtils;
import novel.widget.model.ImagePathEvent;
import novel.widget.model.NovelWidgetBase;

import com.vivo.browser.novel.widget.R;

/**
 * Book card of the top pager: cover, title and author of one book.
 */
public class NovelWidgetTopView extends ANovelWidgetView {
    private final ImageView mCover;
    private final TextView mTitle;
    private final TextView mAuthor;

    public NovelWidgetTopView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.novel_widget_top_item, this);
        mCover = findViewById(R.id.novel_widget_top_cover);
        mTitle = findViewById(R.id.novel_widget_top_title);
        mAuthor = findViewById(R.id.novel_widget_top_author);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void bindDate(NovelWidgetBase dateBase) {
        mDateBase = dateBase;
        if (dateBase == null) {
            // Clears the tag so no earlier book's cover path remains on the view.
            mCover.setTag("");
            mCover.setImageResource(R.drawable.novel_widget_book_default);
            mTitle.setText("");
            mAuthor.setText("");
            return;
        }
        WidgetUtils.setImageCover(dateBase, mCover, false);
        mTitle.setText(dateBase.getTitle());
        // Shows an empty author when the book has no novel info.
        mAuthor.setText(dateBase.novelInfo != null ? dateBase.novelInfo.getAuthor() : "");
    }

    /** Reloads the cover once its decoded bitmap is cached (or on attach, with null). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void imageUpdate(ImagePathEvent path) {
        // Needs a bound book, a tag that differs from that book's cover path, and either a null
        // event or one whose path is that cover; events for other covers are ignored.
        if (mDateBase != null && !TextUtils.equals(mDateBase.getCover(), (String) mCover.getTag())
                && (path == null || TextUtils.equals(mDateBase.getCover(), path.path))) {
            WidgetUtils.setImageCover(mDateBase, mCover, false);
        }
    }

    @Override
    public void playOrPauseListenAnimator() {
    }

    @Override
    public void onDestroy() {
    }
}

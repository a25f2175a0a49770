package com.lanrezo.barapp.refresh;

import android.view.View;

/**
 * Lets the refresh wrapper set an empty view either directly on the inner view or through the
 * public setter.
 */
public interface EmptyViewMethodAccessor {

    /**
     * Sets the Empty View directly on the underlying view.
     *
     * @param view - Empty View to set
     */
    void setEmptyViewInternal(View view);

    /**
     * Sets the view shown when there is no content.
     *
     * @param emptyView - Empty View to be shown
     */
    void setEmptyView(View emptyView);
}

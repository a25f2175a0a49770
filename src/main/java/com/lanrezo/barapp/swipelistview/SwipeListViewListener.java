/*
 * Callback contract for a swipeable list view. It covers per-position open, close, move and click
 * events, a dismissal carrying an array of positions, first- and last-item notices, and
 * choice-mode start, change and end. It also has onChangeSwipeMode, which returns an int for the
 * given position.
 */
package com.lanrezo.barapp.swipelistview;

public interface SwipeListViewListener {
    void onOpened(int position, boolean toRight);
    void onStartClose(int position, boolean right);
    void onClosed(int position, boolean fromRight);
    void onListChanged();
    void onMove(int position, float x);
    void onStartOpen(int position, int action, boolean right);
    void onDismiss(int[] reverseSortedPositions);
    void onFirstListItem();
    void onLastListItem();
    int onChangeSwipeMode(int position);
    void onClickFrontView(int position);
    void onClickBackView(int position);
    void onChoiceChanged(int position, boolean selected);
    void onChoiceStarted();
    void onChoiceEnded();
}

/*
 * Callback for a click on a span, given a position.
 */
package com.lanrezo.barapp.circle.spannable;

public interface ISpanClick{

    void onClick(int position);
}

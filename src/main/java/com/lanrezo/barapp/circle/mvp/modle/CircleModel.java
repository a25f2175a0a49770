package com.lanrezo.barapp.circle.mvp.modle;

/**
 * The circle's model. CirclePresenter only creates it and sends its server calls itself.
 */
public class CircleModel {
}

/*
 * Integer codes for the location state: in progress, failed, or succeeded.
 */
package com.lanrezo.barapp.address.model;

public class LocateState {
    /**
     * 定位中
     */
    public static final int LOCATING = 111;
    /**
     * 定位失败
     */
    public static final int FAILED = 666;
    /**
     * 定位成功
     */
    public static final int SUCCESS = 888;

}

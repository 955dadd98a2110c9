/*
 * Fixed gaps between the starting order IDs of two adjacent shards, one gap for product orders and
 * one for TOF orders.
 */
package com.veltezo.ngsp.nws.task.constants;

public final class OrderConstants {
    /**
     * 两个对象片的启始值相差10020
     * */
    public static final Integer BOSS_V3_PRODUCT_ORDER_ID_INTERVAL = 10020;
    /**
     * 两个对象片的启始值相差20050
     * */
    public static final Integer BOSS_V3_TOF_ORDER_ID_INTERVAL = 20050;
}

/*
 * Holds one shared string constant naming the recommendation broadcast.
 */
package com.prilatro.xiu.common.constant;

public class XiuBroadCastConst {

    public static final String RECOMMEND_BROADRECEIVER =
            "RECOMMEND_broadcast";

}

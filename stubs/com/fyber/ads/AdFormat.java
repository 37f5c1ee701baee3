// Stand-in for the Fyber SDK (not rebuilt).
package com.fyber.ads;

public enum AdFormat {
    OFFER_WALL,
    REWARDED_VIDEO
}

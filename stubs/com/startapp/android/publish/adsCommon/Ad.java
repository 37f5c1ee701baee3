// Stand-in for the StartApp SDK (not rebuilt).
package com.startapp.android.publish.adsCommon;

public class Ad {
}

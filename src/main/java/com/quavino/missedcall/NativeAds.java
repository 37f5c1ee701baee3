/*
 * Offers a static start hook for ads whose body does nothing.
 */
package com.quavino.missedcall;

import android.view.ViewGroup;

public class NativeAds {
   static public void start(MCActivity mcActivity, ViewGroup adccontainer, int i, boolean b) { }
}

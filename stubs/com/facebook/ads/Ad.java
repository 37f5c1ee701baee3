// Stand-in for Facebook Audience Network (not rebuilt): no ad is ever available.
package com.facebook.ads;

public interface Ad {
}

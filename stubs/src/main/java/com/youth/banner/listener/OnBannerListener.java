// Small replacement for the com.youth.banner library, written for this app: the banner tap listener.
package com.youth.banner.listener;

/**
 * Called when the banner is tapped, with the position of the page shown at that moment.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}

// Stands in for the youth Banner 1.x click listener (com.youth.banner, not served by any registry).
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}

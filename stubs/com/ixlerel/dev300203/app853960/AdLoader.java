/*
 * Stand-in for the ad service, which is not rebuilt here: loadAds() loads nothing and shows no ad,
 * so that the screens that call it run.
 */
package com.ixlerel.dev300203.app853960;

public class AdLoader {
    public static void loadAds() {
    }
}

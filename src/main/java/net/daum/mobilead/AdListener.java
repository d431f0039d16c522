package net.daum.mobilead;

/**
 * Implemented by an activity that shows a MobileAdView and hands itself to
 * MobileAdView.setAdListener(AdListener). It declares no methods.
 */
public interface AdListener {
}

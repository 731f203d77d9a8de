// Stand-in for com.denzcoskun:ImageSlideshow (not served here): slide tap listener; the app's one declares nothing.
package com.denzcoskun.imageslider.interfaces;

/**
 * Declares no methods, unlike the library's listener, which receives the position of the selected
 * slide.
 */
public interface ItemClickListener {
}

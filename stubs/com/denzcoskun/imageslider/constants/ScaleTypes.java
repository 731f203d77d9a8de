// Stand-in for com.denzcoskun:ImageSlideshow (not served here): how a slide's image is scaled.
package com.denzcoskun.imageslider.constants;

public enum ScaleTypes {
    FIT, CENTER_CROP, CENTER_INSIDE
}

/*
 * Captures a SplashView, a sticker and a placement code, and when run passes them unchanged to the
 * view's placeSticker.
 */
package app.editor.photo.main.core.features.splash;

import com.brarinex.sweetface.beautyplus.camera.editingfeatures.splash.SplashView;

import app.editor.photo.beauty.camera.sticker.Sticker;

/** Places a sticker on a SplashView once it has been laid out (posted by addSticker). */
public class StickerPlaceRunnable implements Runnable {
    public final SplashView splashView;
    public final Sticker sticker;
    /**
     * Passed through as given; placeSticker decides what it means.
     */
    public final int place;

    public StickerPlaceRunnable(SplashView splashView, Sticker sticker, int place) {
        this.splashView = splashView;
        this.sticker = sticker;
        this.place = place;
    }

    @Override
    public void run() {
        splashView.placeSticker(sticker, place);
    }
}

// Stand-in for a SpinKit style (com.github.ybq.android.spinkit): the sprite ring with 6 dots.
package com.github.ybq.android.spinkit.style;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class FadingCircle extends Sprite {
    public FadingCircle() {
        // Six dots here; SpinKit's FadingCircle draws twelve fading dots.
        super(6);
    }
}

// Stand-in for a SpinKit style (com.github.ybq.android.spinkit): the sprite ring with 5 dots.
package com.github.ybq.android.spinkit.style;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class DoubleBounce extends Sprite {
    public DoubleBounce() {
        // Five dots here; SpinKit's DoubleBounce draws two pulsing circles.
        super(5);
    }
}

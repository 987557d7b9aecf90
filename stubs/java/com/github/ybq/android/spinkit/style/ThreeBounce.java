// Stand-in for a SpinKit style (com.github.ybq.android.spinkit): the sprite ring with 10 dots.
package com.github.ybq.android.spinkit.style;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class ThreeBounce extends Sprite {
    public ThreeBounce() {
        // Ten dots here; SpinKit's ThreeBounce draws three dots in a row.
        super(10);
    }
}

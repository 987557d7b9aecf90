// Stand-in for a SpinKit style (com.github.ybq.android.spinkit): the sprite ring with 8 dots.
package com.github.ybq.android.spinkit.style;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class RotatingCircle extends Sprite {
    public RotatingCircle() {
        // Eight dots here; SpinKit's RotatingCircle draws one flipping circle.
        super(8);
    }
}

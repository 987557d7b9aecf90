// Stand-in for a SpinKit style (com.github.ybq.android.spinkit): the sprite ring with 9 dots.
package com.github.ybq.android.spinkit.style;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class RotatingPlane extends Sprite {
    public RotatingPlane() {
        // Nine dots here; SpinKit's RotatingPlane draws one flipping square.
        super(9);
    }
}

// Stand-in for a SpinKit style (com.github.ybq.android.spinkit): the sprite ring with 2 dots.
package com.github.ybq.android.spinkit.style;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class ChasingDots extends Sprite {
    public ChasingDots() {
        // Two dots only rotate here; SpinKit's ChasingDots also grows and shrinks them.
        super(2);
    }
}

// Stand-in for a SpinKit style (com.github.ybq.android.spinkit): the sprite ring with 7 dots.
package com.github.ybq.android.spinkit.style;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class Pulse extends Sprite {
    public Pulse() {
        // Seven dots here; SpinKit's Pulse draws one growing circle.
        super(7);
    }
}

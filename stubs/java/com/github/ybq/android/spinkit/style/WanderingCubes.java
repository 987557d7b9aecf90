// Stand-in for a SpinKit style (com.github.ybq.android.spinkit): the sprite ring with 11 dots.
package com.github.ybq.android.spinkit.style;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class WanderingCubes extends Sprite {
    public WanderingCubes() {
        // Eleven dots here; SpinKit's WanderingCubes draws two moving squares.
        super(11);
    }
}

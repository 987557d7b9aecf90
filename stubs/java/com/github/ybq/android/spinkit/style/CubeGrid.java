// Stand-in for a SpinKit style (com.github.ybq.android.spinkit): the sprite ring with 4 dots.
package com.github.ybq.android.spinkit.style;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class CubeGrid extends Sprite {
    public CubeGrid() {
        // Four dots here; SpinKit's CubeGrid draws a grid of nine squares.
        super(4);
    }
}

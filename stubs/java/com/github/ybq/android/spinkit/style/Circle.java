// Stand-in for a SpinKit style (com.github.ybq.android.spinkit): the sprite ring with 3 dots.
package com.github.ybq.android.spinkit.style;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class Circle extends Sprite {
    public Circle() {
        // Three dots here; SpinKit's Circle draws twelve.
        super(3);
    }
}

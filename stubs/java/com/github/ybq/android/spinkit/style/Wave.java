// Stand-in for a SpinKit style (com.github.ybq.android.spinkit): the sprite ring with 12 dots.
package com.github.ybq.android.spinkit.style;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class Wave extends Sprite {
    public Wave() {
        // Twelve dots here; SpinKit's Wave draws five bars.
        super(12);
    }
}

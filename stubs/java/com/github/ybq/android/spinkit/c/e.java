// Stand-in for a SpinKit style (com.github.ybq.android.spinkit): the sprite ring with 6 dots.
package com.github.ybq.android.spinkit.c;

import com.github.ybq.android.spinkit.b.f;

public class e extends f {
    public e() {
        super(6);
    }
}

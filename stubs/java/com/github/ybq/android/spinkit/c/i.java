// Stand-in for a SpinKit style (com.github.ybq.android.spinkit): the sprite ring with 7 dots.
package com.github.ybq.android.spinkit.c;

import com.github.ybq.android.spinkit.b.f;

public class i extends f {
    public i() {
        super(7);
    }
}

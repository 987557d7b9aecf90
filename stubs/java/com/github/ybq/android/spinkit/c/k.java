// Stand-in for a SpinKit style (com.github.ybq.android.spinkit): the sprite ring with 8 dots.
package com.github.ybq.android.spinkit.c;

import com.github.ybq.android.spinkit.b.f;

public class k extends f {
    public k() {
        super(8);
    }
}

// Stand-in for a SpinKit style (com.github.ybq.android.spinkit): the sprite ring with 11 dots.
package com.github.ybq.android.spinkit.c;

import com.github.ybq.android.spinkit.b.f;

public class n extends f {
    public n() {
        super(11);
    }
}

// Stand-in for a SpinKit style (com.github.ybq.android.spinkit): the sprite ring with 5 dots.
package com.github.ybq.android.spinkit.c;

import com.github.ybq.android.spinkit.b.f;

public class d extends f {
    public d() {
        super(5);
    }
}

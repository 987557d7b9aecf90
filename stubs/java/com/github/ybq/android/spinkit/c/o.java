// Stand-in for a SpinKit style (com.github.ybq.android.spinkit): the sprite ring with 12 dots.
package com.github.ybq.android.spinkit.c;

import com.github.ybq.android.spinkit.b.f;

public class o extends f {
    public o() {
        super(12);
    }
}

// Stand-in for a SpinKit style (com.github.ybq.android.spinkit): the sprite ring with 2 dots.
package com.github.ybq.android.spinkit.c;

import com.github.ybq.android.spinkit.b.f;

public class a extends f {
    public a() {
        super(2);
    }
}

// Stand-in for a SpinKit style (com.github.ybq.android.spinkit): the sprite ring with 4 dots.
package com.github.ybq.android.spinkit.c;

import com.github.ybq.android.spinkit.b.f;

public class c extends f {
    public c() {
        super(4);
    }
}

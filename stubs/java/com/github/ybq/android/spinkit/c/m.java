// Stand-in for a SpinKit style (com.github.ybq.android.spinkit): the sprite ring with 10 dots.
package com.github.ybq.android.spinkit.c;

import com.github.ybq.android.spinkit.b.f;

public class m extends f {
    public m() {
        super(10);
    }
}

// Stand-in for a SpinKit style (com.github.ybq.android.spinkit): the sprite ring with 9 dots.
package com.github.ybq.android.spinkit.c;

import com.github.ybq.android.spinkit.b.f;

public class l extends f {
    public l() {
        super(9);
    }
}

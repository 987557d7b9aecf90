// Stand-in for a SpinKit style (com.github.ybq.android.spinkit): the sprite ring with 3 dots.
package com.github.ybq.android.spinkit.c;

import com.github.ybq.android.spinkit.b.f;

public class b extends f {
    public b() {
        super(3);
    }
}

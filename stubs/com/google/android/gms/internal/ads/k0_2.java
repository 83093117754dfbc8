// Stand-in for the ad service's request and debug settings, which are not rebuilt here: they only
// carry their values.
package com.google.android.gms.internal.ads;

public class k0_2 {
    public final int kind;
    public boolean g = true;

    public k0_2(int kind) {
        this.kind = kind;
    }

    public k0_2(k0_2 source) {
        this(source.kind);
        g = source.g;
    }
}

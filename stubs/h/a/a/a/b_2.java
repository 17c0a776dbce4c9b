package h.a.a.a;

import android.content.Context;

/**
 * Stand-in for an outside font context-wrapper library (obfuscated name as called): no custom
 * fonts are injected here, so the context given is returned; see README.
 */
public class b_2 {

    public static Context a(Context base) {
        return base;
    }
}

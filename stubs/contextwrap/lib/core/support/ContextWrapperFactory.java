package contextwrap.lib.core.support;

import android.content.Context;

/**
 * Stand-in for an outside font context-wrapper library: no custom fonts are injected here, so the
 * context given is returned; see README.
 */
public class ContextWrapperFactory {

    public static Context wrap(Context base) {
        return base;
    }
}

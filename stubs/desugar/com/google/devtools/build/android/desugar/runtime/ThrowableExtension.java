// Stand-in for the desugar runtime: printStackTrace hands on to the platform's Throwable.printStackTrace.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}

// Stand-in for Google Play services' com.google.android.gms.tasks.RuntimeExecutionException (not served for this build).
package com.google.android.gms.tasks;

public final class RuntimeExecutionException extends RuntimeException {
    public RuntimeExecutionException(Throwable cause) {
        super(cause);
    }
}

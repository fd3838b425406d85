// Stand-in for Google Play services' com.google.android.gms.tasks.Task (not served for this build). Only already
// finished, successful tasks (made by Tasks.forResult); the success listener runs on the main thread, posted, as the
// real ones added without an executor do.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final TResult result;

    Task(TResult result) {
        this.result = result;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        MAIN.post(() -> listener.onSuccess(result));
        return this;
    }
}

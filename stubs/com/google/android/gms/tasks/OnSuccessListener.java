// Stand-in for Google Play services' com.google.android.gms.tasks.OnSuccessListener (not served for this build).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}

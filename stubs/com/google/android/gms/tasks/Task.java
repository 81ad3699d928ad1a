// Stand-in for Google Play services Tasks: the result of an operation. Every task the stand-ins
// hand out is already complete, so a listener added to one is called at once, on the caller's
// thread.
package com.google.android.gms.tasks;

/**
 * The real Task also declares isComplete, isCanceled and success and failure listeners.
 */
public abstract class Task<TResult> {
    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Exception getException();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}

/* Stand-in for Play services Tasks (com.google.android.gms.tasks.Task): the result of an asynchronous call.
 * A TaskCompletionSource completes it; listeners run on the main thread, also when added after completion. */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final List<Runnable> mWaiting = new ArrayList<>();
    private boolean mComplete;
    private TResult mResult;
    private Exception mException;

    Task() {
    }

    synchronized boolean complete(TResult result, Exception exception) {
        if (mComplete) {
            return false;
        }
        mComplete = true;
        mResult = result;
        mException = exception;
        for (Runnable listener : mWaiting) {
            post(listener);
        }
        mWaiting.clear();
        return true;
    }

    public synchronized boolean isComplete() {
        return mComplete;
    }

    public synchronized boolean isSuccessful() {
        return mComplete && mException == null;
    }

    public synchronized TResult getResult() {
        if (!mComplete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (mException != null) {
            // Throws a plain RuntimeException, where Play services throws its subclass
            // RuntimeExecutionException, so a catch of that subclass misses this.
            throw new RuntimeException(mException);
        }
        return mResult;
    }

    public synchronized Exception getException() {
        return mException;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        return whenComplete(() -> listener.onComplete(this));
    }

    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        // Ignores the activity, so the listener still runs after the activity stops, unlike Play
        // services, which removes activity-scoped listeners in onStop.
        return addOnCompleteListener(listener);
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        return whenComplete(() -> {
            if (isSuccessful()) {
                listener.onSuccess(mResult);
            }
        });
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return whenComplete(() -> {
            if (mException != null) {
                listener.onFailure(mException);
            }
        });
    }

    /** No task of the stand-ins is ever canceled, so the listener is never called. */
    public Task<TResult> addOnCanceledListener(OnCanceledListener listener) {
        return this;
    }

    public <TContinuationResult> Task<TContinuationResult> continueWith(Continuation<TResult, TContinuationResult> continuation) {
        TaskCompletionSource<TContinuationResult> next = new TaskCompletionSource<>();
        whenComplete(() -> {
            try {
                next.setResult(continuation.then(this));
            } catch (Exception e) {
                next.setException(e);
            }
        });
        return next.getTask();
    }

    public <TContinuationResult> Task<TContinuationResult> continueWithTask(Continuation<TResult, Task<TContinuationResult>> continuation) {
        TaskCompletionSource<TContinuationResult> next = new TaskCompletionSource<>();
        whenComplete(() -> {
            try {
                continuation.then(this).addOnCompleteListener(task ->
                        next.getTask().complete(task.mResult, task.mException));
            } catch (Exception e) {
                next.setException(e);
            }
        });
        return next.getTask();
    }

    private synchronized Task<TResult> whenComplete(Runnable listener) {
        if (mComplete) {
            post(listener);
        } else {
            mWaiting.add(listener);
        }
        return this;
    }

    private static void post(Runnable listener) {
        new Handler(Looper.getMainLooper()).post(listener);
    }
}

/* Stand-in for Play services Tasks (TaskCompletionSource): the producer side that completes a Task. */
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {
    private final Task<TResult> mTask = new Task<>();

    public Task<TResult> getTask() {
        return mTask;
    }

    public void setResult(TResult result) {
        if (!mTask.complete(result, null)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public void setException(Exception exception) {
        if (!mTask.complete(null, exception)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

}

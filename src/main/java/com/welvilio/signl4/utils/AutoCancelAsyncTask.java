package com.welvilio.signl4.utils;

import android.os.AsyncTask;

import androidx.annotation.Keep;

import java.lang.ref.WeakReference;

/**
 * An AsyncTask with an automatic cancel capability via TaskOwner Object
 *
 * @param <Params> The parameter type used for the task execution
 * @param <Result> The result type of the task
 */
@Deprecated
public abstract class AutoCancelAsyncTask<Params, Result> extends AsyncTask<Params, Void, Result> implements Cancellable {
    /**
     * Held weakly so a pending task never keeps its owner alive. Stays null when no owner was
     * given, and unregisterOwner() then does nothing.
     */
    private WeakReference<TaskOwner> owner;

    /**
     * Creates the task and registers at the owner for automatic cancellation
     *
     * @param owner the owner of the task, could be null
     */
    public AutoCancelAsyncTask(TaskOwner owner) {
        if (owner != null) {
            owner.register(this);
            this.owner = new WeakReference<>(owner);
        }
    }

    private void unregisterOwner() {
        if (owner == null) {
            return;
        }
        TaskOwner strongRef = owner.get();
        if (strongRef != null) {
            strongRef.unregister(this);
        }
    }

    @Override
    public void cancelTask() {
        //if pending or running, the result will be ignored
        cancel(false);
    }

    @Keep
    protected void onCancel() {
    }

    /**
     * Final so subclasses implement doInBackgroundTask() instead. A task cancelled before it
     * starts returns null here without calling it.
     */
    @Override
    @SafeVarargs
    final protected Result doInBackground(Params... params) {
        if (isCancelled()) {
            //unregister ourselves first, to avoid leaks
            unregisterOwner();
            return null;
        }
        try {
            return doInBackgroundTask(params);
        } catch (Throwable e) {
            //on failure, onPostExecute() will not get called, so unregister here to avoid leaks
            unregisterOwner();
            // Rethrown unchanged after unregistering, so AsyncTask still sees the failure.
            throw e;
        }
    }

    @Override
    final protected void onCancelled(Result result) {
        super.onCancelled(result);
        //unregister ourselves first, to avoid leaks
        unregisterOwner();
        onCancel();
    }

    @Override
    final protected void onPostExecute(Result result) {
        unregisterOwner();
        // cancel(false) can arrive after the work has finished, so a result is dropped once
        // cancellation was requested.
        if (!isCancelled()) {
            onResult(result);
        }
    }

    protected abstract void onResult(Result result);

    protected abstract Result doInBackgroundTask(Params... params);
}

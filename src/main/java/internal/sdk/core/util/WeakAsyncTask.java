/*
 * AsyncTask base that holds its target only through a weak reference, so a running task does not
 * keep that target alive. Each final callback looks the target up and forwards to the matching
 * abstract method only while the target still exists. Once it has been collected, the background
 * step returns null and the pre and post steps do nothing.
 */
package internal.sdk.core.util;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public abstract class WeakAsyncTask<T, Params, Result> extends AsyncTask<Params, Void, Result> {
    private final WeakReference<T> target;

    public WeakAsyncTask(T target) {
        this.target = new WeakReference<>(target);
    }

    @Override
    protected final void onPreExecute() {
        T t = target.get();
        if (t != null) {
            onPreExecute(t);
        }
    }

    @SafeVarargs
    @Override
    protected final Result doInBackground(Params... params) {
        T t = target.get();
        return t == null ? null : doInBackground(t, params);
    }

    @Override
    protected final void onPostExecute(Result result) {
        T t = target.get();
        if (t != null) {
            onPostExecute(t, result);
        }
    }

    protected abstract void onPreExecute(T target);

    protected abstract Result doInBackground(T target, Params... params);

    protected abstract void onPostExecute(T target, Result result);
}

/*
 * Runs one unit of work off the UI thread in the style of an async task. execute posts to the main
 * looper, runs onPreExecute there, hands doInBackground to a single worker thread, then posts its
 * result back so onPostExecute also runs on the main thread. Subclasses supply the two abstract
 * steps; the executor and handler are per instance.
 */
package request;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BackgroundTask {

    private ExecutorService executor;
    private Handler mainHandler;

    protected BackgroundTask() {
        // The worker is a daemon thread, so a task still running does not keep the process's JVM
        // alive on exit.
        this.executor = Executors.newSingleThreadExecutor((Runnable runnable) -> {
            Thread newThread = new Thread(runnable);
            newThread.setDaemon(true);
            return newThread;
        });
    }

    /**
     * The params array is passed unchanged to doInBackground on the worker thread.
     */
    public void execute(final Object... params) {
        getMainHandler().post(() -> {
            onPreExecute();
            executor.execute(() -> {
                final Object result = this.doInBackground(params);
                getMainHandler().post(() -> {
                    BackgroundTask.this.onPostExecute(result);
                });
            });
            // A task runs once: its thread ends when this work is done.
            executor.shutdown();
        });
    }

    /**
     * Created on first use and bound to the main looper, so every runnable posted through it runs
     * on the UI thread.
     */
    public Handler getMainHandler() {

        if (mainHandler == null) {
            synchronized (BackgroundTask.class) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        return mainHandler;
    }

    protected void onPreExecute() {

    }

    protected abstract Object doInBackground(Object... params);

    protected abstract void onPostExecute(final Object result);
}

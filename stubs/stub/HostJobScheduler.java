package stub;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowJobScheduler;

/**
 * The host's job scheduler (use with {@code @Config(shadows = HostJobScheduler.class)}). Robolectric's own keeps the job
 * but drops the work item, so nothing ever runs what the app enqueues for a JobIntentService; this one keeps each work
 * item and {@link #runEnqueuedWork()} hands it to its service's onHandleWork, as the system would.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class HostJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {

    private static final List<Object[]> work = new ArrayList<>();

    @Override
    @Implementation
    public int enqueue(JobInfo job, JobWorkItem item) {
        synchronized (work) {
            work.add(new Object[] {job, item});
        }
        return super.enqueue(job, item);
    }

    @Resetter
    public static void reset() {
        synchronized (work) {
            work.clear();
        }
    }

    /** Runs every work item enqueued so far on a fresh instance of its service; returns how many ran. */
    public static int runEnqueuedWork() {
        List<Object[]> todo;
        synchronized (work) {
            todo = new ArrayList<>(work);
            work.clear();
        }
        try {
            for (Object[] w : todo) {
                Class<? extends Service> type = Class.forName(((JobInfo) w[0]).getService().getClassName()).asSubclass(Service.class);
                Service service = Robolectric.buildService(type).create().get();
                Method handle = Class.forName("androidx.core.app.JobIntentService").getDeclaredMethod("onHandleWork", Intent.class);
                handle.setAccessible(true);
                handle.invoke(service, ((JobWorkItem) w[1]).getIntent());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return todo.size();
    }
}

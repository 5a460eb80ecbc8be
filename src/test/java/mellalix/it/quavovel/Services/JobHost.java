package mellalix.it.quavovel.Services;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowJobScheduler;

/**
 * The host's part for the app's JobIntentServices: Robolectric's JobScheduler records a job but
 * keeps no work and runs nothing, so this shadow keeps each enqueued work item, and
 * {@link #runQueuedWork()} hands it to its service's onHandleWork as the system would.
 * Use with {@code @Config(shadows = JobHost.class)}.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class JobHost extends ShadowJobScheduler.ShadowJobSchedulerImpl {

    private static final List<JobInfo> jobs = new ArrayList<>();
    private static final List<Intent> work = new ArrayList<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem item) {
        jobs.add(job);
        work.add(item.getIntent());
        return super.enqueue(job, item);
    }

    @Resetter
    public static void clear() {
        jobs.clear();
        work.clear();
    }

    /** The system's part when an alarm is due: sends its PendingIntent, delivers it, runs the work it queues and
     * delivers what that work sends. */
    public static void fire(PendingIntent operation) throws PendingIntent.CanceledException {
        operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        runQueuedWork();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the queued work in order, each item in a newly created instance of its job's service. */
    public static void runQueuedWork() {
        while (!work.isEmpty()) {
            String service = jobs.remove(0).getService().getClassName();
            Intent intent = work.remove(0);
            if (service.equals(InScadenzaAlarmService.class.getName())) {
                Robolectric.buildService(InScadenzaAlarmService.class).create().get().onHandleWork(intent);
            } else if (service.equals(InScadenzaWithTimeAlarmService.class.getName())) {
                Robolectric.buildService(InScadenzaWithTimeAlarmService.class).create().get().onHandleWork(intent);
            } else {
                throw new AssertionError("no such job service: " + service);
            }
        }
    }
}

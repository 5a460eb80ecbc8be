/*
 * Runs as a queued background job when a timed alarm fires: loads the deadlines stored locally by
 * DeadlineDao, splits them against the current hour and minute, posts one status-bar notification
 * listing the ones returned, and deletes those rows. It then scans the collection it passed to the
 * split for the earliest valid HH:MM time and sets an exact alarm for it. The sound flags and URL
 * read from the intent live in fields that the notification code reads later, so they must be set
 * first.
 */
package mellalix.it.quavovel.Services;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import mellalix.it.quavovel.R;

import app.database.DeadlineDao;
import app.deadline.Category;
import app.deadline.Deadline;
import app.deadline.DeadlineCollection;
import app.deadline.DeadlineFilter;
import app.util.AlarmScheduler;
import app.util.StatusBarNotifier;

import java.util.ArrayList;
import java.util.Calendar;

import androidx.core.app.JobIntentService;

public class InScadenzaWithTimeAlarmService extends JobIntentService
{
    private Context context;
    private boolean playSound = false;
    private boolean playSoundInsistent = false;
    private String soundUrl = "";

    /**
     * Schedulazione nuova richiesta
     */
    public static void enqueueWork(Context context, Intent intent) {
        // Job id 2 keeps this work apart from the other alarm service, which enqueues with id 1.
        JobIntentService.enqueueWork(context, InScadenzaWithTimeAlarmService.class, 2, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {

        Log.d("InScadWithTimeAlarmSrv", "onHandleIntent: start");

        context = getBaseContext();

        // Play sound alert, imposta suoneria
        playSound = intent.getBooleanExtra("PlaySoundAlert", false);

        // Play sound alert insistent, imposta suoneria
        playSoundInsistent = intent.getBooleanExtra("PlaySoundAlertInsistent", false);

        // Url del file di notifica allarmi
        soundUrl = intent.getStringExtra("SoundAlertUrl");

        // Starts empty and is handed to splitByTime; whatever it holds afterwards is what
        // setNewAlert schedules from.
        DeadlineCollection all = new DeadlineCollection();
        DeadlineCollection expired = filterQuavovelWithTime(all);
        // A null or empty result posts nothing and deletes nothing; the next alarm is still set
        // below.
        if (expired != null && expired.items.size() != 0) {
            showNotificationAlert(expired);
            // Deleting only after notifying means these rows are no longer returned by getAll on
            // the next run.
            removeQuavovel(expired);
        }
        else
            Log.e("InScadWithTimeAlarmSrv", "onHandleIntent: nessuna scadenza da notificare");
        // Runs in both branches, so a new alarm is looked for even when nothing was notified.
        setNewAlert(all);

        stopSelf();
    }

    private DeadlineCollection loadQuavovel() {
        DeadlineDao dao = new DeadlineDao(context);
        return dao.getAll();
    }


    /// <summary>
    /// Suddivide le quavovel salvate in base all'orario attuale
    /// </summary>
    private DeadlineCollection filterQuavovelWithTime(DeadlineCollection all) {
        // Uses the current local hour (0-23) and minute as the split point.
        DeadlineCollection all1 = loadQuavovel();
        Calendar now = Calendar.getInstance();
        return all1
                .splitByTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), all);
    }

    /// <summary>
    /// Rimozione dal database locale delle quavovel notificate
    /// </summary>
    private void removeQuavovel(DeadlineCollection all)
    {
        DeadlineDao dao = new DeadlineDao(context);
        for (Deadline d : all.items) {
            // A failed delete is only logged; the loop goes on with the remaining deadlines.
            if (!dao.deleteById(d.id))
                Log.e("InScadWithTimeAlarmSrv",
                        "RemoveQuavovel: non rimossa dal db scadenza con id: " + d.id);
        }
    }

    /// <summary>
    /// Imposta l'allarme con la scadenza piu' vicina (sul piano dell'orario)
    /// </summary>
    private void setNewAlert(DeadlineCollection all) {
        // 1440 is one past the last minute of a day (23:59 is 1439), so any valid time replaces
        // it.
        int nearestAlarm = 24 * 60;
        int[] times = new int[2];

        if (all != null) {
            if (all.items.size() > 0) {
                // Valore su 1 giorno in min.
                // Determina la prossima istituzione entro la giornata di oggi
                for (Deadline d : all.items) {
                    // Entries without a colon are skipped; a part that is not a number makes
                    // parseInt throw.
                    if (d.time == null || !d.time.contains(":"))
                        continue;
                    //split aliasTime by ":"
                    String[] timeSplit = d.time.split(":");
                    int h = Integer.parseInt(timeSplit[0]);
                    int s = Integer.parseInt(timeSplit[1]);
                    // Minutes since midnight, e.g. "09:30" gives 570 and "14:05" gives 845, so
                    // 9:30 is kept.
                    int alarmV = (h * 60) + s;

                    if (alarmV < nearestAlarm) {
                        times[0] = h;
                        times[1] = s;
                        nearestAlarm = alarmV;
                    }
                }
                // Allarma
                if (nearestAlarm < 24 * 60) {
                    AlarmScheduler alarm = new AlarmScheduler(context);
                    alarm.initExactAlarm(times[0], times[1]);
                    Log.d("InScadWithTimeAlarmSrv", "SetNewAlert: new alert settato");
                    return;
                }
            }
        }
        Log.d("InScadWithTimeAlarmSrv", "SetNewAlert: nessun new alert settato!!!");
    }

    //region Show notification

    /// <summary>
    /// Mostra una notifica con titolo (message1), testo (message2) e l'elenco delle quavovel
    /// </summary>
    private void showNotification(String message1, String message2, ArrayList<DeadlineFilter> listStrings, int msgColor)
    {
        // Uses the playSound, soundUrl and playSoundInsistent values stored by onHandleWork.
        new StatusBarNotifier(this).
                setNotificationAlert(
                        message1,
                        message2,
                        listStrings,
                        msgColor,
                        playSound,
                        soundUrl,
                        playSoundInsistent);
    }

    private void showNotificationAlert(DeadlineCollection all) {
        Log.i("InScadWithTimeAlarmSrv", "ShowNotificationAlert");

        String message1 = getString(R.string.deadline_alert_title);
        String message2 = String.format(getString(R.string.deadline_alert_count_format), all.items.size());

        // Organizza una serie di stringhe del DeadlineFilter che indicano l'alert delle scadenza
        // <Scadenza> > <xx> giorni
        ArrayList<DeadlineFilter> listQuavovel = new ArrayList<>();
        for (Deadline d : all.items) {
            DeadlineFilter f = new DeadlineFilter();
            // Each line reads like "name > 3" followed by the localized days suffix.
            f.text = d.name + " > " + d.daysLeft + context.getString(R.string.days_suffix);
            f.category = new Category();
            f.category.id = d.categoryId;
            listQuavovel.add(f);
        }

        // Show
        showNotification(message1, message2, listQuavovel, Color.MAGENTA);
    }


    // Overridden method on super
    @Override
    public void onCreate()
    {
        super.onCreate();
    }

//endregion
}

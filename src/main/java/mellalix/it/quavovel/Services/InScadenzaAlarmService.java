package mellalix.it.quavovel.Services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import mellalix.it.quavovel.R;

import app.database.DeadlineDao;
import app.deadline.Category;
import app.deadline.Deadline;
import app.deadline.DeadlineCollection;
import app.deadline.DeadlineFilter;
import app.deadline.DeadlineSummary;
import app.quavovel.service.QuavovelServiceWrapper;
import app.util.AlarmScheduler;
import app.util.CalendarHelper;
import app.util.NetworkUtils;
import app.util.StatusBarNotifier;
import app.util.WidgetUpdater;

import java.util.ArrayList;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Handles one request: either notifies a connection error, or fetches upcoming deadlines, stores
 * their count, publishes them, rearms the exact alarm for timed ones and shows today's news once.
 */
public class InScadenzaAlarmService extends JobIntentService
{
  private Context context;
  private boolean notificateError = false;
  private boolean showAlert = false;
  private boolean playSound = false;
  private boolean playSoundInsistent = false;
  private String soundUrl = "";
  private boolean triggeredByAlarm = false;
  private boolean dailyReminderWithTime = false;
  private boolean reloadWithTime = false;
  private int userId = 0;
  private String token = "";
  private boolean canScheduleExactAlarm = false;
  private boolean newsPending;
  private int resultCode = -1;


  /**
   * Schedulazione nuova richiesta
   */
  public static void enqueueWork(Context context, Intent intent) {
    JobIntentService.enqueueWork(context, InScadenzaAlarmService.class, 1, intent);
  }


  @Override
  protected void onHandleWork(Intent intent) {

    Log.d("InScadenzaAlarmService", "onHandleIntent: start");

    // Every option is re-read from the extras on each request. Missing booleans become false and
    // UserId becomes 0. Token and SoundAlertUrl become null when absent.
    context = (Context) getBaseContext();

    // Userid
    userId = intent.getIntExtra("UserId", 0);

    // Token the authentication token of the user
    token = intent.getStringExtra("Token");

    // Schedule nuovi allarmi con esatto orario
    canScheduleExactAlarm = intent.getBooleanExtra("canScheduleExactAlarm", false);

    // Mostra l'alert nella barra di stato
    showAlert = intent.getBooleanExtra("ShowAlert", false);

    // Play sound alert, imposta suoneria
    playSound = intent.getBooleanExtra("PlaySoundAlert", false);

    // Play sound alert insistent, imposta suoneria
    playSoundInsistent = intent.getBooleanExtra("PlaySoundAlertInsistent", false);

    // Segnala errore di rete nelle notifiche
    notificateError = intent.getBooleanExtra("NotificateAlertError", false);

    // Triggerato da alarm
    triggeredByAlarm = intent.getBooleanExtra("TriggerByAlarmQuavovelReceiver", false);

    // Url del file di notifica allarmi
    soundUrl = intent.getStringExtra("SoundAlertUrl");

    // Esito di default
    resultCode = 0;

    // On the error path nothing is fetched and resultCode stays 0.
    if (notificateError)
      showConnectionError();
    else {
      // Must run first: reloadWithTime, dailyReminderWithTime and newsPending are read here and
      // used below.
      loadPreferences();

      DeadlineCollection inScadenza = fetchInScadenzaIfOnline();
      // Runs even offline: the count is stored as 0 and the reload flag is cleared. This run still
      // honours the flag, since it was already read into reloadWithTime.
      saveQuavovelCount(inScadenza);
      publishResults(inScadenza);

      // The exact alarm is rebuilt only with fresh data, only when triggered by the alarm or
      // flagged in preferences, and only when the caller allows exact alarms.
      if (inScadenza != null && (triggeredByAlarm || reloadWithTime) && canScheduleExactAlarm)
        scheduleNotifyWithTime(inScadenza.withTime());

      DeadlineSummary news = fetchNewsIfOnline();
      if (news != null) {
        publishNewsMessage(news);
      }
    }

    Log.d("InScadenzaAlarmService", "PublishResults: stopSelf");

    stopSelf();
  }


//region Load/Save data

  private void loadPreferences()
  {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    if (prefs != null) {
      // 1. Flag per segnalare che servono nuove notifiche quavovel con orario specifico
      reloadWithTime = prefs.getBoolean("ReloadNotifyWithTime", false);

      // 2. Notifiche quotidiane e notifiche con e senza orario insieme
      dailyReminderWithTime = prefs.getBoolean("isDailyReminderWithAndWithoutTime", false);

      // 3. Se da scaricare il messaggio news
      String newsDate = prefs.getString("NewsMessageDataRead", null);
      // News is pending when no read date is stored or the stored date differs from today's ISO
      // date.
      newsPending = newsDate == null || !CalendarHelper.getTodayIso().equals(newsDate);

    }
  }

  private DeadlineCollection fetchInScadenzaIfOnline()
  {
    // Offline gives null. Callers treat null as "no data": count 0, no scheduling, and the
    // broadcast has no payload.
    if (NetworkUtils.isNetworkConnected(context))
    {
      Log.i("InScadenzaAlarmService", "ActionService.DoGetInScadenza (SYNC)");
      return fetchInScadenza();
    }
    else
    {
      Log.i("InScadenzaAlarmService", "None connection ... exit");
      return null;
    }
  }

  private DeadlineCollection fetchInScadenza()
  {
    return (DeadlineCollection) QuavovelServiceWrapper.getInScadenza(context, userId, token);
  }

  // Ultime news: solo se non ancora lette oggi e se connessi
  private DeadlineSummary fetchNewsIfOnline()
  {
    if (!newsPending)
      return null;

    if (NetworkUtils.isNetworkConnected(context))
    {
      Log.i("InScadenzaAlarmService", "ActionService.DoGetNews (SYNC)");
      return fetchNews();
    }
    else
    {
      Log.i("InScadenzaAlarmService", "None connection ... exit");
      return null;
    }
  }

  private DeadlineSummary fetchNews()
  {
    return (DeadlineSummary) QuavovelServiceWrapper.getNews(context, getString(R.string.news_service_param));
  }

//endregion


//region Display results

  // Notifica di errore di connettività
  private void showConnectionError()
  {
    String title = getString(R.string.connection_error_title);
    String text;
    // The text depends on connectivity at this moment: offline gets the no-connection message;
    // otherwise a service error is assumed.
    if (!NetworkUtils.isNetworkConnected(context))
      text = getString(R.string.no_connection_message);
    else
      text = getString(R.string.service_error_message);

    // show
    showNotificationWithList(title, text, null, Color.RED);
  }

  private void publishNewsMessage(DeadlineSummary summary)
  {
    Log.i("InScadenzaAlarmService", "PublishNewsMessage");

    showNotification(summary.subject, summary.body, Color.MAGENTA);
  }

  private void publishResults(DeadlineCollection deadlines)
  {
    // With status-bar alerts on and no data, nothing happens: no alarm reset and no widget update.
    // Without dailyReminderWithTime only untimed deadlines are notified.
    if (showAlert)
    {
      Log.i("InScadenzaAlarmService", "PublishResults: isShowAlertInStatusBar=true");

      // Mostra il risultato nella notifica
      if (deadlines != null) {
        // Solo quavovel senza orario
        if (!dailyReminderWithTime)
          deadlines = deadlines.withoutTime();

        // Show alert
        if (deadlines.items.size() > 0)
          showNotificationAlert(deadlines);

        // The next-day alarm is reset even when the filtered list is empty.
        resetForNextDayAlarm();
        updateWidget();
      }
    }
    else
    {
      // Without status-bar alerts the broadcast is sent even with null data, so listeners see the
      // failure through ServiceResult.
      Log.i("InScadenzaAlarmService", "PublishResults: isShowAlertInStatusBar=false; isShowAlertInWidget=false");

      // Send a broadcast intent to update UI if open
      sendResultBroadcast(deadlines);
      updateWidget();
    }
  }

  private void resetForNextDayAlarm()
  {
    Log.d("InScadenzaAlarmService", "ResetForNextDayAlarm");

    AlarmScheduler alarm = new AlarmScheduler(context);
    alarm.initNewDayAlarm();
  }

  private void saveQuavovelCount(DeadlineCollection deadlines)
  {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    if (prefs != null)
    {
      int countQuavovel = 0;

      if (deadlines != null)
        countQuavovel = deadlines.items.size();

      SharedPreferences.Editor editor = prefs.edit();
      editor.putInt("NumQuavovelImminenti", countQuavovel);
      // Clearing the flag means later alarm-less runs skip rescheduling until it is set again.
      editor.putBoolean("ReloadNotifyWithTime", false);
      editor.apply();
    }
  }

  private void sendResultBroadcast(DeadlineCollection deadlines)
  {
    Intent localIntent = new Intent("mellalix.it.quavovel.Services");
    if (deadlines != null) {
      //Signaled result is ok
      resultCode = Activity.RESULT_OK;
      // The payload and RESULT_OK (-1) are set only with data; otherwise ServiceResult stays 0.
      Bundle b = new Bundle();
      b.putParcelable("QuavovelEx", deadlines);
      localIntent.putExtra("User", b);
    }
    // Puts the status into the Intent
    localIntent.putExtra("ServiceResult", resultCode);

    // Broadcasts the Intent to receivers in this app.
    LocalBroadcastManager.getInstance(this).
        sendBroadcast(localIntent);
  }

//endregion


//region Show notification

  private void showNotification(String message1, String message2, int msgColor)
  {
    new StatusBarNotifier(this, StatusBarNotifier.NotificationKind.NewsMessage).
        setNotificationAlert(
            message1,
            message2,
            null,
            msgColor,
            playSound,
            soundUrl,
            playSoundInsistent);
  }

  private void showNotificationWithList(String message1, String message2, ArrayList<DeadlineFilter> listString, int msgColor)
  {
    new StatusBarNotifier(this).
        setNotificationAlert(
            message1,
            message2,
            listString,
            msgColor,
            playSound,
            soundUrl,
            playSoundInsistent);
  }

  /// <summary>
  /// Salva nel database locale le quavovel con orario non ancora passato
  /// e imposta l'allarme esatto sull'orario piu' vicino.
  /// </summary>
  private void scheduleNotifyWithTime(DeadlineCollection deadlines)
  {
    Log.d("InScadenzaAlarmService", "SetNotifyServiceWithTime - start");

    // The local table is wiped and refilled with today's still-future timed deadlines only. This
    // is the set InScadenzaWithTimeAlarmService later reads.
    DeadlineDao dao = new DeadlineDao(context);
    dao.deleteAll();
    AlarmScheduler alarm = new AlarmScheduler(context);

    // Non ci sono quavovel con orario nel futuro
    if (deadlines == null || deadlines.items.size() == 0)
      alarm.cancelExactAlarm();
    else {
      // Valore oltre la giornata in min.
      int nearestAlarm = 1560;
      // nearestAlarm starts at 1560 min (26h), above any h*60+m of a day (at most 1439), so any
      // valid time replaces it.
      int[] times = new int[2];

      // Determina la prossima istituzione entro la giornata di oggi
      for (Deadline d : deadlines.items) {
        // Entries without an "h:m" time are neither stored nor used for the alarm.
        if (d.time == null || !d.time.contains(":"))
          continue;
        //split aliasTime by ":"
        Log.d("InScadenzaAlarmService", "SetNotifyServiceWithTime - OrarioNotifica: " + d.time);
        String[] timeSplit = d.time.split(":");
        int h = Integer.parseInt(timeSplit[0]);
        int s = Integer.parseInt(timeSplit[1]);
        // Minutes since midnight, e.g. "09:30" gives 570.
        int alarmV = (h * 60) + s;

        // Times already passed today are dropped: not stored and not armed.
        if (CalendarHelper.isAfterTime(h, s, null))
          // Non puo' piu' essere scadenza sul giorno
          continue;

        if (alarmV < nearestAlarm) {
          times[0] = h;
          times[1] = s;
          nearestAlarm = alarmV;
        }
        // Every future timed entry is stored, not just the nearest.
        dao.insert(d);
      }

      // Below the sentinel means at least one future time was found; otherwise any pending exact
      // alarm is cancelled.
      if (nearestAlarm < 1560) {
        Log.d("InScadenzaAlarmService", "Set notify to " + times[0] + ":" + times[1]);
        alarm.initExactAlarm(times[0], times[1]);
      }
      else
        alarm.cancelExactAlarm();
    }
  }

  private void showNotificationAlert(DeadlineCollection deadlines)
  {
    Log.i("InScadenzaAlarmService", "ShowNotificationAlert");

    String message1 = getString(R.string.deadline_alert_title);
    String message2 = String.format(getString(R.string.deadline_alert_count_format), deadlines.items.size());

    // Organizza una serie di stringhe del DeadlineFilter che indicano l'alert delle scadenza
    // <Scadenza> > <xx> giorni
    ArrayList<DeadlineFilter> listQuavovel = new ArrayList<>();
    for (Deadline d : deadlines.items) {
      DeadlineFilter f = new DeadlineFilter();
      // Line format "<name> > <day><days suffix>".
      f.text = d.name + " > " + d.daysLeft + context.getString(R.string.days_suffix);
      f.category = new Category();
      f.category.id = d.categoryId;
      listQuavovel.add(f);
    }

    // show
    showNotificationWithList(message1, message2, listQuavovel, Color.MAGENTA);
  }

  private void updateWidget()
  {
    WidgetUpdater.update(context);
  }

//endregion
}

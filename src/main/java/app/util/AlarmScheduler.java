/*
 * Schedules wake-up broadcasts to AlarmQuavovelReceiver through AlarmManager. The constructor
 * builds two broadcast PendingIntents that differ only in action: operation carries the inexact
 * alarms (soon, next morning or retry) and operationExact carries the exact alarm at a chosen
 * time. Each public init method reuses one of these two, so a new call replaces the pending alarm
 * of the same kind instead of adding one.
 */
package app.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import mellalix.it.quavovel.AlarmQuavovelReceiver;

import java.util.Calendar;
import java.util.Random;

public class AlarmScheduler {

    /**
     * Base time of the next-day alarm, 6:30, before the random delay is added.
     */
    private final int hour=6;
    private final int minute=30;
    private Context context;
    AlarmManager alarmManager;
    PendingIntent operation;
    PendingIntent operationExact;

    public AlarmScheduler(Context context) {
        super();
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Both use request code 0, so the two PendingIntents stay separate only because their
        // actions differ.
        operation = this.createPendingIntent("mellalix.it.quavovel.ACTION_ALARM_QUAVOVEL_RECEIVER", PendingIntent.FLAG_IMMUTABLE);
        operationExact = this.createPendingIntent("mellalix.it.quavovel.ACTION_EXACT_ALARM_QUAVOVEL_RECEIVER", PendingIntent.FLAG_IMMUTABLE);

    }

    private PendingIntent createPendingIntent(String action, int flags) {

        Intent intent = new Intent(action);
        intent.setClass(context, AlarmQuavovelReceiver.class);
        return PendingIntent.getBroadcast(context, 0, intent, flags);
    }

    /**
     * Wall-clock time 15 minutes from now; called at 10:05 it returns 10:20.
     */
    private Long nextRetryTime (){
        Calendar nowTime = Calendar.getInstance();
        nowTime.setTimeInMillis(System.currentTimeMillis());
        nowTime.add(Calendar.MINUTE, 15);
        Log.d("AlarmManagerUtility", "GetNewStartTimeAlarm to " + nowTime.getTime().toString());
        return nowTime.getTimeInMillis();

    }

    /**
     * nextInt(40) gives 0..39, and times 60,000 ms that is 0 to 2,340,000 ms.
     */
    private int randomDelay(){
        Random randomizer = new Random();
        //random delay between 0 and 39 minutes
        return randomizer.nextInt(40)*60*1000;
    }


    /**
     * With byRandomDaily it takes today's date, sets the hour and minute (seconds come from now),
     * then adds the random delay and one day: called at any time on the 10th it gives 6:30 to 7:09
     * on the 11th. Otherwise it returns now plus ten seconds.
     */
    private long computeStartTime(boolean byRandomDaily){


        if (byRandomDaily)
        {
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(System.currentTimeMillis());

            now.set(Calendar.HOUR_OF_DAY, hour);
            now.set(Calendar.MINUTE, minute);
            now.add(Calendar.MILLISECOND, randomDelay());
            now.add(Calendar.DAY_OF_MONTH, 1);
            Log.d("AlarmManagerUtility", "SetStartTimeAlarm to " + now.getTime().toString());
            return now.getTimeInMillis();

        }

        else{

            long now=System.currentTimeMillis();
            now += 1000 * 10;
            Log.d("AlarmManagerUtility", "SetStartTimeAlarm to " + now);
            return now;

        }
    }

    /**
     * Today's date at the given time, with seconds zeroed; a time that has already passed gives a
     * past trigger, which AlarmManager fires right away.
     */
    private Long timeAt(int hours, int minutes){
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        now.set(Calendar.HOUR_OF_DAY, hours);
        now.set(Calendar.MINUTE, minutes);
        now.set(Calendar.SECOND, 0);
        Log.d("AlarmManagerUtility", "SetStartTimeAlarm to " + now.getTime().toString());
        return now.getTimeInMillis();
    }

    private Long retryDelay()
    {
        long interval= 1000 * 60 * 15; //every 15 minutes
        return interval;
    }

    private void scheduleExact(Long aTime){setExactAlarm(aTime); }
    private void setExactAlarm(Long aTime){

        Log.d("AlarmManagerUtility", "StartExactScheduledAlarmForMarshmallowSystems - setExactTime");
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, aTime, operationExact);
    }


    private void setAlarm(Long aTime)
    {

        Long interval = retryDelay();

        Log.d("AlarmManagerUtility", "StartScheduledAlarm - setAndAllowWhileIdle");
        // RTC_WAKEUP uses wall-clock time and wakes the device; the system may defer this inexact
        // alarm.
        alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, aTime, operation);
    }


    /**
     * FLAG_NO_CREATE only looks up an existing matching PendingIntent and gives null if there is
     * none; the final cancel removes whatever alarm uses operationExact.
     */
    public void cancelExactAlarm(){

        Log.d("AlarmManagerUtility", "CancelExactScheduledAlarm");

        Intent intent = new Intent("mellalix.it.quavovel.ACTION_EXACT_ALARM_QUAVOVEL_RECEIVER");

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent);

            pendingIntent.cancel();
        }

        alarmManager.cancel(operationExact);

    }

    public void initExactAlarm(int hours, int minutes){

        Log.d("AlarmManagerUtility", "InitExactScheduledAlarm");
        scheduleExact(timeAt(hours, minutes));
    }


    /**
     * initAlarm, initNewDayAlarm and initRetryAlarm share operation, so each one replaces
     * whichever of them was pending.
     */
    public void initAlarm()
    {
        Log.d("AlarmManagerUtility", "InitScheduledAlarm");
        boolean dailyRandom = false;
        setAlarm(computeStartTime(dailyRandom));
    }

    public void initNewDayAlarm()
    {
        Log.d("AlarmManagerUtility", "InitScheduledAlarmNewDay");
        boolean dailyRandom = true;
        setAlarm(computeStartTime(dailyRandom));

    }

    public void initRetryAlarm()
    {
        Log.d("AlarmManagerUtility", "InitScheduledAlarmRetry");
        setAlarm(nextRetryTime());
    }


}

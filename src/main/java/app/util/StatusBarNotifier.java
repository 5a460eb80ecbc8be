/*
 * Posts a status-bar notification for a list of DeadlineFilter items. setNotificationAlert picks
 * the path: a single item, or items that all share one category, go through showWithLargeIcon,
 * which builds a letter icon from the category (directly for id 0, otherwise in a
 * CategoryPresenter callback) before calling showNotification. Other lists go straight to
 * showNotification without an icon. showNotification sets up sound, tap action, inbox lines and
 * LED, plus the channel on Android O, then posts under notificationId, so each alert replaces the
 * previous one with the same id until cancelNotification removes it.
 */
package app.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import category.CategoryPresenter;

import app.callback.ItemCallback;
import app.deadline.Category;
import app.deadline.DeadlineFilter;

import mellalix.it.quavovel.R;

import mellalix.it.quavovel.StartActivity;

import java.util.ArrayList;

public class StatusBarNotifier {

    /**
     * The kind picks the notification id, so a news alert and a default alert don't replace each
     * other.
     */
    public enum NotificationKind { Default, NewsMessage}
    private Context context;
    private int notificationId;

    public StatusBarNotifier(Context context)
    {
        this.context= context;
        this.notificationId=1;
    }

    /**
     * NewsMessage uses id 2; Default (and null) use id 1, the same as the one-argument
     * constructor.
     */
    public StatusBarNotifier(Context context, NotificationKind notificationKind)
    {
        this.context= context;

        if (notificationKind== NotificationKind.NewsMessage) this.notificationId=2;
        else  this.notificationId=1;
    }

    private void showWithLargeIcon(final String title, final String subText, final ArrayList<DeadlineFilter> aMsgListItem, int ledARBGColor, boolean vibrate, String sound, boolean continuous ){

        // Only a non-empty list whose first item has a category gets an icon, and the first item's
        // category stands for the whole list.
        if (aMsgListItem != null && aMsgListItem.size() != 0 && aMsgListItem.get(0) != null && aMsgListItem.get(0).category!=null  )
        {
            Category category= aMsgListItem.get(0).category;

            // Id 0 skips the lookup and uses the default letter and color from string resources.
            if (category.id==0)
            {
                Bitmap bitmap = createDefaultIcon();
                showNotification(title, subText, aMsgListItem, ledARBGColor, vibrate,	 sound, continuous, bitmap );
                return;
            }

            CategoryPresenter categoryPresenter = new CategoryPresenter(context, null);

            // The notification is posted from this callback, not by this method: onItem posts it
            // with the loaded category's color and label, and onText posts it without an icon.
            categoryPresenter.loadCategory(category.id, new ItemCallback() {
                @Override
                public void onItem(Category item) {
                    int color = ColorUtils.contrastColor(item.color);
                    int bColor= ColorUtils.parseColor(item.color);

                    // If drawing fails the bitmap is null, which only leaves the large icon unset
                    // in showNotification.
                    Bitmap bitmap = LetterIconFactory.createLetterIcon(context, bColor, color, item.label);
                    showNotification(title, subText, aMsgListItem, ledARBGColor, vibrate,	 sound, continuous, bitmap );

                }

                @Override
                public void onText(String text) {
                    showNotification(title, subText, aMsgListItem, ledARBGColor, vibrate,	 sound, continuous, null );
                }
            });
        } else
        {
            showNotification(title, subText, aMsgListItem, ledARBGColor, vibrate,	 sound, continuous, null );
            return;
        }
    }

    private Bitmap createDefaultIcon (){
        int color = ColorUtils.contrastColor(context.getString(R.string.default_category_color));
        int bColor= ColorUtils.parseColor(context.getString(R.string.default_category_color));

        String text = context.getString(R.string.default_category_letter);
        Bitmap bitmap = LetterIconFactory.createLetterIcon(context, bColor, color, text);

        return bitmap;

    }

    private Notification buildSimpleNotification(Notification.Builder builder){

        return buildNotification(builder);
    }

    private Notification buildNotification(Notification.Builder builder)
    {
        return builder.build();
    }


    /**
     * The caller has already checked that aMsgListItem is non-null. The constructor attaches the
     * style to builder, so the notification built through it carries these lines.
     */
    private Notification buildInboxNotification(final String title, final String subText, final ArrayList<DeadlineFilter> aMsgListItem,Notification.Builder builder)
    {

        Notification.InboxStyle inboxStyle = new Notification.InboxStyle(builder);

        inboxStyle.setSummaryText(subText);

        // at most six lines, then an ellipsis if more items remain
        int i = 0;
        // Eight items give six lines and then "..."; exactly six give six lines and no ellipsis,
        // since i is then not below the size.
        for (DeadlineFilter s : aMsgListItem) {
                inboxStyle.addLine(s.text);
                i++;
                if (i >= 6) {
                    if (i < aMsgListItem.size()) {
                        inboxStyle.addLine("...");
                    }
                    break;
                }
        }

        inboxStyle.setBigContentTitle(title);

        return inboxStyle.build();

    }


    /**
     * 0 means no group has been seen yet, so leading items with category id 0 are skipped: ids
     * 0,5,5 pass, while 5,0 and 5,7 fail. An empty list returns true. Every item's category must
     * be non-null.
     */
    private boolean allSameGroup (ArrayList<DeadlineFilter> aMsgListItem)
    {
        int groupId =0;

        for (DeadlineFilter s : aMsgListItem) {
            if (groupId==0) groupId = s.category.id;
            else
            if (s.category.id!=groupId) return false;

        }

        return true;

    }

    private void showNotification(final String titleText, String aText, final ArrayList<DeadlineFilter> aMsgListItem, int ledARBGColor, boolean vibrate, String aSound, boolean continuous, Bitmap bitmapLetter){

        Notification.Builder builder;
        Notification theNotification=null;

        int smallIcon = selectSmallIcon(aMsgListItem);

        builder = new Notification.Builder(context);
        builder.setSmallIcon(smallIcon);
        builder.setContentTitle(titleText);

        builder.setContentText(aText);
        Uri soundUri=null;

        // Sound is set only when vibrate is true; otherwise soundUri stays null, which also leaves
        // the Android O channel silent.
        if (vibrate) {

            // An empty value or "Default sound" maps to the system notification tone; any other
            // value must be a URI string.
            if (Strings.isEmptyString(aSound) || aSound.equals("Default sound")) {
                soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            } else {
                soundUri = Uri.parse(aSound);
            }

            builder.setSound(soundUri);
        }

        Intent intent = new Intent(context, StartActivity.class);
        // Tapping opens StartActivity, and FLAG_AUTO_CANCEL below then removes the notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        builder.setContentIntent(pendingIntent);
        int notificationMode = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // A null list gets a plain notification; any other list, even an empty one, gets the fixed
        // accent color, the optional large icon and inbox lines.
        if(aMsgListItem == null){
            theNotification=buildSimpleNotification(builder);

        }
        else{

            builder.setColor(ColorUtils.parseColor("c74040"));

            if (bitmapLetter!= null)
            {
                builder.setLargeIcon(bitmapLetter);
            }
            theNotification=buildInboxNotification (titleText, aText, aMsgListItem,builder);
        }

        theNotification.flags |= notificationMode;
        // FLAG_INSISTENT repeats the sound until the notification is cancelled or opened.
        if (continuous) theNotification.flags |= Notification.FLAG_INSISTENT;
        theNotification.ledARGB = ledARBGColor;
        // Where the device honors these fields, the LED blinks 300 ms on and 1000 ms off in
        // ledARBGColor.
        theNotification.ledOnMS = 300;
        theNotification.ledOffMS = 1000;


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {

            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
            NotificationChannel mChannel =NotificationChannels.createChannel("10001", "Notifiche di Quavovel", NotificationManager.IMPORTANCE_HIGH);

            mChannel.enableLights(true);
            mChannel.setLightColor(ledARBGColor);

            mChannel.enableVibration(true);
            mChannel.setSound(soundUri, audioAttributes);

            // Must equal the id of the channel created above.
            builder.setChannelId("10001");

            // For a channel that already exists the system keeps its importance, sound, light and
            // vibration settings, so later values of ledARBGColor and soundUri do not change it.
            mNotificationManager.createNotificationChannel(mChannel);

        }


        // theNotification carries the flags set above; from Android N builder.build() hands back
        // this same object, so it also carries the channel set after it was built.
        Log.i("StatusBarUtility", "SetNotificationAlert - mNotificationManager.notify");
        mNotificationManager.notify(this.notificationId , theNotification);
    }

    /**
     * Only a list of exactly one item gets the single-reminder icon; null, empty and larger lists
     * get the other one.
     */
    private int selectSmallIcon(final ArrayList<DeadlineFilter> aCollListItem) {
        if (aCollListItem !=null && aCollListItem.size() == 1) {
            return R.drawable.ic_stat_reminder;
        } else {
            return R.drawable. ic_stat_reminders_more;
        }
    }

    /**
     * Removes the notification with this instance's id; errors are logged, not thrown.
     */
    public void cancelNotification() {

        try {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(this.notificationId);
        } catch (Exception e) {
            Log.e("StatusBarUtility", e.getMessage());
        }

    }

    public void setNotificationAlert(final String aTitle, final String aSubText, final ArrayList<DeadlineFilter> aMsgListItem, int ledARBGColor, boolean vibrate, String sound, boolean continuous)
    {
        Log.i("StatusBarUtility", "SetNotificationAlert - Start");

        // size()==1 is checked first, so allSameGroup runs only on lists of zero or several items;
        // an empty list takes the icon path but ends up without an icon.
        if (aMsgListItem !=null && (aMsgListItem.size() == 1 || allSameGroup(aMsgListItem)  ) )
        {
            Log.i("StatusBarUtility", "Notification with bitmap creation");
            showWithLargeIcon(aTitle, aSubText, aMsgListItem, ledARBGColor, vibrate,	 sound, continuous  );
        }
        else {

            Log.i("StatusBarUtility", "Notification without bitmap");
            showNotification(aTitle, aSubText, aMsgListItem, ledARBGColor, vibrate, sound, continuous, null);
        }

    }

}

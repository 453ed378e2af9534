/*
 * Shows a status bar notification, waits about 15 seconds on the worker thread and then replaces
 * it with a second one; toasts mark when the service is started and destroyed. Both notifications
 * use the ID taken from Nachricht, so each notify call replaces whatever notification with that ID
 * is showing. Tapping one opens Nachricht with the extra pass.
 */
package de.pritania.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import de.pritania.R;
import de.pritania.sos.Nachricht;

public class NotificationService extends IntentService {
    private static final int NOTIFICATION_ID = Nachricht.NOTIFICATION_ID;
    public NotificationService() {
        super("SpielwieseSimulatedBackgroundService");
    }

    private void createStausBarNotification(CharSequence notificationData) {

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        long when = System.currentTimeMillis();

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(NotificationService.this, Nachricht.class).putExtra("pass", "pass"),0);

        Notification notification = new Notification(R.drawable.db_logo, notificationData, when);
        notification.contentIntent = contentIntent;
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        createStausBarNotification("SimulatedBackgroundService onHandleIntent started");

        // 15 * 1000 gives a fixed deadline 15 000 ms after the start time.
        long endTime = System.currentTimeMillis() + 15 * 1000;

        // wait can return before its time, for example on a notify or on an interrupt that the
        // empty catch swallows. The loop then waits again, but only for the time left until the
        // deadline.
        while (System.currentTimeMillis() < endTime) {
            synchronized (this) {
                try {
                    wait(endTime - System.currentTimeMillis());
                } catch (Exception e) {
                }
            }
        }
        createStausBarNotification("SimulatedBackgroundService onHandleIntent finished");
    }

    @Override
    public void onDestroy() {
        Toast.makeText(this, "SimulatedBackgroundService onDestroy",
                Toast.LENGTH_SHORT).show();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Toast.makeText(this, "SimulatedBackgroundService started", Toast.LENGTH_SHORT).show();
        return super.onStartCommand(intent, flags, startId);
    }

}

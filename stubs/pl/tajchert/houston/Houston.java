// Stand-in for the maker's notification helper library (pl.tajchert.houston, not fetched), written from its callers:
// hands each notification to the platform's NotificationManager under the caller's tag and id.
package pl.tajchert.houston;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class Houston {
    private final NotificationManager notificationManager;

    public Houston(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void notify(int id, Notification notification, String tag) {
        notificationManager.notify(tag, id, notification);
    }
}

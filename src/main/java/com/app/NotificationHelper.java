/*
 * handleNotification maps each push's type to a channel and a tag, turns its id into a numeric
 * notification id, and loads the sender image through the Fresco image pipeline. Both the success
 * and the failure callback call showNotification, so the push is shown with or without the image.
 * showNotification builds the tap intent back into MainActivity, creates the channel on Android 8
 * and later with a sound from getSoundUri, and posts under the tag and id pair. The tag field is
 * shared state, rewritten on every push.
 */
package com.app;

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
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Receives push bundles through a(Bundle) and shows one notification per push, using the sender
 * image as the large icon when it loads. For newMsg pushes it also reports delivery, and a deleteMsg
 * push cancels the message's notification instead.
 */
class NotificationHelper implements com.dieam.reactnativepushnotification.modules.a_2 {
    /**
     * Comes from MainApplication as the application context, so the launch intent needs
     * FLAG_ACTIVITY_NEW_TASK.
     */
    Context context;
    DeliveredRequest deliveredRequest;
    private String tag;

    public NotificationHelper(Context context) {
        this.context = context;
        deliveredRequest = new DeliveredRequest(context);
    }

    private void showNotification(Bundle bundle, String channelId, String tag, int notificationId, final Bitmap bitmap, String title, String body, String open) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("open", open);
        intent.putExtra("notification", bundle);
        // A distinct action per push makes each PendingIntent distinct, so FLAG_UPDATE_CURRENT
        // with request code 0 does not overwrite the extras of notifications already shown.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        // NEW_TASK is required to start an activity from a non-activity context. CLEAR_TOP with
        // SINGLE_TOP lets a running MainActivity receive the intent through onNewIntent, which
        // stores it so onResume can read "open".
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setSmallIcon(context.getResources().getIdentifier("ic_launcher", "mipmap", context.getPackageName()));
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(body);
        // Priority matters only before Android 8; from then on the channel's importance decides.
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        notificationBuilder.setAutoCancel(true);

        if (bitmap != null) {
            notificationBuilder.setLargeIcon(bitmap);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel =
                new NotificationChannel(channelId, "Channel human readable title", NotificationManager.IMPORTANCE_MAX);

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();

            notificationChannel.setSound(getSoundUri("a3"), audioAttributes);

            // A channel whose id already exists keeps its first importance and sound, so changes
            // to them here reach only devices where the channel does not exist yet.
            notificationManager.createNotificationChannel(notificationChannel);

            notificationBuilder.setChannelId(channelId);
        }

        // A later push with the same tag and id replaces this notification instead of adding
        // another.
        notificationManager.notify(tag, notificationId, notificationBuilder.build());
    }

    private Uri getSoundUri(String soundName) {
        if (soundName != null && !"default".equalsIgnoreCase(soundName)) {
            // Without a raw resource of that exact name, drop the file extension (`custom.mp3` -> `custom`)
            String resourceName = context.getResources().getIdentifier(soundName, "raw", context.getPackageName()) == 0
                ? soundName.substring(0, soundName.lastIndexOf('.')) : soundName;
            int resourceId = context.getResources().getIdentifier(resourceName, "raw", context.getPackageName());
            return Uri.parse("android.resource://" + context.getPackageName() + "/" + resourceId);
        } else {
            // A null or "default" name selects the system's default notification sound.
            return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
    }

    private void handleNotification(final Bundle bundle) {
        String type = bundle.getString("type");

        if (type == null) {
            return;
        }

        final String open = bundle.getString("open");
        final String id = bundle.getString("id");
        final String title = bundle.getString("title");
        final String body = bundle.getString("body");
        // A missing uid or urand becomes the text "null" in the address, and when that load fails
        // the notification is still shown, without an image.
        String imageUrl = "https://media.example/files/user_" + bundle.getString("uid") + "." + bundle.getString("urand") + ".jpg";
        tag = type;

        // Keeps at most the last 9 digits so the value fits in an int: id "1234567890123" gives
        // 567890123, and "42" stays 42.
        int notificationId = Integer.parseInt(id.length() > 9 ? id.substring(id.length() - 9) : id);
        final String channelId;

        if (type.equals("newMsg")) {
            // The delivery report is posted before the image loads, and it is sent even if the
            // notification is never shown.
            deliveredRequest.sendDelivered(id);
            channelId = "msg";
            tag = "msg";
        } else if (type.equals("deleteMsg")) {
            tag = "msg";
            NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            // This cancels the shown message with tag msg and the same numeric id, and shows nothing.
            notificationManager.cancel(tag, notificationId);
            return;
        } else if (type.equals("q") || type.equals("a")) {
            // Types q and a share one channel and keep their type as the tag.
            channelId = "q";
        } else if (type.equals("like")) {
            channelId = "like";
        } else if (type.equals("comment")) {
            channelId = "comment";
        } else if (type.equals("follow")) {
            channelId = "follow";
        } else {
            // Unknown types use a catch-all channel and keep their type as the tag.
            channelId = "myChannelId";
        }

        // The image callback uses this push's tag, even when later pushes have changed the field.
        final String notificationTag = tag;

        try {
            ImageRequest imageRequest = ImageRequest.fromUri(imageUrl);
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, null);

            BaseBitmapDataSubscriber dataSubscriber =
                new BaseBitmapDataSubscriber() {
                    @Override
                    protected void onNewResultImpl(Bitmap bitmap) {
                        showNotification(bundle, channelId, notificationTag, notificationId, bitmap, title, body, open);
                    }

                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        showNotification(bundle, channelId, notificationTag, notificationId, null, title, body, open);
                    }
                };

            // The callback runs on whichever thread delivers the result. An exception while
            // setting up the request drops the push with no notification.
            dataSource.subscribe(dataSubscriber, CallerThreadExecutor.getInstance());
        } catch (Exception e) { }
    }

    @Override
    public boolean a(Bundle bundle) {
        handleNotification(bundle);
        // The return value is false for every bundle, whatever its type.
        return false;
    }
}

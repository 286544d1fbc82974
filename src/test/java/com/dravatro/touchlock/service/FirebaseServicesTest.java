/*
 * Feeds push intents to MyFirebaseMessagingService and checks the notification posted under id 99.
 * That notification links to the store page of the package named in the push and uses the push
 * body or a default text, and it is not posted at all without a package. A further test checks
 * that a token refresh leaves a token on FirebaseInstanceId.
 */
package com.dravatro.touchlock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import com.dravatro.touchlock.AppTest;
import com.dravatro.touchlock.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FirebaseServicesTest extends AppTest {

    private void push(Intent message) {
        // The push travels as the intent's extras and is delivered through one start command.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void pushNamingAnAppPostsItsStorePage() {
        push(new Intent().putExtra("extra_new_app_package", "com.example.newapp")
                .putExtra(RemoteMessage.NOTIFICATION_BODY, "Try it"));

        Notification notification = notification(99);
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Try it", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent store = shadowOf(notification.contentIntent).getSavedIntent();
        // The store link is built from the package extra alone.
        assertEquals("market://details?id=com.example.newapp", store.getDataString());
    }

    @Test
    public void pushWithoutABodyUsesTheDefaultTextAndWithoutAnAppPostsNothing() {
        push(new Intent().putExtra(RemoteMessage.NOTIFICATION_BODY, "Only text"));
        // A body without a package posts nothing.
        assertNull(notification(99));

        push(new Intent().putExtra("extra_new_app_package", "com.example.newapp"));
        // Without a body, the default text is used.
        assertEquals(app.getString(R.string.get_new_app_from_kfn_studio),
                notification(99).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void tokenRefreshReadsTheToken() {
        // Clearing the static instance makes getInstance build a new one, so any token seen can
        // only come from this refresh.
        ReflectionHelpers.setStaticField(FirebaseInstanceId.class, "instance", null);
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);

        assertNotNull(ReflectionHelpers.getField(FirebaseInstanceId.getInstance(), "token"));
    }
}

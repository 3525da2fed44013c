/*
 * Shares a link and an image through ShareManager and checks what it starts. Each share should be
 * a chooser wrapping an ACTION_SEND with the expected type and extras, and the image share should
 * carry a content Uri that the app's provider can answer.
 */
package com.evsanex.android.device;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    private Activity activity;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
    }

    private Intent sharedIntent() {
        // Takes the oldest intent the activity started and removes it from Robolectric's queue.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        return shared;
    }

    @Test
    public void shareLinkSendsTheMessageSubjectAndLink() {
        ShareManager.ShareLink("Play with me", "Try this game", "https://example.com/game");

        Intent shared = sharedIntent();
        assertEquals("text/plain", shared.getType());
        assertEquals("Play with me", shared.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("Try this game", shared.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the message, one space, then the link. The title extra carries the same
        // message.
        assertEquals("Play with me https://example.com/game", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareImageSendsTheFileThroughTheAppsProvider() throws Exception {
        File image = new File(activity.getCacheDir(), "shot.jpg");
        // Three bytes, so the size the provider reports can be checked exactly below.
        Files.write(image.toPath(), new byte[] {1, 2, 3});

        ShareManager.ShareImage(image.getPath());

        Intent shared = sharedIntent();
        assertEquals("image/jpg", shared.getType());
        // a file:// Uri is refused by Android 7 and later; the receiving app reads a content:// one
        Uri uri = shared.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        // The file sits in getCacheDir. The test expects it under the provider's cache path with
        // its name unchanged.
        assertEquals("content://com.evsanex.android.fileprovider/cache/shot.jpg", uri.toString());
        // Querying the Uri goes through the provider itself, as a receiving app would, and name
        // and size come back as OpenableColumns.
        try (Cursor file = activity.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("shot.jpg", file.getString(file.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(3, file.getLong(file.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
    }
}

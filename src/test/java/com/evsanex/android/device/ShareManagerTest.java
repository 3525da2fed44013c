package com.evsanex.android.device;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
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
        assertEquals("Play with me", shared.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Try this game https://example.com/game", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareImageSendsTheFile() {
        File image = new File(activity.getCacheDir(), "shot.jpg");

        ShareManager.ShareImage(image.getPath());

        Intent shared = sharedIntent();
        assertEquals("image/jpg", shared.getType());
        assertEquals(Uri.fromFile(image), shared.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
    }
}

/*
 * Opens Android share choosers for an image file or a text invitation, each built and started on
 * the Unity activity's UI thread, with any failure printed rather than thrown.
 */
package com.evsanex.android.device;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public class ShareManager {

    public static void ShareImage(final String filename) {

        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run () {
        try {
            File imageFile = new File(filename);
            // Turns the file path into a content URI. The authority is the package name plus
            // ".fileprovider" and must match a provider the app declares, or the exception this
            // throws is caught and printed.
            Uri imageUri = FileProvider.getUriForFile(currentActivity(),
                    currentActivity().getPackageName() + ".fileprovider", imageFile);
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            sharingIntent.setType("image/jpg");
            currentActivity().startActivity(
                    Intent.createChooser(sharingIntent,null)
            );
        }catch(Exception e){
            e.printStackTrace();
        }
            }
        });

    }
    public static void ShareLink (final String message,final String subject,final String link) {

        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run () {
                try {
                    Intent sharingIntent = new Intent();
                    sharingIntent.putExtra(Intent.EXTRA_TITLE,message);
                    // The text body joins message and link with one space, so "Join me" and link L
                    // give "Join me L"; message is also sent as the title.
                    sharingIntent.putExtra(Intent.EXTRA_TEXT,message +" "+link);
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT,subject);
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    currentActivity().startActivity(
                            Intent.createChooser(sharingIntent,"Invite Friend Play")
                    );
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    // ============== Resource ======================
    private static Activity currentActivity() {
        return UnityPlayer.currentActivity;
    }
    public static void print(String m) {
            Log.i("Debug",m);
    }

    /**
     * Posts the runnable to the Unity activity's UI thread and prints any Exception it throws;
     * UnityPlayer.currentActivity must be set.
     */
    protected static void runSafelyOnUiThread(Runnable runnerFunc) {
        currentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    runnerFunc.run();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}

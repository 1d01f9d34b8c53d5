/*
 * Each media-session transport command becomes one broadcast sent through the service given at
 * construction. No state is kept, and nothing is done here beyond the send.
 */
package app.minimizer.service.tasks;

import android.content.Intent;
import android.media.session.MediaSession;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Service;

/** Media buttons: sends the same broadcasts as the notification's buttons. */
public class MediaSessionCallback extends MediaSession.Callback {
    private final Minimize_Service service;

    public MediaSessionCallback(Minimize_Service service) {
        this.service = service;
    }

    @Override
    public void onPlay() {
        // Play and pause send the same action, so the receiver of that action decides the result
        // whichever command the session reports.
        service.sendBroadcast(new Intent("Play_Pause_Video_Notification"));
    }

    @Override
    public void onPause() {
        service.sendBroadcast(new Intent("Play_Pause_Video_Notification"));
    }

    @Override
    public void onSkipToNext() {
        service.sendBroadcast(new Intent("Skip_Video_Notification"));
    }

    @Override
    public void onSkipToPrevious() {
        service.sendBroadcast(new Intent("Back_Video_Notification"));
    }

    @Override
    public void onStop() {
        service.sendBroadcast(new Intent("Terminate_Notification"));
    }
}

/*
 * Forwards media-button key events from a MediaSession to the music service's static key handler,
 * together with the service instance this callback was built with.
 */
package radio.online.app.core.service;

import android.content.Intent;
import android.media.session.MediaSession;
import android.view.KeyEvent;

import com.z9.jur.bulgarianradioonline.service.ForegroundMusicService;

/**
 * Hands the media buttons that reach the session to the music service.
 */
public class MediaSessionCallback extends MediaSession.Callback {

    private final ForegroundMusicService service;

    public MediaSessionCallback(ForegroundMusicService service) {
        this.service = service;
    }

    @Override
    public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
        KeyEvent event = mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null) {
            // An intent that carries no key event gets the platform's default handling.
            return super.onMediaButtonEvent(mediaButtonIntent);
        }
        ForegroundMusicService.dispatchKeyEvent(service, event, event.getAction(), event.getKeyCode());
        // Returning true marks the event as handled. Down and up events are both forwarded, each
        // with its own action.
        return true;
    }
}

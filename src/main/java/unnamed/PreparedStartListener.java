package unnamed;

import android.media.MediaPlayer;

/** Starts playback once the player that was prepared is still the host's current {@code mediaPlayer}. */
public final class PreparedStartListener implements MediaPlayer.OnPreparedListener {
    public final PlayerHost host;

    public PreparedStartListener(PlayerHost host) {
        this.host = host;
    }

    @Override
    public final void onPrepared(MediaPlayer it) {
        // A player replaced while it was preparing is not started; only the host's current one
        // plays.
        if (host.mediaPlayer == it) it.start();
    }
}

package unnamed;

import android.media.MediaPlayer;

/** A clip that fails to play sends its request to the next attempt. */
public final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    public final PronunciationPlayer player;
    public final PronunciationRequest request;

    public PlayerErrorListener(PronunciationPlayer player, PronunciationRequest request) {
        this.player = player;
        this.request = request;
    }

    /** Always handled, so no completion follows the error. */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (player.mediaPlayer == mediaPlayer) player.handleFailure(request);
        return true;
    }
}

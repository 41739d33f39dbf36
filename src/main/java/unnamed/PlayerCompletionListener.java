package unnamed;

import android.media.MediaPlayer;

import java.util.concurrent.RejectedExecutionException;

/**
 * Ends a request whose clip played to the end. A downloaded clip is then saved to the cache on
 * the player's executor (PlaybackTask mode 2).
 */
public final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    public final PronunciationPlayer player;
    public final PronunciationRequest request;
    public final AudioClip audio;

    public PlayerCompletionListener(PronunciationPlayer player, PronunciationRequest request, AudioClip audio) {
        this.player = player;
        this.request = request;
        this.audio = audio;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (player.isCurrent(request) && request.state == 3 && player.mediaPlayer == mediaPlayer) {
            player.cancelTimeout();
            request.state = 4;
            if (!audio.cached) {
                try {
                    player.executor.execute(new PlaybackTask(player, request, audio, 2));
                } catch (RejectedExecutionException ignored) {
                }
            }
            player.releasePlayer();
            player.notifyListener(request);
        }
    }
}

/*
 * Runnable whose type picks which step of a pronunciation request to run against a player. Type 0
 * is the background fetch: it checks cancellation, plays a cached clip if there is one, and
 * otherwise downloads audio for the request's first word and accent, writes it to a temporary mp3
 * in the cache directory and posts playback to the main handler. Fetch failures are posted back as
 * new tasks of type 2 or 3, which call handleFailure; type 4 evicts the cached clip, and types 7
 * and above advance to the next attempt.
 */
package unnamed;

import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class PronunciationTask implements Runnable {
    public final int type;
    public final PronunciationPlayer owner;
    public final PronunciationRequest entry;

    public PronunciationTask(PronunciationPlayer owner, PronunciationRequest entry, int type) {
        this.type = type;
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                // The deadline is read once, so every check below compares against the same
                // instant.
                long deadline = this.entry.deadline;
                try {
                    // throwIfCancelled runs here and again after fetchAudio; anything it throws
                    // goes to the generic failure path below unless it is a RateLimitedException.
                    this.owner.throwIfCancelled(this.entry, deadline);
                    CachedClip cached = this.owner.cache.lookup(this.entry.words.get(0), this.entry.accent);
                    if (cached != null) {
                        AudioClip clip = new AudioClip(cached.file, true, null, cached.label, cached.sourceUrl, cached.attribution);
                        // Cached clips are posted as PlaybackTask type 0, downloaded ones below as
                        // type 1.
                        this.owner.mainHandler.post(new PlaybackTask(this.owner, this.entry, clip, 0));
                        return;
                    }
                    // cooldownEnd holds the end of a cooldown. Until then, downloads fail fast
                    // into the generic failure path.
                    if (SystemClock.elapsedRealtime() < this.owner.cooldownEnd) {
                        throw new IOException("Pronunciation service is cooling down");
                    }
                    byte[] audioBytes = this.owner.fetchAudio(this.entry, Strings.audioUrl(this.entry.words.get(0), this.entry.accent), deadline);
                    this.owner.throwIfCancelled(this.entry, deadline);
                    File tmpFile = File.createTempFile("google-word-", ".mp3", this.owner.context.getCacheDir());
                    try (FileOutputStream fos = new FileOutputStream(tmpFile)) {
                        fos.write(audioBytes);
                    } catch (IOException e) {
                        // A failed write deletes the partial temp file before the error reaches
                        // the generic failure path.
                        tmpFile.delete();
                        throw e;
                    }
                    // If the request was cancelled or the player stopped while downloading or
                    // writing, the file is deleted instead of played.
                    if (!this.entry.cancelled && !this.owner.stopped) {
                        AudioClip clip = new AudioClip(tmpFile, false, audioBytes, Strings.languageLabel(this.entry.accent), "https://translate.google.com/", "Google 翻译 · 适用 Google 服务条款");
                        this.owner.mainHandler.post(new PlaybackTask(this.owner, this.entry, clip, 1));
                        return;
                    }
                    tmpFile.delete();
                    return;
                } catch (RateLimitedException e) {
                    // Start the cooldown below.
                } catch (Exception e) {
                    // Any other error, including the cooldown IOException above, is reported on
                    // the main handler as type 3.
                    this.owner.mainHandler.post(new PronunciationTask(this.owner, this.entry, 3));
                    return;
                }
                // A rate limit starts a cooldown of 300000 ms (five minutes) of elapsed realtime
                // and is reported as type 2; fetches during the cooldown then fail fast.
                this.owner.cooldownEnd = SystemClock.elapsedRealtime() + 300000L;
                this.owner.mainHandler.post(new PronunciationTask(this.owner, this.entry, 2));
                return;
            }
            case 1:
                this.owner.handleFailure(this.entry);
                return;
            case 2:
                this.owner.handleFailure(this.entry);
                return;
            case 3:
                this.owner.handleFailure(this.entry);
                return;
            case 4:
                // Type 4 only removes the cached clip for the first word and accent and reports
                // nothing.
                this.owner.cache.evict(this.entry.words.get(0), this.entry.accent);
                return;
            case 5:
                this.owner.handleFailure(this.entry);
                return;
            case 6:
                this.owner.handleFailure(this.entry);
                return;
            case 7:
                this.owner.advanceAttempt(this.entry);
                return;
            default:
                this.owner.advanceAttempt(this.entry);
                return;
        }
    }
}

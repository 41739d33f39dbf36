/*
 * Plays the pronunciation of a word or sentence for one request at a time: first a downloaded MP3
 * clip, then the TextToSpeech engine, then it gives up. startRequest makes a request current and
 * calls advanceAttempt, which tears down whatever is running and starts the next step; the
 * download runs as a task on a single background thread, while playback, speech and timeouts are
 * driven through mainHandler on the main looper. Methods that act on a request check isCurrent
 * first, so work for a replaced or cancelled request stops. The request's state field tracks
 * progress: 2 downloading, 3 playing a clip, 1 speaking with TTS, 4 finished, 0 between attempts.
 */
package unnamed;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

public final class PronunciationPlayer {
    /**
     * Cap of 524288 bytes on a downloaded clip, checked against the declared length, during
     * reading and on the final array.
     */
    private static final int MAX_AUDIO_BYTES = 512 * 1024;
    private static final String USER_AGENT = "SentenceEnglish/1.0";
    public final Context context;
    public final Callbacks listener;
    public final PronunciationCache cache;
    /**
     * Every timeout is posted here, and runOnMainThread uses it to move work onto the main looper.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One background thread, so submitted download and cache tasks run one after another, never in
     * parallel.
     */
    public final ExecutorService executor;
    public TextToSpeech tts;
    public MediaPlayer mediaPlayer;
    public PronunciationRequest currentRequest;
    public Future pendingTask;
    public JsCallbackTask scheduledTimeout;
    /**
     * Volatile because fetchAudio writes it on the download thread while advanceAttempt and
     * cancelAll read it from another thread to abort the download.
     */
    public volatile HttpURLConnection connection;
    public volatile long lastRequestId;
    public long cooldownEnd;
    public AudioClip currentAudio;
    /**
     * Read by throwIfCancelled on the background thread, hence volatile.
     */
    public volatile boolean stopped;
    /**
     * ttsReady turns true once init reports any status; listenerAttached only when init succeeded
     * and the progress listener was accepted, and speakWithTts requires it.
     */
    public boolean ttsReady, listenerAttached;

    public PronunciationPlayer(final Context context, final Callbacks listener) {
        this.executor = Executors.newSingleThreadExecutor();
        // Keeps the application context when there is one, falling back to the given context when
        // getApplicationContext returns null.
        Context app = context.getApplicationContext();
        this.context = app == null ? context : app;
        this.listener = listener;
        this.cache = new PronunciationCache(
                new File(this.context.getCacheDir(), "pronunciation-google-v1"));
        runOnMainThread(new TtsLifecycleTask(this, 1));
    }

    /**
     * A request is current only while the player is not stopped, it is the very object last passed
     * to startRequest and not cleared by cancelAll, and it is not cancelled; a stale callback
     * fails this test and does nothing.
     */
    public final boolean isCurrent(final PronunciationRequest request) {
        return !stopped && currentRequest == request && !request.cancelled;
    }

    public final void advanceAttempt(final PronunciationRequest r) {
        // Ignored for a request that is no longer current or already finished in state 4.
        if (isCurrent(r) && r.state != 4) {
            // Resets the state and tears down every earlier attempt (timeout, background task,
            // connection, player, speech) before the next one starts.
            r.state = 0;
            cancelTimeout();
            if (pendingTask != null) {
                // cancel(true) interrupts the background thread, which throwIfCancelled detects
                // before each read.
                pendingTask.cancel(true);
                pendingTask = null;
            }
            HttpURLConnection activeConnection = connection;
            if (activeConnection != null) activeConnection.disconnect();
            releasePlayer();
            if (tts != null) {
                try {
                    tts.stop();
                } catch (RuntimeException e) {
                }
            }
            // First attempt fetches the online audio, the second uses the
            // TTS engine, after that the request is given up.
            int next = ++r.attempts.count;
            // The counter on the request is raised before the switch, so a failed download that
            // calls back here with count 1 moves to TTS at 2, and a failed TTS attempt reaches 3
            // and gives up.
            switch (next == 1 ? 1 : next == 2 ? 2 : 3) {
                case 1:
                    if (isCurrent(r)
                            && r.state != 2
                            && r.state != 3
                            && r.state != 4) {
                        cancelTimeout();
                        r.state = 2;
                        if (tts != null) {
                            try {
                                tts.stop();
                            } catch (RuntimeException e) {
                            }
                        }
                        Strings.normalizeAccent(r.accent);
                        notifyListener(r);
                        // The deadline is stored on the request for the background task, and a
                        // main-thread timeout of the same 3000 ms (state 2, code 1) is scheduled
                        // alongside it.
                        long timeoutMs = 3000L;
                        r.deadline = SystemClock.elapsedRealtime() + timeoutMs;
                        pendingTask = executor.submit(
                                new PronunciationTask(this, r, 0));
                        scheduleTimeout(
                                r,
                                2,
                                timeoutMs,
                                new PronunciationTask(this, r, 1));
                    }
                    return;
                case 2:
                    notifyListener(r);
                    // If init has already reported, speak now; otherwise wait up to 4000 ms for a
                    // sentence or 1500 ms for a word, and onTtsInit cancels this wait and speaks
                    // if the request is still in state 0.
                    if (ttsReady) {
                        speakWithTts(r);
                    } else {
                        scheduleTimeout(
                                r,
                                0,
                                r.isSentence ? 4000L : 1500L,
                                new PronunciationTask(this, r, 8));
                    }
                    return;
                default:
                    // Final step: marks the request finished and cancelled and stops remaining
                    // work; speech was already stopped at the top of this method.
                    if (!isCurrent(r) || r.state == 4) {
                        return;
                    }
                    r.state = 4;
                    cancelTimeout();
                    r.cancelled = true;
                    if (pendingTask != null) {
                        pendingTask.cancel(true);
                        pendingTask = null;
                    }
                    HttpURLConnection lastConnection = connection;
                    if (lastConnection != null) lastConnection.disconnect();
                    releasePlayer();
                    listener.getClass();
            }
        }
    }

    public final void scheduleTimeout(
            final PronunciationRequest request,
            final int state,
            final long delayMs,
            final Runnable action) {
        // At most one timeout is pending: scheduling a new one drops the old one.
        cancelTimeout();
        scheduledTimeout =
                new JsCallbackTask(this, request, state, action);
        mainHandler.postDelayed(scheduledTimeout, delayMs);
    }

    public final void cancelTimeout() {
        if (scheduledTimeout != null) {
            // removeCallbacks matches by instance, so the field must hold the exact object that
            // was posted.
            mainHandler.removeCallbacks(scheduledTimeout);
            scheduledTimeout = null;
        }
    }

    public final void throwIfCancelled(
            final PronunciationRequest request,
            final long deadlineMs)
            throws IOException {
        // Throws when the player is stopped, the request is cancelled, the thread was interrupted
        // by Future.cancel(true), or the elapsed-realtime deadline has passed; as an IOException
        // it unwinds through the download's normal error path.
        if (stopped
                || request.cancelled
                || Thread.currentThread().isInterrupted()
                || SystemClock.elapsedRealtime() >= deadlineMs) {
            throw new IOException("Pronunciation request stopped");
        }
    }

    public final void runOnMainThread(final Runnable task) {
        // myLooper is null on a thread without a looper, so such callers also take the posting
        // branch.
        Looper looper = Looper.myLooper();
        if (looper == mainHandler.getLooper()) {
            task.run();
            return;
        }
        mainHandler.post(task);
    }

    public final void onTtsInit(final int status) {
        if (stopped) return;
        // Set even when init failed, so a waiting request is not held back; speakWithTts then sees
        // listenerAttached false and moves on to the next attempt.
        ttsReady = true;
        listenerAttached = status == TextToSpeech.SUCCESS && tts != null;
        if (listenerAttached) {
            try {
                tts.setAudioAttributes(
                        new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(
                                        AudioAttributes.CONTENT_TYPE_SPEECH)
                                .build());
                // If listener registration fails, the engine is treated as unusable and
                // speakWithTts skips it.
                listenerAttached =
                        tts.setOnUtteranceProgressListener(new UtteranceListener(this))
                                == TextToSpeech.SUCCESS;
            } catch (final RuntimeException e) {
                listenerAttached = false;
            }
        }
        final PronunciationRequest request = currentRequest;
        // State 0 means the request is waiting for TTS after advanceAttempt scheduled the init
        // wait; that wait is cancelled before speaking.
        if (request != null && isCurrent(request) && request.state == 0) {
            cancelTimeout();
            speakWithTts(request);
        }
    }

    /**
     * Maps an utterance ID from the engine back to the current request, or to null when the ID
     * belongs to an earlier request.
     */
    public final PronunciationRequest findCurrentRequest(final String utteranceId) {
        final PronunciationRequest request = currentRequest;
        return request != null
                && isCurrent(request)
                && request.utteranceId.equals(utteranceId)
                ? request
                : null;
    }

    public final void playAudio(final PronunciationRequest r, final AudioClip audio) {
        final File file = audio.file;
        // A clip arriving after the request moved on is discarded; temporary clips are deleted,
        // cached ones stay on disk.
        if (!isCurrent(r) || r.state != 2) {
            if (!audio.cached) file.delete();
            return;
        }
        cancelTimeout();
        // Release comes before currentAudio is replaced, because releasePlayer also deletes the
        // previous temporary clip.
        releasePlayer();
        currentAudio = audio;
        r.state = 3;
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        try {
            player.setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(
                                    AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build());
            player.setVolume(1f, 1f);
            player.setOnPreparedListener(new PreparedListener(this, r, audio));
            player.setOnCompletionListener(
                    new PlayerCompletionListener(this, r, audio));
            player.setOnErrorListener(new PlayerErrorListener(this, r));
            player.setDataSource(file.getAbsolutePath());
            // prepareAsync returns at once; the outcome arrives in the listeners, and a 1500 ms
            // timeout (state 3, code 5) is scheduled in case it never does.
            player.prepareAsync();
            scheduleTimeout(
                    r,
                    3,
                    1500L,
                    new PronunciationTask(this, r, 5));
        } catch (final Exception e) {
            // Any setup exception, such as an unreadable data source, goes through handleFailure,
            // which moves on because the state is already 3.
            handleFailure(r);
        }
    }

    public final byte[] fetchAudio(
            final PronunciationRequest request,
            final String url,
            final long deadlineMs)
            throws IOException {
        throwIfCancelled(request, deadlineMs);
        // Only the exact URL built from the first word and the accent is fetched; any other
        // address fails before connecting.
        String trusted =
                Strings.audioUrl(request.words.get(0), request.accent);
        if (!url.equals(trusted)) {
            throw new IOException("Audio address is unsupported");
        }
        HttpURLConnection c =
                (HttpURLConnection) new URL(url).openConnection();
        connection = c;
        c.setRequestMethod("GET");
        // Redirects are not followed, so a redirect status is not 200 and fails below.
        c.setInstanceFollowRedirects(false);
        c.setUseCaches(false);
        // Each timeout is the remaining time clamped to 1..1500 ms: 800 ms left gives 800, 4000
        // left gives 1500, and a passed deadline gives 1 rather than 0, which HttpURLConnection
        // reads as no timeout.
        c.setConnectTimeout(
                (int) Math.max(
                        1,
                        Math.min(
                                1500,
                                deadlineMs - SystemClock.elapsedRealtime())));
        c.setReadTimeout(
                (int) Math.max(
                        1,
                        Math.min(
                                1500,
                                deadlineMs - SystemClock.elapsedRealtime())));
        c.setRequestProperty(
                "Accept",
                "audio/mpeg,application/octet-stream");
        c.setRequestProperty("User-Agent", USER_AGENT);
        try {
            int status = c.getResponseCode();
            // HTTP 429 throws its own RateLimitedException type, kept apart from the generic
            // failure below.
            if (status == 429) throw new RateLimitedException();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("Pronunciation service unavailable");
            }
            // getContentLength returns -1 when the length is unknown; that passes here, and the
            // size is enforced while reading.
            int length = c.getContentLength();
            if (length > MAX_AUDIO_BYTES) {
                throw new IOException("Pronunciation response too large");
            }
            String type = c.getContentType();
            // A missing Content-Type is accepted; otherwise it must start with audio/ or
            // application/octet-stream, ignoring case.
            if (type != null
                    && !type.toLowerCase(Locale.ROOT)
                            .startsWith("audio/")
                    && !type.toLowerCase(Locale.ROOT)
                            .startsWith("application/octet-stream")) {
                throw new IOException("Not an audio response");
            }
            try (InputStream input = c.getInputStream();
                    ByteArrayOutputStream output =
                            new ByteArrayOutputStream()) {
                byte[] buffer = new byte[4096];
                int read;
                while (true) {
                    // Before each read the cancellation check runs and the read timeout shrinks to
                    // the remaining time, so a slow stream cannot outlast the deadline by more
                    // than one read.
                    throwIfCancelled(request, deadlineMs);
                    c.setReadTimeout(
                            (int) Math.max(
                                    1,
                                    Math.min(
                                            1500,
                                            deadlineMs
                                                    - SystemClock
                                                            .elapsedRealtime())));
                    if ((read = input.read(buffer)) == -1) break;
                    // Checked before writing, so the buffer never passes the cap: with 524000
                    // bytes held, a 4096-byte read is rejected.
                    if (output.size() + read > MAX_AUDIO_BYTES) {
                        throw new IOException(
                                "Pronunciation response too large");
                    }
                    output.write(buffer, 0, read);
                }
                byte[] audio = output.toByteArray();
                // The result must start with an ID3 tag or an MPEG frame sync and be at least 4
                // bytes long; anything else is rejected.
                boolean hasId3 = audio != null
                        && audio.length >= 3
                        && audio[0] == 'I'
                        && audio[1] == 'D'
                        && audio[2] == '3';
                // MPEG frame sync at the start of the data.
                boolean hasFrameSync = audio != null
                        && audio.length >= 2
                        && (audio[0] & 0xFF) == 0xFF
                        && (audio[1] & 0xE0) == 0xE0;
                if (audio == null
                        || audio.length < 4
                        || audio.length > MAX_AUDIO_BYTES
                        || (!hasId3 && !hasFrameSync)) {
                    throw new IOException(
                            "Google speech did not return MP3 audio");
                }
                return audio;
            }
        } finally {
            // Always disconnects, but clears the shared field only if it still points to this
            // connection, so a newer fetch's connection is not lost.
            c.disconnect();
            if (connection == c) connection = null;
        }
    }

    public final void handleFailure(final PronunciationRequest r) {
        // Only failures while downloading (2) or playing (3) count; errors arriving in other
        // states are ignored.
        if (isCurrent(r)
                && (r.state == 2 || r.state == 3)) {
            AudioClip audio = currentAudio;
            // For a clip that came from the cache, a background task with code 4 is queued; a
            // rejected submission, as after executor shutdown, is ignored so the next attempt
            // still starts.
            if (audio != null && audio.cached) {
                try {
                    executor.execute(
                            new PronunciationTask(this, r, 4));
                } catch (final RejectedExecutionException e) {
                }
            }
            advanceAttempt(r);
        }
    }

    public final void releasePlayer() {
        // The field is cleared before reset and release so a re-entrant call cannot release the
        // same player twice; exceptions from either call are swallowed so cleanup still reaches
        // the clip below.
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            try {
                player.reset();
            } catch (RuntimeException e) {
            }
            try {
                player.release();
            } catch (RuntimeException e) {
            }
        }
        if (currentAudio != null) {
            AudioClip audio = currentAudio;
            // Cached clips stay on disk; only temporary files are deleted.
            if (!audio.cached) audio.file.delete();
            currentAudio = null;
        }
    }

    public final void notifyListener(final PronunciationRequest r) {
        if (isCurrent(r)) {
            listener.getClass();
        }
    }

    public final void startRequest(final PronunciationRequest request) {
        // Replacing currentRequest makes the previous request fail isCurrent, and advanceAttempt
        // below tears down its task, connection, speech and player.
        currentRequest = request;
        try {
            AudioManager manager =
                    (AudioManager)
                            context.getSystemService(Context.AUDIO_SERVICE);
            if (manager != null) {
                int volume =
                        manager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int maxVolume =
                        manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // The hint is a zero-volume message at volume 0, a low-volume message with the
                // level for volumes up to half the maximum, and empty otherwise; 5 of 15 counts as
                // low because 5 <= 7, while 8 of 15 gives an empty hint.
                request.volumeHint = volume <= 0
                        ? "媒体音量为 0，请用音量键调高媒体音量后重试。"
                        : maxVolume > 0 && volume <= maxVolume / 2
                                ? "媒体音量较低（" + volume + "/" + maxVolume
                                        + "），可用音量键适当调高。"
                                : "";
                // A muted media stream ends the request at once in state 4, with no attempt made.
                if (volume == 0) {
                    request.state = 4;
                    listener.getClass();
                    return;
                }
            }
        } catch (final RuntimeException ignored) {
        }
        // Also reached when the audio service is missing or the volume query throws; the volume
        // check is then skipped.
        advanceAttempt(request);
    }

    public final void cancelAll() {
        final PronunciationRequest request = currentRequest;
        // Marking it cancelled makes background work that still holds the request stop at its next
        // throwIfCancelled check.
        if (request != null) request.cancelled = true;
        currentRequest = null;
        cancelTimeout();
        if (pendingTask != null) {
            pendingTask.cancel(true);
            pendingTask = null;
        }
        HttpURLConnection activeConnection = connection;
        if (activeConnection != null) activeConnection.disconnect();
        if (tts != null) {
            try {
                tts.stop();
            } catch (final RuntimeException ignored) {
            }
        }
        releasePlayer();
    }

    public final void speakWithTts(final PronunciationRequest request) {
        if (!isCurrent(request)) return;
        if (listenerAttached) {
            try {
                // Tries the accent's locales in order; setLanguage results below LANG_AVAILABLE,
                // meaning missing data or no support, skip to the next locale.
                for (final Object item : Utils.localesFor(request.accent)) {
                    final Locale locale = (Locale) item;
                    tts.isLanguageAvailable(locale);
                    if (tts.setLanguage(locale) < TextToSpeech.LANG_AVAILABLE) {
                        continue;
                    }
                    try {
                        final Voice voice = tts.getVoice();
                        if (voice != null
                                && voice.getLocale() != null
                                && "en".equals(voice.getLocale().getLanguage())) {
                            final String country = voice.getLocale().getCountry();
                            if ("US".equals(country)) {
                            } else if ("GB".equals(country)) {
                            }
                        }
                    } catch (final RuntimeException ignored) {
                    }
                    // State 1 marks speech in progress.
                    request.state = 1;
                    Bundle params = new Bundle();
                    params.putInt(
                            TextToSpeech.Engine.KEY_PARAM_STREAM,
                            AudioManager.STREAM_MUSIC);
                    params.putFloat(
                            TextToSpeech.Engine.KEY_PARAM_VOLUME, 1f);
                    // 0.9 is slightly slower than the normal rate of 1.0.
                    tts.setSpeechRate(0.9f);
                    notifyListener(request);
                    // Sentence timeout is 8000 ms plus 5 ms per character, capped at 20000: 100
                    // characters give 8500 ms, 2400 or more give 20000; a single word gets 3000
                    // ms.
                    long timeout = request.isSentence
                            ? Math.min(20000L,
                                    8000L + request.text.length() * 5L)
                            : 3000L;
                    // QUEUE_FLUSH drops anything the engine still has queued; on success a timeout
                    // (state 1, code 7) is scheduled in case speech never completes.
                    if (tts.speak(
                                    request.text,
                                    TextToSpeech.QUEUE_FLUSH,
                                    params,
                                    request.utteranceId)
                            == TextToSpeech.SUCCESS) {
                        scheduleTimeout(
                                request,
                                1,
                                timeout,
                                new PronunciationTask(this, request, 7));
                        return;
                    }
                    // A failed speak call ends the loop without trying further locales.
                    break;
                }
            } catch (final RuntimeException ignored) {
            }
        }
        // Reached when the listener is not attached, no locale was accepted, speak failed or a
        // runtime exception occurred; moves to the next attempt.
        advanceAttempt(request);
    }
}

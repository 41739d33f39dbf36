package unnamed;

import java.io.IOException;

/** The pronunciation service answered 429 Too Many Requests. */
public final class RateLimitedException extends IOException {
    public RateLimitedException() {
        super("Pronunciation service rate limited");
    }
}

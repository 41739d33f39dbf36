/*
 * Gives each calling thread its own ThreadLocalRandom, so no generator is shared between threads.
 */
package unnamed;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomSource extends RandomSource {
    @Override
    public final Random random() {
        return ThreadLocalRandom.current();
    }
}

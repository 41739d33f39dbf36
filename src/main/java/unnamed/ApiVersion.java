package unnamed;

import java.math.BigInteger;

/**
 * A version major.minor.patch with a free-text suffix. number packs the three parts into one
 * BigInteger, so versions compare by it.
 */
public final class ApiVersion {
    public static final ApiVersion MINIMUM = new ApiVersion(0, 1, 0, "");
    public final int major;
    public final int minor;
    public final int patch;
    public final String description;
    public final LazyValue number;

    public ApiVersion(int major, int minor, int patch, String description) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.description = description;
        this.number = new LazyValue(() -> BigInteger.valueOf(major).shiftLeft(32).or(BigInteger.valueOf(minor))
                .shiftLeft(32).or(BigInteger.valueOf(patch)));
    }
}

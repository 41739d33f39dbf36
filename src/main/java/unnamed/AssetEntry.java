package unnamed;

/**
 * One entry of the profile an AssetStore writes.
 */
public final class AssetEntry {
}

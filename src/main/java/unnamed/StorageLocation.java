package unnamed;

import java.io.File;

/**
 * Where an account's data lives: the app's files directory and the account id, "" for the data
 * outside any account.
 */
public final class StorageLocation {
    public final File dir;
    public final String account;

    public StorageLocation(File dir, String account) {
        this.dir = dir;
        this.account = account;
    }

    /** The shared-preferences file name of a group: the group itself, or group-account. */
    public String prefsName(String group) {
        return account.isEmpty() ? group : group + "-" + account;
    }
}

/*
 * Builds one shared main-thread coroutine dispatcher when the class is first loaded. The static
 * block gathers dispatcher factories, keeps the first, and wraps a handler on the main looper. If
 * no factory or no main looper is found, it logs an error and leaves mainDispatcher null, so
 * readers must handle null.
 */
package unnamed;

import android.os.Looper;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

public abstract class MainDispatcherLoader {
    public static final HandlerDispatcher mainDispatcher;

    static {
        AndroidMainDispatcherFactory factory = null;
        String property = null;
        try {
            property = System.getProperty("kotlinx.coroutines.fast.service.loader");
        } catch (SecurityException e) {
        }
        if (property != null) {
            Boolean.parseBoolean(property);
        }
        Iterator iterator;
        try {
            // Any failure while building the candidate list is rethrown as a
            // ServiceConfigurationError, the error type that service loading uses.
            iterator = Arrays.asList(new AndroidMainDispatcherFactory[]{new AndroidMainDispatcherFactory()}).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
        // The iterator is wrapped so it can be walked only once, and is copied into a list before
        // it is read.
        Iterator factories = SequenceUtils.toList(new OnceSequence(new IteratorSequence(iterator))).iterator();
        if (factories.hasNext()) {
            factory = (AndroidMainDispatcherFactory) factories.next();
            // All candidates share the same priority, so the first one is kept.
            while (factories.hasNext()) {
                factories.next();
            }
        }
        if (factory != null) {
            Looper mainLooper = Looper.getMainLooper();
            if (mainLooper != null) {
                mainDispatcher = new HandlerDispatcher(AsyncHandlers.create(mainLooper), false);
            } else {
                ErrorLog.error("The main looper is not available");
                mainDispatcher = null;
            }
        } else {
            ErrorLog.error("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
            mainDispatcher = null;
        }
    }
}

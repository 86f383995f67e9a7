/*
 * Runs one request against the holder's service through run(), which sends every failure to
 * onUnavailable. A task that requires a service skips execute while the holder holds null. A
 * RemoteException thrown by execute also ends in onUnavailable, so subclasses report their
 * no-result case in one place whichever way the call fails.
 */
package app.remote;

import android.os.RemoteException;

/**
 * A request to run against the service a {@link RemoteServiceHolder} is bound to. When no service
 * can be used, {@link #onUnavailable()} runs instead.
 */
abstract class RemoteTask {
    private final RemoteServiceHolder holder;
    private final boolean requiresService;

    /**
     * @param requiresService whether the task can only execute while the holder is bound to a
     *     service; if it is not, {@link #onUnavailable()} runs instead of {@link #execute()}
     */
    RemoteTask(RemoteServiceHolder holder, boolean requiresService) {
        this.holder = holder;
        this.requiresService = requiresService;
    }

    abstract void execute() throws RemoteException;

    /** Runs when the service cannot be used: none is bound, or the call to it failed. */
    protected void onUnavailable() {
    }

    final void run() {
        // A task built with requiresService false runs execute even while the holder holds null.
        if (requiresService && RemoteServiceHolder.serviceOf(holder) == null) {
            onUnavailable();
            return;
        }
        try {
            execute();
        } catch (RemoteException e) {
            onUnavailable();
        }
    }
}

/*
 * RemoteTask that, on execute, gets the owner's RemoteService through
 * RemoteServiceHolder.serviceOf, passes it through checkNotNull and calls requestSignal with the
 * callback; onUnavailable delivers null to the callback instead.
 */
package app.remote;

import android.os.RemoteException;

final class ServiceSignalTask extends RemoteTask {
    final RemoteServiceHolder owner;
    final RemoteCallback callback;

    ServiceSignalTask(RemoteServiceHolder owner, RemoteCallback callback) {
        super(owner, true);
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    final void execute() throws RemoteException {
        ((RemoteService) ServiceLocator.Checks.checkNotNull(RemoteServiceHolder.serviceOf(owner))).requestSignal(callback);
    }

    @Override
    protected final void onUnavailable() {
        callback.deliver(null);
    }
}

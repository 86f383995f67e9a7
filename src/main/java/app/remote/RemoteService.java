/*
 * Declares the two requests a bound service accepts, each given the callback for its reply.
 */
package app.remote;

import android.os.RemoteException;

interface RemoteService {
    void requestNotify(RemoteCallback callback) throws RemoteException;

    void requestSignal(RemoteCallback callback) throws RemoteException;
}

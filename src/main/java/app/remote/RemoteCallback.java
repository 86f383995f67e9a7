/*
 * Declares the callback through which a request's reply arrives.
 */
package app.remote;

interface RemoteCallback {
    /** Receives the reply to a request; null stands for no result. */
    void deliver(Object result);
}

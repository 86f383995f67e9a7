/*
 * Shares one service reference between the binding code and the tasks run against it.
 */
package app.remote;

/** Holds the service the tasks run against; null while unbound. */
final class RemoteServiceHolder {
    /**
     * Volatile, so other threads see each setService call.
     */
    private volatile RemoteService service;

    void setService(RemoteService service) {
        this.service = service;
    }

    static RemoteService serviceOf(RemoteServiceHolder holder) {
        return holder.service;
    }
}

/*
 * Tests ServiceNotifyTask's three outcomes against a fake service. A bound service receives the
 * caller's own callback. An unbound holder, or a service that throws RemoteException, leads to
 * exactly one null delivery. Replies are caught by a callback that appends each result to a list,
 * so the list shows how many replies came and what they held.
 */
package app.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.RemoteException;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class ServiceNotifyTaskTest {
    private final List<Object> delivered = new ArrayList<>();
    /**
     * A method reference to add, so each deliver call records its result, null included.
     */
    private final RemoteCallback callback = delivered::add;

    private static final class FakeService implements RemoteService {
        final List<RemoteCallback> notified = new ArrayList<>();
        boolean dead;

        @Override
        public void requestNotify(RemoteCallback callback) throws RemoteException {
            if (dead) {
                throw new RemoteException();
            }
            notified.add(callback);
        }

        @Override
        public void requestSignal(RemoteCallback callback) {
            // Throws, so a task that calls the wrong request fails the test.
            throw new AssertionError("not expected");
        }
    }

    @Test
    public void boundServiceReceivesTheRequestWithTheCallback() {
        RemoteServiceHolder holder = new RemoteServiceHolder();
        FakeService service = new FakeService();
        holder.setService(service);

        new ServiceNotifyTask(holder, callback).run();

        assertEquals(1, service.notified.size());
        assertSame(callback, service.notified.get(0));
        // The fake keeps the callback without answering, so any delivery here would mean the task
        // replied on its own.
        assertEquals(0, delivered.size());
    }

    @Test
    public void unboundHolderRepliesNull() {
        new ServiceNotifyTask(new RemoteServiceHolder(), callback).run();

        assertEquals(1, delivered.size());
        assertNull(delivered.get(0));
    }

    @Test
    public void serviceFailingWithRemoteExceptionRepliesNull() {
        RemoteServiceHolder holder = new RemoteServiceHolder();
        FakeService service = new FakeService();
        service.dead = true;
        holder.setService(service);

        new ServiceNotifyTask(holder, callback).run();

        // The dead service throws before it records anything, so the only trace is the null reply.
        assertEquals(0, service.notified.size());
        assertEquals(1, delivered.size());
        assertNull(delivered.get(0));
    }
}

/*
 * Uninstantiable holder of a null check that throws NullPointerException or hands back its
 * argument unchanged.
 */
package app.remote;

final class ServiceLocator {
    private ServiceLocator() {
    }

    static final class Checks {
        private Checks() {
        }

        static Object checkNotNull(Object reference) {
            if (reference == null) {
                throw new NullPointerException();
            }
            return reference;
        }
    }
}

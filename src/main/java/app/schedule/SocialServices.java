/*
 * Static gate in front of a ServiceRegistry. initialize() creates and starts the registry,
 * bindSocialService() stores the service object, and sendRequest() wraps each call in a
 * SocialServiceTask and submits it. Requests need both of the first two steps, and destroy() shuts
 * the registry down and must come before any second initialize().
 */
package app.schedule;

import android.content.Intent;

public final class SocialServices {

    private static ServiceRegistry services;
    static mominis.gameconsole.services.o socialService = null;
    private static boolean initialized = false;

    public static final void initialize() {

        if (initialized) {

            throw new RuntimeException("Cannot reinitialize services! Call destroy() first!");
        }

        services = new ServiceRegistry();
        services.start();
        initialized = true;
    }

    public static void sendRequest(int requestCode, Object[] params, Callback callback, boolean async) {

        if (!initialized) {

            throw new RuntimeException("Please call initialize() prior to requesting services.");
        }

        if (socialService == null) {

            throw new RuntimeException("Invoke bindSocialService() before attempting requests.");
        }

        if (params == null) {

            throw new RuntimeException("Params cannot be null!");
        }

        services.submit(new SocialServiceTask(requestCode, params, callback), async);
    }

    /**
     * The field is set before the call inside try, so the binding stays even when that call
     * throws. destroy() does not clear it, so a re-initialized registry accepts requests without
     * rebinding.
     */
    public static void bindSocialService(mominis.gameconsole.services.o service, Intent intent) {

        socialService = service;
        try {
            socialService.d(socialService.a(intent));
        } catch (mominis.gameconsole.services.p e) {
            // ignored
        }
    }

    public static final void destroy() {

        if (!initialized) {

            throw new IllegalStateException("Services were already destroyed!");
        }

        services.shutdown();
        initialized = false;
    }

    public static final boolean isInitialized() {

        return initialized;
    }
}

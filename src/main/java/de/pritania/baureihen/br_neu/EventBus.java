/*
 * A process-wide static list of listeners, all called in turn by fireFeedUpdate. A listener stays
 * referenced until unregister removes it.
 */
package de.pritania.baureihen.br_neu;

import java.util.ArrayList;
import java.util.List;

/**
 * Meldet den angemeldeten Listenern, dass sich die Baureihen-Auswahl geändert hat.
 */
public class EventBus {

    public interface IEventListener {
        void onFeedUpdate();
    }

    private static final List<IEventListener> listeners = new ArrayList<>();

    public static void register(IEventListener listener) {
        // The contains check makes a repeated register a no-op, so each fire reaches a listener
        // once.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public static void unregister(IEventListener listener) {
        listeners.remove(listener);
    }

    public static void fireFeedUpdate() {
        // Looping over a copy lets a listener register or unregister during its callback without a
        // ConcurrentModificationException. Such changes take effect from the next fire.
        for (IEventListener listener : new ArrayList<>(listeners)) {
            listener.onFeedUpdate();
        }
    }
}

/*
 * Collects AddOnType values in a HashSet, so adding an equal value twice keeps one entry and
 * insertion order is not kept.
 */
package com.cyderix.cyderix.events;

import com.cyderix.cyderix.data.events.AddOnType;

import java.util.HashSet;
import java.util.Set;

public class ListenerRegistry {
        private Set<AddOnType> listeners = new HashSet<>();

        public void addListener(AddOnType listener) {
            listeners.add(listener);
        }

        /**
         * Returns the live set rather than a copy, so changes made through it alter this registry.
         */
        public Set<AddOnType> getListeners() {
            return listeners;
        }
}

// Stand-in for com.common.registry.InstanceRegistry (an outside helper of no known library), which no registry serves: only the members the app calls.

// It keeps no instances: release has nothing to let go.
package com.common.registry;

public final class InstanceRegistry {

    private static final InstanceRegistry INSTANCE = new InstanceRegistry();

    private InstanceRegistry() {
    }

    public static InstanceRegistry getInstance() {
        return INSTANCE;
    }

    public void release(Object instance) {
    }
}

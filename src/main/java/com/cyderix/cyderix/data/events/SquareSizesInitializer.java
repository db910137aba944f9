/*
 * Builds the list of square photo sizes, keeping the declaration order of PhotoSize.values().
 * PhotoSize hands the shared INSTANCE to Kotlin's lazy, so invoke runs when the square list is
 * first requested.
 */
package com.cyderix.cyderix.data.events;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SquareSizesInitializer extends Lambda<List<? extends PhotoSize>> implements Function0<List<? extends PhotoSize>> {
    public static final SquareSizesInitializer INSTANCE = new SquareSizesInitializer();

    SquareSizesInitializer() {
        // The value passed to Lambda is its arity: invoke takes no arguments.
        super(0);
    }

    @Override
    public final List<PhotoSize> invoke() {
        PhotoSize[] sizes = PhotoSize.values();
        Collection<PhotoSize> destination = new ArrayList<>();
        for (PhotoSize size : sizes) {
            if (size.isSquare()) {
                destination.add(size);
            }
        }
        return (List) destination;
    }
}

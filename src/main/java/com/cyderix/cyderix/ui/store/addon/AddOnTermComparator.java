/*
 * Sorts AddOnV2 objects by ascending term length through one shared instance, used for ordering
 * loaded add-on lists.
 */
package com.cyderix.cyderix.ui.store.addon;

import com.cyderix.cyderix.data.objects.json.store.AddOnV2;

import java.util.Comparator;

// Orders add-ons by ascending term length.
final class AddOnTermComparator implements Comparator {
    public static final AddOnTermComparator INSTANCE;

    @Override
    public int compare(Object o1, Object o2) {
        return this.compareTermLength((AddOnV2) o1, (AddOnV2) o2);
    }

    public final int compareTermLength(AddOnV2 o1, AddOnV2 o2) {
        Integer termLength1 = o1.getTermLength();
        int term1 = termLength1;
        Integer termLength2 = o2.getTermLength();
        // Subtracts the lengths, so terms of 1 and 12 give -11 and the shorter term sorts first; a
        // null term length throws on unboxing.
        return term1 - termLength2.intValue();
    }

    static {
        INSTANCE = new AddOnTermComparator();
    }
}

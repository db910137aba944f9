/*
 * Adds quick hello fields to user interaction data and stores every value as a string. The id and
 * position go through String.valueOf, so id 42 becomes "42", and the edited flag becomes "1" or
 * "0".
 */
package com.cyderix.cyderix.data.objects.builders;

public class QuickHelloInteractionDataBuilder extends UserInteractionDataBuilder {
    public UserInteractionDataBuilder setQuickHelloId(long id) {
        return set("quick_hello_id", String.valueOf(id));
    }

    public UserInteractionDataBuilder setQuickHelloEdited(boolean edited) {
        return set("quick_hello_edited", edited ? "1" : "0");
    }

    public UserInteractionDataBuilder setQuickHelloPosition(int position) {
        return set("quick_hello_position", String.valueOf(position));
    }
}

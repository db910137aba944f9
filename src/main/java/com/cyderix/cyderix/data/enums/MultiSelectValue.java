package com.cyderix.cyderix.data.enums;

/**
 * Marks an enum constant that can be one of several values picked for a multi-select search
 * field; the search edit screens tag their checkboxes with these.
 */
public interface MultiSelectValue {
}

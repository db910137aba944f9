/*
 * Download urgency; a higher ordinal means a more urgent request.
 */
package com.cyderix.cyderix.services.image;

public enum ImagePriority {
    LOW,
    NORMAL,
    HIGH
}

package com.cyderix.cyderix.data.managers;

/**
 * Its canonical name prefixes the mass message RPC tags.
 */
public class MassMessageTags {
}

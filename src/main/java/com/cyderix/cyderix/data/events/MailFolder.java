/*
 * Names mail folders by lowercase string keys. enumOf finds a folder ignoring case, so "INBOX" and
 * "inbox" both give INBOX, and it returns null otherwise.
 */
package com.cyderix.cyderix.data.events;

public enum MailFolder implements StringValued {
    INBOX("inbox"),
    UNREAD("unread"),
    SENT("sent"),
    TRASH("trash");

    public static MailFolder enumOf(String mailFolder) {
        for (MailFolder folder : MailFolder.values()) {
            if (folder.value.equalsIgnoreCase(mailFolder)) {
                return folder;
            }
        }

        return null;
    }

    private String value;

    MailFolder(String value) {
        this.value = value;
    }

    @Override
    public String stringValue() {
        return value;
    }
}

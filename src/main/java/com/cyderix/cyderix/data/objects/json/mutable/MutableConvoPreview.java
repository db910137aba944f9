/*
 * Keeps a local unread count over a parsed conversation preview. Once the count is incremented or
 * reset, getUnreadCount returns the local value instead of the parsed one.
 */
package com.cyderix.cyderix.data.objects.json.mutable;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.objects.json.ConvoPreview;

public class MutableConvoPreview extends ConvoPreview {

  private Integer unreadCount;

  public MutableConvoPreview(JsonObject jsonObject) {
    super(jsonObject);
  }

  public void incrementUnreadCount() {
    unreadCount = unreadCount == null ? 1 : unreadCount + 1;
  }

  public void resetUnreadCount() {
    unreadCount = 0;
  }

  @Override
  public Integer getUnreadCount() {
    return unreadCount == null ? super.getUnreadCount() : unreadCount;
  }
}

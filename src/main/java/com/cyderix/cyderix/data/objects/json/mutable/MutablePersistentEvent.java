/*
 * Lets a parsed persistent event be marked read locally. markAsRead stores false, and isUnread
 * returns that stored value, falling back to the parsed flag until the first call.
 */
package com.cyderix.cyderix.data.objects.json.mutable;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.objects.interfaces.MutableEvent;
import com.cyderix.cyderix.data.objects.json.PersistentEvent;

public class MutablePersistentEvent extends PersistentEvent implements MutableEvent {

  private Boolean isUnread;

  public MutablePersistentEvent(JsonObject jsonObject) {
    super(jsonObject);
  }

  @Override
  public void markAsRead() {
    isUnread = false;
  }

  @Override
  public Boolean isUnread() {
    return isUnread == null ? super.isUnread() : isUnread;
  }

}

/*
 * Wraps a parsed conversation preview with local overrides for the replied flag, the unread count
 * and the deleted flag. Each setter stores its value in its own field. Each getter returns that
 * field when it is non-null and otherwise the value the parent read from JSON, so passing null to
 * a setter brings the parsed value back.
 */
package com.cyderix.cyderix.data.objects.json.mutable;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.objects.json.ConversationPreview;

public class MutableConversationPreview extends ConversationPreview {

  private Boolean hasReplied;
  private Integer unreadCount;
  private Boolean isDeleted;

  public MutableConversationPreview(JsonObject jsonObject) {
    super(jsonObject);
  }

  public void setHasReplied(Boolean hasReplied) {
    this.hasReplied = hasReplied;
  }

  @Override
  public Integer getUnreadCount() {
    return unreadCount == null ? super.getUnreadCount() : unreadCount;
  }

  public void setUnreadCount(Integer unreadCount) {
    this.unreadCount = unreadCount;
  }

  @Override
  public Boolean getIsDeleted() {
    return isDeleted == null ? super.getIsDeleted() : isDeleted;
  }

  public void setIsDeleted(Boolean isDeleted) {
    this.isDeleted = isDeleted;
  }

  @Override
  public Boolean getHasReplied() {
    return hasReplied == null ? super.getHasReplied() : hasReplied;
  }
}

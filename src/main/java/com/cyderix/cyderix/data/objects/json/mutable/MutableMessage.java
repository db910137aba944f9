package com.cyderix.cyderix.data.objects.json.mutable;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.levels.MessageTrimLevel;
import com.cyderix.cyderix.data.objects.json.Message;

public class MutableMessage extends Message {

  private MessageTrimLevel obfuscation;

  public MutableMessage(JsonObject jsonObject) {
    super(jsonObject);
  }

  @Override
  public MessageTrimLevel getObfuscation() {
    return obfuscation == null ? super.getObfuscation() : obfuscation;
  }

  /**
   * Overrides the parsed level; it cannot be undone on this object.
   */
  public void unobfuscate() {
    obfuscation = MessageTrimLevel.NONE;
  }
}

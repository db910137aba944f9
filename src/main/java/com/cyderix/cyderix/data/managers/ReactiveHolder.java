/*
 * Stores the AddOnManager given at construction alongside a list of pending drawer card types that
 * starts out empty.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.data.drawercards.DrawerCardType;
import com.cyderix.cyderix.data.managers.reactive.AddOnManager;

import java.util.ArrayList;
import java.util.List;

public class ReactiveHolder {
   private AddOnManager manager;

   private List<DrawerCardType> pendingItems = new ArrayList<>();

   public ReactiveHolder(AddOnManager manager) {
      this.manager = manager;
   }

}

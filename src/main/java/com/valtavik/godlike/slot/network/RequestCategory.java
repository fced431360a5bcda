/*
 * Maps a request name to a button type through a category: login and spin give 2, shop_open and
 * mail_open give 1, and any other name gives 0; a null name throws.
 */
package com.valtavik.godlike.slot.network;

public class RequestCategory {
  public static int getRequestCategory(String requestName) {
    int category = -1;
    switch (requestName) {
      case "login":
        category = 0;
        break;
      case "spin":
        category = 1;
        break;
      case "mail_open":
        category = 3;
        break;
      case "shop_open":
        category = 2;
        break;
    }
    int buttonType = 0;
    switch (category) {
      case 2:
        buttonType = 1;
        break;
      case 3:
        buttonType = 1;
        break;
      case 0:
        buttonType = 2;
        break;
      case 1:
        buttonType = 2;
        break;
    }
    return buttonType;
  }
}

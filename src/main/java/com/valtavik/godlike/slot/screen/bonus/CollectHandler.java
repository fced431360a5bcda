/*
 * Empty interface: implementing it requires no methods and adds no behaviour.
 */
package com.valtavik.godlike.slot.screen.bonus;

public interface CollectHandler {
}

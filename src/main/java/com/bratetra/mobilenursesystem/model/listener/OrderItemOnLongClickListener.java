/*
 * Callback receiving the OrderItem whose entry was long-pressed, so the listener can act on it.
 */
package com.bratetra.mobilenursesystem.model.listener;

import com.bratetra.mobilenursesystem.model.entity.show.OrderItem;

/**
 * 用来监听医嘱条目的长按事件,需要传出OrderItem
 */
public interface OrderItemOnLongClickListener {
    void LongClick(OrderItem order);
}

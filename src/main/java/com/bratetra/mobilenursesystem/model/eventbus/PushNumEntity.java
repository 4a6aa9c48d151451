/*
 * Carries a single count, starting at 0, readable through the public field or its getter.
 */
package com.bratetra.mobilenursesystem.model.eventbus;

public class PushNumEntity {

   public int pushNumber = 0;

    public void setPushNumber(int pushNumber) {
        this.pushNumber = pushNumber;
    }

    public int getPushNumber() {
        return pushNumber;
    }
}

/*
 * Declares transfermMessage, a single callback that receives one String.
 */
package com.belleto.designerasistant.util;

public interface IBtnCallListener {
    public void transfermMessage(String message);
}

/*
 * Wraps a message to three quarters of the view width, and passing enabled as true to the second
 * constructor also makes the box never expire.
 */
package app.dialog;

import game.GameState;

public final class MessageBox extends TimedTextBox {

    public MessageBox(String message) {
        enabled = true;
        int wrapWidth = (GameState.viewWidthConst >> 2) * 3;
        parseText(message, wrapWidth);
    }

    public MessageBox(String message, boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            disableTimeout();
        }
        int wrapWidth = (GameState.viewWidthConst >> 2) * 3;
        parseText(message, wrapWidth);
    }
}

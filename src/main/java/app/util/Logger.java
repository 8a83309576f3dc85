/*
 * Logs exceptions and messages only while GameConfig.showMemory is set. Each text is wrapped to
 * GameState.viewWidthConst with the default font, and its lines are stored in
 * GameConfig.debugLines at errorIndex, which works as a scrolling buffer.
 */
package app.util;

import game.GameConfig;
import game.GameState;

public final class Logger {

    public static int errorIndex = 0;

    private static void shiftMessages() {
        // errorIndex climbs to the last slot and stays there, and from then on each new line drops
        // the oldest: with 5 slots, lines go to 0..4, then the array shifts up and index 4 is
        // reused.
        if (errorIndex >= GameConfig.debugLines.length - 1) {

            String messages[] = new String[GameConfig.debugLines.length];
            for (int i = 0; i < messages.length - 1; i++) {
                messages[i] = GameConfig.debugLines[i + 1];
            }
            GameConfig.debugLines = messages;
        } else {
            errorIndex++;
        }

    }

    public static final void logException(Exception exception) {
        if (GameConfig.showMemory) {
            // A null message adds no lines, but the stack trace still prints.
            if (exception.getMessage() != null) {

                String str[] = Utils.wrapText(GameConfig.defaultFont, exception.getMessage(), GameState.viewWidthConst);
                for (int i = 0; i < str.length; i++) {
                    GameConfig.debugLines[errorIndex] = str[i];
                    shiftMessages();
                }
            }
            exception.printStackTrace();
        }
    }

    public static final void logMessage(String message) {

        if (GameConfig.showMemory) {

            String str[] = Utils.wrapText(GameConfig.defaultFont, message, GameState.viewWidthConst);
            for (int i = 0; i < str.length; i++) {
                GameConfig.debugLines[errorIndex] = str[i];
                shiftMessages();
            }
            System.out.println(message);
        }
    }

}

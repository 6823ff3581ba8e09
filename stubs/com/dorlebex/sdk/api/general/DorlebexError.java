/*
 * Stand-in for the Dorlebex SDK's DorlebexError (com.dorlebex.sdk.api.general): what went wrong, as
 * text.
 */
package com.dorlebex.sdk.api.general;

public class DorlebexError {
    private final String message;

    public DorlebexError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}

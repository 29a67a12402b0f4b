/*
 * Callbacks a host activity provides for orientation, button visibility and finishing a puzzle;
 * MenuType picks the button set.
 */
package com.jalbeza.app.talkingpuppy.listeners;

public interface ActivityServices {

    void setActivityOrientation(int orientation, int puzzleNum);
    void updateButtonsVisibilty(MenuType menuType);
    void buttonsEatVisibility(int visibility);
    void finishPuzzle();

    public static enum MenuType {
        FULL, CLOSE_ONLY
    }
}

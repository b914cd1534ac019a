/*
 * Enumerates the game's lifecycle and screen states, from NEW through GAME_OVER.
 */
package com.dalnotix.org.cheeseslice.menu;

public enum GameState {
	NEW, INITIALIZED, LOADING, LOADED, PAUSED, PLAYING, LOAD_NEXT, LOAD_RETRY, MENU, LEVELS, FAILED, CHECKING_FAILED, WAITING_FOR_RESULT, CLEARED, NEXT, RETRY, HELP_SCREEN, GAME_OVER
}

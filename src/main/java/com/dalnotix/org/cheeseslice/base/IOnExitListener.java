/*
 * Callback interface with a single method, onExit, for exit notification.
 */
package com.dalnotix.org.cheeseslice.base;

public interface IOnExitListener
{
    void onExit();
}

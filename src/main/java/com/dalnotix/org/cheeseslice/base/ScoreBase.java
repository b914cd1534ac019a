/*
 * Abstract leaderboard entry exposing a display name, numeric result, rank and registration flag.
 */
package com.dalnotix.org.cheeseslice.base;

public abstract class ScoreBase {

    public ScoreBase(){}
    public abstract String getDisplayName();
    public abstract Double getResult();
    public abstract Integer getRank();
    public abstract boolean isUserRegistered();

}

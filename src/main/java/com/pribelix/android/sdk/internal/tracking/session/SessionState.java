package com.pribelix.android.sdk.internal.tracking.session;

/**
 * Whether the session end timer is running.
 */
public class SessionState {
    /**
     * False until a timer is started; only the setter changes it.
     */
    private boolean timerInProgress = false;

    public boolean isTimerInProgress() {
        return timerInProgress;
    }

    public void setTimerInProgress(boolean timerInProgress) {
        this.timerInProgress = timerInProgress;
    }
}

package com.sybevan.kamigamiapp.managers.programming;

/**
 * Any error found while loading or running a robot program.
 */
public class RobotProgramException extends Exception {
    public RobotProgramException(String message) {
        super(message);
    }

    /**
     * Keeps the original error when init wraps an unexpected exception.
     */
    public RobotProgramException(String message, Throwable cause) {
        super(message, cause);
    }
}

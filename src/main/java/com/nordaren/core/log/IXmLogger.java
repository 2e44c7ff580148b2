package com.nordaren.core.log;

/**
 * The camera core's logger; {} in a message stands for the next argument.<br>
 */
public interface IXmLogger {

    void log(String message);

    void log(String message, Object arg);

    void log(String message, Object arg1, Object arg2);

    /**
     * Any number of arguments, taken in order by the {} marks.
     */
    void log(String message, Object... args);
}

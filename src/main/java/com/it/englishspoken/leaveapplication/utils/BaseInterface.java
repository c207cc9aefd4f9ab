/*
 * Shared user-facing error messages; interface fields are implicitly public static final, so all
 * three are constants.
 */
package com.it.englishspoken.leaveapplication.utils;

public interface BaseInterface {

    String UNEXPECTED_RESPONSE = "Whoops! Something is happen unexpectedly. Response is not in proper format.";
    String EXCEPTION = "Whoops! Something is happen unexpectedly. Exception in data processing.";
    public static final String PARSING_ERROR = "Whoops! Something is happen unexpectedly. Exception in data parsing.";
}

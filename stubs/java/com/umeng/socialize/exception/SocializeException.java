/*
 * Stand-in for the Umeng social SDK, which no package registry serves: a plain sign-in and post
 * stand-in with only the members the app calls.
 */
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
    public SocializeException(String message) {
        super(message);
    }
}

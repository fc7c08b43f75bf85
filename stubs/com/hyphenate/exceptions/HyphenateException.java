// Stand-in for the chat SDK's HyphenateException: thrown when a message attribute is missing.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    public HyphenateException(String description) {
        super(description);
    }
}

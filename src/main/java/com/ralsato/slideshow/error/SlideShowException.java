/*
 * Unchecked exception carrying only a message; callers need not declare it.
 */
package com.ralsato.slideshow.error;

public class SlideShowException extends RuntimeException {

    public SlideShowException(String message) {
        super(message);
    }
}

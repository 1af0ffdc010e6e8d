/*
 * Stand-in for the ripple-effect library that lollipin's keyboard uses (not served here):
 * the listener that hears when a touch's ripple has ended.
 */
package com.andexert.library;

public interface RippleAnimationListener {
    void onRippleAnimationEnd();
}

package com.fa.touch.services;

/**
 * Shows the friend requests' text over other apps for a few seconds, as MainTicker does, then
 * removes it and stops.
 */
public class FriendshipTicker extends MainTicker {
}

package com.fa.touch.services;

/**
 * Shows a new message's preview over other apps for a few seconds, with the sender's round
 * picture when the "url" extra carries its style, as MainTicker does, then removes it and stops.
 */
public class MessageTicker extends MainTicker {
}

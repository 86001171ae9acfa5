package com.telnoto.leroymerlin.pdf;

/**
 * Handed to the PDF adapters; nothing reads the scroll speed from it.
 */
public class SpeedScrollListener {
}

package com.solrodex.sgp.common;

/**
 * Sound helper of the platform layer. The application only holds a field of this type; nothing
 * plays sound through it.
 */
public class SoundPlayer {
}

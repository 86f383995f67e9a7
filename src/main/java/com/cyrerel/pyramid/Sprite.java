/*
 * Declares an empty abstract base type with no members.
 */
package com.cyrerel.pyramid;

public abstract class Sprite {
}

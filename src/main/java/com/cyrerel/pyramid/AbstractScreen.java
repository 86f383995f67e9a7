/*
 * Declares an empty abstract base class with no fields or methods.
 */
package com.cyrerel.pyramid;

public abstract class AbstractScreen
{
}

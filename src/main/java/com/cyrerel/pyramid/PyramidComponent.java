/*
 * Declares an empty abstract class, with no fields and no methods.
 */
package com.cyrerel.pyramid;

public abstract class PyramidComponent
{
}

/*
 * Base checked exception with no members; the subclasses add an int error code.
 */
package com.evrivo.engine;

public class sldException extends Exception
{
}

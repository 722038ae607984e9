/*
 * A dictionary that returns its paired dictionary, which is of the same kind.
 */
package com.evrivo.engine;

public interface IPairDictionary extends IDictionary
{
  IPairDictionary getPair();
}

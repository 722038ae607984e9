/*
 * Mutable holder that sldPRC.getResource fills with one resource's bytes and size.
 */
package com.evrivo.engine;

public class sldResource 
{
    public int size;
    /**
     * Stays null until a loader fills it.
     */
    public byte[] data = null;
}

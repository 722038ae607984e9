package com.evrivo.engine;

/**
 * Receives what the engine produces: the runs of a translated article,
 * and the registration data that the protection reads and writes.
 */
public interface sldTranslatorListener
{
boolean translate(sldInfo info, sldTree tree, char[] text, int state, int count);

boolean getRegistrationData(int dictId, int[] data);

void saveRegistrationData(int dictId, int[] data);
}

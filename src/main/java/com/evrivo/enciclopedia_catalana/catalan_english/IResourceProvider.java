package com.evrivo.enciclopedia_catalana.catalan_english;

import java.io.IOException;
import java.io.InputStream;

/** Opens the resources that a ResourceServer serves: the body of a published name, and their type. */
public interface IResourceProvider {

    InputStream openResource(String name) throws IOException;

    String getMimeType();
}

/*
 * Parses a bundle's "HEAD" resource in one sequential pass: three ints, two shorts and a
 * zero-terminated name read with a limit of 128. The fields keep their defaults until open
 * succeeds.
 */
package com.evrivo.engine;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class sldBundleHeader {

    private int         HeaderSize;
    private int         BundleSign;
    private int         Version;
    private int         ComponentCount;
    private int         Reserved;
    private String      MarketingName;

    public void open(sldPRC prc) throws sldExceptionResource {
        sldResource tmp = new sldResource();
        prc.getResource(tmp, "HEAD", 0);

		DataInputStream dis;
		try {
			dis = new DataInputStream(new ByteArrayInputStream(tmp.data));
	        HeaderSize  =   HexUtils.readIntPrc(dis);
	        BundleSign  =   HexUtils.readIntPrc(dis);
	        Version     =   HexUtils.readIntPrc(dis);
	        ComponentCount= HexUtils.readShortPrc(dis);
	        // Read only to advance the stream to the name; the order of these reads is the record
	        // layout.
	        Reserved    =   HexUtils.readShortPrc(dis);
	        MarketingName=   HexUtils.readAsciizString(dis, 128);
		} catch (IOException e) {
			e.printStackTrace();
			throw new sldExceptionResource(sldConst.PRC_ERROR_CAN_READ_FILE);
		}

    }

    public int getHeaderSize() {
        return HeaderSize;
    }

    public int getBundleSign() {
        return BundleSign;
    }

    public int getVersion() {
        return Version;
    }

    public int getComponentCount() {
        return ComponentCount;
    }

    public String getMarketingName() {
        return MarketingName;
    }
}

/*
 * Reads fixed 8-byte component records from a "COMP" resource: an int component id at offset 0 and
 * an unsigned byte using state at offset 4, with the rest of each record not read.
 */
package com.evrivo.engine;

public class sldBundleComponent {

	int ComponentID;
	byte[]	   Reserved;
	int UsingState;

    private final static int SIZE_OF = 8;

	public int getComponentID() {
		return ComponentID;
	}

	public int getUsingState() {
		return UsingState;
	}

	public void open(sldPRC prc, int index) throws sldExceptionResource {
        sldResource tmp = new sldResource();
        // Loads the whole resource again on each call.
        prc.getResource(tmp, "COMP", 0);
        read(tmp.data, index);
	}

    private void read(byte[] data, int index) {
		int offset = 0;
        offset += index * SIZE_OF;
        ComponentID = HexUtils.readIntPrc(data, offset);
        UsingState  = HexUtils.readUnsignedByte(data, offset + 4);
    }


    /**
     * Loads the resource once; a slot stays null when it holds fewer records than count, e.g.
     * count 3 with 16 bytes fills slots 0 and 1 only.
     */
    public static sldBundleComponent[] openComponents(sldPRC prc, int count) throws sldExceptionResource {
        sldResource tmp = new sldResource();
        prc.getResource(tmp, "COMP", 0);


        sldBundleComponent[] res = new sldBundleComponent[count];

        for(int i = 0; i < count; i++) {
            if((i + 1) * SIZE_OF <= tmp.size) { // comp count may be > actual components in prc file
				res[i] =new sldBundleComponent();
				res[i].read(tmp.data, i);
			}
        }
        return res;
    }
}

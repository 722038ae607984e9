/*
 * Opens a bundle package through an sldPRC and reads its header, component table and "data"
 * resource. Registration checks a serial number and, for bundle registrations, uses the data
 * resource to save registration data for the base dictionary and for each dictionary listed in it.
 */
package com.evrivo.engine;

public class sldBundle implements IProtectedResource {

    private sldBundleHeader header = new sldBundleHeader();
    private sldBundleComponent[] components;
    private sldResource data;

    private sldPRC prc;
    private sldTranslatorListener[] translateLiseners;

	@Override
	public void open(String folder, String bundleName, sldTranslatorListener[] translateLiseners, sldPRC prc) throws sldExceptionResource {
        this.prc = prc;
        // The container must be open before the header, components and data are read from it.
        this.prc.open(folder, bundleName);

        header.open(this.prc);
		// The component count comes from the header, so the header is read first.
		components = sldBundleComponent.openComponents(this.prc, header.getComponentCount());

		this.translateLiseners = translateLiseners;
		data = new sldResource();
        this.prc.getResource(data,  "data", 0);
    }


	@Override
	public boolean registerSerialNumber(String aSerialNumber, String aPlatformStr) {

		boolean res = false;
        
        sldRegistration reg = new sldRegistration();
        
        if(reg.registerSerialNumber(aSerialNumber, aPlatformStr) && reg.isBundle()) {

			res = true;
			int[] rd = reg.getRegistrationData();

			// Relies on open having loaded data.
			int[] keys = reg.decodeKeyData(data.data, data.size);

			if(translateLiseners != null) {
				// Uses the second listener, so the array needs at least two entries.
				translateLiseners[1].saveRegistrationData(
						reg.getBaseDictID(),rd);

				// The key list ends at the first -1 or at the end of the array.
				for(int i = 0; i < keys.length && keys[i] != -1; i++) {
					int dictionaryID = reg.restoreDictID(head(keys[i]));
					// rd is reused, with its second element overwritten for each key.
					rd[1] = tail(keys[i]);
					translateLiseners[1].saveRegistrationData(
							dictionaryID, rd);
				}
			}
        }
        return res;
    }

    /**
     * Swaps the two bytes of the low 16 bits, e.g. 0x7856 becomes 0x5678; tail does the same for
     * the high 16 bits, so key 0x34127856 gives head 0x5678 and tail 0x1234.
     */
    private static final int head(int x) {return ((x & 0x00FF) << 8) | ((x & 0xFF00)  >> 8);}
    private static final int tail(int x) {return head(x >>> 16);}

    public String getName() {
        return header.getMarketingName();
    }

    public int getComponentCount() {
        return header.getComponentCount();
    }

    public sldBundleComponent getComponent(int i) {
        return components[i];
    }

    public sldBundleComponent[] getComponents() {
        return components;
    }

	@Override
	public void close() throws sldExceptionResource {
		if(prc!=null) {
			prc.close();
        }
    }

	/* (non-Javadoc)
	 * @see com.evrivo.engine.IProtectedResource#initProtection()
	 */
	@Override
	public void initProtection() {
    	//no protection
	}

	/* (non-Javadoc)
	 * @see com.evrivo.engine.IProtectedResource#saveRegistration()
	 */
	@Override
	public void saveRegistration() {
    	//no protection
	}
}

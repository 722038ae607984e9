package com.evrivo.morphology;

import com.evrivo.engine.sldConst;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldPRC;
import com.evrivo.engine.sldResource;

/**
 * Joins all numbered rule set resources into one sldResource. open probes indexes 0, 1, 2 and so
 * on with a null target until the lookup fails with PRC_ERROR_RESOURCE_NOT_FOUND. It then loads
 * each found block in order and appends it at the running offset. The first allocation is the
 * first block's size times the block count, and the buffer grows only when a later block does not
 * fit.
 */
public class RuleSet {

	private sldResource data;
	private sldPRC prc;

	public void open(sldPRC prc) throws sldExceptionResource {
		this.prc = prc;
		int count = 0;
		int offset=0;
		sldResource res=new sldResource();
		while(true){
			int lastElm=count++;
		try {
			 prc.getResource(null, IMorphology.MORPHODATA_RES_RULESSET,
					lastElm);
		} catch (sldExceptionResource e) {
			// 516: no more rule set resources
			if (e.getErrorCode() != sldConst.PRC_ERROR_RESOURCE_NOT_FOUND)
				throw e;
			for (int i = 0; i < lastElm; i++) {
			prc.getResource(res, IMorphology.MORPHODATA_RES_RULESSET,
						i);
				byte[] newdata;
				if(data==null){
					data=new sldResource();
					newdata=new byte[res.size*lastElm];
				}
				else {
					if(data.data.length-offset<res.size){
						newdata=new byte[offset+res.size];
						System.arraycopy(data.data, 0, newdata, 0, offset);
					}
					else {
						newdata=data.data;
					}
				}
				System.arraycopy(res.data, 0, newdata, offset, res.size);
				data.data=newdata;
				data.size+=res.size;
				offset+=res.size;
			}
			
			break;
			}
		}
			
	}

	/**
	 * Returns null when open found no rule set resources or has not been called.
	 */
	public sldResource getData() {
		return data;
	}
}

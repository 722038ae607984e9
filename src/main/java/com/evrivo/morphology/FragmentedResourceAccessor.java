package com.evrivo.morphology;

import com.evrivo.engine.sldConst;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldPRC;
import com.evrivo.engine.sldResource;
import com.evrivo.morphology.ctypes.CObject;
import com.evrivo.morphology.ctypes.CReference;

import java.io.IOException;

/**
 * Reads typed records out of resources split into numbered blocks. Subclasses map a record index
 * to a block number, a resource type and an index inside that block. get loads the block through
 * the sldPRC given to open and caches only that one block, reloading it whenever the block number
 * changes. It then reads the record as the class passed to the constructor, so open must be called
 * before get.
 */
public abstract class FragmentedResourceAccessor {
	private Class clazz;
	private sldResource data;
	private sldPRC prc;
	private int currentBlock;

	protected FragmentedResourceAccessor(Class resClass) {
		this.clazz= resClass;
	}
	
    public void open(sldPRC prc) throws sldExceptionResource {
		currentBlock=0;
		data=null;
		this.prc = prc;
		init(prc);
	}

    protected void init(sldPRC prc) throws sldExceptionResource {
    }
	protected abstract int getResource(int index);

	protected abstract String getResourceType();

	protected abstract int getResourceIndex(int index);

	public CObject get(int index) throws sldExceptionResource{
		int resource=getResource(index);
		if(data==null||(resource!=currentBlock)){
			currentBlock=resource;
			if(data==null){
				data=new sldResource();
			}
			prc.getResource(data, getResourceType(),currentBlock);
		}
		CReference result=new CReference();
		result.setReferencedClass(clazz);
		result.setReferenceValue(getResourceIndex(index));
		try {
			return result.readReferencedValue(data.data,0,data.size);
		} catch (IOException e) {
			e.printStackTrace();
			throw new sldExceptionResource(sldConst.PRC_ERROR_CAN_READ_FILE);
		}
	}

}

/*
 * Reads a bit stream, most significant bit first, stored in numbered resource blocks of one type.
 * CurChr holds the unread bits of the current byte left-aligned, Bit counts them, and Offset
 * points past that byte. getNextByte loads the next block when Offset passes the block end.
 * getCurPos and goTo convert to and from an absolute bit position assuming BLOCKSIZE bytes per
 * block, and Cache stores one such position.
 */
package com.evrivo.engine;

public class sldStream {

	private sldPRC prc;
	private sldResource res;
	private String resType;
	private int resIndex;
	private int BLOCKSIZE;
	public int Bit; //- bit count left to read in the byte
	public byte CurChr; //current byte
	private int Offset;
	private int Cache;


	public sldStream(){
		resIndex = -1;
		BLOCKSIZE = 32768;
		Offset = 0;
	    Bit = 0;
	    CurChr = 0;
	    Cache = 0;
	}
	
	
	public void open(sldPRC prc, String type) {
		resType = type;
		resIndex = -1;
		this.prc = prc;
		res = new sldResource();
	}

		
	public int getData(int size) throws sldExceptionResource {

	    int data = 0;
	    
	    while (size != 0) {
	        if (size - Bit <= 0){
	            // e.g. with Bit 2, CurChr 0xC0 and next byte 0xE0, getData(5) first ORs 0xC0>>3 =
	            // 24, loads the byte, then ORs 0xE0>>5 = 7, giving 31.
	            data |= (CurChr & 0xFF) >> (8 - size);
	            Bit -= size;
	            CurChr <<= size;
	            break;
	        }
	        if (size < 8)
	            data |= (CurChr & 0xFF) >> (8 - size);
	        else
	            data |= (CurChr & 0xFF) << (size - 8);
	        size -= Bit;
	        CurChr = 0;
	        getNextByte(); 
	    }
	   
	    return data;
	}


	public void move(int size) throws sldExceptionResource {
	    int i, a;
	    a = (8 - Bit);
	    i = (size + a) >> 3;
	    a = (size + a) & 7;
	    // Offset already points past the current byte, hence i - 1; skipping 10 bits with Bit 3
	    // lands in the next byte and leaves Bit 1.
	    Offset += i - 1;
	    
	    if (Offset >= res.size) {
	    	i = ((Offset) / res.size);	
	        Offset %= res.size;	
	        resIndex += i;
	        prc.getResource(res, resType, resIndex);
	    }
	    CurChr = (byte)((res.data[Offset++] << a) & 0xFF);
	    Bit = 8 - a;
	}
	
	public byte getNextByte() throws sldExceptionResource {

	    if (Offset >= res.size) {
	        prc.getResource(res, resType, ++resIndex);
	        Offset = 0;
	    } 
	    CurChr = res.data[Offset++];
	    Bit = 8;
	    return CurChr;

	}

	public void saveToCache() {
	    setCache(getCurPos());
	}
	
	public int getCurPos() {
	    return (resIndex * BLOCKSIZE + Offset) * 8 - Bit;
	}

	public int getCache() {
	    return Cache;
	}

	public void setCache(int pos) {
	    Cache = pos;
	}

	public void goTo(int pos) throws sldExceptionResource {
	 
	    int i, l;
	    i = (pos >> 3);
	    l = (pos & 7);

	    Offset = i % BLOCKSIZE;
	    if (i / BLOCKSIZE != resIndex) {
	        resIndex = i / BLOCKSIZE;
	        prc.getResource(res, resType, resIndex);
	    }
	    CurChr = (byte) ((res.data[Offset++] << l) & 0xFF);       
	    Bit = 8 - l;
	}
	
	

}

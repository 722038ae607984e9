package com.evrivo.engine;

/**
 * Serial number registration class
 */
public class sldRegistration {
    private int BaseDictID;
    private boolean bundle;
    private int[] registrationData;

    /**
     * Parse serial number and store registration data if it is correct
     * @param aSerialNumber
     * @param aPlatformStr
     * @return registration success flag
     */
    public boolean registerSerialNumber(String aSerialNumber, String aPlatformStr) {
        boolean result = true;
        char[] wCRC = new char[1];
        char[] wIndexLow = new char[1];
        char[] CRC_BaseDictionary = new char[8];
        int[] first_dword = new int[2];

        // Accepted shape is 24 chars: a 2-char platform prefix equal to aPlatformStr, a 4-char ID,
        // then three 5-char groups after '-' at 6, 12 and 18. Any mismatch returns false before
        // any field is touched.
        if ((aPlatformStr == null) || (aSerialNumber == null)
                || (aSerialNumber.length() != 24)
                || (aPlatformStr.length() != 2)
                || (aSerialNumber.charAt(0) != aPlatformStr.charAt(0))
                || (aSerialNumber.charAt(1) != aPlatformStr.charAt(1))
                || (aSerialNumber.charAt(6) != '-')
                || (aSerialNumber.charAt(12) != '-')
                || (aSerialNumber.charAt(18) != '-')) {
            return false;
        }

        BaseDictID = 0; //aSerialNumber[2..5] - ASCII Base Dictionary ID
        for (int i=0; i<4; i++)
        {
            char ch = (char) (aSerialNumber.charAt(2+i) & 255);
            // Packs chars 2..5 big-endian: char 2 lands in bits 24..31, char 5 in bits 0..7.
            // BaseDictID keeps this value even if the signature check later fails.
            BaseDictID |= (ch << 32-8*(i+1));
        }

        //aSerialNumber[7..11] + aSerialNumber[13..17] +aSerialNumber[19..23] - ASCII decimal presentation of serial key
        String szNumbers = aSerialNumber.substring(7, 7+5).concat(aSerialNumber.substring(13, 13+5).concat(aSerialNumber.substring(19, 19+5)));
        // The 15 digit chars become an 8-byte number, one byte per char, lowest byte first.
        Decimal2Long(szNumbers.getBytes(), szNumbers.length(), CRC_BaseDictionary, 8);

        first_dword[0] = 0;
        first_dword[1] = 0;

        // Bytes 0..3 form first_dword[0] and bytes 4..7 form first_dword[1], both little-endian.
        for (int i=0; i<4; i++)
            first_dword[0] |= (CRC_BaseDictionary[i]&255) << i*8;

        for (int i=0; i<4 ; i++)
            first_dword[1] |= (CRC_BaseDictionary[i+4]&255) << i*8;

        // Even bits of the high dword go to wCRC and odd bits to wIndexLow, 16 bits each.
        CRCAndIndexDemix(first_dword[1], wCRC, wIndexLow); //wCRC signature, wIndexLow - index
        first_dword[1]=(int)wIndexLow[0];
        // The subtraction wraps in int arithmetic. It must follow the index replacement, because
        // the signature below covers these recovered values.
        first_dword[0] = first_dword[0] - QuasiCRC32(first_dword[1]);

        //Now calculating signature over the first 7 characters and both dwords
        char dwTmp = '\u985e';
        // dwTmp is a char, so the running sum wraps at 65536.
        for (int i=0; i<7; i++) {
            dwTmp += CRCcount(aSerialNumber.charAt(i));
        }

        for (int i=0; i<4; i++) {
            dwTmp += CRCcount((char)((first_dword[0] >>> i*8)&255));
        }

        for (int i=0; i<4; i++) {
            dwTmp += CRCcount((char)((first_dword[1] >>> i*8)&255));
        }
        // Only 9 bits survive, so a wCRC above 511 can never match.
        dwTmp = (char)(0xFFFF & (dwTmp & 511));
        if (wCRC[0] != dwTmp) {
            // Invalid serial number
            return false;
        }

        // Bits 25..31 of dword 0 go to bits 16..22, bits 9..16 go to bits 8..15, and the index low
        // byte gives bits 0..7.
        int dwNumber =  ((first_dword[0] & 0xFE000000) >>> 9) |
                ((first_dword[0] & 0x0001FE00) >>> 1) |
                (first_dword[1] & 0x000000FF);

        // Bits 17..24 go to bits 8..15 and bits 1..8 go to bits 0..7. With bit 0 as the bundle
        // flag, every bit of dword 0 is used once.
        char HASH = (char) (((first_dword[0] & 0x01FE0000) >>> 9) |
                ((first_dword[0] & 0x000001FE) >>> 1));

        bundle = (first_dword[0]& 0x00000001) != 0; //lowest bit - bundle flag

        // Only assigned after a valid signature, so it stays null until a registration succeeds.
        registrationData = new int[3];
        registrationData[0] = dwNumber;
        registrationData[1] = (int)HASH; //key salt
        registrationData[2] = 0x12C;
        return result;
    }

    public int getBaseDictID() {
        return BaseDictID;
    }

    public boolean isBundle() {
        return bundle;
    }

    /**
     * Returns the field itself, or null before a successful registration.
     */
    public int[] getRegistrationData() {
        return registrationData;
    }

    /**
     * Decode key data using valid registration information
     * @param data
     * @param size
     * @return decoded data
     */
    int[] decodeKeyData(byte[] data, int size) {
        // Requires a successful registerSerialNumber, otherwise registrationData is null.
        int key = QuasiCRC32(registrationData[1]);
        // size/4 rounds down, so up to 3 trailing bytes are ignored.
        int[] res = new int[size/4];
        decrypt(key, data, 0, res);
        return res;
    }
    /**
     * Decrypt data using passed key value
     * @param hEnc - key value
     * @param data - encrypted data
     * @param offset  - source data offset
     * @param result - destination data array
     * @return next key value
     */
    int decrypt(int hEnc, byte[] data, int offset, int[] result) {
        // A zero key leaves result untouched and returns 0.
        if (hEnc != 0) {
            int dwKey = hEnc;
            for (int i=0; i<result.length; i++) {
                // Each word's key chains from the previous key plus its position. The returned key
                // lets the caller continue the chain on the next block.
                dwKey = QuasiCRC32(i+dwKey);
                result[i] = HexUtils.readInt(data, i*4+offset);
                result[i] -= dwKey;
            }
            hEnc = dwKey;
        }
        return hEnc;
    }
    /**
     * Convert encoded 16 bit short dictionary code to a 32 bit value
     * made of its four hex digits in ASCII form.
     * @param shortDictID - encoded dictionary short ID.
     * @return restored dictionary ID
     */
    int restoreDictID(int shortDictID) {
        byte[] buf = new byte[4];
        for(int i=0; i<4; i++) {
            // Example: 0x1A2F becomes the ASCII bytes '1','A','2','F'.
            byte x = (byte)((shortDictID>>12-i*4) & 0xf);
            if (x < 10)
                buf[i] = (byte)(x + (int) ('0'));
            else
                buf[i] = (byte)(x - 10 + (int) ('A'));
        }
        return HexUtils.readIntPrc(buf, 0);
    }

    /**
     * Convert decimal number (ASCII presentation) to an array of bytes stored in chars. The first element of the array corresponds to the low part of the number
     * @param str string with decimal number, most significant digit in str[0]
     * @param str_len length of str
     * @param d_array output number, one byte per element
     * @param d_array_len length of d_array
     */
    private void Decimal2Long (byte[] str, int str_len, char[] d_array, int d_array_len)
    {
        // Cleared first because digits are accumulated into existing contents.
        for (int i=0; i<d_array_len; i++)
            d_array[i] = 0;
        // Digits are folded from last to first, so str[0] ends up least significant: "12" yields
        // 21.
        for (int k=str_len-1; k>=0 ; k--)
        {
            int next = str[k]-(int)'0';
            int shift=0;
            for (int i=0; i<d_array_len;i++)
            {
                int dig = d_array[i]*10;
                dig += shift+next;
                next=0;

                // A carry out of the last element is dropped, so larger values wrap.
                shift = dig >> 8;
                d_array[i] = (char)(dig & 255);
            }
        }
    }
    /**
     * CRC16 and Index demix
     * @param Mix - mix value
     * @param CRC - array to store CRC
     * @param Index - array to store Index
     */
    private void CRCAndIndexDemix(int Mix, char CRC[], char Index[])
    {
        int  Mask = 0x1;
        CRC[0] = 0;
        Index[0] = 0;

        for (char i=0;i<16;i++)
        {
            // Example: Mix bit 0 becomes CRC bit 0, bit 1 becomes Index bit 0, and bit 2 becomes
            // CRC bit 1.
            CRC[0] |= (Mix & Mask) >> i;
            Mask = Mask << 1;
            Index[0] |= (Mix & Mask) >> (i + 1);
            Mask = Mask << 1;
        }
    }

    /**
     * CRC32 transform
     * @param n
     * @return transformed value
     */
    private int QuasiCRC32(int n) {
        int crc = n;
        int c = 10;

        // >>> keeps the sign bit from spreading over the ten rounds.
        while (c > 0) {
            if ((crc & 0x00000001) != 0)  /* right-shift & test if 1 */
                crc = (crc >>> 1) ^ 0xEDB85364;
            else
                crc >>>= 1;
            c--;
        }

        return crc;
    }

    char CRCcount(char iByte)
    {
        char i;
        for (i=0; i<8; i++)
        {
            if ((iByte & 1) != 0)
            {
                iByte = (char)(0xFFFF & ((iByte >> 1) ^ 0x3DB5));
            }
            else
            {
                iByte = (char)(iByte >> 1);
            }
        }
        return iByte;
    }

}

/*
 * Reads values in little-endian order from a byte array through a single cursor, m_ipos; each
 * getter moves the cursor past the bytes it used. Reads past the end throw from the array access.
 */
package com.fenvalio.maps.offline.DownLoaded;

import java.io.UnsupportedEncodingException;

public class ByteArrayParse {
	byte[] m_data;
	int m_ipos;
	
	public ByteArrayParse(byte[] data) {
		m_data = data;
		m_ipos = 0;
	}
	
	public short GetShort() {
		// Low byte first: bytes 0x34, 0x12 give 0x1234, and the cursor moves by 2.
		short value = (short) ((m_data[m_ipos] & 0xFF) + (m_data[m_ipos+1] & 0xFF) * 0x100);
		m_ipos += 2;
		return value;
	}
	
	public byte GetByte() {
		m_ipos += 1;
		return m_data[m_ipos-1];
	}
	
	public void GetByte( byte[] szDest, int nLen ){
		for(int i=0; i<nLen; i++){
			szDest[i] = m_data[m_ipos++];
		}
	}

	public int Getint() {
		int value = m_data[m_ipos++] & 0xFF;
		value += (m_data[m_ipos++] & 0xFF) << 8;
		value += (m_data[m_ipos++] & 0xFF) << 16;
		value += (m_data[m_ipos++] & 0xFF) << 24;

		return value;
	}

	public float GetFloat() {
		int accum = (m_data[m_ipos+3] & 0xFF) << 24;
		accum += (m_data[m_ipos+2] & 0xFF) << 16;
		accum += (m_data[m_ipos+1] & 0xFF) << 8;
		accum += m_data[m_ipos] & 0xFF;

		m_ipos += 4;
		return Float.intBitsToFloat(accum);
	}

	/**
	 * Decodes up to nLen bytes as GB2312, stopping at the first zero byte, but always advances by
	 * nLen so fixed-width fields stay aligned: an 8-byte field holding "1.0" and a zero returns
	 * "1.0" and moves the cursor by 8.
	 */
	public String GetString(int nLen) {
		String strDestContent = null;
		
		int len = GetStringLen(m_data, nLen);
		
		try {
			strDestContent = new String(m_data, m_ipos, len, "gb2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		m_ipos += nLen;

		return strDestContent;
	}

	private int GetStringLen(byte[] string, int nLen) {
		int iStrLen = 0;
		for (int i = 0; i < m_data.length; i++) {
			if (m_data[m_ipos + i] == 0x00)
			{
				break;
			}
			iStrLen++;
			
			if (iStrLen >= nLen) {
				iStrLen = nLen;
				break;
			}
		}
		
		return iStrLen;
	}
	
	/**
	 * nLen counts bytes, so it reads nLen/2 UTF-16LE units (256 gives 128 chars). The unused zero
	 * chars in the array are removed by trim().
	 */
	public String GetUnicodeString(int nLen) {
		char[] str = new char[nLen];
		int i = 0, len = 0;
		while( len < nLen ){
			str[i] = (char) GetShort();
			i++;
			len += 2;
		}
		return String.copyValueOf(str).trim();
	}

}

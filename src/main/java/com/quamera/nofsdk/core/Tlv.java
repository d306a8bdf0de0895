package com.quamera.nofsdk.core;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * This class is used to perform TLV decoding / encoding.
 */
public final class Tlv {

	public static final int ZERO = 0;

	public KeyType tag;
	public byte[] value;

	/**
	 * Copy constructor for Tlv.
	 *
	 * @param origTlv Tlw
	 */
	public Tlv(final Tlv origTlv) {
		super();
		tag = origTlv.tag;
		// copy value, if available
		final byte[] valueBuffer = origTlv.getValue();
		if (valueBuffer != null) {
			value = new byte[valueBuffer.length];
			System.arraycopy(valueBuffer, 0, value, 0, valueBuffer.length);
		}
	}

	/**
	 * Get value in byte[] format.
	 *
	 * @return byte[]
	 */
	public byte[] getValue() {
		return value;
	}

	/**
	 * Encode value into Hex string.
	 *
	 * @return String
	 */
	public String getValueHex() {
		return value != null ? HexUtil.bytesToHex(value) : "";
	}

	/**
	 * This function TLV encodes the element of this class.
	 *
	 * @return String Tlv
	 */
	public String encode() {
		int sublen = ZERO;
		String result = "";

		final StringBuilder sb = new StringBuilder();
		sb.append(tag.id);

		if (value.length <= 0x7F) {
			sublen = 0; // short form
		} else if (value.length <= 0xFF) {
			sublen = 1;
		} else if (value.length <= 0xFFFF) {
			sublen = 2;
		} else if (value.length <= 0xFFFFFF) {
			sublen = 3;
		}
		if (sublen == 0) { // short length
			result = evenLength(Integer.toHexString(value.length));
		} else { // long length form
			switch (sublen) {
				case 1:
					result = "81";
					break;
				case 2:
					result = "82";
					break;
				case 3:
					result = "83";
					break;
				case 4:
					result = "84";
					break;
			}
			result = StringBuilderFactory.newBuilder(result).append(evenLength(Integer.toHexString(value.length)))
					.toString();
		}
		sb.append(result);
		sb.append(HexUtil.bytesToHex(value));
		return sb.toString();
	}

	/**
	 * This is the toString personalized for this class.
	 *
	 * @return String TLV
	 */
	@Override
	public String toString() {
		return StringBuilderFactory.newBuilder("TLV{id=").append(tag.id).append("[").append(tag.name)
				.append("], data=").append(HexUtil.bytesToHex(value)).append('}').toString();
	}

	/**
	 * Pads a hex value with a leading zero when it has an odd length.
	 *
	 * @param inH String hex value
	 * @return String
	 */
	public static String evenLength(final String inH) {
		if (inH.length() % 2 == 1) {
			return StringUtils.combine("0", inH);
		}
		return inH;
	}

	/**
	 * This function puts parsed out values in tag:length;value
	 *
	 * @param id                   String TLV id
	 * @param length               int length (in bytes)
	 * @param byteArrayInputStream ByteArrayInputStream
	 */
	public void readValue(final String id, final int length, final ByteArrayInputStream byteArrayInputStream) {
		this.tag = KeyType.fromHex(id);
		this.value = new byte[length];
		try {
			final int s = byteArrayInputStream.read(this.value);
			if (s != length) {
				SdkLogger.logError("com.quamera.nofsdk.o.k1", "TLV0001( " + s + ", " + length + ")");
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Constructor for a new Tlv.
	 */
	public Tlv() {
		super();
	}

	/**
	 * This method will decode TLV into a byte[] value.
	 *
	 * @param byteArrayInputStream ByteArrayInputStream
	 */
	public void decode(final ByteArrayInputStream byteArrayInputStream) {
		boolean longForm = false;
		byte[] tagBuf = new byte[1];
		byte[] lenBuf = new byte[1];
		try {
			int readBytes = byteArrayInputStream.read(tagBuf);
			if (readBytes != 1) {
				SdkLogger.logError("com.quamera.nofsdk.o.k1", "TLV0001( " + readBytes + ", 1)");
			}
			// check for a two-byte tag
			if ((tagBuf[0] & 31) == 31) {
				longForm = true;
			}
			// read next byte
			String tagHex = HexUtil.bytesToHex(tagBuf);
			if (longForm) {
				readBytes = byteArrayInputStream.read(lenBuf);
				if (readBytes != 1) {
					SdkLogger.logError("com.quamera.nofsdk.o.k1", "TLV0001( " + readBytes + ", 1)");
				}
				tagHex += HexUtil.bytesToHex(lenBuf);
			}
			tag = KeyType.fromHex(tagHex);
			// get length
			int length = 0;
			readBytes = byteArrayInputStream.read(tagBuf);
			if (readBytes != 1) {
				SdkLogger.logError("com.quamera.nofsdk.o.k1", "TLV0001( " + readBytes + ", 1)");
			}
			if ((tagBuf[0] & 128) != 0) {
				if ((tagBuf[0] & 255) == 129) {
					readBytes = byteArrayInputStream.read(tagBuf);
					if (readBytes != 1) {
						SdkLogger.logError("com.quamera.nofsdk.o.k1", "TLV0001( " + readBytes + ", 1)");
					}
					length = tagBuf[0] & 255;
				} else if ((tagBuf[0] & 255) == 130) { // long form, 2 bytes
					readBytes = byteArrayInputStream.read(tagBuf);
					if (readBytes != 1) {
						SdkLogger.logError("com.quamera.nofsdk.o.k1", "TLV0001( " + readBytes + ", 1)");
					}
					readBytes = byteArrayInputStream.read(lenBuf);
					if (readBytes != 1) {
						SdkLogger.logError("com.quamera.nofsdk.o.k1", "TLV0001( " + readBytes + ", 1)");
					}
					length = Integer.parseInt("" + HexUtil.byteToHex(tagBuf[0]) + HexUtil.byteToHex(lenBuf[0]), 16);
				} else if ((tagBuf[0] & 255) == 131) { // long form, 3 bytes
					final byte[] len3Buf = new byte[3];
					readBytes = byteArrayInputStream.read(len3Buf);
					if (readBytes != 3) {
						SdkLogger.logError("com.quamera.nofsdk.o.k1", "TLV0001( " + readBytes + ", 3)");
					}
					length = ((len3Buf[0] & 255) << 16) | ((len3Buf[1] & 255) << 8) | (len3Buf[2] & 255);
				}
			} else { // short form
				length = tagBuf[0] & 255;
			}
			readValue(tag.id, length, byteArrayInputStream);
		} catch (IOException e) {
		}
	}
}

/*
 * Encodes bytes to Base64 text with a space after every 15 full groups, and decodes such text back
 * while skipping whitespace between groups. encode handles whole three-byte groups, then pads a
 * one- or two-byte tail with '='. decodeTo reads four characters at a time through decodeChar and
 * stops at the first padding character.
 */
package com.belrerix.ekuaibao.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64 编解码, 编码结果每15组(60个字符)后插入一个空格
 */
public class Base64Codec{
    //Base64 编码索引的ACSII值
    private final static char ALPHABET[] ="ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    /**
     * 组块编码
     * @param data  字节数组
     * @return   64个基本的字符的字符串, 每15组之后用空格分隔
     */
    public static String encode(byte data[]){    	
    	int offset = 0;
        int tail_len = data.length;
        // Subtracting 3 keeps the loop running only while three bytes remain. For 5 bytes, length
        // is 2, so the loop handles offset 0 to 2 and stops at 3, leaving two bytes for the one
        // '=' branch.
        int length = tail_len - 3;
        int group_size = 0;  //已输出的组数, 满15组加一个空格
        StringBuffer sb = new StringBuffer(data.length * 3 / 2);  //初始容量一般不会超出
        while (offset <= length){
            int d1 = data[offset++] & 0xFF, d2 = data[offset++] & 0xFF, d3 = data[offset++] & 0xFF;
            int b1 = (d1 << 16) | (d2 << 8) | d3;
            sb.append(ALPHABET[(b1 >> 18) & 0x3F]).append(ALPHABET[(b1 >> 12) & 0x3F])
              .append(ALPHABET[(b1 >> 6) & 0x3F]).append(ALPHABET[b1 & 0x3F]);
		    // Post-increment compares the count before adding, so the space follows the 15th
		    // group. When the input is a multiple of 45 bytes, the result ends in a space.
		    if(group_size++ >= 14) {	
		    	sb.append(" ");
		        group_size = 0;
		    }        
        }
        //处理剩下的字节
        if (offset == data.length - 2) {
            int d1 = data[offset++] & 0xFF, d2 = data[offset] & 0xFF;
            int b1 = (d1 << 16) | (d2 << 8);
            sb.append(ALPHABET[(b1 >> 18) & 0x3F]).append(ALPHABET[(b1 >> 12) & 0x3F])
              .append(ALPHABET[(b1 >> 6) & 0x3F]).append("=");
        }else if (offset == data.length - 1){
            int d1 = data[offset] & 0xFF;
            int b1 = (d1 << 16);
            sb.append(ALPHABET[(b1 >> 18) & 0x3F]).append(ALPHABET[(b1 >> 12) & 0x3F])
              .append("==");
        }
        return sb.toString();
    }
  
   
    /**
     * 解码, 返回字符在ALPHABET中的索引值(来自Base64 Index Table), '=' 返回0, 非法字符抛出异常
     */
    private static int decodeChar(char cd){
		int d = 0;
		if (cd >= 'A' && cd <= 'Z') {
			d = cd - 65;  //0~25
		} else if (cd >= 'a' && cd <= 'z') {
			d = 26 + (cd - 97);  //26~51
		} else if (cd >= '0' && cd <= '9') {
			d = 26 + 26 + (cd - 48);  //52~61
		} else {
			switch(cd){
				case '+':
					d = 62;break;
				case '/':
					d = 63;break;
				case '=':
					d = 0;break;
				default:
					throw new RuntimeException("unexpected code: " + cd);
			}
		}
		
		return d;
    }

    /**
     * Decodes a BASE64 encoded stream to a byte array.
     */
    public static byte[] decode(final String base64Data) {
    	ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            decodeTo(base64Data, out);
        } catch (IOException e) {
            throw new RuntimeException();  //实际上, out流对象不会有异常
        }
        byte[] decodedData = out.toByteArray();
        try {
            out.close();
        } catch (IOException ex) {
            System.err.println("Error while decoding BASE64: " + ex.toString());
        }
        return decodedData;
    }


    private static void decodeTo(String base64Data, OutputStream out) throws IOException {
		int i = 0;
		int length = base64Data.length();
		while(true){
			while(i < length && base64Data.charAt(i) <= ' ') i++;  // 跳过每组前的空格等不可识别字符
			if(i == length) break;

           // Each group needs four characters, or charAt throws StringIndexOutOfBoundsException.
           // For QQ== the group is 16<<18, the first byte written is 0x40, and the '=' at i+2
           // stops decoding after that one byte.
           int group = (decodeChar(base64Data.charAt(i)) << 18) + (decodeChar(base64Data.charAt(i+1)) << 12)
			    	+(decodeChar(base64Data.charAt(i+2)) << 6)+ decodeChar(base64Data.charAt(i+3));
			out.write((group>>16)&0xFF);

			if(base64Data.charAt(i+2) == '=') break;
			out.write((group>>8)&0xFF);
			if(base64Data.charAt(i+3) == '=') break;
			out.write(group&0xFF);
			i += 4;
		}
	}
}

/*
 * Returns the MD5 digest of a string as lowercase hexadecimal, 32 characters for the 16 digest
 * bytes, or an empty string if the digest cannot be computed.
 */
package com.norbero.commom;

import java.security.MessageDigest;

public class MD5Utils {

    /*创建MD5加密的方法*/
    public static String getMd5(String text) {
        try {
            //1，创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");

            //2,将消息变成byte数组，参数键入你要MD5加密的字符串。
            byte[] bytes = text.getBytes();

            //3,计算后获得字节数组,这就是那128位了
            byte[] digest = messageDigest.digest(bytes);

            //4,把每一个byte做一个与运算 0xff;
            StringBuilder stringBuilder=new StringBuilder();
            for (byte b : digest) {
                //与运算
                int i = b & 0xff;
                //转为16进制字符串，不够两位就补0
                String hexString = Integer.toHexString(i);
                // Integer.toHexString drops leading zeros, so a byte of 0x0a gives "a" and needs
                // the padding 0 to stay two characters wide.
                if(hexString.length()<2){
                    stringBuilder.append(0);
                }
                stringBuilder.append(hexString);
            }

            return stringBuilder.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}

/*
 * Holds one public byte array. The getter and setter pass the same array reference, so the array
 * is shared, not copied.
 */
package com.huawei.support.mobile.common.entity;

/**
 * 生成IV唯一标识
 */
public class IvPartInfoByte
{
    public byte[] ivPartInfoByte;

    public byte[] getIvPartInfoByte()
    {
        return ivPartInfoByte;
    }

    public void setIvPartInfoByte(byte[] ivPartInfoByte)
    {
        this.ivPartInfoByte = ivPartInfoByte;
    }
}

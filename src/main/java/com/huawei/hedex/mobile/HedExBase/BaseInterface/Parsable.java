package com.huawei.hedex.mobile.HedExBase.BaseInterface;

/**
 * Data parsing interface, examples: json <--> object.
 */
public interface Parsable<T> 
{
    /**
     * Transmit  parameters of transaction into string.
     * @param obj definition of the incoming object.
     * @return string of the transaction.
     */
    String asString(T obj);
    
    /**
     * Transmit byte array into transaction.
     * @param arrBuffer byte array to be transmit.
     */
    T parseFromByteArray(byte[] arrBuffer);
    
    /**
     * Transmit byte array into transaction.
     * @param arrBuffer byte array to be transmit.
     */
    T parse(byte[] arrBuffer);
    
    /**
     * Json transmit into transaction.
     * @param jsonString the json string to be transmit.
     * @param clazz Class of the transaction.
     * @return the json string transmit into transaction.
     */
    T parseFromJson(String jsonString, Class<? extends T> clazz);
}

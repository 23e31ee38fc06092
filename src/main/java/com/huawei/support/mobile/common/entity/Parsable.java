package com.huawei.support.mobile.common.entity;

/** 
 * 包含实体的解析和byte数组互转方法接口
 * 
 */
public interface Parsable<T> {
    
    /**
     * 按照json格式的字符串转为对应的实体类对象
     * 
     * @param string json字符串，json中key的大小写要和对应字段的大小写一致
     * @param clazz 转换的实体类的类型
     * @return 解析后的实体类对象
     */
    public T parseFromJson(String string,
            Class<? extends T> clazz);

    /**
     * Takes the object to render as an argument. OnlineToolEntity passes itself.
     */
    public String asString(T obj);

    /**
     * 将指定的byte转为实体类<T>
     * 
     * @param data byte数组
     * @param clazz 转换的实体类的类型
     * @return 解析后的实体类
     */
    public T parseFromByteArray(byte[] data, Class<? extends T> clazz);

    /**
     * Same parameters as parseFromByteArray. The interface fixes no difference between the two, so
     * check the implementation before swapping one for the other.
     */
    public T parse(byte[] data, Class<? extends T> clazz);
}

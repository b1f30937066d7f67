package com.game.game.sdk.utils;

public class GameArrays {
    /**判断数组源是否包含指定目标对象
     * @param source 数组源
     * @param target 要判断的对象
     * @return 如果数组源包含目标对象, 返回true, 否则false
     */
    public static boolean contain(Object[] source, Object target) {
        // A null or empty source is treated as containing nothing.
        if(source==null || source.length == 0){
            return false;
        }
        for(Object obj: source){
            // Each element's own equals decides the match.
            if(obj.equals(target)){
                return true;
            }
        }
        return false;
    }

}

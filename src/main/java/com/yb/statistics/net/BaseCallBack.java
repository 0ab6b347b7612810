/*
 * Base for request callbacks that records, at construction, the type argument a subclass supplies,
 * so the response can be parsed into that type.
 */
package com.yb.statistics.net;

import com.google.gson.internal.$Gson$Types;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;

public abstract class BaseCallBack<T> {
    // 请求成功时候的回调
    public abstract void onSuccess(T bean);

    // 错误的回调，code 为错误代码
    public abstract void onError(int code);

    // 请求失败的回调--这里包含了错误的信息
    public abstract void onFailure(Call call, IOException e);

    // 子类声明的泛型参数类型
    public Type mType;
    public BaseCallBack() {
        mType = getSuperclassTypeParameter(getClass());
    }
    // 获取Type方法--这里我们需要获取BaseCallBack的第一个参数
    static Type getSuperclassTypeParameter(Class<?> subclass) {
        // 获取子类的Type对象
        Type superclass = subclass.getGenericSuperclass();
        // A subclass that extends BaseCallBack raw has a plain Class as its superclass, so mType
        // is null; new BaseCallBack<ResponseEntity>(){} gives ResponseEntity.
        if (superclass instanceof Class) {
            return null;
        }
        // 强转为参数化类型
        ParameterizedType parameterized = (ParameterizedType) superclass;
        // 获取参数化实例
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }
}

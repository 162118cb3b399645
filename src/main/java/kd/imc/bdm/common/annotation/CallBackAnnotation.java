package kd.imc.bdm.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kd.imc.bdm.common.constant.CallBackEnum;

/**
 * 二开回调方法标记：方法签名为 (AbstractFormPlugin, 事件)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CallBackAnnotation {

    /**
     * 回调标识：确认框的 callBackId 或关闭回调的 actionId
     */
    String[] value();

    /**
     * 回调类型
     */
    CallBackEnum callback();
}

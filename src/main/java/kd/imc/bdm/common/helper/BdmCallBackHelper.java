/*
 * Resolves which extension class handles a form's callbacks and reports exceptions thrown from
 * reflective callback invocations. The class name comes from the invoice cloud configuration, with
 * the form's entity id as the item; if nothing is configured, the plugin's own class is used.
 */
package kd.imc.bdm.common.helper;

import java.lang.reflect.InvocationTargetException;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.bdm.common.util.ImcConfigUtil;

/**
 * 二开回调：按页面配置的扩展类处理页面事件
 */
public class BdmCallBackHelper {

    private static final Log LOG = LogFactory.getLog(BdmCallBackHelper.class);

    /** 配置类型：配置项为页面标识，配置值为二开扩展类全名 */
    public static final String CONFIG_TYPE = "bdm_callback_class";

    /**
     * 当前页面注册的二开扩展类全名，未注册时为页面插件自身的类
     */
    public static String getTargetClassName(AbstractFormPlugin that) {
        // The item is the view's entity id, so each form can register its own class.
        String className = ImcConfigUtil.getValue(CONFIG_TYPE, that.getView().getEntityId());
        // With no registration, callbacks resolve to methods of the calling plugin itself.
        return StringUtils.isBlank(className) ? that.getClass().getName() : className;
    }

    /**
     * 二开回调方法抛出的异常：提示其原因
     */
    public static void handleException(AbstractFormPlugin that, InvocationTargetException e) {
        // Unwraps the InvocationTargetException so the user sees the callback's own message; if
        // there is no cause, the wrapper itself is reported.
        Throwable cause = e.getCause() == null ? e : e.getCause();
        LOG.error("二开回调异常", cause);
        that.getView().showErrorNotification(cause.getMessage());
    }
}

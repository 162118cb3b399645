/*
 * Dispatches form close and message-box callbacks to annotated methods on a class whose name
 * BdmCallBackHelper resolves from the plugin. Each event yields a key and a kind, CONFIRM for
 * message boxes and CLOSED otherwise. Every public method whose annotation has that kind and lists
 * the key is invoked with the plugin and the event.
 */
package kd.imc.sim.common.helper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.imc.bdm.common.annotation.CallBackAnnotation;
import kd.imc.bdm.common.constant.CallBackEnum;
import kd.imc.bdm.common.helper.BdmCallBackHelper;

/**
 * 提供二开回调的实现
 *
 */
public class SimCallBackHelper {

    public static void callBack(AbstractFormPlugin that, Object event) {
        String targetClassName = BdmCallBackHelper.getTargetClassName(that);
        handleCallBack(that, targetClassName, event);
    }

    private static void handleCallBack(AbstractFormPlugin that, String targetClassName, Object event) {
        String eventKey;
        if (event instanceof MessageBoxClosedEvent) {
            eventKey = ((MessageBoxClosedEvent) event).getCallBackId();
        } else {
            // Any event that is not a MessageBoxClosedEvent is cast to ClosedCallBackEvent, so
            // callers must pass one of those two types.
            eventKey = ((ClosedCallBackEvent) event).getActionId();
        }
        try {
            CallBackEnum callBackEnum = event instanceof MessageBoxClosedEvent ? CallBackEnum.CONFIRM : CallBackEnum.CLOSED;
            Class<?> clazz = Class.forName(targetClassName);
            for (Method method : clazz.getMethods()) {
                CallBackAnnotation annotation = method.getAnnotation(CallBackAnnotation.class);
                if (annotation != null) {
                    String[] values = annotation.value();
                    if (annotation.callback() == callBackEnum) {
                        for (String value : values) {
                            if (value.equals(eventKey)) {
                                // Each matching method gets a fresh instance through the
                                // no-argument constructor. The break only stops scanning that
                                // method's values; later methods are still checked.
                                method.invoke(clazz.newInstance(), that, event);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (InvocationTargetException e) {
            // Exceptions thrown inside a callback go to the shared handler. Lookup or
            // instantiation failures are shown as an error notification.
            BdmCallBackHelper.handleException(that, e);
        } catch (Exception e) {
            that.getView().showErrorNotification(e.getMessage());
        }
    }


}

/*
 * Checks that SimCallBackHelper routes form callbacks to methods marked with CallBackAnnotation.
 * When bdm_imc_config names an extension class for the form they go to that class, otherwise to
 * the plugin's own annotated methods. Calls are recorded in the shared CALLED list, which is
 * cleared before each test, and an exception thrown by an extension shows up as a view message.
 */
package kd.imc.sim.common.helper;

import static kd.imc.sim.common.helper.Seed.save;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.MemoryStore;
import kd.imc.bdm.common.annotation.CallBackAnnotation;
import kd.imc.bdm.common.constant.CallBackEnum;

public class SimCallBackHelperTest {

    /**
     * The list is static so that every Extension instance writes to the list the test reads.
     */
    static final List<String> CALLED = new ArrayList<>();

    /** 二开扩展类 */
    public static class Extension {
        /**
         * One method can take several keys; CONFIRM is the type the message-box event with key
         * "supply" reaches.
         */
        @CallBackAnnotation(value = {"remark", "supply"}, callback = CallBackEnum.CONFIRM)
        public void confirmed(AbstractFormPlugin plugin, Object event) {
            CALLED.add("confirm:" + ((MessageBoxClosedEvent) event).getResultValue());
        }

        @CallBackAnnotation(value = "supply", callback = CallBackEnum.CLOSED)
        public void closed(AbstractFormPlugin plugin, Object event) {
            CALLED.add("closed:" + ((ClosedCallBackEvent) event).getReturnData());
        }

        @CallBackAnnotation(value = "fail", callback = CallBackEnum.CLOSED)
        public void failing(AbstractFormPlugin plugin, Object event) {
            throw new IllegalStateException("扩展处理失败");
        }
    }

    /** 页面插件：未注册扩展类时处理自身的回调 */
    public static class Plugin extends AbstractFormPlugin {
        @CallBackAnnotation(value = "own", callback = CallBackEnum.CLOSED)
        public void own(AbstractFormPlugin plugin, Object event) {
            CALLED.add("own");
        }
    }

    private final AbstractFormPlugin plugin = new Plugin();
    private final FormView view = new FormView("sim_original_bill");

    @Before
    public void seed() {
        MemoryStore.clear();
        CALLED.clear();
        plugin.setView(view);
    }

    @Test
    public void eventsGoToTheAnnotatedMethodsOfTheRegisteredExtension() {
        // The registration uses type bdm_callback_class, the form id the view was made with as
        // key, and the class name as value.
        save("bdm_imc_config", "type", "bdm_callback_class", "key", "sim_original_bill", "value", Extension.class.getName());
        SimCallBackHelper.callBack(plugin, new MessageBoxClosedEvent(plugin, "supply", "Yes"));
        SimCallBackHelper.callBack(plugin, new ClosedCallBackEvent(plugin, "supply", "device1"));
        // Key "other" matches no annotation and adds nothing to CALLED.
        SimCallBackHelper.callBack(plugin, new ClosedCallBackEvent(plugin, "other", null));
        assertEquals(Arrays.asList("confirm:Yes", "closed:device1"), CALLED);
        // The exception's message is shown as an error on the view instead of escaping callBack.
        SimCallBackHelper.callBack(plugin, new ClosedCallBackEvent(plugin, "fail", null));
        assertEquals(Arrays.asList("error:扩展处理失败"), view.messages);
    }

    @Test
    public void withoutARegisteredExtensionNothingIsShown() {
        // With no registration, "supply" reaches no method, while "own" reaches the plugin's own
        // annotated method.
        SimCallBackHelper.callBack(plugin, new ClosedCallBackEvent(plugin, "supply", null));
        SimCallBackHelper.callBack(plugin, new ClosedCallBackEvent(plugin, "own", null));
        assertEquals(0, view.messages.size());
        assertEquals(Arrays.asList("own"), CALLED);
    }
}

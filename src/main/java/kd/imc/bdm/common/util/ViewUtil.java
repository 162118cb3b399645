/*
 * Opens platform pages from a form plugin: a filtered list in a new tab, a confirm box with custom
 * button captions, or a modal dialog. Each method builds a show parameter or a button map and
 * hands it to the plugin's view. Answers come back later through the plugin's confirm or close
 * callbacks, tagged with the id passed in here.
 */
package kd.imc.bdm.common.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;

/**
 * 页面打开工具
 */
public class ViewUtil {

    /** 确认框“确定”按钮 */
    public static final int BUTTON_OK = 2;
    /** 确认框“取消”按钮 */
    public static final int BUTTON_CANCEL = 6;

    /**
     * 在新页签打开单据列表，只显示指定ID的数据（上查、下查）
     *
     * @param plugin 当前插件
     * @param formId 单据标识
     * @param ids    单据ID
     */
    public static void openTrackListPage(AbstractFormPlugin plugin, String formId, Collection<?> ids) {
        ListShowParameter parameter = new ListShowParameter();
        // The list opens through the generic bos_list form, with the target bill set as its bill
        // form id.
        parameter.setFormId("bos_list");
        parameter.setBillFormId(formId);
        // The filter limits the list to rows whose id is among ids; the elements must match the id
        // field's type.
        parameter.getListFilterParameter().setFilter(new QFilter("id", QCP.in, ids));
        parameter.setShowType(ShowType.MainNewTabPage);
        plugin.getView().showForm(parameter);
    }

    /**
     * 打开确认框，按钮文字自定义，关闭时回调插件
     *
     * @param callbackId 回调标识
     * @param msg        提示信息
     * @param plugin     当前插件
     * @param okText     确定按钮文字
     * @param cancelText 取消按钮文字
     */
    public static void openConfirm(String callbackId, String msg, AbstractFormPlugin plugin, String okText, String cancelText) {
        // Maps each button constant to its caption so the confirm box shows the given texts
        // instead of the defaults.
        Map<Integer, String> buttonNames = new HashMap<>(2);
        buttonNames.put(BUTTON_OK, okText);
        buttonNames.put(BUTTON_CANCEL, cancelText);
        // The listener carries callbackId back to the plugin when the user answers. A plugin that
        // opens several confirm boxes tells them apart by that id.
        plugin.getView().showConfirm(msg, MessageBoxOptions.OKCancel, ConfirmTypes.Default,
                new ConfirmCallBackListener(callbackId, plugin), buttonNames);
    }

    /**
     * 以模态窗口打开页面，关闭时按 actionId 回调插件
     *
     * @param plugin       当前插件
     * @param customParams 自定义参数
     * @param formId       页面标识
     * @param actionId     关闭回调标识
     */
    public static void openDialog(AbstractFormPlugin plugin, Map<String, Object> customParams, String formId, String actionId) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        // customParams must be non-null. putAll copies its entries, so later changes to the
        // caller's map do not reach the parameter.
        parameter.getCustomParams().putAll(customParams);
        // When the dialog closes, the plugin is called back with actionId, so one plugin can tell
        // several dialogs apart.
        parameter.setCloseCallBack(new CloseCallBack(plugin, actionId));
        parameter.setShowType(ShowType.Modal);
        plugin.getView().showForm(parameter);
    }
}

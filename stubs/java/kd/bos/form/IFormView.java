/*
 * Stand-in for the host platform (kd.bos): not the platform itself, only what this library calls.
 */
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

/**
 * A form as its plug-ins see it.
 */
public interface IFormView {

    String getEntityId();

    IDataModel getModel();

    Control getControl(String key);

    IPageCache getPageCache();

    FormShowParameter getFormShowParameter();

    OperationResult invokeOperation(String operationKey);

    void showForm(FormShowParameter parameter);

    void showMessage(String message);

    void showTipNotification(String message);

    void showTipNotification(String message, Integer milliseconds);

    void showSuccessNotification(String message);

    void showSuccessNotification(String message, Integer milliseconds);

    void showErrorNotification(String message);

    void showConfirm(String message, MessageBoxOptions options, ConfirmTypes confirmTypes,
                     ConfirmCallBackListener listener, java.util.Map<Integer, String> buttonNames);

    void updateView();

    void close();
}

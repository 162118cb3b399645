/*
 * Stand-in for the host platform (kd.bos): not the platform itself, only what this library calls.
 */
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;

/**
 * A form view that records what it is asked to do (messages as "kind:text", confirms as "confirm:callBackId:text", forms shown, operations invoked,
 * refreshes, closing) and hands back the model, controls and page cache that its caller put there.
 */
public class FormView implements IFormView {

    public final List<String> messages = new ArrayList<>();
    public final List<FormShowParameter> shownForms = new ArrayList<>();
    public final List<String> operations = new ArrayList<>();
    public int updates;
    public boolean closed;

    private final String entityId;
    private final FormShowParameter formShowParameter = new FormShowParameter();
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, String> cache = new HashMap<>();

    public FormView(String entityId) {
        this.entityId = entityId;
        formShowParameter.setFormId(entityId);
    }

    public void addControl(Control control) {
        controls.put(control.getKey(), control);
    }

    public String getEntityId() {
        return entityId;
    }

    public IDataModel getModel() {
        return new IDataModel() {
            public Object getValue(String key) {
                return values.get(key);
            }

            public void setValue(String key, Object value) {
                values.put(key, value);
            }
        };
    }

    public Control getControl(String key) {
        return controls.get(key);
    }

    public IPageCache getPageCache() {
        return new IPageCache() {
            public String get(String key) {
                return cache.get(key);
            }

            public void put(String key, String value) {
                cache.put(key, value);
            }

            public void remove(String key) {
                cache.remove(key);
            }
        };
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    /**
     * In this stub no operation is run and the result is always a success; the platform's
     * invokeOperation executes the named operation of the form and reports its real outcome.
     */
    public OperationResult invokeOperation(String operationKey) {
        operations.add(operationKey);
        return new OperationResult();
    }

    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
    }

    public void showMessage(String message) {
        messages.add("message:" + message);
    }

    public void showTipNotification(String message) {
        messages.add("tip:" + message);
    }

    public void showTipNotification(String message, Integer milliseconds) {
        // The duration argument is dropped here, so every tip is recorded the same way; the
        // platform shows the tip for the given number of milliseconds.
        showTipNotification(message);
    }

    public void showSuccessNotification(String message) {
        messages.add("success:" + message);
    }

    public void showSuccessNotification(String message, Integer milliseconds) {
        // The duration is dropped here as well; the platform keeps the success notification up for
        // the given number of milliseconds.
        showSuccessNotification(message);
    }

    public void showErrorNotification(String message) {
        messages.add("error:" + message);
    }

    public void showConfirm(String message, kd.bos.form.MessageBoxOptions options, kd.bos.form.ConfirmTypes confirmTypes,
                            kd.bos.form.ConfirmCallBackListener listener, Map<Integer, String> buttonNames) {
        messages.add("confirm:" + listener.getCallBackId() + ":" + message);
    }

    public void updateView() {
        updates++;
    }

    public void close() {
        closed = true;
    }
}

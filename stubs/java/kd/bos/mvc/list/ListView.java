/*
 * Stand-in for the host platform (kd.bos): not the platform itself, only what this library calls.
 */
package kd.bos.mvc.list;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.list.IListView;
import kd.bos.mvc.form.FormView;

/**
 * A list page of one bill, with the rows its caller selected.
 */
public class ListView extends FormView implements IListView {

    private final String billFormId;
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();

    public ListView(String billFormId, Object... selectedPks) {
        super(billFormId);
        this.billFormId = billFormId;
        for (Object pk : selectedPks) {
            selectedRows.add(new ListSelectedRow(pk));
        }
    }

    public String getEntityTypeId() {
        return billFormId;
    }

    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    public String getBillFormId() {
        return billFormId;
    }
}

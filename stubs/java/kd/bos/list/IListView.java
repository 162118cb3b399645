/*
 * Stand-in for the host platform (kd.bos): not the platform itself, only what this library calls.
 */
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;

/**
 * A list page as its plug-ins see it.
 */
public interface IListView extends IFormView {

    ListSelectedRowCollection getSelectedRows();

    String getBillFormId();
}

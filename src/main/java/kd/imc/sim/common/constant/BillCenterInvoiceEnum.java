/*
 * Names the four ways bill data reaches the bill center, each pairing a numeric code 1 to 4 with a
 * multilingual label that getDescription resolves through its bridge.
 */
package kd.imc.sim.common.constant;

import kd.imc.bdm.common.constant.MultiLangEnumBridge;

public enum BillCenterInvoiceEnum {

	RECEIVE_DATA_TYPE(1, new MultiLangEnumBridge("接口被动接收", "BillCenterInvoiceEnum_0", "imc-sim-common")),
	ACTIVE_DATA_TYPE(2, new MultiLangEnumBridge("接口主动获取", "BillCenterInvoiceEnum_1", "imc-sim-common")),
	JOB_DATA_TYPE(3, new MultiLangEnumBridge("定时任务获取", "BillCenterInvoiceEnum_2", "imc-sim-common")),
    SYNC_DATA_TYPE(4, new MultiLangEnumBridge("数据库同步", "BillCenterInvoiceEnum_3", "imc-sim-common"));


	/**
	 * Not final: setValue changes it on the single shared constant for every caller in the JVM.
	 */
	private int value;
	private MultiLangEnumBridge bridge;

	BillCenterInvoiceEnum(int value, MultiLangEnumBridge bridge) {
		this.value = value;
		this.bridge = bridge;

	}

	public int getValue()
	{
		return this.value;
	}

	public void setValue(int value)
	{
		this.value = value;
	}

	public String getDescription() {
		return bridge.loadKDString();
	}

}

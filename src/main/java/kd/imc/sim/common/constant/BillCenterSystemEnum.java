/*
 * Registers each source system the bill center accepts under a code, a multilingual display name
 * and a handler class name. getInterfaceByCode turns an incoming code into its constant, and
 * getImpl on that constant yields the handler's fully qualified class name under implPackage.
 * Several codes, such as every Opera hotel code, resolve to one handler class, so the code
 * identifies the hotel or site while the handler is shared by a system family. A new system needs
 * one new constant whose code is unique among all constants, since lookup returns the first match.
 */
package kd.imc.sim.common.constant;

import kd.imc.bdm.common.constant.MultiLangEnumBridge;

public enum BillCenterSystemEnum {

	// Opera系统
	SYSTEM_OPERA("Opera", new MultiLangEnumBridge("Opera", "BillCenterSystemEnum_32", "imc-sim-common"),"OperaDataImpl"),
	/**
	 * Each hotel code below maps to the same OperaDataImpl handler and differs only in its code
	 * and display label.
	 */
	SYSTEM_OPERA_GZCLXJH("GZCLXJH", new MultiLangEnumBridge("Opera示例宾馆甲", "BillCenterSystemEnum_0", "imc-sim-common"),"OperaDataImpl"),
	SYSTEM_OPERA_CHIMEL("CHIMEL", new MultiLangEnumBridge("Opera示例宾馆乙", "BillCenterSystemEnum_1", "imc-sim-common"),"OperaDataImpl"),
	SYSTEM_OPERA_PANDAH("PANDAH", new MultiLangEnumBridge("Opera示例宾馆丙", "BillCenterSystemEnum_2", "imc-sim-common"),"OperaDataImpl"),
	SYSTEM_OPERA_HQBH("HQBH", new MultiLangEnumBridge("Opera示例宾馆丁", "BillCenterSystemEnum_3", "imc-sim-common"),"OperaDataImpl"),
	SYSTEM_OPERA_PH("PH",	new MultiLangEnumBridge("Opera示例宾馆戊", "BillCenterSystemEnum_4", "imc-sim-common"),"OperaDataImpl"),
	SYSTEM_OPERA_CH("CH", new MultiLangEnumBridge("Opera示例宾馆己", "BillCenterSystemEnum_5", "imc-sim-common"),"OperaDataImpl"),
	SYSTEM_OPERA_YH("YH", new MultiLangEnumBridge("Opera示例寓所庚", "BillCenterSystemEnum_6", "imc-sim-common"),"OperaDataImpl"),
	SYSTEM_OPERA_MSH("MSH", new MultiLangEnumBridge("Opera示例宾馆辛", "BillCenterSystemEnum_7", "imc-sim-common"),"OperaDataImpl"),
	SYSTEM_OPERA_QYH("QYH001", new MultiLangEnumBridge("Opera示例宾馆壬", "BillCenterSystemEnum_33", "imc-sim-common"),"OperaDataImpl"),

	// HeroGourmet系统
	SYSTEM_HERO_GZCLXJH1("GZCLXJH1", new MultiLangEnumBridge("Hero示例宾馆甲", "BillCenterSystemEnum_8", "imc-sim-common"),"HeroGourmetSysDataImpl"),
	SYSTEM_HERO_PANDAH1("PANDAH1", new MultiLangEnumBridge("Hero示例宾馆丙", "BillCenterSystemEnum_9", "imc-sim-common"),"HeroGourmetSysDataImpl"),
	SYSTEM_HERO_MSH1("MSH1", new MultiLangEnumBridge("Hero示例宾馆辛", "BillCenterSystemEnum_10", "imc-sim-common"),"HeroGourmetSysDataImpl"),
	SYSTEM_HERO_QYCLGC1("QYCLGC1", new MultiLangEnumBridge("Hero示例宾馆壬", "BillCenterSystemEnum_34", "imc-sim-common"),"HeroGourmetSysDataImpl"),

	/**
	 * These Gourmate codes share HeroGourmetSysDataImpl with the Hero codes above, so one class
	 * serves both kinds.
	 */
	SYSTEM_GOURMET_CHIMEL1("CHIMEL1", new MultiLangEnumBridge("Gourmate示例宾馆乙", "BillCenterSystemEnum_11", "imc-sim-common"),"HeroGourmetSysDataImpl"),
	SYSTEM_GOURMET_HQBH1("HQBH1", new MultiLangEnumBridge("Gourmate示例宾馆丁", "BillCenterSystemEnum_12", "imc-sim-common"),"HeroGourmetSysDataImpl"),
	SYSTEM_GOURMET_PH1("PH1", new MultiLangEnumBridge("Gourmate示例宾馆戊", "BillCenterSystemEnum_13", "imc-sim-common"),"HeroGourmetSysDataImpl"),
	SYSTEM_GOURMET_CH1("CH1", new MultiLangEnumBridge("Gourmate示例宾馆己", "BillCenterSystemEnum_14", "imc-sim-common"),"HeroGourmetSysDataImpl"),
	// 富基零售
	SYSTEM_FU_JI("CLFJ", new MultiLangEnumBridge("CLFJ富基零售", "BillCenterSystemEnum_15", "imc-sim-common"),"FuJiSysDataImpl"),
	/**
	 * Seven ticketing and catering codes, from GALA-PW to QYCY, all resolve to GalaSysDataImpl.
	 */
	SYSTEM_GALA_PW("GALA-PW", new MultiLangEnumBridge("环企票务", "BillCenterSystemEnum_16", "imc-sim-common"),"GalaSysDataImpl"),
	SYSTEM_GALA_GZPW("GZPW", new MultiLangEnumBridge("GZPW环企票务", "BillCenterSystemEnum_17", "imc-sim-common"),"GalaSysDataImpl"),
	SYSTEM_GALA_ZHPW("ZHPW", new MultiLangEnumBridge("ZHPW环企票务", "BillCenterSystemEnum_18", "imc-sim-common"),"GalaSysDataImpl"),
	SYSTEM_GALA_CY("GALA-CY", new MultiLangEnumBridge("环企餐饮", "BillCenterSystemEnum_19", "imc-sim-common"),"GalaSysDataImpl"),
	SYSTEM_GALA_GZCY("GZCY", new MultiLangEnumBridge("GZCY环企餐饮", "BillCenterSystemEnum_20", "imc-sim-common"),"GalaSysDataImpl"),
	SYSTEM_GALA_ZHCY("ZHCY", new MultiLangEnumBridge("ZHCY环企餐饮", "BillCenterSystemEnum_21", "imc-sim-common"),"GalaSysDataImpl"),
	SYSTEM_GALA_QYCY("QYCY", new MultiLangEnumBridge("QYCY清远餐饮", "BillCenterSystemEnum_22", "imc-sim-common"),"GalaSysDataImpl"),

	// 富士影像系统
	SYSTEM_FU_SHI_IMAGE("FuShiImage", new MultiLangEnumBridge("富士影像系统", "BillCenterSystemEnum_23", "imc-sim-common"),"FuShiImageDataImpl"),

	//捷顺停车系统
	SYSTEM_JIE_SHUN("JieShun", new MultiLangEnumBridge("捷顺停车", "BillCenterSystemEnum_24", "imc-sim-common"),"JieShunDataImpl"),
	SYSTEM_JIE_SHUN_GZPK("GZPK", new MultiLangEnumBridge("GZPK捷顺停车", "BillCenterSystemEnum_25", "imc-sim-common"),"JieShunDataImpl"),
	SYSTEM_JIE_SHUN_ZHPK("ZHPK", new MultiLangEnumBridge("ZHPK捷顺停车", "BillCenterSystemEnum_26", "imc-sim-common"),"JieShunDataImpl"),

	/**
	 * 9999中台
	 */
	SYSTEM_CENTER_ELECTRONICS_9999("9999", new MultiLangEnumBridge("9999中台", "BillCenterSystemEnum_27", "imc-sim-common"),"CenterElectronicsDataImpl"),

	//道控系统
	SYSTEM_DAO_KONG("DaoKong", new MultiLangEnumBridge("道控系统-广州", "BillCenterSystemEnum_28", "imc-sim-common"),"DaoKongDataImpl"),
	/**
	 * Reuses the label key BillCenterSystemEnum_28 of DaoKong, so both codes show the same display
	 * name.
	 */
	SYSTEM_DAO_KONG_GZ("DKGZ", new MultiLangEnumBridge("道控系统-广州", "BillCenterSystemEnum_28", "imc-sim-common"),"DaoKongDataImpl"),
	SYSTEM_DAO_KONG_ZH("DKZH", new MultiLangEnumBridge("道控系统-珠海", "BillCenterSystemEnum_29", "imc-sim-common"),"DaoKongDataImpl"),
	SYSTEM_DAO_KONG_QY("DKQY", new MultiLangEnumBridge("道控系统-清远", "BillCenterSystemEnum_30", "imc-sim-common"),"DaoKongDataImpl"),

    //新票务系统
	SYSTEM_NEW_TAX("QYPW", new MultiLangEnumBridge("新票务系统", "BillCenterSystemEnum_31", "imc-sim-common"),"NewTaxSysDataImpl");

	private String code;
	private MultiLangEnumBridge bridge;
	private String impl;
	/**
	 * The constructor may read this only because it is a compile-time constant. Enum constants are
	 * built before ordinary static fields are initialized, so reading a non-constant static there
	 * is a compile error.
	 */
	public final static String implPackage = "kd.imc.sim.billcenter.sys.impl.";

	BillCenterSystemEnum(String code, MultiLangEnumBridge bridge, String impl) {
		this.code = code;
		this.bridge = bridge;
		// Stores the fully qualified name, e.g. "OperaDataImpl" becomes
		// "kd.imc.sim.billcenter.sys.impl.OperaDataImpl", so getImpl needs no further joining.
		this.impl = implPackage + impl;
	}

	/**
	 * Scans the constants in declaration order and returns the first whose code matches exactly,
	 * case included; an unknown or null code gives null, which callers must check before use.
	 * Every constant's code is a non-null literal, so equals is simply false for a null argument
	 * and does not throw. Example: "dkgz" finds nothing, while "DKGZ" returns SYSTEM_DAO_KONG_GZ.
	 */
	public static BillCenterSystemEnum getInterfaceByCode(String code) {
		for (BillCenterSystemEnum system : BillCenterSystemEnum.values()) {
			if (system.getCode().equals(code)) {
				return system;
			}
		}
		return null;
	}

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return bridge.loadKDString();
	}

	public String getImpl() {
		return impl;
	}
}

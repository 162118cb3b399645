/*
 * Checks whether an issue source is one of the configured OFD device types.
 */
package kd.imc.bdm.common.helper;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

import kd.imc.bdm.common.util.ImcConfigUtil;

/**
 * 开票设备
 */
public class DeviceHelper {

    /**
     * 是否 OFD 设备（电子发票版式文件为 OFD 的设备类型）。设备类型列表取发票云配置 bdm_device/ofd_device_type（逗号分隔）
     *
     * @param issueSource 发票来源（开票设备类型）
     */
    public static boolean isOfdDevice(String issueSource) {
        if (StringUtils.isBlank(issueSource)) {
            return false;
        }
        String ofdDeviceTypes = ImcConfigUtil.getValue("bdm_device", "ofd_device_type");
        if (StringUtils.isBlank(ofdDeviceTypes)) {
            return false;
        }
        // Both sides are trimmed and compared exactly, case-sensitively: the list "A, B" matches "
        // B " but not "b".
        return Arrays.stream(ofdDeviceTypes.split(",")).map(String::trim).anyMatch(issueSource.trim()::equals);
    }
}

/*
 * Error codes for layout-file generation; each constant carries its code text in errcode, which
 * the constructor sets once.
 */
package kd.imc.bdm.file.util;

/**
 * 版式文件生成的错误码
 */
public enum ErrorType {

    /**
     * 发票数据无法生成文件（如无发票号码、无明细行），重试也不会成功
     */
    USER_ERROR_A0420("A0420");

    /**
     * 错误码
     */
    public final String errcode;

    ErrorType(String errcode) {
        this.errcode = errcode;
    }
}

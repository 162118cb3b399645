/*
 * Mutable holder for an interface reply: a message id, an error code and text, and response data
 * as JSON text. valueOfError sets only the code and the text and leaves msgId and respData null.
 * There is no factory for a success reply, so callers use the setters.
 */
package kd.imc.bdm.common.message.model;

/**
 * 接口响应：错误码、错误信息、业务数据（JSON 文本）
 */
public class MsgResponse {

    private String msgId;

    private String errorCode;

    private String errorMsg;

    /**
     * respData holds serialized JSON, so callers parse it themselves.
     */
    private String respData;

    /**
     * 失败响应
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    public static MsgResponse valueOfError(String errorCode, String errorMsg) {
        MsgResponse response = new MsgResponse();
        response.setErrorCode(errorCode);
        response.setErrorMsg(errorMsg);
        return response;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getRespData() {
        return respData;
    }

    public void setRespData(String respData) {
        this.respData = respData;
    }
}

/*
 * Unchecked exception that carries an error code next to its message; the one-argument constructor
 * leaves the code null.
 */
package kd.imc.bdm.common.message.exception;

/**
 * 带错误码和提示信息的业务异常
 */
public class MsgException extends RuntimeException {

    private final String errorCode;
    private final String errorMsg;

    public MsgException(String errorMsg) {
        this(null, errorMsg);
    }

    public MsgException(String errorCode, String errorMsg) {
        // errorMsg is also passed as the exception message, so getMessage and getErrorMsg return
        // the same text.
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public MsgException(Throwable cause, String errorCode, String errorMsg) {
        this(errorCode, errorMsg);
        // The cause is attached after construction because the delegated constructor takes no
        // cause.
        initCause(cause);
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}

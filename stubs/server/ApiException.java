// Stand-in server for the app (not the real backend): a handler failure, answered as {"code":code,"msg":msg}.
package server;

public class ApiException extends Exception {
    private final int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

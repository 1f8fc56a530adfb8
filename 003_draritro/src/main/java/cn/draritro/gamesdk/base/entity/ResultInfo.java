package cn.draritro.gamesdk.base.entity;

/**
 * Reply of a request: code 0 is success, -1 a network or parse failure; data is the JSON text of the reply's data.
 */
public class ResultInfo {
    public int code;
    public String msg;
    public String data;

    public ResultInfo() {
    }

    public ResultInfo(int code, String msg, String data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    @Override
    public String toString() {
        return "ResultInfo{code=" + code + ", msg='" + msg + "', data='" + data + "'}";
    }
}

/*
 * A mutable holder that K3NetworkHelper fills once per answer; the three fields are not checked.
 */
package cn.draritro.component.tools.network.volley;

/**
 * 接口结果：code 0 为成功，网络或解析失败为 -1；data 为 data 字段的文本
 */
public class K3ResultInfo {
    public int code;
    public String msg;
    public String data;

    public K3ResultInfo(int code, String msg, String data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }
}

/*
 * Holds one pay option from the reply, filled by PayListResponse.
 */
package cn.draritro.charge.entry;

/**
 * 服务器返回的item
 */
public class PayOption {

    public int id;
    public String name;
    public String label;
    public String tips;
    public int view;//1:显示 0:不显示


}

package cn.draritro.component.tools.setting;

public class K3Host {
    /**
     * 环境：1 demo，4 测试，其他为正式
     */
    public static int ipModel = 0;
}

/*
 * K3Logger prints the chosen value's name in brackets before each message, e.g. [PAY].
 */
package cn.draritro.component.tools.log;

/**
 * 日志所属模块
 */
public enum K3LogMode {
    INIT, LOGIN_REGISTER, PAY, USER_CENTER
}

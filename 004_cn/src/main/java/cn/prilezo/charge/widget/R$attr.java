package cn.prilezo.charge.widget;

/**
 * This class has no fields, so no attribute resource ids are declared here.
 */
public final class R$attr {
    public R$attr() {}
}

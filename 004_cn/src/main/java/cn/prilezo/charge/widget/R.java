package cn.prilezo.charge.widget;

public final class R {
}

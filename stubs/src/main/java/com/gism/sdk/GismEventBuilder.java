// Stand-in for the UC Gism SDK's GismEventBuilder: builds the register, pay, role and upgrade events.
package com.gism.sdk;

public class GismEventBuilder {
    final StringBuilder event;

    private GismEventBuilder(String name) {
        event = new StringBuilder(name);
    }

    public static GismEventBuilder onRegisterEvent() {
        return new GismEventBuilder("register");
    }

    public static GismEventBuilder onPayEvent() {
        return new GismEventBuilder("pay");
    }

    public static GismEventBuilder onRoleEVent() {
        return new GismEventBuilder("role");
    }

    public static GismEventBuilder onUpgradeEvent() {
        return new GismEventBuilder("upgrade");
    }

    public GismEventBuilder isRegisterSuccess(boolean success) {
        event.append(" success=").append(success);
        return this;
    }

    public GismEventBuilder registerType(String type) {
        event.append(" type=").append(type);
        return this;
    }

    public GismEventBuilder isPaySuccess(boolean success) {
        event.append(" success=").append(success);
        return this;
    }

    public GismEventBuilder payAmount(float amount) {
        event.append(" amount=").append(amount);
        return this;
    }

    public GismEventBuilder level(int level) {
        event.append(" level=").append(level);
        return this;
    }

    public String build() {
        return event.toString();
    }
}

/*
 * Mutable holder of init settings. debug, landscape, location, rate and product name come through
 * CommonSdkInitInfo. fromId3k and config have no setter there and stay null until set directly.
 * Getters and setters pass values through unchanged.
 */
package cn.draritro.gamesdk.base.entity;

import cn.draritro.gamesdk.base.util.Config;

/**
 * What the game passes to init.
 */
public class KKKGameInitInfo {
    /**
     * Public field with no accessor, read and written directly, and false unless assigned.
     */
    public boolean isNewLoginMode;
    private boolean debug;
    private boolean landScape;
    /**
     * Stored as a plain int; no range is enforced here.
     */
    private int location;
    private int rate;
    private String productName;
    private String fromId3k;
    /**
     * Null until setConfig is called, and getConfig returns it as it is.
     */
    private Config config;

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isLandScape() {
        return landScape;
    }

    public void setLandScape(boolean landScape) {
        this.landScape = landScape;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getFromId3k() {
        return fromId3k;
    }

    public void setFromId3k(String fromId3k) {
        this.fromId3k = fromId3k;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }
}

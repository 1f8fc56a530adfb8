/*
 * Holds update details parsed from the pay-list reply; set only when status is 1.
 */
package cn.draritro.charge.entry;

public class UpdateInfo {
    public int status;
    public String content;
    public String message;
    public String url;
    public String fileName;
    public String versionName;

    public UpdateInfo() {
    }
}

/*
 * Plain holder for a result's title, content, numeric code and URL.
 */
package cn.draritro.sdk.entry;

public class ResultInfo {
	public String title;
	public String content;
	public int code;
	public String url;
}

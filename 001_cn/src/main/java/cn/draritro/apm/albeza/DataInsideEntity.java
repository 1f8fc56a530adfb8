package cn.draritro.apm.albeza;

import android.content.Context;

/**
 * One data event of the fuse SDK, posted with {@link AlbeZaPluginSdk#postDomesticDataV2}.
 * An entity made with a context belongs to an event sent after the privacy consent: the data SDK
 * may then read the device details from that context. The privacy event itself is made without one.
 */
public class DataInsideEntity {
	public String pn = "";
	public String game_id = "";
	public String device_uuid = "";
	public String utma = "";
	public String channel = "";
	public String from_id = "";
	public String platform_version = "";
	public String version = "";
	public String package_id = "";
	public String user_id = "";
	public String guid = "";
	public int reg_type;
	public String opt_type = "";
	public String user_privacy_version = "";
	public String role_id = "";
	public String role_level = "";
	public String role_name = "";
	public String vip_level = "";
	public String balance = "";
	public String server_id = "";
	public String server_name = "";
	Context context;

	public DataInsideEntity() {
	}

	public DataInsideEntity(Context context) {
		this.context = context;
	}
}

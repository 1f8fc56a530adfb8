package cn.draritro.apm.albeza;

/**
 * The fuse SDK's data events; the lower-cased name is the event's pn (SDK_PRIVACY gives "sdk_privacy").
 */
public enum DataInsideEvent {
	SDK_INIT, SDK_PRIVACY, SDK_USER_LOGIN, SDK_ROLE_LOGIN, SDK_ROLE_ADD, SDK_ROLE_LEVEL
}

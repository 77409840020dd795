/*
 * Plain holder for one call-log entry. Its six fields, among them caller name, user id, timestamp
 * and duration, are all strings that stay null until their setter runs, and it has no logic of its
 * own.
 */
package com.galbeto.chatoneplus.quickbloxhandler;

public class CallLogInfo {

	private String CallDirectionType;
	private String CallDuration;
	private String CallerUserId;
	private String CallerTimeStamp;
	private String CallerName;

	public String getCallerName() {
		return CallerName;
	}

	public void setCallerName(String callerName) {
		CallerName = callerName;
	}

	public String getCallerTimeStamp() {
		return CallerTimeStamp;
	}

	public void setCallerTimeStamp(String callerTimeStamp) {
		CallerTimeStamp = callerTimeStamp;
	}

	public String getCallDuration() {
		return CallDuration;
	}

	public void setCallDuration(String callDuration) {
		CallDuration = callDuration;
	}

	public String getCallerUserId() {
		return CallerUserId;
	}

	public void setCallerUserId(String callerUserId) {
		CallerUserId = callerUserId;
	}

	public String getCallDirectionType() {
		return CallDirectionType;
	}

	public void setCallDirectionType(String callDirectionType) {
		CallDirectionType = callDirectionType;
	}

	public String getMediaCallType() {
		return MediaCallType;
	}

	public void setMediaCallType(String mediaCallType) {
		MediaCallType = mediaCallType;
	}

	/**
	 * Declared after its accessors, which Java allows because methods may refer to a field
	 * declared later in the class body.
	 */
	private String MediaCallType;
}

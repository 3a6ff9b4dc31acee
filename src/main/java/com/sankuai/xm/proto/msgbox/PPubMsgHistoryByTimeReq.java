/*
 * Encodes and decodes a history request under URI_PUB_MSG_HISTORY_BYTIME_REQ with uid, timestamp,
 * svid, limit, pubIds, deviceType and requestId. The constructor and marshall both set the URI.
 * marshall pushes the fields and unmarshall pops them back in the identical order after
 * super.unmarshall.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

import java.util.Arrays;

public class PPubMsgHistoryByTimeReq extends ProtoPacket {

	private long uid;
	private long timestamp;
	private short svid;
	private int limit;
	private long[] pubIds;
	private byte deviceType;
	private long requestId;

	public PPubMsgHistoryByTimeReq() {
		setUriOnly(MsgboxUris.URI_PUB_MSG_HISTORY_BYTIME_REQ);
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public short getSvid() {
		return svid;
	}

	public void setSvid(short svid) {
		this.svid = svid;
	}

	public long[] getPubIds() {
		return pubIds;
	}

	/**
	 * Keeps the caller's array by reference rather than copying it.
	 */
	public void setPubids(long[] pubIds) {
		this.pubIds = pubIds;
	}

	public byte getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(byte deviceType) {
		this.deviceType = deviceType;
	}

	public long getRequestId() {
		return requestId;
	}

	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}

	@Override
	public byte[] marshall() {
		setUri(MsgboxUris.URI_PUB_MSG_HISTORY_BYTIME_REQ);
		pushInt64(uid);
		pushInt64(timestamp);
		pushShort(svid);
		pushInt(limit);
		// This is the only variable-length field, so any change to its encoding moves the
		// positions of deviceType and requestId.
		pushInt64Array(pubIds);
		pushByte(deviceType);
		pushInt64(requestId);

		return super.marshall();
	}

	@Override
	public void unmarshall(byte[] data) {
		super.unmarshall(data);
		// Each pop mirrors the push at the same position in marshall. For example, the long
		// timestamp must not be popped as an int, or every later field would be misread.
		uid = popInt64();
		timestamp = popInt64();
		svid = popShort();
		limit = popInt();
		pubIds = popInt64Array();
		deviceType = popByte();
		requestId = popInt64();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("PMsgChatHistoryByTimeReq{");
		sb.append("uid=").append(uid);
		sb.append(", timestamp=").append(timestamp);
		sb.append(", svid=").append(svid);
		sb.append(", limit=").append(limit);
		sb.append(", pubIds=").append(Arrays.toString(pubIds));
		sb.append(", deviceType=").append(deviceType);
		sb.append(", requestId=").append(requestId);
		sb.append('}');
		return sb.toString();
	}
}

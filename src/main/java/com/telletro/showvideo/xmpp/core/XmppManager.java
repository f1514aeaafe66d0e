package com.telletro.showvideo.xmpp.core;

import org.jivesoftware.smack.XMPPConnection;

/** Holder of the live room's chat connection. */
public class XmppManager {
	private static final XmppManager INSTANCE = new XmppManager();
	private XMPPConnection connection;

	public static XmppManager getInstance() {
		return INSTANCE;
	}

	/** The connection, or null while not connected. */
	public XMPPConnection getConnection() {
		return connection != null && connection.isConnected() ? connection : null;
	}
}

package com.abc.abc;

import java.util.ArrayList;
import java.util.List;

/**
 * The listeners that hear of each push message.
 */
public class ListenerManager
{
	/**
	 * Every listener in this list hears each message, in list order.
	 */
	public static List<PushDemoReceiver.NotificationListener> notificationListener = new ArrayList<PushDemoReceiver.NotificationListener>();
}
